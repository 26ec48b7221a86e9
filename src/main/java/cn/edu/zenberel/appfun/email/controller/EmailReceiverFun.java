/*
 * Base activity for choosing mail recipients from a tree of Node objects. It loads the contact
 * list, loads one unit's members on demand and searches by keyword, then hands the results to
 * ReceiverAdapter or SearchResultAdapter views that subclasses show through abstract hooks. The
 * top-level tree is shared through the NodeCache singleton. A node's isChecked is 0 for unchecked,
 * 1 for partly checked and 2 for fully checked. buildResult walks the search results and the
 * shared tree using these states and splits the chosen nodes into unit ids and names and person
 * ids and names, which the getters return afterwards.
 */
package cn.edu.zenberel.appfun.email.controller;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.listener.NodeListener;
import cn.edu.zenberel.appfun.email.cache.NodeCache;
import cn.edu.zenberel.appfun.email.protocol.NodeListCallback;
import cn.edu.zenberel.appfun.email.protocol.ReceiverListCallback;
import cn.edu.zenberel.appfun.email.protocol.request.DepartmentReceiverRequest;
import cn.edu.zenberel.appfun.email.protocol.request.ReceiverListRequest;
import cn.edu.zenberel.appfun.email.view.adapter.ReceiverAdapter;
import cn.edu.zenberel.appfun.email.view.adapter.SearchResultAdapter;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.util.AppHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 邮件新建页接收人选择公共函数类
 *
 */

