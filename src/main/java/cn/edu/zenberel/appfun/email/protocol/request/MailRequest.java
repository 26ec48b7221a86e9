package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

/**
 * A mail request of the logged-in user: sends the method with the user's name added to the
 * parameters, and hands the parsed reply, or the server's message, to the callback.
 */
abstract class MailRequest extends BaseRequestConn
{
	private Context				context;
	private ResultCallback<?>	listener;

	MailRequest(Context _context, ResultCallback<?> callbackListener)
	{
		context = _context;
		listener = callbackListener;
	}

	final void send(String method, List<StringPair> params, boolean post)
	{
		params.add(new StringPair("userName", UserInfoData.getInstance(context)
			.getUserName()));
		String url = "http://m.campus.example/mobile/hsydpt/sjjk/" + method;
		if (post)
		{
			sendPostRequest(url, params);
		} else
		{
			sendGetRequest(url, params);
		}
	}

	/**
	 * The result handed to the callback, read from a successful reply.
	 */
	abstract Object parse(JSONObject result);

	@Override
	public final void onErrorResponse(VolleyError error)
	{
		listener.onError(new VolleyError(context
			.getString(R.string.msg_get_data_error)));
	}

	@Override
	public final void onResponse(Object _result)
	{
		JSONObject result = (JSONObject) _result;
		MessageResult message = MessageResultParser.parse(result);
		if (message.isSuccess())
		{
			listener.onSuccess(parse(result));
		} else
		{
			listener.onError(new VolleyError(errorMessage(context, message)));
		}
	}
}
