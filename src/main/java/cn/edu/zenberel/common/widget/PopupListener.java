/*
 * The notices DropDownPopup sends: the chosen row index, shown, and dismissed.
 */
package cn.edu.zenberel.common.widget;

/**
 * 下拉列表的选择、显示和收起
 */
public interface PopupListener {
	void onPopupItemSelected(int index);

	void onPopupShown();

	void onPopupDismissed();
}
