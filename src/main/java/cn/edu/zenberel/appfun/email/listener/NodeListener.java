package cn.edu.zenberel.appfun.email.listener;

import cn.edu.zenberel.appfun.email.data.Node;

import java.util.List;

/**
 * Receives the nodes a list shows, each time the list binds a row.
 */
public interface NodeListener {
	public void onNodesShown(List<Node> nodes);
}
