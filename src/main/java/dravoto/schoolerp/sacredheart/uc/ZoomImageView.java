package dravoto.schoolerp.sacredheart.uc;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * An ImageView that zooms with a pinch (up to 5x) and pans with one finger while zoomed. A new
 * image starts unzoomed, shown with the scale type the layout gives.
 */
public class ZoomImageView extends AppCompatImageView {

	/**
	 * The largest total zoom, relative to the fitted image.
	 */
	private static final float MAX_ZOOM = 5f;

	/**
	 * The layout's scale type, restored for each new image. It is null while the super constructor
	 * runs.
	 */
	private ScaleType fitted;
	private final Matrix zoom = new Matrix();
	/**
	 * The total zoom relative to the fitted image. It is always kept within 1 to MAX_ZOOM.
	 */
	private float scale = 1f;
	private float lastX, lastY;
	private boolean dragging;
	private final ScaleGestureDetector pinch;

	public ZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fitted = getScaleType();
		pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Clamps each step so the total stays within 1 to 5. At a scale of 4, a pinch
				// factor of 1.5 is cut to 1.25. At 1, pinching inward gives 1.
				float factor = Math.max(1f / scale, Math.min(detector.getScaleFactor(), MAX_ZOOM / scale));
				if (getScaleType() != ScaleType.MATRIX) {
					// Zooming starts from the image as it is fitted on screen.
					zoom.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				scale *= factor;
				// Scaling about the focus keeps the point between the fingers fixed on screen.
				zoom.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(zoom);
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		// Called by the super constructor too, before the fields are set.
		if (fitted != null) {
			// Leaving MATRIX makes the next pinch copy the fitted matrix afresh, so the old zoom
			// is not carried over to a new image.
			scale = 1f;
			setScaleType(fitted);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		pinch.onTouchEvent(event);
		int action = event.getActionMasked();
		// A single finger pans only when no pinch is running, so lifting one finger of a pinch
		// does not make the image jump.
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !pinch.isInProgress()) {
			// The first move after the drag was reset only records the position. Panning is off at
			// scale 1.
			if (dragging && scale > 1f) {
				zoom.postTranslate(event.getX() - lastX, event.getY() - lastY);
				setImageMatrix(zoom);
			}
			lastX = event.getX();
			lastY = event.getY();
			dragging = true;
		} else if (action == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
			dragging = true;
		} else {
			// A second finger, or a lifted one: the next move starts a new drag.
			dragging = false;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}
}
