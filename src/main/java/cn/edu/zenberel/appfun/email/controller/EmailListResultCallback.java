/*
 * Routes a state-change result to EmailListFun: an error goes to showErrorAndRefresh with its
 * message, and success calls onMarkReadSuccess.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.protocol.StateResultCallback;

import com.android.volley.VolleyError;

final class EmailListResultCallback implements StateResultCallback {
	final EmailListFun listFun;
	
	EmailListResultCallback(EmailListFun fun) {
		this.listFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		this.listFun.showErrorAndRefresh(error.getMessage());
	}

	@Override
	public final void onSuccess(Object obj) {
		this.listFun.onMarkReadSuccess();
	}
}
