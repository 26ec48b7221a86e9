/*
 * Receives the reply to HomeMenuFragment's login request. On success it stores the returned user
 * data in the shared UserInfoData instance, notifies the fragment's refresh listeners, then
 * rebuilds the menu from the new data.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.home.callback.RefreshListener;
import cn.edu.zenberel.home.callback.UserInfoCallback;

import com.android.volley.VolleyError;

final class UserInfoHandler implements UserInfoCallback {

	final HomeMenuFragment homeFragment;

	UserInfoHandler(final HomeMenuFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onError(final VolleyError error) {
		
		UserInfoData.getInstance(homeFragment.getActivity()).onDestroy();
		
	}

	@Override
	public final void onSuccess(final Object result) {
		
		final UserInfoData userInfo = (UserInfoData) result;
		UserInfoData.getInstance().setUserInstanceInfo(userInfo);

		if (homeFragment.refreshListeners != null) {
			// The count is read once, so listeners added during the loop are not called this time.
			final int listenerCount = homeFragment.refreshListeners.size();
			RefreshListener listener;
			for (int index = 0; index < listenerCount; index++) {
				listener = homeFragment.refreshListeners.get(index);
				if (listener != null) {
					listener.onUserInfoRefreshed();
				}
			}
		}

		homeFragment.refreshMenu();
	}
}
