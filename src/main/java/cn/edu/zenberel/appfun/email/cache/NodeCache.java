/*
 * Lazily creates one shared holder for a mutable list of Node objects that any caller may read or
 * change.
 */
package cn.edu.zenberel.appfun.email.cache;

import cn.edu.zenberel.appfun.email.data.Node;

import java.util.ArrayList;
import java.util.List;

public final class NodeCache {

	private static NodeCache instance = null;

	public static NodeCache getInstance() {
		if (instance == null)
			instance = new NodeCache();

		return instance;
	}

	public List<Node> nodes;

	/**
	 * The constructor is public, so other instances with their own separate lists can also be
	 * created.
	 */
	public NodeCache() {
		nodes = new ArrayList<Node>();
	}
}
