/*
 * Handles a checkbox click in the receiver tree. The clicked node is toggled between unchecked and
 * full, its ancestors are cleared and then recounted upward, the new state is copied down its
 * subtree, and the list is redrawn. The prior state is read first because uncheckAncestors clears
 * it.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.view.View;

import cn.edu.zenberel.appfun.email.data.Node;

final class ReceiverClickListener implements View.OnClickListener {
	final ReceiverAdapter adapter;

	/**
	 * 联系人选择框单击事件监听器构造方法。
	 * 
	 * @param adapter
	 *            引用数据适配器对象引用
	 */
	ReceiverClickListener(ReceiverAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View view) {
		Integer position = (Integer) view.getTag();

		Node node = adapter.visibleNodes.get(position);

		int checked = node.isChecked;
		ReceiverAdapter.uncheckAncestors(node);
		// 未选择则切换为全选，否则切换为未选择
		if (checked == 0) {
			node.setChecked(2);
		} else {
			node.setChecked(0);
		}

		ReceiverAdapter.refreshParentState(node);
		adapter.propagateChecked(node);
		adapter.notifyDataSetChanged();
	}
}
