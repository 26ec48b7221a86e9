/*
 * Sends a GET for one 20-item page of the status list as soon as it is constructed. It reports to
 * a StatusListCallback: onSuccess with the StatusList that Gson parses from the JSON, or onError
 * with the app's generic data-error text when the request fails or the JSON is null. A page-1
 * answer is also cached against the context.
 */
package cn.edu.zenberel.appfun.hdweibo.net.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.hdweibo.data.StatusList;
import cn.edu.zenberel.appfun.hdweibo.net.StatusListCallback;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.net.ContextCachedRequest;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求微博列表的一页，第一页的结果会被缓存
 * 
 */
public final class WeiboFirstPageRequest extends ContextCachedRequest {
	private Context context = null;
	private StatusListCallback callback = null;
	private int page = 0;

	/**
	 * 构造函数
	 * 
	 * @param theContext
	 *            Activity的引用
	 * @param curPage
	 *            请求的页号
	 * @param theCallback
	 *            回调方法
	 */
	public WeiboFirstPageRequest(Context theContext, int curPage,
			StatusListCallback theCallback) {
		super();
		this.context = theContext;
		this.callback = theCallback;
		this.page = curPage;
		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("pageSize", String.valueOf(20)));
		params.add(new StringPair("pageNo", String.valueOf(curPage)));
		sendGetRequest("http://m.school.example/mobile/hsydpt/sjjk/getHDWBs", params);
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The Volley error is replaced by one localized message, so callers see the same text for
		// every failure.
		callback.onError(new VolleyError(context
				.getString(R.string.msg_get_data_error)));
	}

	@Override
	public final void onJsonResponse(JSONObject json) {
		if (json != null) {
			StatusList list = GsonUtils.fromJson(json.toString(),
					StatusList.class);
			callback.onSuccess(list);
			// 第一页直接缓存
			if (page == 1) {
				// Caching runs after the callback, so the listener already has the data; pages
				// after the first are never cached.
				cacheJson(context, json);
			}
		} else {
			callback.onError(new VolleyError(context
					.getString(R.string.msg_get_data_error)));
		}
	}

}
