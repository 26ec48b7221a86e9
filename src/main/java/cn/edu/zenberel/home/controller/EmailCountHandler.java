/*
 * Receives the new-email count requested by HomeMenuFragment and stores it in UserInfoData and in
 * the fragment's emailCountResult before showing it as the email item's tip.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.common.data.NewEmailCountMessageResult;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

final class EmailCountHandler implements ResultCallback {

	final HomeMenuFragment homeFragment;

	EmailCountHandler(final HomeMenuFragment homeFragment) {
		this.homeFragment = homeFragment;
	}

	@Override
	public final void onError(final VolleyError error) {
		// emailCountResult stays null on failure, so the next refreshEmailCount asks again.
		homeFragment.showEmailCount(null);
	}
	
	@Override
	public final void onSuccess(final Object data) {
		final NewEmailCountMessageResult result = (NewEmailCountMessageResult) data;

		UserInfoData.getInstance(homeFragment.getActivity()).setNewEmailCount(result);

		homeFragment.emailCountResult = result;

		homeFragment.showEmailCount(result);

	}
}
