/*
 * A no-argument hook; any state needed to reload belongs to the implementer.
 */
package cn.edu.zenberel.common.widget;

/**
 * 列表下拉刷新
 */
public interface OnRefreshListener {
	void onRefresh();
}
