/*
 * Receives the reply to the book request that HomeMenuFragment sends. A result is stored in
 * UserInfoData and in the fragment's bookExceedInfo, so later refreshMenu calls show it without a
 * new request. A failure hides the loading dialog and shows the error tip instead.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.common.data.BookExceedDateInfo;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.protocol.BookExceedCallback;
import cn.edu.zenberel.common.util.AppHelper;

import com.android.volley.VolleyError;

final class BookExceedHandler implements BookExceedCallback {

	final HomeMenuFragment homeFragment;

	BookExceedHandler(final HomeMenuFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onError(final VolleyError error) {
		AppHelper.dismissLoadingDialog();

		homeFragment.showBookInfo(null);
	}

	@Override
	public final void onSuccess(final Object result) {
		final BookExceedDateInfo data = (BookExceedDateInfo) result;
		UserInfoData.getInstance(homeFragment.getActivity())
				.setBookExceedDateInfo(data);
		homeFragment.bookExceedInfo = data;

		homeFragment.showBookInfo(data);
	}
}
