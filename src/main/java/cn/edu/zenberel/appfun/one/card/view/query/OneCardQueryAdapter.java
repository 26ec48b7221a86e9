/*
 * Shows card spending records, one row per record, with the time, shop and amount text taken as
 * received from the record's fields.
 */
package cn.edu.zenberel.appfun.one.card.view.query;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.one.card.data.ConsumeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 一卡通消费记录列表
 */
public class OneCardQueryAdapter extends BaseAdapter {
	
	private final Context context;
	private final List<ConsumeInfo> items = new ArrayList<ConsumeInfo>();
	
	public OneCardQueryAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Copies the given list, which must not be null, so later changes to the caller's list do not
	 * show until setItems is called again.
	 */
	public void setItems(List<ConsumeInfo> list) {
		items.clear();
		items.addAll(list);
	}
	
	public void clear() {
		items.clear();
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
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated against the parent without being attached, so it keeps its
			// layout parameters and the list view adds it itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.onecard_query_list_item, parent, false);
		}
		ConsumeInfo info = items.get(position);
		((TextView) convertView.findViewById(R.id.tv_onecard_item_time)).setText(info.transtime);
		((TextView) convertView.findViewById(R.id.tv_onecard_item_shop)).setText(info.shopname);
		((TextView) convertView.findViewById(R.id.tv_onecard_item_amount)).setText(info.transamt);
		return convertView;
	}
}
