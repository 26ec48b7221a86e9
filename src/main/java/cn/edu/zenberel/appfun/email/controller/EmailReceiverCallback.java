/*
 * Passes a node-list result to EmailReceiverFun: errors show their message through showError, and
 * a successful list is handed to showSearchResult.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.protocol.NodeListCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;

final class EmailReceiverCallback implements NodeListCallback {
	final EmailReceiverFun receiverFun;
	
	EmailReceiverCallback(EmailReceiverFun fun) {
		this.receiverFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		this.receiverFun.showError(error.getMessage());
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object obj) {
		// The result must be an ArrayList of Node, or this cast throws ClassCastException; a null
		// result passes through unchanged.
		ArrayList<Node> list = (ArrayList<Node>) obj;
		this.receiverFun.showSearchResult(list);
	}
}
