package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.android.volley.toolbox.NetworkImageView;

/**
 * A network image that the user can zoom with two fingers and drag with one, once init() is called.
 */
public class TouchImageView extends NetworkImageView {

	private final Matrix matrix = new Matrix();
	private ScaleGestureDetector scaleDetector;
	private float lastX;
	private float lastY;

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Until this is called, scaleDetector stays null and touches get the normal view handling,
	 * with no zoom or drag.
	 */
	public void init() {
		scaleDetector = new ScaleGestureDetector(getContext(),
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// Scaling is about the pinch centre, so the point between the fingers
						// stays where it is.
						matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
								detector.getFocusX(), detector.getFocusY());
						setImageMatrix(matrix);
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scaleDetector == null) {
			return super.onTouchEvent(event);
		}
		if (getScaleType() != ScaleType.MATRIX) {
			// The first touch takes over the fitted picture as it is shown.
			matrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
			setImageMatrix(matrix);
		}
		scaleDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		// Drags only with one finger and no pinch running, so a pinch never also pans the image.
		if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1
				&& !scaleDetector.isInProgress()) {
			// The image moves by the finger's step since the previous event.
			matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
			setImageMatrix(matrix);
		}
		// The finger that stays down is the one the next drag follows.
		int index = action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
		// This is updated on every event, including the first down, so a drag starts from where
		// the finger touched.
		lastX = event.getX(index);
		lastY = event.getY(index);
		// Every touch is consumed so that the following move events keep arriving.
		return true;
	}
}
