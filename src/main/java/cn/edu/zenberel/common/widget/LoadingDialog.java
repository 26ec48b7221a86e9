/*
 * A ProgressDialog with an indeterminate spinner. create configures it but does not show it, so
 * callers must call show().
 */
package cn.edu.zenberel.common.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 正在加载的模态对话框
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	public static LoadingDialog create(Context context, String message,
			DialogInterface.OnCancelListener cancelListener) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setIndeterminate(true);
		dialog.setMessage(message);
		// A null listener means cancelling only closes the dialog.
		dialog.setOnCancelListener(cancelListener);
		return dialog;
	}
}
