/*
 * Relays a result to EmailEditFun's save handlers: a failure hands the error message to
 * onSaveFailed, and success calls onSaveSuccess and ignores the result object.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.protocol.SendResultCallback;

import com.android.volley.VolleyError;

final class EmailEditResultCallback implements SendResultCallback {
	final EmailEditFun editFun;
	
	EmailEditResultCallback(EmailEditFun fun) {
		this.editFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		this.editFun.onSaveFailed(error.getMessage());
	}

	@Override
	public final void onSuccess(Object obj) {
		this.editFun.onSaveSuccess();
	}
}
