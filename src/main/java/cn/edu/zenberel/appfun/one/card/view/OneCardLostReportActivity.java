/*
 * Screen where the user types a password to report the card lost: the report button hands the
 * typed text to the inherited freezeCard, and the overridden hooks below show a loading dialog, a
 * failure toast, or a result toast after which the screen closes. The heading comes from the
 * "title" extra set by the screen that opens it.
 */
package cn.edu.zenberel.appfun.one.card.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.one.card.controller.OneCardLostReportFun;
import cn.edu.zenberel.common.util.AppHelper;

/**
 * 一卡通挂失
 */
public class OneCardLostReportActivity extends OneCardLostReportFun implements View.OnClickListener {
	private EditText passwordEdit = null;
	private TextView titleText = null;
	private ImageButton backButton = null;
	private Button lostReportButton = null;
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_common_back:
			finish();
			break;
		case R.id.btn_lost_report:
			// The text goes on unchecked, so an empty field still reaches freezeCard.
			String password = passwordEdit.getText().toString();
			freezeCard(password);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//设置界面
		this.setContentView(R.layout.onecard_loss_page);
		titleText = (TextView)findViewById(R.id.tv_common_back_title);
		if(this.getIntent() != null ){
			titleText.setText(this.getIntent().getStringExtra("title"));
		}else{
			titleText.setText(getString(R.string.onecard_title));
		}
		lostReportButton = (Button)findViewById(R.id.btn_lost_report);
		passwordEdit = (EditText)findViewById(R.id.lost_report_pwd);
		backButton = (ImageButton)findViewById(R.id.btn_common_back);
		
		// The label is set in code, with padding spaces between its two characters, and replaces
		// whatever text the layout gives the button.
		lostReportButton.setText("\u6302        \u5931");
		
		backButton.setOnClickListener(this);
		lostReportButton.setOnClickListener(this);
		
	}
	
	@Override
	public final void onFreezeFailed() {
		AppHelper.showToast(this, getString(R.string.msg_freeze_onecard_error));	
	}
	
	@Override
	public final void showResultMessage(final String message) {
		// A null or empty message falls back to the default success text; either way the activity
		// then finishes and the user returns to the previous screen.
		AppHelper.showToast(this, message!=null&&!"".equals(message) 
				? message : getString(R.string.msg_freeze_onecard_success));
		finish();
	}
	
	@Override
	public final void showProgress() {
		AppHelper.showLoadingDialog(this, getString(R.string.msg_freezeing_one_card));
	}
	
	@Override
	public final void hideProgress() {
		AppHelper.dismissLoadingDialog();
	}
	
}
