/*
 * Handles the result of a salary-type detail query for SalaryTypeDetailActivity. On a non-empty
 * list it appends each entry to the adapter behind the activity's list view, fills the header
 * totals and redraws. On error, or on a null or empty list, it shows a message through the
 * activity's loading view.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import android.widget.HeaderViewListAdapter;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.adapter.SalaryTypeDetailAdapter;
import cn.edu.zenberel.appfun.finance.query.callback.SalaryTypeDetailListener;
import cn.edu.zenberel.appfun.finance.query.data.SalaryTypeDetail;

import java.util.List;

final class SalaryTypeDetailResultListener implements SalaryTypeDetailListener {
	final SalaryTypeDetailActivity	activity;

	SalaryTypeDetailResultListener(SalaryTypeDetailActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void onError(String errMsg) {
		activity.showLoading(errMsg, false);
	}

	@Override
	public final void onSuccess(List<SalaryTypeDetail> details) {
		// The list view and its header are both needed below, so nothing happens, not even an
		// error, until both exist.
		if (activity.detailList != null && activity.headerView != null) {
			if (details != null && !details.isEmpty()) {
				activity.hideLoading();
				// The cast relies on the list view having a header or footer, which makes ListView
				// wrap its adapter in a HeaderViewListAdapter; the real adapter is reached through
				// getWrappedAdapter.
				HeaderViewListAdapter adapter = (HeaderViewListAdapter) activity.detailList
						.getAdapter();
				SalaryTypeDetailAdapter theAdapter = (SalaryTypeDetailAdapter) adapter
						.getWrappedAdapter();
				for (int i = 0; i < details.size(); i++) {
					theAdapter.addDetail(details.get(i));
				}
				// Totals are filled only after every detail of this result has been added.
				theAdapter.fillTotals(activity.detailList, activity.headerView);
				theAdapter.notifyDataSetChanged();
			} else {
				onError(activity.context
						.getString(R.string.str_tv_finance_empty));
			}
		}
	}
}
