/*
 * Asks for one 20-item page of the status list through a CachedRequest built on the given context.
 * The StatusList that Gson parses is handed to the DataCallback through onData. A failure or a
 * null JSON only calls onFinish, so the caller gets no error and keeps what it had.
 */
package cn.edu.zenberel.appfun.hdweibo.net.request;

import android.content.Context;

import cn.edu.zenberel.appfun.hdweibo.data.StatusList;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.net.CachedRequest;
import cn.edu.zenberel.common.net.DataCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 微博列表请求，结果交给DataCallback处理
 * 
 */
public final class WeiboListRequest extends CachedRequest {
	private DataCallback<StatusList> callback = null;

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            Activity的Context
	 * @param pageNo
	 *            请求的页号
	 * @param callback
	 *            回调方法
	 */
	public WeiboListRequest(Context context, int pageNo,
			DataCallback<StatusList> callback) {
		super(context);
		this.callback = callback;
		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("pageSize", String.valueOf(20)));
		params.add(new StringPair("pageNo", String.valueOf(pageNo)));
		startRequest("http://m.school.example/mobile/hsydpt/sjjk/getHDWBs", params);
	}

	@Override
	public final void onFailure() {
		callback.onFinish();
	}

	@Override
	public final void onSuccess(JSONObject json) {
		// Gson may still produce a list with null or empty statuses, which the receiver must
		// check.
		if (json != null) {
			StatusList list = GsonUtils.fromJson(json.toString(),
					StatusList.class);
			callback.onData(list);
		} else {
			callback.onFinish();
		}
	}
}
