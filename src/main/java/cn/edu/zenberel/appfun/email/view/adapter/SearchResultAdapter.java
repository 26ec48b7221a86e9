/*
 * Lists search-result nodes as a flat list without expanding. Each row is indented 30 pixels per
 * level and has a tri-state checkbox: 0 unchecked, 1 partial, 2 full. Every node passed to the
 * constructor goes into both visibleNodes and allNodes. A click on a checkbox reaches
 * SearchResultClickListener through the position in its tag, and that listener updates the node,
 * its parent and its descendants through the helpers here. getView reports the visible list to the
 * NodeListener on every row bind.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.listener.NodeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询结果数据适配器
 * 
 */

public final class SearchResultAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-private so that SearchResultClickListener can index it with a clicked row's
	 * position.
	 */
	List<Node> visibleNodes = new ArrayList<Node>(); // 用于同步屏幕显示,也是真正用于显示到列表的List
	private NodeListener callback;

	private List<Node> allNodes = new ArrayList<Node>();

	private List<Node> sourceNodes;

	/**
	 * 查询结果数据适配器构造方法。
	 * 
	 * @param context
	 *            程序上下文
	 * @param dataSourceNodes
	 *            绑定列表的数据
	 * @param callback
	 *            节点回调
	 */
	public SearchResultAdapter(Context context, List<Node> dataSourceNodes,
			NodeListener callback) {
		this.context = context;

		this.callback = callback;
		if (dataSourceNodes != null) {
			for (int i = 0; i < dataSourceNodes.size(); i++) {
				Node node = dataSourceNodes.get(i);
				visibleNodes.add(node);
				allNodes.add(node);
				if (node.isLeaf()) {
					// 叶子节点，没有下属
				}
			}
		}
	}

	/**
	 * 取消该节点及其上级节点的选择，遇到getNum()为0的节点时停止
	 * 
	 * @param node
	 *            选择节点
	 */
	public static void uncheckAncestors(Node node) {
		// Clearing starts with the node itself; for example, when the clicked node has getNum 0,
		// only that node is cleared and no parent is touched.
		while (true) {
			node.setChecked(0);
			if (node.getNum() == 0) {
				return;
			}

			node = node.parent;
		}
	}

	private void applyCheckToSubtree(Node node, Node currentNode) {
		int i;
		for (i = 0; i < currentNode.getChildren().size(); i++) {
			if (currentNode.getUNIT_ID() == node.getUNIT_ID()) {
				currentNode.setChecked(node.isChecked);

				if (currentNode.parent != null) {
					int checked = 0;
					int unchecked = 0;

					for (int k = 0; k < currentNode.parent.getChildren()
							.size(); k++) {
						if (currentNode.parent.getChildren().get(k).isChecked == 0) {
							unchecked++;
						} else {
							checked++;
						}
					}
					if (unchecked == currentNode.parent.getChildren().size()) {
						currentNode.parent.setChecked(0);
						return;
					} else if (checked == currentNode.parent.getChildren()
							.size()) {
						currentNode.parent.setChecked(2);
						return;
					} else {
						currentNode.parent.setChecked(1);
						return;
					}
				}
				break;
			} else {
				applyCheckToSubtree(node,
						currentNode.getChildren().get(i));
			}
		}
	}

	public void refreshParentState(Node node) {
		int checked = 0;
		int unchecked = 0;

		if (sourceNodes != null) {
			for (int i = 0; i < sourceNodes.size(); i++) {
				applyCheckToSubtree(node, sourceNodes.get(i));
			}
		}

		// Recounts only the immediate parent; unlike ReceiverAdapter, any nonzero child counts as
		// checked, so children 2 and 1 give checked 2 of 2 and mark the parent full.
		if (node.parent != null) {
			for (int k = 0; k < node.parent.getChildren().size(); k++) {
				if (node.parent.getChildren().get(k).isChecked == 0) {
					unchecked++;
				} else {
					checked++;
				}
			}
			if (unchecked == node.parent.getChildren().size()) {
				node.parent.setChecked(0);
				return;
			} else if (checked == node.parent.getChildren().size()) {
				node.parent.setChecked(2);
				return;
			} else {
				node.parent.setChecked(1);
				return;
			}
		}

	}

	/**
	 * Copies the node's state to every descendant, depth first; a node without children or with an
	 * empty child list ends the recursion.
	 */
	public void propagateChecked(Node node) {
		if (node.getChildren() == null
				|| (node.getChildren() != null && node.getChildren().size() == 0)) {
			return;
		}
		for (int i = 0; i < node.getChildren().size(); i++) {
			node.getChildren().get(i).setChecked(node.isChecked);
			propagateChecked(node.getChildren().get(i));
		}
	}

	@Override
	public int getCount() {
		return this.visibleNodes.size();
	}

	@Override
	public Object getItem(int position) {
		return visibleNodes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		SearchResultViewHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.item_email_searchresult, null);
			holder = new SearchResultViewHolder(this);
			holder.rowLayout = (RelativeLayout) row.findViewById(R.id.ll_01);
			holder.checkBox = (CheckBox) row.findViewById(R.id.checkBox1);
			holder.lineView = (ImageView) row.findViewById(R.id.iv_contact_line);
			holder.nameView = (TextView) row.findViewById(R.id.textView1);

			row.setTag(holder);
		} else {
			holder = (SearchResultViewHolder) row.getTag();
		}
		holder.checkBox.setTag(position);

		Node node = visibleNodes.get(position);

		// Called on every row bind, so the listener receives the same list once for each row
		// drawn.
		this.callback.onNodesShown(visibleNodes);

		// A fresh listener replaces the previous one on a recycled checkbox.
		holder.checkBox.setOnClickListener(new SearchResultClickListener(this));

		if (node != null) {
			holder.nameView.setText(node.getOBJ_NAME());
			// 设置多选框样式
			if (node.isChecked == 0) {
				// 未选择
				holder.checkBox.setButtonDrawable(R.drawable.ico_01);
			} else if (node.isChecked == 1) {
				// 部分选择
				holder.checkBox.setButtonDrawable(R.drawable.ico_03);
			} else {
				// 全选
				holder.checkBox.setButtonDrawable(R.drawable.ico_02);
			}
		}

		// Background, text size and separator are the same for every row, unlike the receiver
		// list, which styles group rows differently.
		row.setBackgroundResource(R.color.color_white);

		// 字体大小
		holder.nameView.setTextSize(16.0f);

		// 设置底边线样式
		holder.lineView.setBackgroundResource(R.drawable.contact_line);

		// 设置多选框样式
		if (node.isChecked == 0) {
			// 未选择
			holder.checkBox.setButtonDrawable(R.drawable.ico_01);
		} else if (node.isChecked == 1) {
			// 部分选择
			holder.checkBox.setButtonDrawable(R.drawable.ico_03);
		} else {
			// 全选
			holder.checkBox.setButtonDrawable(R.drawable.ico_02);
		}

		// 设置缩进
		holder.rowLayout.setPadding(node.getLevel() * 30, 5, 5, 0);

		return row;
	}
}
