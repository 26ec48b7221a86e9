/*
 * A dialog built from its own layout with a title, a message and two buttons. Either button closes
 * the dialog first and then reports confirm or cancel. A cancel, such as the back key, reports
 * cancel through onCancel. With no listener set, the dialog just closes.
 */
package cn.edu.zenberel.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.zenberel.R;

/**
 * 带标题、提示信息、确定和取消按钮的对话框。按钮或返回键关闭对话框后通知监听器。
 */
public class MessageDialog extends Dialog implements View.OnClickListener,
		DialogInterface.OnCancelListener {
	private TextView titleView;
	private TextView messageView;
	private Button confirmButton;
	private Button cancelButton;
	private ConfirmDialogListener listener;

	public MessageDialog(Context context) {
		super(context);
		// This must come before setContentView; the platform title bar is hidden because the
		// layout has its own title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.message_dialog);
		titleView = (TextView) findViewById(R.id.tv_dialog_title);
		messageView = (TextView) findViewById(R.id.tv_dialog_message);
		confirmButton = (Button) findViewById(R.id.btn_dialog_confirm);
		cancelButton = (Button) findViewById(R.id.btn_dialog_cancel);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		setOnCancelListener(this);
	}

	public TextView getMessageView() {
		return messageView;
	}

	public void setMessage(String message) {
		messageView.setText(message);
	}

	@Override
	public void setTitle(int titleId) {
		titleView.setText(titleId);
		titleView.setVisibility(View.VISIBLE);
	}

	public void setConfirmText(int textId) {
		confirmButton.setText(textId);
	}

	public void setCancelText(int textId) {
		cancelButton.setText(textId);
	}

	public void setListener(ConfirmDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// The dialog closes before the listener is notified, so anything the listener opens
		// appears after this dialog is gone.
		dismiss();
		if (listener == null) {
			return;
		}
		if (v == confirmButton) {
			listener.onConfirm();
		} else {
			// Any view other than the confirm button counts as cancel.
			listener.onCancel();
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// dismiss() in onClick does not trigger this; only a cancel does, so a button press is
		// reported once.
		if (listener != null) {
			listener.onCancel();
		}
	}
}
