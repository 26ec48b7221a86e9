/*
 * Claims a scroll only when its vertical distance exceeds its horizontal one; equal or mostly
 * sideways moves return false.
 */
package cn.edu.zenberel.common.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 只有竖直方向的拖动才交给ScrollView处理
 */
final class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return Math.abs(distanceY) > Math.abs(distanceX);
	}
}
