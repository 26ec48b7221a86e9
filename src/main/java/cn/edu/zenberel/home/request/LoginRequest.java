/*
 * Logs in with a GET sent from the constructor, carrying userName and password as request
 * parameters. A reply that MessageResultParser marks successful becomes a UserInfoData for
 * onSuccess; otherwise the server's own message goes to onError, while network failures get the
 * generic load-failure string.
 */
package cn.edu.zenberel.home.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.home.callback.UserInfoCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 登录请求：发送用户名和密码，成功时把服务器返回的用户信息（含菜单）交给回调，
 * 失败时交给回调服务器的提示信息
 */
public final class LoginRequest extends BaseRequestConn {
	private Context context;
	private UserInfoCallback callback;

	public LoginRequest(Context context, String userName, String password,
			UserInfoCallback callback) {
		this.context = context;
		this.callback = callback;
		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("userName", userName));
		params.add(new StringPair("password", password));
		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/login", params);
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The network error's detail is replaced, so the callback sees the same text for every
		// network failure.
		callback.onError(new VolleyError(context.getString(R.string.msg_get_data_error)));
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject json = (JSONObject) response;
		MessageResult message = MessageResultParser.parse(json);
		if (message.isSuccess()) {
			// Gson builds a new UserInfoData here rather than filling the shared instance that
			// getInstance returns.
			callback.onSuccess(GsonUtils.fromJson(json.toString(), UserInfoData.class));
		} else {
			// 空的提示信息由登录页换成通用的登录失败提示
			callback.onError(new VolleyError(message.getMsg()));
		}
	}
}
