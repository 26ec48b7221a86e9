/*
 * Base for paged news-list requests: the constructor stores its arguments and then sends the GET,
 * so a subclass only supplies the server method and the cache name. Each reply ends in one
 * listener call, onSuccess with a parsed NewsDataList or onError with the generic load-failure
 * string, whether the network failed or the server refused.
 */
package cn.edu.zenberel.home.callback.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.home.callback.NewsListCallback;
import cn.edu.zenberel.home.data.NewsDataList;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One page of a news list, sent from the constructor. The reply to page 1 is also kept as the file
 * AppUtils.getCacheDir(context) + "newslist/" + cacheName, which NewsListFragment shows first on
 * the next start.
 */
abstract class NewsPageRequest extends BaseRequestConn
{
	private Context				context;
	private int					pageNo;
	private String				cacheName;
	private NewsListCallback	listener;

	NewsPageRequest(Context _context, String method, String _cacheName, int _pageNo,
		NewsListCallback callbackListener)
	{
		// Fields are set before the request goes out, because both response handlers read pageNo,
		// cacheName and listener.
		context = _context;
		pageNo = _pageNo;
		cacheName = _cacheName;
		listener = callbackListener;

		List<StringPair> params = new ArrayList<StringPair>();
		// Page size is fixed at 10 items; pageNo is sent as given, with no range check.
		params.add(new StringPair("pageSize", String.valueOf(10)));
		params.add(new StringPair("pageNo", String.valueOf(pageNo)));

		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/" + method, params);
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
		// A null reply and one that MessageResultParser marks failed both take the generic error
		// branch.
		if (null != result && MessageResultParser.parse(result).isSuccess())
		{
			// Only page 1 is cached, and it is written before the listener runs, so the file is
			// kept even if the listener throws.
			if (pageNo == 1)
			{
				AppUtils.writeCache(AppUtils.getCacheDir(context) + "newslist/",
					cacheName, result.toString());
			}
			listener.onSuccess(GsonUtils.fromJson(result.toString(),
				NewsDataList.class));
		} else
		{
			listener.onError(new VolleyError(context
				.getString(R.string.msg_get_data_error)));
		}
	}
}
