/*
 * Sends a GET to the server path named by method, with the stored user name first and the extra
 * pairs after it in the order given. Both callbacks are forwarded unchanged, so parsing and error
 * text are the caller's job.
 */
package cn.edu.zenberel.appfun.syllabus.request;

import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程表接口请求：带上登录用户名发送，回应的JSON原样交给回调，由课程表的解析类解析
 */
public final class SyllabusRequest extends BaseRequestConn {
	private ResultCallback<JSONObject> callback;

	public SyllabusRequest(String method,
			ResultCallback<JSONObject> callback, StringPair... extraParams) {
		this.callback = callback;
		List<StringPair> params = new ArrayList<StringPair>();
		// The user name is read once, when the request is built.
		params.add(new StringPair("userName", UserInfoData.getInstance().getUserName()));
		params.addAll(Arrays.asList(extraParams));
		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/" + method, params);
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		callback.onError(error);
	}

	@Override
	public final void onResponse(Object response) {
		callback.onSuccess(response);
	}
}
