/*
 * Toggles a clicked search-result node between unchecked and full. The prior state is read first
 * because uncheckAncestors clears it. The parent is then recounted, the new state is copied to all
 * descendants, and the list is redrawn.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.view.View;

import cn.edu.zenberel.appfun.email.data.Node;

final class SearchResultClickListener implements View.OnClickListener {
	final SearchResultAdapter adapter;

	SearchResultClickListener(SearchResultAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Integer position = (Integer) view.getTag();

		Node node = adapter.visibleNodes.get(position);

		int checked = node.isChecked;
		SearchResultAdapter.uncheckAncestors(node);
		// 未选择则切换为全选，否则切换为未选择
		if (checked == 0) {
			node.setChecked(2);
		} else {
			node.setChecked(0);
		}

		adapter.refreshParentState(node);
		adapter.propagateChecked(node);
		adapter.notifyDataSetChanged();

	}
}
