/*
 * Routes a delete result to EmailListFun: failures report the error message through
 * onRequestFailed, and success calls onDeleteSuccess.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.protocol.DeleteResultCallback;

import com.android.volley.VolleyError;

final class EmailListCallback implements DeleteResultCallback {
	final EmailListFun listFun;
	
	EmailListCallback(EmailListFun fun) {
		this.listFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		this.listFun.onRequestFailed(error.getMessage());
	}

	@Override
	public final void onSuccess(Object obj) {
		this.listFun.onDeleteSuccess();
	}
}
