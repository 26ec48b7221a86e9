/*
 * Index-based selection plus a notice when the popup list closes.
 */
package cn.edu.zenberel.common.widget;

/**
 * 弹出列表的选择和关闭
 */
public interface ListStateListener {
	void onItemSelected(int index);

	void onDismissed();
}
