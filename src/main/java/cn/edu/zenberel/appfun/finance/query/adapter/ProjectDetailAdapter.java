/*
 * Backs a list of project details in which each row is a stack of name/value cells, one per entry
 * of the detail's projDetails, with no title cell. Rows are appended with addDetail, cells are
 * rebuilt on every bind, and no cell gets a click listener.
 */
package cn.edu.zenberel.appfun.finance.query.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.data.ProjectDetail;

import java.util.ArrayList;
import java.util.List;

public final class ProjectDetailAdapter extends BaseAdapter {
	
	private List<ProjectDetail> details = null;
	private Context context = null;

	public ProjectDetailAdapter(Context context) {
		super();
		this.context = context;
		details = new ArrayList<ProjectDetail>();
		details.clear();
	}
	
	public final void clear() {
		if (details != null)
			details.clear();
	}

	public final void addDetail(ProjectDetail detail) {
		details.add(detail);
	}

	@Override
	public final int getCount() {
		return details.size();
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ProjectDetailHolder holder;
		// Inflation and the container lookup happen only when no view is recycled. The container
		// is emptied on every bind, so a reused row shows only this detail's cells.
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.financequery_adapter_salarylist, parent, false);
			holder = new ProjectDetailHolder();
			convertView.setTag(holder);

			holder.cells = (LinearLayout) convertView.findViewById(R.id.ll_cells);
		} else holder = (ProjectDetailHolder) convertView.getTag();
		
		holder.cells.removeAllViews();
		
		ProjectDetail detail = details.get(position);
		
		for (int i = 0; i < detail.projDetails.size(); i++) {
			// Cell
			View cell = LayoutInflater.from(this.context).inflate(R.layout.financequery_adapter_salarylist_cell, parent, false);
	
			// Name
			TextView tv_name = (TextView) cell.findViewById(R.id.tv_name);
			// Value
			TextView tv_value = (TextView) cell.findViewById(R.id.tv_value);

			String ColName = detail.projDetails.get(i).ColName;
			String ColName_ch = detail.projDetails.get(i).ColName_ch;
			String ColVal = detail.projDetails.get(i).ColVal;
			tv_name.setText(ColName_ch);
			tv_value.setText(ColVal);
			
			// A column named summary hides its separate value view and shows the label, a blank
			// line and the value together in the name view. For example, label X with value Y
			// renders as X, then an empty line, then Y.
			if (ColName.equals("summary")) {
				tv_value.setVisibility(View.GONE);
				tv_name.setText(ColName_ch + "\r\n\r\n" + ColVal);
			}
			
			tv_value.setCompoundDrawables(null, null, null, null);
		
			holder.cells.addView(cell);
		}

		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
	
	
}
