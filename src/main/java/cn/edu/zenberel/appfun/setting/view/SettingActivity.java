/*
 * Runs the settings screen. onCreate binds the back button and three setting rows to onClick,
 * which either finishes, switches account, checks the version or clears the cache. The inherited
 * version check answers through onNoUpdate, onUpdateAvailable or showMessage. The update dialog's
 * confirm button opens the download page, and its cancel button does nothing.
 */
package cn.edu.zenberel.appfun.setting.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.BaseCheckVersionActivityFun;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.ClearCacheTask;
import cn.edu.zenberel.common.widget.ConfirmDialogListener;
import cn.edu.zenberel.common.widget.MessageDialog;
import cn.edu.zenberel.home.view.LoginActivity;

/**
 * 设置页面：切换帐号、检查新版本、清除缓存
 */
public class SettingActivity extends BaseCheckVersionActivityFun implements
		View.OnClickListener, ConfirmDialogListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_page);

		((TextView) findViewById(R.id.tv_common_back_title)).setText(R.string.str_tv_setting_title);
		findViewById(R.id.btn_common_back).setOnClickListener(this);
		findViewById(R.id.tv_setting_account).setOnClickListener(this);
		findViewById(R.id.tv_setting_check_version).setOnClickListener(this);
		findViewById(R.id.tv_setting_clear_cache).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_back:
			finish();
			break;

		case R.id.tv_setting_account: // 切换帐号：登录成功后登录页重新打开设置页
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("isSettingPage", "isSettingPage");
			startActivity(intent);
			// Finishing here keeps the old settings page from staying underneath the login page.
			finish();
			break;

		case R.id.tv_setting_check_version:
			checkVersion();
			break;

		case R.id.tv_setting_clear_cache:
			new ClearCacheTask(this).execute(new String[] { AppUtils.getCachePath(this) });
			break;
		}
	}

	@Override
	public void onNoUpdate() {
		AppHelper.showToast(this, getString(R.string.msg_no_new_version));
	}

	@Override
	public void onUpdateAvailable() {
		MessageDialog dialog = new MessageDialog(this);
		dialog.setTitle(R.string.str_tv_new_version_title);
		// The dialog text is the update explanation that the inherited check obtained.
		dialog.setMessage(getUpdateExplain());
		dialog.setConfirmText(R.string.str_download_text);
		// This activity is the dialog's listener, so the onConfirm and onCancel methods below
		// receive its button presses.
		dialog.setListener(this);
		dialog.show();
	}

	@Override
	public void showMessage(String message) {
		AppHelper.showToast(this, message);
	}

	@Override
	public void onConfirm() {
		openDownloadPage();
	}

	@Override
	public void onCancel() {
	}
}
