/*
 * Fetches the left menu with a GET sent from the constructor, so creating the object is the call.
 * A reply that MessageResultParser marks successful reaches onSuccess as a LeftMenuItemList; a
 * failed reply or network error reaches onError instead.
 */
package cn.edu.zenberel.home.callback.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.ContextCachedRequest;
import cn.edu.zenberel.common.net.DataCallback;
import cn.edu.zenberel.home.data.LeftMenuItemList;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 请求未登录时的左侧菜单，结果（LeftMenuItemList）交给回调的onSuccess，并缓存起来
 * 供UserInfoRequest读出
 */
public final class LeftMenuRequest extends ContextCachedRequest {
	/**
	 * Package-visible so UserInfoRequest can start its CachedRequest on this same URL.
	 */
	static final String URL = "http://m.campus.example/mobile/hsydpt/sjjk/getMenus";

	private Context context;
	private DataCallback callback;

	public LeftMenuRequest(Context context, DataCallback callback) {
		super();
		this.context = context;
		this.callback = callback;
		sendGetRequest(URL, null);
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		// The VolleyError's own detail is dropped; the callback gets the generic load-failure
		// string.
		callback.onError(new VolleyError(context.getString(R.string.msg_get_data_error)));
	}

	@Override
	public final void onJsonResponse(JSONObject json) {
		MessageResult message = MessageResultParser.parse(json);
		if (message.isSuccess()) {
			callback.onSuccess(GsonUtils.fromJson(json.toString(), LeftMenuItemList.class));
			// The cache is written after the callback returns, so an exception in onSuccess leaves
			// it unwritten.
			cacheJson(context, json);
		} else {
			callback.onError(new VolleyError(message.getMsg()));
		}
	}
}
