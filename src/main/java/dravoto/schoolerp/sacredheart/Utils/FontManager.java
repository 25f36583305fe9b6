package dravoto.schoolerp.sacredheart.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

/**
 * Loads the icon font from the assets once and sets it on the views that show icons as text.
 */
public class FontManager {

    /**
     * Keyed by asset path, so each font file is read once per process. There is no locking, so two
     * threads can load the same font twice.
     */
    private static final HashMap<String, Typeface> fonts = new HashMap<>();

    public static Typeface getTypeface(Context context, String font) {
        Typeface typeface = fonts.get(font);
        if (typeface == null) {
            // createFromAsset throws a RuntimeException when no asset has this path.
            typeface = Typeface.createFromAsset(context.getAssets(), font);
            fonts.put(font, typeface);
        }
        return typeface;
    }

    /** Sets the font on the view, or on every text view inside it. */
    public static void markAsIconContainer(View v, Typeface typeface) {
        // Nested groups are walked at any depth; views that are neither groups nor text views are
        // left unchanged.
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                markAsIconContainer(group.getChildAt(i), typeface);
            }
        } else if (v instanceof TextView) {
            ((TextView) v).setTypeface(typeface);
        }
    }
}
