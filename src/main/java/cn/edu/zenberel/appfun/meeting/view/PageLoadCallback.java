/*
 * Receives meeting-list results for one WeekPage. Every response first ends the list's refresh
 * state, and results for a week the page no longer shows are dropped. An empty list is treated as
 * failure code 1. Errors appear in the page itself until the first successful load, and as toasts
 * afterwards so a loaded list stays on screen.
 */
package cn.edu.zenberel.appfun.meeting.view;

import android.view.View;
import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.meeting.data.MeetingInfo;
import cn.edu.zenberel.appfun.meeting.request.MeetingListCallback;

import java.util.List;

final class PageLoadCallback 
		implements MeetingListCallback {
	
	final WeekPage owner;
	
	PageLoadCallback(WeekPage page) {
		owner = page;
	}
	
	@Override
	public final void onRequestFailed(int weekIndex, int errorCode) {
		if (owner.listView == null) {
			return;
		}
		owner.listView.onRefreshComplete();
		// The page may have moved to another week while the request ran; a late reply for the old
		// week is ignored.
		if (owner.weekIndex != weekIndex) {
			return;
		}
		final String tapToRetry = owner.context.getString(R.string.str_tv_get_data_err_text);
		final String tryLater = owner.context.getString(R.string.str_tv_get_data_err_text1);
		final String noMeetings = owner.context.getString(R.string.str_tv_meeting_errorprompt);
		
		if (owner.showErrorInline) {
			// Code 0 gets a retry message and any other code the no-meetings message; both are
			// shown without the retry flag.
			if (errorCode == 0) owner.showMessage(tapToRetry, false);
			else owner.showMessage(noMeetings, false);
		} else {
			if (errorCode == 0) Toast.makeText(owner.context, tryLater, Toast.LENGTH_SHORT).show();
			else Toast.makeText(owner.context, noMeetings, Toast.LENGTH_SHORT).show();
		}
		
	}
	

	@Override
	public final void onMeetingsLoaded(int weekIndex,List<MeetingInfo> meetings) {
		if (owner.listView == null || owner.adapter == null) {
			return;
		}
		owner.listView.onRefreshComplete();
		if (meetings.size() <= 0) {
			// Routed through onRequestFailed so an empty week shows the no-meetings message.
			onRequestFailed(weekIndex, 1);
			return;
		}
		if (owner.weekIndex != weekIndex) {
			// onRequestFailed repeats the week check and returns early, so a mismatched result
			// changes nothing on screen.
			onRequestFailed(weekIndex, 1);
			return;
		} 
		if (owner.listView != null && owner.loadingView != null) {
			owner.listView.setVisibility(View.VISIBLE);
			owner.loadingView.stopLoadingAnimation();
			owner.loadingView.setVisibility(View.GONE);
		}
		
		if (owner.adapter != null) {
			// Clears before adding so a reload replaces the list instead of appending to it.
			owner.adapter.clearMeetings();
		}
		for ( int i = 0; i < meetings.size(); i++){
			owner.adapter.addMeeting(meetings.get(i));
		}
		// After the first success, later failures toast instead of hiding the list.
		owner.showErrorInline = false;
		owner.adapter.notifyDataSetChanged();
	}
}
