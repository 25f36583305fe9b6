package dravoto.schoolerp.sacredheart.parent;

import android.content.Context;
import android.util.AttributeSet;

import dravoto.schoolerp.sacredheart.uc.ZoomImageView;

/**
 * The zoomable image view under the name ImageViewerActivity's layout uses.
 */
public class TouchImageView extends ZoomImageView {

	/**
	 * Layout inflation calls this two-argument constructor; zooming and panning come from
	 * ZoomImageView.
	 */
	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
