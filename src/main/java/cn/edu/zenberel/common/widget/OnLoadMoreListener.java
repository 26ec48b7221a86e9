/*
 * A no-argument hook; the implementer keeps track of which page comes next.
 */
package cn.edu.zenberel.common.widget;

/**
 * 列表滚动到底部时加载下一页
 */
public interface OnLoadMoreListener {
	void onLoadMore();
}