public abstract class EmailReceiverFun extends AppBaseActivity implements
		NodeListener {

	public ReceiverAdapter contactAdapter;
	ReceiverAdapter treeAdapter;
	/**
	 * Node whose unit loadUnit requests; it must be set before loadUnit is called.
	 */
	Node rootNode;
	private Node currentNode;
	/**
	 * Holds the one-node copy made by copyNodeList, whose state updateParentChecked recomputes.
	 */
	private List<Node> singleNodeList = new ArrayList<Node>();
	/**
	 * Nodes from the last search result; buildResult collects selections from these as well as
	 * from the shared tree, and it trims this list in place.
	 */
	List<Node> checkedNodes = new ArrayList<Node>();
	/**
	 * Stops loadContacts from starting a second request; finishLoading clears it.
	 */
	boolean loading = false;

	private ReceiverListRequest contactsRequest;
	private DepartmentReceiverRequest searchRequest;

	/**
	 * Scratch list filled by collectChecked; buildResult clears it before each root node.
	 */
	private List<Node> collectedNodes = new ArrayList<Node>();
	private ArrayList<String> leafIds;
	private ArrayList<String> leafNames;
	private ArrayList<String> unitIds;
	private ArrayList<String> unitNames;

	/**
	 * Keeps only the nodes that stand for units (nodes with members).
	 */
	static ArrayList<Node> filterUnitNodes(ArrayList<Node> nodes) {
		ArrayList<Node> units = new ArrayList<Node>(nodes.size());
		for (Node node : nodes) {
			if (node.getNum() > 0) {
				units.add(node);
			}
		}
		return units;
	}

	void finishLoading() {
		this.loading = false;
	}

	void showError(String msg) {
		AppHelper.dismissLoadingDialog();
		AppHelper.showToast(this, msg);
	}

	void showSearchResult(List<Node> nodes) {
		AppHelper.dismissLoadingDialog();
		this.checkedNodes = nodes;
		showListView(new SearchResultAdapter(this, this.checkedNodes, this));
	}

	/**
	 * A fully checked node is collected only when its parent is not fully checked, so a checked
	 * unit stands for its whole subtree: a checked unit with three checked members yields one
	 * node, not four. Partly checked nodes recurse into their children, and unchecked ones add
	 * nothing. The shared scratch list is returned, not a new list.
	 */
	private List<Node> collectChecked(Node node) {
		if (node.isChecked == 2) {
			if (node.parent == null || node.parent.isChecked != 2) {
				this.collectedNodes.add(node);
			}
		} else if (node.isChecked == 1) {
			for (int i = 0; i < node.getChildren().size(); i++) {
				collectChecked(node.getChildren().get(i));
			}
		}
		return this.collectedNodes;
	}

	/**
	 * Replaces the shared tree that searches, resolveNodes and buildResult read.
	 */
	public static void setGlobalNodes(List<Node> nodeList) {
		NodeCache.getInstance().nodes = nodeList;
	}

	public static List<Node> getGlobalNodes() {
		return NodeCache.getInstance().nodes;
	}

	private ReceiverListCallback contactsCallback = new EmailReceiverListCallback(
			this);
	private NodeListCallback unitCallback = new EmailReceiverTreeCallback(this);
	private NodeListCallback searchCallback = new EmailReceiverCallback(this);

	public abstract void showLoadError();

	public abstract void showLoading();

	public final void setCurrentNode(Node node) {
		this.currentNode = node;
	}

	/**
	 * Searches depth first from parent for a node whose unit id equals the first child's, and adds
	 * the children under it with their parent link set, skipping null entries. Once a node
	 * matches, the search does not go below it, but sibling branches are still searched, so each
	 * matching node gets the children. An empty list attaches nothing.
	 */
	public final void attachChildren(Node parent, List<Node> children) {
		if (!children.isEmpty() && parent.getUNIT_ID().equals(
				children.get(0).getUNIT_ID())) {
			for (int i = 0; i < children.size(); i++) {
				Node child = children.get(i);
				if (child != null) {
					child.setParent(parent);
					parent.addNode(child);
				}
			}
		} else {
			List<Node> childList = parent.getChildren();
			if (childList != null) {
				int childCount = childList.size();
				for (int j = 0; j < childCount; j++) {
					Node childNode = childList.get(j);
					attachChildren(childNode, children);
				}
			}
		}
	}

	public abstract void onTreeReady(ReceiverAdapter adapter);

	public abstract void showTreeView(ReceiverAdapter adapter);

	public abstract void showListView(SearchResultAdapter adapter);

	/**
	 * An empty keyword restores the full shared tree. Any other keyword shows a loading dialog and
	 * sends a search with "-1" as the unit id, answered through searchCallback.
	 */
	public final void searchContacts(String keyword) {
		if (keyword.equals("")) {
			ReceiverAdapter adapter = new ReceiverAdapter(this,
					NodeCache.getInstance().nodes, this);
			adapter.setSourceNodes(NodeCache.getInstance().nodes);
			showTreeView(adapter);
		} else {
			showLoadingDialog();
			searchRequest = new DepartmentReceiverRequest(this,
					"-1", keyword,
					searchCallback);
		}
	}

	/**
	 * Resets every node in the list and all of its descendants to 0.
	 */
	public final void uncheckAll(List<Node> nodes) {
		if (nodes.size() == 0) {
			return;
		}
		for (int i = 0; i < nodes.size(); i++) {
			Node node = nodes.get(i);
			node.isChecked = 0;
			List<Node> childList = node.getChildren();
			if (childList != null && childList.size() != 0) {
				uncheckAll(childList);
			}
		}
	}

	public abstract void showNoData();

	public final void setRootNode(Node rootNode) {
		this.rootNode = rootNode;
	}

	/**
	 * Builds a one-element list holding a new Node with the source's name, object id and count,
	 * its checked and expanded state, and the children returned by getChildren.
	 */
	public final List<Node> copyNodeList(Node source) {
		this.singleNodeList = new ArrayList<Node>();
		Node copy = new Node(source.getOBJ_NAME(), source.getUNIT_PK()
				.getOBJ_ID(), source.getNum());
		copy.setChecked(source.isChecked);
		copy.setChildren(source.getChildren());
		copy.setExpanded(source.isExpanded);
		this.singleNodeList.add(copy);
		return this.singleNodeList;
	}

	/**
	 * A top-level node shows the whole shared tree; a nested node is shown alone through a
	 * one-node copy.
	 */
	public final List<Node> resolveNodes(Node node) {
		return node.parent == null ? NodeCache.getInstance().nodes
				: copyNodeList(node);
	}

	public abstract void hideLoading();

	/**
	 * Ignored while a contacts load is running; otherwise it shows the loading view and starts the
	 * request.
	 */
	public final void loadContacts() {
		if (this.loading) {
			return;
		} else {
			this.loading = true;
			showLoading();
		}
		contactsRequest = new ReceiverListRequest(this, contactsCallback);
	}

	public final void startLoad() {
		loadContacts();
	}

	/**
	 * Requests the members of rootNode's unit with an empty keyword. The request is not stored, so
	 * onDestroy does not cancel it.
	 */
	public final void loadUnit() {
		showLoadingDialog();
		new DepartmentReceiverRequest(this, rootNode.getUNIT_ID(), "",
				unitCallback);
	}

	/**
	 * Sets the wrapped node from its children: all unchecked gives 0, all fully checked gives 2,
	 * and anything else gives 1.
	 */
	public final void updateParentChecked() {
		// Nothing is done before copyNodeList has made a copy. A copy with no children counts as
		// all unchecked and gets 0.
		if (this.singleNodeList.size() == 0) {
			return;
		}
		int unchecked = 0;
		int justchecked = 0;
		for (int i = 0; i < this.singleNodeList.get(0).getChildren()
				.size(); i++) {
			if (this.singleNodeList.get(0).getChildren().get(i).isChecked == 0) {
				unchecked++;
			} else if (this.singleNodeList.get(0).getChildren().get(i).isChecked == 2) {
				justchecked++;
			}
		}
		if (unchecked == this.singleNodeList.get(0).getChildren()
				.size()) {
			this.singleNodeList.get(0).setChecked(0);
		} else if (justchecked == this.singleNodeList.get(0)
				.getChildren().size()) {
			this.singleNodeList.get(0).setChecked(2);
		} else {
			this.singleNodeList.get(0).setChecked(1);
		}
	}

	public final Node getCurrentNode() {
		return this.currentNode;
	}

	public final Node getRootNode() {
		return this.rootNode;
	}

	public final ArrayList<String> getLeafIds() {
		return this.leafIds;
	}

	public final ArrayList<String> getLeafNames() {
		return this.leafNames;
	}

	/**
	 * Must run before the id and name getters, which return null until it has run. It first
	 * collects the fully checked nodes from the search results and then from the shared tree.
	 */
	public final void buildResult() {
		List<Node> resultNodes = new ArrayList<Node>();
		for (int i = 0; i < this.checkedNodes.size(); i++) {
			this.collectedNodes.clear();
			List<Node> children = collectChecked(this.checkedNodes.get(i));
			if (children.size() != 0) {
				for (int j = 0; j < children.size(); j++) {
					resultNodes.add(children.get(j));
				}
			}
		}
		for (int i = 0; i < NodeCache.getInstance().nodes.size(); i++) {
			this.collectedNodes.clear();
			List<Node> children = collectChecked(NodeCache
					.getInstance().nodes.get(i));
			if (children.size() != 0) {
				for (int j = 0; j < children.size(); j++) {
					resultNodes.add(children.get(j));
				}
			}
		}
		// remaining is the same list object as checkedNodes, so this pass removes items from
		// checkedNodes itself and leaves only the fully checked search results.
		List<Node> remaining = this.checkedNodes;
		for (int i = this.checkedNodes.size() - 1; i >= 0; i--) {
			if (this.checkedNodes.get(i).isChecked != 2) {
				remaining.remove(i);
			}
		}
		// Search results whose unit id matches a node already collected are dropped, so they are
		// not listed twice; the rest are appended.
		for (int i = 0; i < resultNodes.size(); i++) {
			for (int j = this.checkedNodes.size() - 1; j >= 0; j--) {
				if (this.checkedNodes.get(j).getUNIT_ID()
						.equals(resultNodes.get(i).getUNIT_ID())) {
					remaining.remove(j);
				}
			}
		}
		for (int i = 0; i < remaining.size(); i++) {
			resultNodes.add(remaining.get(i));
		}
		this.leafIds = new ArrayList<String>();
		this.leafNames = new ArrayList<String>();
		this.unitIds = new ArrayList<String>();
		this.unitNames = new ArrayList<String>();
		int size = resultNodes.size();
		// Nodes with a positive count go into the unit lists by unit id and name; all others go
		// into the person lists by object id and name.
		for (int i = 0; i < size; i++) {
			Node node = resultNodes.get(i);
			if (node != null) {
				if (node.getNum() > 0) {
					this.unitNames.add(node.getUNIT_NAME());
					this.unitIds.add(node.getUNIT_ID());
				} else {
					this.leafNames.add(node.getOBJ_NAME());
					this.leafIds.add(node.getUNIT_PK().getOBJ_ID());
				}
			}
		}
	}

	public final ArrayList<String> getUnitIds() {
		return this.unitIds;
	}

	public final ArrayList<String> getUnitNames() {
		return this.unitNames;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (this.contactsRequest != null) {
			this.contactsRequest.cancelRequest();
			this.contactsRequest = null;
		}
		if (this.searchRequest != null) {
			this.searchRequest.cancelRequest();
			this.searchRequest = null;
		}
	}
}
