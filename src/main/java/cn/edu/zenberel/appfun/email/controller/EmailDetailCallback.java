/*
 * Passes the outcome of a state request to the detail page: on success the page redraws its views,
 * and on a Volley error it shows the page's own get-data-error string rather than the error's
 * text.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.protocol.StateResultCallback;

import com.android.volley.VolleyError;

final class EmailDetailCallback implements StateResultCallback {
	final EmailDetailFun detailPage;

	EmailDetailCallback(EmailDetailFun detailPage) {
		this.detailPage = detailPage;
	}

	@Override
	public final void onSuccess(Object response) {
		this.detailPage.refreshViews();
	}

	@Override
	public final void onError(VolleyError error) {
		this.detailPage.showMessage(this.detailPage
				.getString(R.string.msg_get_data_error));
	}
}
