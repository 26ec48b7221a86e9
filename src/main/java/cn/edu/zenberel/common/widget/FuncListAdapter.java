/*
 * Adapter for the list in FuncListPopupWindow: plain strings, one TextView row each, in the order
 * addItem was called.
 */
package cn.edu.zenberel.common.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能列表弹出窗口中每行一项文字
 */
final class FuncListAdapter extends BaseAdapter {
	private final FuncListPopupWindow owner;
	private final List<String> items = new ArrayList<String>();

	FuncListAdapter(FuncListPopupWindow owner) {
		this.owner = owner;
	}

	void addItem(String item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position; no string has a stable id of its own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = (TextView) convertView;
		// Rows are recycled: a convertView is reused and only its text changes. The layout's root
		// must be a TextView for the casts to work.
		if (view == null) {
			view = (TextView) LayoutInflater.from(owner.context).inflate(R.layout.func_list_item,
					parent, false);
		}
		view.setText(items.get(position));
		return view;
	}
}
