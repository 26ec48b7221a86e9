/*
 * Starts a CachedRequest on LeftMenuRequest's URL; a JSON result is parsed into LeftMenuItemList
 * and passed to onData, while a failure only calls onFinish.
 */
package cn.edu.zenberel.home.callback.request;

import android.content.Context;

import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.net.CachedRequest;
import cn.edu.zenberel.common.net.DataCallback;
import cn.edu.zenberel.home.data.LeftMenuItemList;

import org.json.JSONObject;

/**
 * 读出本地缓存中上次取得的左侧菜单（LeftMenuRequest的回应），交给回调的onData，
 * 使菜单在服务器回应之前就能显示；没有缓存时调用onFinish
 */
public final class UserInfoRequest extends CachedRequest {
	private DataCallback callback;

	public UserInfoRequest(Context context, DataCallback callback) {
		super(context);
		this.callback = callback;
		startRequest(LeftMenuRequest.URL, null);
	}

	@Override
	public final void onFailure() {
		// No data reaches the callback on this path.
		callback.onFinish();
	}

	@Override
	public final void onSuccess(JSONObject json) {
		callback.onData(GsonUtils.fromJson(json.toString(), LeftMenuItemList.class));
	}
}
