/*
 * Reports the user's campus card as lost by sending their user name and card password to the
 * server, and drives the screen through four abstract hooks. freezeCard checks the password, shows
 * progress and sends the request. The inner request hides progress in both outcomes, then shows
 * the server's message on success or calls onFreezeFailed on a refusal or a network failure.
 */
package cn.edu.zenberel.appfun.one.card.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.util.AppHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 一卡通挂失：以卡密码冻结当前用户的一卡通
 */
public abstract class OneCardLostReportFun extends AppBaseActivity {
	
	public abstract void onFreezeFailed();
	
	public abstract void showResultMessage(String message);
	
	public abstract void showProgress();
	
	public abstract void hideProgress();
	
	/**
	 * 空密码不发请求
	 */
	public final void freezeCard(String password) {
		// The password must be non-null; an empty one only shows a toast, with no progress and no
		// request.
		if (password.length() == 0) {
			AppHelper.showToast(this, getString(R.string.msg_onecard_pwd_empty));
			return;
		}
		showProgress();
		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("userName", UserInfoData.getInstance(this).getUserName()));
		params.add(new StringPair("password", password));
		// The request sends itself from its constructor, and no reference to it is kept.
		new FreezeRequest(params);
	}
	
	private final class FreezeRequest extends BaseRequestConn {
		
		FreezeRequest(List<StringPair> params) {
			sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/setYKTGSs", params);
		}
		
		@Override
		public void onResponse(Object response) {
			hideProgress();
			MessageResult result = MessageResultParser.parse((JSONObject) response);
			if (result.isSuccess()) {
				showResultMessage(result.getMsg());
			} else {
				onFreezeFailed();
			}
		}
		
		@Override
		public void onErrorResponse(VolleyError error) {
			hideProgress();
			onFreezeFailed();
		}
	}
}
