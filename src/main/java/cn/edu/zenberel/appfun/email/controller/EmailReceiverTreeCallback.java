/*
 * Handles a fetched node list for the receiver picker. Each node in NodeCache gets its children
 * attached from the fetch. When the current root has no parent, the shared tree adapter is
 * refreshed. When it has a parent, a separate contact adapter is built around the first fetched
 * node. The loading dialog is dismissed on both success and error, and this callback writes
 * EmailReceiverFun's treeAdapter and contactAdapter fields.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.cache.NodeCache;
import cn.edu.zenberel.appfun.email.protocol.NodeListCallback;
import cn.edu.zenberel.appfun.email.view.adapter.ReceiverAdapter;
import cn.edu.zenberel.common.util.AppHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

final class EmailReceiverTreeCallback implements NodeListCallback {
	final EmailReceiverFun receiverFun;
	
	EmailReceiverTreeCallback(EmailReceiverFun fun) {
		this.receiverFun = fun;
	}

	@Override
	public final void onError(VolleyError error) {
		EmailReceiverFun.dismissLoadingDialog();
		AppHelper.showToast(this.receiverFun, error.getMessage());
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onSuccess(Object obj) {
		List<Node> fetched;
		List<Node> rows;
		int i;
		int j;
		fetched = (ArrayList<Node>) obj;
		// The dialog is dismissed before any processing, so an exception below still leaves it
		// closed.
		EmailReceiverFun.dismissLoadingDialog();

		rows = new ArrayList<Node>();
		// Children are attached to every cached node before the copy is taken, so rows holds the
		// updated nodes in cache order.
		for (i = 0; i < NodeCache.getInstance().nodes.size(); i++) {
			this.receiverFun.attachChildren(NodeCache.getInstance().nodes
					.get(i), fetched);
			rows.add(NodeCache.getInstance().nodes.get(i));
		}

		// A root with no parent means the top level; the tree adapter is created only once and
		// later results just replace its nodes.
		if (this.receiverFun.rootNode.parent == null) {
			if (this.receiverFun.treeAdapter == null)
				this.receiverFun.treeAdapter = new ReceiverAdapter(
						this.receiverFun, NodeCache.getInstance().nodes,
						this.receiverFun);
			this.receiverFun.treeAdapter.setNodes(rows);
			this.receiverFun.treeAdapter
					.setSourceNodes(NodeCache.getInstance().nodes);
			this.receiverFun.onTreeReady(this.receiverFun.treeAdapter);
		} else if (fetched.size() <= 0) {
		} else {
			// The first fetched node copies the checked state of the cached row with the same
			// UNIT_ID; if several rows match, the last one wins.
			for (j = 0; j < rows.size(); j++) {
				if (!rows.get(j).getUNIT_ID().equals(
						fetched.get(0).getUNIT_ID())) {
					continue;
				}
				fetched.get(0).setChecked(rows
						.get(j).isChecked);
			}

			// rows is reused to hold only the first fetched node, and the remaining fetched
			// nodes become its children.
			rows.clear();
			rows.add(fetched.get(0));
			for (i = 1; i < fetched.size(); i++) {
				rows.get(0).addNode(fetched.get(i));
			}
			// The contact adapter shows only the first fetched node and its new children, but it
			// still takes the full cache as its source nodes.
			this.receiverFun.contactAdapter = new ReceiverAdapter(
					this.receiverFun, rows, this.receiverFun);
			this.receiverFun.contactAdapter
					.setSourceNodes(NodeCache.getInstance().nodes);
			this.receiverFun.onTreeReady(this.receiverFun.contactAdapter);
		}
	}
}
