/*
 * Base of the finance queries. Each subclass calls sendQuery from its constructor and implements
 * onData and onError. The final onResponse and onErrorResponse route each reply to exactly one of
 * those two. The Context is kept to read the user name and the error strings.
 */
package cn.edu.zenberel.appfun.finance.query.callback;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 财务查询请求的共同部分：以当前用户名和给定参数发送GET请求，成功的回应交给onData，
 * 失败（网络错误或retcode不为0）以提示信息交给onError。
 */
abstract class FinanceRequest extends BaseRequestConn {
	private final Context context;

	FinanceRequest(Context context) {
		this.context = context;
	}

	/**
	 * nameValues are parameter names and values in turn, sent after the user name.
	 */
	final void sendQuery(String method, String... nameValues) {
		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("userName", UserInfoData.getInstance(context).getUserName()));
		// Arguments are read two at a time, so a trailing name with no value is skipped. For
		// example, three arguments give one pair, sent after the user name.
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			params.add(new StringPair(nameValues[i], nameValues[i + 1]));
		}
		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/" + method, params);
	}

	abstract void onData(JSONObject json);

	abstract void onError(String errorMsg);

	@Override
	public final void onResponse(Object response) {
		// Only the success check happens here; each onData parses the JSON itself with its own
		// parser.
		JSONObject json = (JSONObject) response;
		MessageResult message = MessageResultParser.parse(json);
		if (message.isSuccess()) {
			onData(json);
		} else {
			onError(errorMessage(context, message));
		}
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		onError(context.getString(R.string.msg_get_data_error));
	}
}
