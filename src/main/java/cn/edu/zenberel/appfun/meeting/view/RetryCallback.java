/*
 * Pull-to-refresh handler that requests the page's current week and date again into the page's
 * shared loadCallback, without first showing the loading message that fetchData shows.
 */
package cn.edu.zenberel.appfun.meeting.view;

import cn.edu.zenberel.appfun.meeting.request.MeetingListRequest;
import cn.edu.zenberel.common.widget.OnRefreshListener;

final class RetryCallback 
		implements OnRefreshListener {
	
	final WeekPage owner;
	
	RetryCallback(WeekPage page) {
		owner = page;
	}

	@Override
	public final void onRefresh() {
		MeetingListRequest.fetchMeetings(owner.context, owner.loadCallback, owner.weekIndex, owner.date);
	}
	
}
