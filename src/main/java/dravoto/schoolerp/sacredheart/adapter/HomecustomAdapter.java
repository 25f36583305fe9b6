/*
 * Builds the cells of a menu grid. Each cell shows a label, an icon drawn with an icon font, and a
 * red marker when that position's alert value is nonzero. The label array sets the count, so the
 * icon array and the alert list must have at least as many entries.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dravoto.schoolerp.sacredheart.R;
import dravoto.schoolerp.sacredheart.Utils.FontManager;

import java.util.ArrayList;

public class HomecustomAdapter extends BaseAdapter {

    String[] result;
    Context context;
    int[] imageId;
    /**
     * Static and reassigned by each constructor, so all instances share the last inflater made.
     */
    private static LayoutInflater inflater = null;
    ArrayList<Integer> alertmenuList;

    public HomecustomAdapter(Activity mainActivity, String[] prgmNameList,
                             int[] prgmImages, ArrayList<Integer> alertmenuList) {
        result = prgmNameList;
        context = mainActivity;
        imageId = prgmImages;
        this.alertmenuList = alertmenuList;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return result.length;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class Holder {
        TextView tv;
        TextView img;
        ImageView redalert;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = new Holder();
        View rowView;
        // A new row is inflated on every call and convertView is not reused, so nothing carries
        // over and the Holder is not kept.
        rowView = inflater.inflate(R.layout.custom_grid2, null);
        holder.redalert = (ImageView) rowView.findViewById(R.id.redalert);
        holder.tv = (TextView) rowView.findViewById(R.id.textView1);
        holder.img = (TextView) rowView.findViewById(R.id.imageView1);

        holder.tv.setText(result[position]);

        Typeface iconFont = FontManager.getTypeface(context,
                "fonts/fontawesome-webfont.ttf");
        FontManager.markAsIconContainer(holder.img, iconFont);
        // setText(int) treats the value as a string resource id, so imageId holds ids of strings
        // that the icon font renders.
        holder.img.setText(imageId[position]);

        // Unboxes the alert value; 0 hides the marker without reserving space, and any other value
        // shows it.
        if (alertmenuList.get(position) != 0) {
            holder.redalert.setVisibility(View.VISIBLE);
        } else {
            holder.redalert.setVisibility(View.GONE);
        }

        return rowView;
    }

}
