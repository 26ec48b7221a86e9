/*
 * Forwards the result of a delete request to EmailDetailFun: an error shows its message through
 * showMessage, and success calls onEmailDeleted.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.protocol.DeleteResultCallback;

import com.android.volley.VolleyError;

final class EmailDetailDeleteCallback implements DeleteResultCallback {
	final EmailDetailFun detailFun;
	
	EmailDetailDeleteCallback(EmailDetailFun fun) {
		this.detailFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		this.detailFun.showMessage(error.getMessage());
	}

	@Override
	public final void onSuccess(Object result) {
		this.detailFun.onEmailDeleted();
	}
}
