package cn.edu.zenberel.appfun.email.listener;

import cn.edu.zenberel.appfun.email.data.Node;

import java.util.List;

/**
 * Callback for delivering a loaded node list.
 */
public interface NodeListener {
	public void onNodesLoaded(List<Node> nodes);
}
