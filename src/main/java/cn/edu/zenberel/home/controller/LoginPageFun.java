/*
 * Handles the login reply. A failure closes the loading dialog and shows the error message, or a
 * default login-error text when the message is null or empty. A success stores the user data in
 * the UserInfoData singleton and closes the dialog.
 */
package cn.edu.zenberel.home.controller;

import android.content.Intent;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.setting.view.SettingActivity;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.home.callback.UserInfoCallback;
import cn.edu.zenberel.home.view.HomeSlideMenuActivity;

import com.android.volley.VolleyError;

public class LoginPageFun extends AppBaseActivity implements UserInfoCallback {

	@Override
	public final void onError(VolleyError error) {
		AppHelper.dismissLoadingDialog();
		String msg = error.getMessage();
		if (msg == null || "".equals(msg))
			msg = getString(R.string.msg_ca_login_error);
		AppHelper.showToast(this, msg);
	}

	@Override
	public final void onSuccess(Object result) {
		UserInfoData userInfo = (UserInfoData) result;
		// 登录数据
		UserInfoData.getInstance().setUserInstanceInfo(userInfo);
		AppHelper.dismissLoadingDialog();
		// Success
		if (userInfo.getCacheck()) {
			// Only a passed check leaves the page, reusing the launching intent. That intent opens
			// SettingActivity when its isSettingPage extra holds that same text; otherwise it is
			// returned as an OK result aimed at HomeSlideMenuActivity. A failed check keeps the
			// page open with no message.
			Intent intent = getIntent();
			
			if (intent.hasExtra("isSettingPage")&&"isSettingPage".equals(intent.getStringExtra("isSettingPage")))
			{
				intent.setClass(this, SettingActivity.class);
				startActivity(intent);
			}
			else {
				intent.setClass(this,HomeSlideMenuActivity.class);
				setResult(RESULT_OK, intent);
			}
			
			finish();
		}
	}
	
}
