package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONObject;

/**
 * A mail request of the logged-in user: sends the method with the user's name added to the
 * parameters, and hands the parsed reply, or the server's message, to the callback.
 */
abstract class MailRequest extends BaseRequestConn
{
	private Context				context;
	/**
	 * Each subclass passes a callback whose result type matches the dataType it sends.
	 */
	private ResultCallback<?>	listener;
	private TypeToken<?>		dataType;

	MailRequest(Context _context, ResultCallback<?> callbackListener)
	{
		context = _context;
		listener = callbackListener;
	}

	/**
	 * dataType: the type of the reply's "data" handed to the callback, or null when the call
	 * returns none.
	 */
	final void send(String method, List<StringPair> params, boolean post,
		TypeToken<?> dataType)
	{
		// Stored before sending because onResponse reads it when the reply arrives.
		this.dataType = dataType;
		// Appended to the caller's list, so that list must be mutable.
		params.add(new StringPair("userName", UserInfoData.getInstance(context)
			.getUserName()));
		// Every mail method shares this base address.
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
	 * The result handed to the callback, from the reply's data.
	 */
	Object parse(Object data)
	{
		return data;
	}

	@Override
	public final void onErrorResponse(VolleyError error)
	{
		// The Volley error itself is discarded; the callback always gets the same fixed message.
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
			// When dataType is null, parse receives null, and overrides must allow for it.
			listener.onSuccess(parse(dataType == null ? null : GsonUtils
				.parseData(result, dataType)));
		} else
		{
			listener.onError(new VolleyError(errorMessage(context, message)));
		}
	}
}
