/*
 * Handles the result of a project-detail query for ProjectDetailActivity. A non-empty list is
 * appended to the activity's adapter and the list is redrawn. An error, or a null or empty list,
 * shows a message through the activity's loading view with the flag false.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.callback.ProjectDetailListener;
import cn.edu.zenberel.appfun.finance.query.data.ProjectDetail;

import java.util.List;

final class ProjectDetailResultListener implements ProjectDetailListener {
	final ProjectDetailActivity	activity;

	ProjectDetailResultListener(ProjectDetailActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onError(String errMsg) {
		activity.showLoading(errMsg, false);
	}

	@Override
	public final void onSuccess(List<ProjectDetail> details) {
		// While the activity has no adapter, the result is dropped without any message.
		if (activity.detailAdapter != null) {
			if (details != null && !details.isEmpty()) {
				activity.hideLoading();
				for (int i = 0; i < details.size(); i++) {
					activity.detailAdapter.addDetail(details.get(i));
				}
				activity.detailAdapter.notifyDataSetChanged();
			} else {
				// An empty result is reported like a failure, so the user sees the finance-empty
				// text instead of a blank list.
				onError(activity.getString(R.string.str_tv_finance_empty));
			}
		}
	}
}
