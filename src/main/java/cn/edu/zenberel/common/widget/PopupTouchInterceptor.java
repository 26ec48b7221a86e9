/*
 * A touch listener that closes its FuncListPopupWindow on an ACTION_OUTSIDE touch and consumes
 * that touch; other touches pass through.
 */
package cn.edu.zenberel.common.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * 点击弹出窗口以外的区域时关闭窗口
 */
final class PopupTouchInterceptor implements View.OnTouchListener {
	private final FuncListPopupWindow owner;

	PopupTouchInterceptor(FuncListPopupWindow owner) {
		this.owner = owner;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.dismissPopup();
			return true;
		}
		// Returning false lets touches inside the popup reach the list.
		return false;
	}
}
