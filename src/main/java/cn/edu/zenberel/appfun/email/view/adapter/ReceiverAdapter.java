/*
 * Shows a tree of receiver nodes as a flat list. visibleNodes is what the list view draws,
 * allNodes tracks the nodes added through the constructor or setNodes, and expanding a node
 * splices its children in right after it. Each node carries a tri-state isChecked value: 0
 * unchecked, 1 partial, 2 full. The static helpers push this state up to ancestors, and
 * propagateChecked pushes it down to descendants. Checkbox clicks reach ReceiverClickListener,
 * which finds the node by the position stored in the checkbox tag.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.listener.NodeListener;

import java.util.ArrayList;
import java.util.List;

public final class ReceiverAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Package-private so that ReceiverClickListener can index it directly with a clicked row's
	 * position.
	 */
	List<Node> visibleNodes = new ArrayList<Node>(); // 用于同步屏幕显示,也是真正用于显示到列表的List
	private NodeListener callback;

	private List<Node> allNodes = new ArrayList<Node>();

	private List<Node> sourceNodes;

	public ReceiverAdapter(Context context, List<Node> dataSourceNodes,
			NodeListener callback) {
		this.context = context;

		this.callback = callback;
		if (dataSourceNodes != null) {
			for (int i = 0; i < dataSourceNodes.size(); i++) {
				Node node = dataSourceNodes.get(i);
				addNode(node);
			}
		}
	}

	/**
	 * 通过选择某个节点，来取消该节点所有祖先节点的选择
	 * 
	 * @param node
	 *            参照的节点
	 */
	public static void uncheckAncestors(Node node) {
		// Clears the node itself and every ancestor up to the root; the click listener then sets
		// the node's own new state, so only the ancestors stay cleared until refreshParentState
		// recounts them.
		do {
			// 取消该节点的选择
			node.setChecked(0);

			// 将指定节点切换为其祖先节点
			node = node.parent;
		} while (node != null);
	}

	/**
	 * 通过选择某个节点，来刷新该节点的所有祖先节点的选择
	 * 
	 * @param node
	 *            参照节点
	 */
	public static void refreshParentState(Node node) {
		int checked;
		int unchecked;
		int size;

		// Walks upward, setting each parent to 0 when no child is checked, 2 when all children are
		// fully checked, else 1.
		while (node.parent != null) {
			List<Node> children = node.parent.getChildren();

			// A parent without a child list stops the walk, and every ancestor above it keeps its
			// state.
			if (children == null) {
				break;
			}

			checked = 0;
			unchecked = 0;

			size = children.size();

			for (int i = 0; i < size; i++) {
				// Partial children (1) count as neither checked nor unchecked; for example,
				// children 2, 2, 1 give checked 2 and unchecked 0 out of 3, so the parent becomes
				// partial.
				if (children.get(i).isChecked == 0) {
					unchecked++;
				} else if (children.get(i).isChecked == 2) {
					checked++;
				}
			}

			// 0：未选择，2：全选，1：部分选择
			if (unchecked == size) {
				node.parent.setChecked(0);
			} else if (checked == size) {
				node.parent.setChecked(2);
			} else {
				node.parent.setChecked(1);
			}

			node = node.parent;
		}
	}

	/**
	 * Adds the node to both lists without its children; children appear only when toggleExpand
	 * splices them in.
	 */
	private void addNode(Node node) {
		visibleNodes.add(node);
		allNodes.add(node);
		if (node.isLeaf()) {
		}
	}

	/**
	 * List.remove removes only the first equal occurrence; the recursion then removes every
	 * descendant that has a child list, so collapsing a node also hides grandchildren that were
	 * left expanded.
	 */
	private void removeNode(Node node) {
		visibleNodes.remove(node);
		allNodes.remove(node);
		if (node.isLeaf())
			return;
		if (node.getChildren() == null)
			return;

		for (int i = 0; i < node.getChildren().size(); i++) {
			removeNode(node.getChildren().get(i));
		}
	}

	public Node getNode(int position) {
		return visibleNodes.get(position);
	}

	/**
	 * Returns the live list itself, so any change the caller makes shows up in the adapter.
	 */
	public List<Node> getNodes() {
		return visibleNodes;
	}

	/**
	 * 重新设置允许显示的节点数据
	 * 
	 * @param nodes
	 *            允许显示的节点数据
	 */
	public void setNodes(List<Node> nodes) {
		// Replaces the contents of both lists but does not call notifyDataSetChanged.
		this.visibleNodes.clear();
		this.allNodes.clear();

		if (nodes != null) {
			for (int i = 0; i < nodes.size(); i++) {
				Node node = nodes.get(i);

				addNode(node);
			}
		}
	}

	/**
	 * 刷新第一层节点的状态
	 */
	public void refreshRootState() {
		// Expects the first visible node to be the root, with its children in the following
		// positions as toggleExpand places them; for a root with 3 children of which 2 are full,
		// countCheck is 2 and the root becomes partial.
		int countCheck = 0;
		for (int i = 0; i < visibleNodes.get(0).getChildren().size(); i++) {
			if (visibleNodes.get(i + 1).isChecked == 2) {
				countCheck++;
			}
		}
		if (countCheck == visibleNodes.get(0).getChildren().size()) { // 如果全选了子节点
			visibleNodes.get(0).isChecked = 2;
		} else if (countCheck == 0) {
			visibleNodes.get(0).isChecked = 0;
		} else {
			visibleNodes.get(0).isChecked = 1;
		}
	}

	public void toggleExpand(int index) {
		Node node = visibleNodes.get(index);

		if (node == null) {
			return;
		}

		if (node.isLeaf()) {
			return;
		}

		List<Node> children = node.getChildren();

		if (children == null) {
			return;
		}

		int size = children.size();

		// Each non-null child is inserted at index + 1 + i, so children keep their order directly
		// below the parent; under a fully checked parent, each child is marked full as it appears.
		if (!node.isExpanded) {
			for (int i = 0; i < size; i++) {
				Node child = children.get(i);
				if (child != null) {
					if (node.isChecked == 2) {
						child.isChecked = 2;
					}
					visibleNodes.add(index + 1 + i, child);
				}
			}
		} else {
			// Collapsing removes the children and their descendants from both visibleNodes and
			// allNodes, so a later rebuildVisible works only from what remains.
			for (int i = 0; i < size; i++) {
				removeNode(children.get(i));
			}
		}

		// Flipped after the list edit, because the branch above reads the old value.
		node.setExpanded(!node.isExpanded);

		notifyDataSetChanged();
	}

	public void setSourceNodes(List<Node> sourceNodes) {
		this.sourceNodes = sourceNodes;
	}

	/**
	 * Keeps only nodes of level 0 or below in view: negative levels are marked expanded, level 0
	 * is collapsed, and deeper levels are collapsed and left out.
	 */
	public void rebuildVisible() {
		this.visibleNodes.clear();

		for (int i = 0; i < allNodes.size(); i++) {
			Node node = allNodes.get(i);

			if (node.getLevel() > 0) {
				node.setExpanded(false);
				continue;
			}

			if (node.getLevel() < 0) {
				node.setExpanded(true);
			} else {
				node.setExpanded(false);
			}

			visibleNodes.add(node);
		}

		notifyDataSetChanged();
	}

	/**
	 * Copies the node's state to every descendant, depth first, so a node set to 0 or 2 forces its
	 * whole subtree to match.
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
		return this.getNode(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		ReceiverViewHolder holder = null;

		if (row == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			row = inflater.inflate(R.layout.item_email_receiver, null);
			holder = new ReceiverViewHolder();
			holder.checkBox = (CheckBox) row
					.findViewById(R.id.cb_contact_select);
			holder.arrowView = (ImageView) row
					.findViewById(R.id.iv_contact_arrow);
			holder.nameView = (TextView) row
					.findViewById(R.id.tv_contact_name_text);
			holder.lineView = (ImageView) row.findViewById(R.id.iv_contact_line);

			row.setTag(holder);
		} else {
			holder = (ReceiverViewHolder) row.getTag();
		}
		// The tag is reset on every bind because a recycled row can change position, and the
		// listener reads the tag to find the node.
		holder.checkBox.setTag(position);

		Node node = visibleNodes.get(position);

		// Called on every row bind, so the listener receives the same list once for each row
		// drawn.
		this.callback.onNodesShown(visibleNodes);

		// A fresh listener replaces the previous one on a recycled checkbox.
		holder.checkBox.setOnClickListener(new ReceiverClickListener(this));

		if (node != null) {
			// A positive getNum picks UNIT_NAME and any other value picks OBJ_NAME, while the
			// arrow below is hidden only when getNum is exactly 0.
			if (node.getNum() > 0) {// 组织名

				holder.nameView.setText(node.getUNIT_NAME());

			} else { // 人名
				holder.nameView.setText(node.getOBJ_NAME());
			}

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

			if (node.getNum() == 0) {
				// 设置箭头图标
				holder.arrowView.setVisibility(View.GONE);
			} else {
				holder.arrowView.setVisibility(View.VISIBLE);
				if (node.isExpanded) {
					holder.arrowView.setImageResource(R.drawable.contact_more);
				} else {
					holder.arrowView.setImageResource(R.drawable.contact4_03);
				}
			}
		}

		// 设置组织行的底色/字体大小/底线样式
		if (node.getNum() > 0) {
			// 设置背景色
			row.setBackgroundColor(context.getResources().getColor(
					R.color.color_email_receiver_group_bg));

			// 设置字体
			holder.nameView.setTextSize(18.0f);

			// 设置底边线样式
			if (node.isExpanded) {
				// A group row's bottom line uses one drawable when expanded and another when
				// collapsed.
				holder.lineView.setBackgroundResource(R.drawable.contact_bg);
			} else {
				holder.lineView.setBackgroundResource(R.drawable.contact_line);
			}
		} else {
			// 设置背景色
			row.setBackgroundColor(context.getResources().getColor(
					R.color.color_white));

			// 设置字体
			holder.nameView.setTextSize(16.0f);

			// 设置底边线样式
			holder.lineView.setBackgroundResource(R.drawable.contact_line);
		}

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

		// Level 0 rows get 0 left padding, and every deeper level gets the same 30-pixel left
		// padding rather than one that grows with depth.
		if (node.getLevel() == 0) {
			holder.nameView.setPadding(0, 5, 5, 0);
		} else {
			holder.nameView.setPadding(30, 5, 5, 0);
		}

		return row;
	}
}
