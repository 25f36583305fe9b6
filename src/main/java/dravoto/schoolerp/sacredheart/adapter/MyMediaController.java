/*
 * A MediaController whose show(int) ignores the timeout it is given.
 */
package dravoto.schoolerp.sacredheart.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

public class MyMediaController extends MediaController {

    public MyMediaController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }

    public MyMediaController(Context context) {
        super(context);
    }

    public void show(int timeout) {

        // A timeout of 0 keeps the controller visible until hide() is called.
        super.show(0);

    }
}
