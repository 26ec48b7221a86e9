package cn.edu.zenberel.appfun.meeting.request;

import cn.edu.zenberel.appfun.meeting.data.MeetingInfo;

import java.util.List;

/**
 * Reply to a week's meeting request; weekIndex is the week the request was made for.
 */
public interface MeetingListCallback {

	/**
	 * errorCode 0: the request failed; any other value: the week has no meetings.
	 */
	void onRequestFailed(int weekIndex, int errorCode);

	/**
	 * meetings is never null here.
	 */
	void onMeetingsLoaded(int weekIndex, List<MeetingInfo> meetings);
}
