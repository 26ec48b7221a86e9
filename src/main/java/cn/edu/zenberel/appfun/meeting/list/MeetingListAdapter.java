/*
 * Backs a list of meetings kept in its own list, filled through clearMeetings and addMeeting.
 * Neither call notifies, so the caller calls notifyDataSetChanged afterwards. getView inflates a
 * row only when none is recycled, then fills six text views; five of them go through formatted
 * string resources that wrap the meeting's values.
 */
package cn.edu.zenberel.appfun.meeting.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.meeting.data.MeetingInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one week's meetings: title, time, place, host, department, attendees and remarks.
 */
public final class MeetingListAdapter extends BaseAdapter {

	private final Context context;
	private final List<MeetingInfo> meetings = new ArrayList<MeetingInfo>();

	public MeetingListAdapter(Context context) {
		this.context = context;
	}

	public void clearMeetings() {
		meetings.clear();
	}

	public void addMeeting(MeetingInfo meeting) {
		meetings.add(meeting);
	}

	@Override
	public int getCount() {
		return meetings.size();
	}

	@Override
	public Object getItem(int position) {
		return meetings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so ids shift after clearMeetings.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against parent with attachToRoot false keeps the row's layout params
			// without adding the row to the list itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.meeting_list_item, parent, false);
		}
		MeetingInfo meeting = meetings.get(position);
		setText(convertView, R.id.tv_meeting_title, meeting.getTitle());
		setText(convertView, R.id.tv_meeting_time, context.getString(R.string.str_meeting_time, meeting.getTime()));
		setText(convertView, R.id.tv_meeting_place, context.getString(R.string.str_meeting_place, meeting.getPlace()));
		// This resource takes two arguments, host first and department second, so its placeholders
		// must follow that order.
		setText(convertView, R.id.tv_meeting_host, context.getString(R.string.str_meeting_host,
				meeting.getHost(), meeting.getDepartment()));
		setText(convertView, R.id.tv_meeting_people, context.getString(R.string.str_meeting_people, meeting.getPeaple()));
		setText(convertView, R.id.tv_meeting_explanation,
				context.getString(R.string.str_meeting_explanation, meeting.getExplanation()));
		return convertView;
	}

	/**
	 * Runs findViewById on the row at every bind, because no view holder is cached.
	 */
	private static void setText(View row, int id, String text) {
		((TextView) row.findViewById(id)).setText(text);
	}
}
