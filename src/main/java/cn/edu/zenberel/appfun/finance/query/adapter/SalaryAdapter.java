/*
 * Backs a list of salary records with one row per pay date. Each row is a stack of cells: a header
 * cell with the date and total, then one cell per salary type. The records and the tapped
 * group/child indices live in static fields. As a result, the static add and clear methods, every
 * adapter instance and SalaryClickListener all act on the same list. SalaryClickListener uses that
 * list to open the detail screen for a tapped type.
 */
package cn.edu.zenberel.appfun.finance.query.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.data.Salary;

import java.util.ArrayList;
import java.util.List;

/**
 * The salary list and the selection are static, so every instance and SalaryClickListener
 * share them. Creating an adapter replaces the list.
 */
public final class SalaryAdapter extends BaseAdapter {
	
	public static List<Salary> salaries = null;

	/**
	 * A value of -1 means nothing is selected. clearSalaries resets both fields, and
	 * SalaryClickListener sets them to the row index and type index of a tapped cell.
	 */
	public static int selectedGroup = -1;
	public static int selectedChild = -1;

	Context context = null;

	public SalaryAdapter(Context context) {
		super();
		this.context = context;
		salaries = new ArrayList<Salary>();
		salaries.clear();
	}
	
	public static void clearSalaries() {
		if (salaries != null)
			salaries.clear();
		
		selectedGroup = selectedChild = -1;
	}

	/**
	 * Records are keyed by strDate. A salary whose date equals one already in the list is dropped,
	 * so the first record for a date wins, and each add scans the whole list.
	 */
	public static void addSalary(Salary salary) {
		for (int i = 0; i < salaries.size(); i++) {
			if (salary.strDate.equals(salaries.get(i).strDate))
				return;
		}
		
		salaries.add(salary);
	}

	@Override
	public final int getCount() {
		return salaries.size();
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
		SalaryHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.financequery_adapter_salarylist, parent, false);
			holder = new SalaryHolder();
			convertView.setTag(holder);

			holder.cells = (LinearLayout) convertView.findViewById(R.id.ll_cells);
		} else
			holder = (SalaryHolder) convertView.getTag();

		// ===============================================
		// Fill data fields
		// ===============================================
		holder.cells.removeAllViews();

		Salary salary = salaries.get(position);

		// Index -1 builds the header cell with the date and a fixed label before strSalaryTotal,
		// and it gets no click listener. Indices from 0 build one tappable cell per salary type.
		for (int i = -1; i < salary.salaryTypes.size(); i++) {
			// Cell
			View cell = LayoutInflater.from(this.context).inflate(R.layout.financequery_adapter_salarylist_cell, parent, false);

			// Name
			TextView tv_name = (TextView) cell.findViewById(R.id.tv_name);
			// Value
			TextView tv_value = (TextView) cell.findViewById(R.id.tv_value);
			
			// Date
			if (i < 0) {
				tv_name.setText(salary.strDate);
				tv_name.setTextColor(context.getResources().getColor(R.color.color_black));
				tv_name.getPaint().setShadowLayer(0.1f, -0.7f, -0.7f, Color.BLACK);

				tv_value.setText("实发合计：" + salary.strSalaryTotal);
				tv_value.setTextColor(context.getResources().getColor(R.color.color_black));
				tv_value.getPaint().setShadowLayer(0.1f, -0.7f, -0.7f, Color.BLACK);
				
				tv_value.setCompoundDrawables(null, null, null, null);
			}
			else {
				tv_name.setText(salary.salaryTypes.get(i).ColName_ch);
				tv_value.setText(salary.salaryTypes.get(i).ColVal);
				
				// The tag joins the row index and type index with '#'. For example, "2#0" marks
				// the first type of the third row, and SalaryClickListener splits it back into
				// selectedGroup and selectedChild.
				cell.setTag(Integer.toString(position) + "#" + Integer.toString(i));
				cell.setOnClickListener(new SalaryClickListener(SalaryAdapter.this));
			}
	
			holder.cells.addView(cell);
		}
		
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
