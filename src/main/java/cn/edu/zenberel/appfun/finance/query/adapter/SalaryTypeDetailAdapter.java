/*
 * Backs the detail list for one salary type. The first record passed to addDetail is kept as a
 * header that holds the totals and is never shown as a row; later records become rows. fillTotals
 * copies the header's totals into a separate totals view. getView renders each row as a date/bank
 * cell followed by one colored cell per column. clear empties only the rows, so a header set
 * earlier stays, and the next added record becomes a row.
 */
package cn.edu.zenberel.appfun.finance.query.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.data.SalaryTypeDetail;

import java.util.ArrayList;
import java.util.List;

public final class SalaryTypeDetailAdapter extends BaseAdapter {
	
	private List<SalaryTypeDetail> details = null;
	/**
	 * Null until the first addDetail, and only fillTotals reads it.
	 */
	private SalaryTypeDetail header = null;
	private Context context = null;

	public SalaryTypeDetailAdapter(Context context) {
		super();
		this.context = context;
		details = new ArrayList<SalaryTypeDetail>();
		details.clear();
		header = null;
	}
	
	public final void clear() {
		if (details != null)
			details.clear();
	}
	
	/**
	 * Returns without changes when any argument or the header is null, so calling it before the
	 * first addDetail does nothing. listView is only checked for null.
	 */
	public final void fillTotals(ListView listView, View tv_salarytotal) {
		if (listView == null || header == null || tv_salarytotal == null) return;
		
		TextView tv_addamount = (TextView) tv_salarytotal.findViewById(R.id.tv_salarytotal_addamount_val);
		TextView tv_deductamount = (TextView) tv_salarytotal.findViewById(R.id.tv_salarytotal_deductamount_val);
		TextView tv_faxamount = (TextView) tv_salarytotal.findViewById(R.id.tv_salarytotal_faxamount_val);
		TextView tv_realamount = (TextView) tv_salarytotal.findViewById(R.id.tv_salarytotal_realamount_val);
		
		for (int i = 0; i < header.salaryTypeDetails.size(); i++) {
			String var = header.salaryTypeDetails.get(i).ColName;
			String val = header.salaryTypeDetails.get(i).ColVal;
			
			// Only these four column names are matched and other columns are ignored. If a name
			// repeats, the later value overwrites the earlier one.
			if (var.equals("AddAmount"))
				tv_addamount.setText(val);
			else if (var.equals("DeductAmount"))
				tv_deductamount.setText(val);
			else if (var.equals("FaxAmount"))
				tv_faxamount.setText(val);
			else if (var.equals("RealAmount"))
				tv_realamount.setText(val);
		}
	}

	public final void addDetail(SalaryTypeDetail detail) {
		if (header == null)
			header = detail;
		else
			details.add(detail);
	}

	@Override
	public final int getCount() {
		// Counts rows only, not the header, so after three addDetail calls this returns 2.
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
		SalaryTypeDetailHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(this.context).inflate(R.layout.financequery_adapter_salarylist, parent, false);
			holder = new SalaryTypeDetailHolder();
			convertView.setTag(holder);

			holder.cells = (LinearLayout) convertView.findViewById(R.id.ll_cells);
		} else holder = (SalaryTypeDetailHolder) convertView.getTag();
		
		holder.cells.removeAllViews();
		
		SalaryTypeDetail detail = details.get(position);
		
		// Index -1 builds the date and bank cell, and each later index builds one column cell.
		for (int i = -1; i < detail.salaryTypeDetails.size(); i++) {
			// Cell
			View cell = LayoutInflater.from(this.context).inflate(R.layout.financequery_adapter_salarylist_cell, parent, false);
	
			// Name
			TextView tv_name = (TextView) cell.findViewById(R.id.tv_name);
			// Value
			TextView tv_value = (TextView) cell.findViewById(R.id.tv_value);

			// Date
			if (i < 0) {
				tv_name.setText(detail.strDate);
				tv_name.setTextColor(context.getResources().getColor(R.color.color_black));
				tv_name.getPaint().setShadowLayer(0.1f, -0.7f, -0.7f, Color.BLACK);

				tv_value.setText(detail.strBank);
				tv_value.setTextColor(context.getResources().getColor(R.color.color_black));
				tv_value.getPaint().setShadowLayer(0.1f, -0.7f, -0.7f, Color.BLACK);
			} else {
				String ColName_ch = detail.salaryTypeDetails.get(i).ColName_ch;
				String ColName = detail.salaryTypeDetails.get(i).ColName;
				tv_name.setText(ColName_ch);
				
				String tempV = detail.salaryTypeDetails.get(i).ColVal;
				tv_value.setText(tempV);
				// A value containing a minus sign anywhere is shown in yellow and any other value
				// in green. For example, "-35.00" is yellow and "120.00" is green. The column-name
				// checks below run afterwards and override this color.
				if (tempV.indexOf("-") != -1) tv_value.setTextColor(context.getResources().getColor(R.color.color_text_yellow));
				else tv_value.setTextColor(context.getResources().getColor(R.color.color_text_green));
				
				// Deal with Sub Total Money
				if (ColName.equals("littletotal")) {
					// Subtotal cells are red on a gray background. Cells are inflated fresh on
					// each bind, so this background never carries over to other cells.
					tv_name.setTextColor(context.getResources().getColor(R.color.color_red));
					tv_value.setTextColor(context.getResources().getColor(R.color.color_red));
					cell.setBackgroundColor(context.getResources().getColor(R.color.color_bg_gray1));
				}

				// Deal with Pros Money
				if (ColName.equals("AscAmount") || ColName.equals("ItemResultAmount")) {
					tv_name.setTextColor(context.getResources().getColor(R.color.color_text_green));
					tv_value.setTextColor(context.getResources().getColor(R.color.color_text_green));
					cell.setBackgroundColor(context.getResources().getColor(R.color.color_bg_gray1));
				}

				// Deal with Cons Money
				if (ColName.equals("DescAmount")) {
					tv_name.setTextColor(context.getResources().getColor(R.color.color_text_yellow));
					tv_value.setTextColor(context.getResources().getColor(R.color.color_text_yellow));
					cell.setBackgroundColor(context.getResources().getColor(R.color.color_bg_gray1));
				}
			}
			
			// Applies to every cell, including the date/bank cell, and removes any compound
			// drawables from the value view.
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
