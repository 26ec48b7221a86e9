/*
 * Backs a list of projects in which each row is a vertical stack of name/value cells rebuilt on
 * every bind: a title cell followed by one cell per project type. Callers fill the list with
 * addProject and then notify the adapter. Tapping a title cell is handled by ProjectClickListener,
 * which reads the row index from the cell's tag, stores the tapped project in selectedProject and
 * opens its detail screen.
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
import cn.edu.zenberel.appfun.finance.query.data.Project;

import java.util.ArrayList;
import java.util.List;

public final class ProjectAdapter extends BaseAdapter {

	/**
	 * Shared by all instances; it is null until ProjectClickListener sets it when a title cell is
	 * tapped.
	 */
	public static Project selectedProject = null;
	
	List<Project> projects = null;

	Context context = null;

	public ProjectAdapter(Context context) {
		super();
		this.context = context;
		projects = new ArrayList<Project>();
		projects.clear();
	}
	
	public final void clear() {
		if (projects != null)
			projects.clear();
	}

	public final void addProject(Project project) {
		projects.add(project);
	}

	@Override
	public final int getCount() {
		return projects.size();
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
		ProjectHolder holder;
		// A recycled row already carries its holder in its tag, so the cells container is looked
		// up only when a row is first inflated.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.financequery_adapter_salarylist, parent, false);
			holder = new ProjectHolder();
			convertView.setTag(holder);

			holder.cells = (LinearLayout) convertView.findViewById(R.id.ll_cells);
		} else
			holder = (ProjectHolder) convertView.getTag();

		// ===============================================
		// Fill data fields
		// ===============================================
		holder.cells.removeAllViews();

		Project project = projects.get(position);

		// Index -1 builds the title cell and 0 to size-1 build the type cells, so a project with 3
		// types yields 4 cells. The recycled row's old cells were removed above, so cells do not
		// pile up.
		for (int i = -1; i < project.projectTypes.size(); i++) {
			// Cell
			View cell = LayoutInflater.from(this.context).inflate(R.layout.financequery_adapter_salarylist_cell, parent, false);

			// Name
			TextView tv_name = (TextView) cell.findViewById(R.id.tv_name);
			// Value
			TextView tv_value = (TextView) cell.findViewById(R.id.tv_value);
			
			// Title
			if (i < 0) {
				tv_name.setText(project.strTitle);
				tv_name.setTextColor(context.getResources().getColor(R.color.color_black));
				tv_name.getPaint().setShadowLayer(0.1f, -0.7f, -0.7f, Color.BLACK);

				tv_value.setText(" ");
				
				// The position is stored as a string because ProjectClickListener parses it with
				// Integer.parseInt and checks it against the list size; only this title cell is
				// clickable.
				cell.setTag(String.valueOf(position));
				cell.setOnClickListener(new ProjectClickListener(ProjectAdapter.this));
			}
			else {
				tv_name.setText(project.projectTypes.get(i).ColName_ch);
				tv_value.setText(project.projectTypes.get(i).ColVal);
				
				tv_value.setCompoundDrawables(null, null, null, null);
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
