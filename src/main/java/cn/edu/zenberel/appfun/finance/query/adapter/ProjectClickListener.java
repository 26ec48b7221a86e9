package cn.edu.zenberel.appfun.finance.query.adapter;

import android.content.Intent;
import android.view.View;

import cn.edu.zenberel.appfun.finance.query.data.Project;
import cn.edu.zenberel.appfun.finance.query.view.ProjectDetailActivity;

/**
 * Opens the detail screen for the project whose row title was tapped.
 */
final class ProjectClickListener implements View.OnClickListener {
	
	final ProjectAdapter adapter;

	ProjectClickListener(ProjectAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		String tag = (String) v.getTag();
		
		int i = Integer.parseInt(tag);
		// The list may have been cleared or shrunk since the row was bound, so stale positions are
		// ignored.
		if (i < 0 || i >= adapter.projects.size()) return;

		ProjectAdapter.selectedProject = adapter.projects.get(i);

		// Open project detail; the intent carries the project and its year, since it outlives the
		// process and the statics do not.
		Intent intent = new Intent(adapter.context, ProjectDetailActivity.class);
		intent.putExtra("project", ProjectAdapter.selectedProject);
		intent.putExtra("year", Project.strYear);
		adapter.context.startActivity(intent);
	}

}
