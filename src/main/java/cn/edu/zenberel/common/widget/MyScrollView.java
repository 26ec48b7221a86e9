/*
 * A ScrollView with fading edges turned off that intercepts a touch only when both its own test
 * and a detector using ScrollGestureListener agree.
 */
package cn.edu.zenberel.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

	private GestureDetector gestureDetector = new GestureDetector(new ScrollGestureListener());
	
	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so the detector sees only events that ScrollView would already
		// intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}
	
	
}
