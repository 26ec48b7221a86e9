/*
 * Fetches one page of notices over HTTP GET and reports the outcome to a NoticeCallback.
 * Constructing the object sends the request, so callers need no reference to it. A reply whose
 * parsed message reports success is mapped with Gson to a CommonNoticeList. A network error, a
 * null reply or an unsuccessful message all reach onError as a new VolleyError with the same
 * string resource, so callers cannot tell them apart.
 */
package cn.edu.zenberel.appfun.common_notice.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.common_notice.data.CommonNoticeList;
import cn.edu.zenberel.appfun.common_notice.callback.NoticeCallback;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class NoticeListRequest extends BaseRequestConn
{
	private Context			context;
	private NoticeCallback	listener;

	public NoticeListRequest(Context _context, int pageNo,
		NoticeCallback callbackListener)
	{
		listener = callbackListener;
		context = _context;

		List<StringPair> params = new ArrayList<StringPair>();

		// Pages hold 20 notices, the same size AbstractNoticeFragment uses to detect the last
		// page.
		StringPair pageSize = new StringPair("pageSize",
			String.valueOf(20));

		StringPair pageNoString = new StringPair("pageNo",
			String.valueOf(pageNo));

		params.add(pageSize);
		params.add(pageNoString);

		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getTXGGs", params);
	}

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
		if (null != result)
		{
			if (MessageResultParser.parse(result).isSuccess())
			{
				CommonNoticeList resultData = GsonUtils.fromJson(
					result.toString(), CommonNoticeList.class);

				listener.onSuccess(resultData);
			} else
			{
				listener.onError(new VolleyError(context
					.getString(R.string.msg_get_data_error)));
			}
		} else
		{
			listener.onError(new VolleyError(context
				.getString(R.string.msg_get_data_error)));
		}

	}

}
