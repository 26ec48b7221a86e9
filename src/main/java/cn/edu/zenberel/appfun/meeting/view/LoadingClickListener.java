/*
 * Lets a tap on a page's loading view fetch that week's meetings again, but only while the view is
 * shown and not already loading.
 */
package cn.edu.zenberel.appfun.meeting.view;

import android.view.View;

final class LoadingClickListener 
		implements View.OnClickListener {
	
	final WeekPage owner;
	
	LoadingClickListener(WeekPage page) {
		owner = page;
	}

	@Override
	public final void onClick(View v) {
		if (owner.loadingView.getVisibility() == View.VISIBLE) {
			if (!owner.loadingView.isLoading()) owner.fetchData();
		}
	}
	
}
