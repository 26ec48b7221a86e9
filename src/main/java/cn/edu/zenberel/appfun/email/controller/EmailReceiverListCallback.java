/*
 * Turns a receiver-list result into EmailReceiverFun's tree view, or into its error or empty
 * state. The filtered nodes are stored in EmailReceiverFun's static global node list, so other
 * code reading that list sees them.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.protocol.ReceiverListCallback;
import cn.edu.zenberel.appfun.email.view.adapter.ReceiverAdapter;
import cn.edu.zenberel.common.util.AppHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the receiver list and builds the tree adapter from it; every path calls finishLoading
 * exactly once.
 */
final class EmailReceiverListCallback implements ReceiverListCallback {
	final EmailReceiverFun receiverFun;
	
	EmailReceiverListCallback(EmailReceiverFun fun) {
		this.receiverFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		AppHelper.showToast(this.receiverFun, error.getMessage());
		
		this.receiverFun.showLoadError();
		this.receiverFun.finishLoading();
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object obj) {
		ArrayList<Node> users = (ArrayList<Node>) obj;
		
		// A null result is treated as a load failure, not as an empty list.
		if (users == null) {
			this.receiverFun.showLoadError();
			this.receiverFun.finishLoading();
			return;
		}
		if (users.size() == 0) {
			this.receiverFun.showNoData();
			this.receiverFun.finishLoading();
			return;
		}
		
		// The loading state is closed before the adapter is built, so an exception while filtering
		// or building still leaves loading finished.
		this.receiverFun.hideLoading();
		this.receiverFun.finishLoading();
		
		
		// The filtered list is stored globally and then read back, so the adapter's nodes and its
		// source nodes both come from that stored list.
		List<Node> list = EmailReceiverFun.filterUnitNodes(users);
		EmailReceiverFun.setGlobalNodes(list);
		this.receiverFun.treeAdapter = new ReceiverAdapter(this.receiverFun,
				EmailReceiverFun.getGlobalNodes(), this.receiverFun);

		this.receiverFun.treeAdapter.setSourceNodes(EmailReceiverFun
				.getGlobalNodes());
		this.receiverFun.showTreeView(this.receiverFun.treeAdapter);
	}
}
