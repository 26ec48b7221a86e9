/*
 * Relays a send result to EmailEditFun, passing the error message to onSendError on failure and
 * calling onSendSuccess on success.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.protocol.SendResultCallback;

import com.android.volley.VolleyError;

final class EmailEditCallback implements SendResultCallback {
	final EmailEditFun editFun;
	
	EmailEditCallback(EmailEditFun fun) {
		this.editFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		this.editFun.onSendError(error.getMessage());
	}

	@Override
	public final void onSuccess(Object obj) {
		this.editFun.onSendSuccess();
	}
}
