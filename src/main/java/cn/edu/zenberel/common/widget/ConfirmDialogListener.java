/*
 * The two outcomes of a yes/no dialog; MessageDialog calls one of them after closing.
 */
package cn.edu.zenberel.common.widget;

/**
 * 提示对话框的确定和取消
 */
public interface ConfirmDialogListener {
	void onConfirm();

	void onCancel();
}
