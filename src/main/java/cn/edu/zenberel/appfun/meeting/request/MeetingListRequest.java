/*
 * Sends a GET for the meetings from a given Monday through the Sunday six days later, both as
 * yyyy-MM-dd. On success the reply's data is parsed into MeetingInfo objects. weekIndex travels
 * with the request and returns in every callback, so the caller can match a reply to its week. A
 * network error, a failed result and a null parse all reach onRequestFailed with errorCode 0.
 */
package cn.edu.zenberel.appfun.meeting.request;

import android.content.Context;

import cn.edu.zenberel.appfun.meeting.data.MeetingInfo;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.util.DateFormatUtil;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Requests the meetings of one week (一周会议), Monday to Sunday.
 */
public final class MeetingListRequest extends BaseRequestConn {

	private final MeetingListCallback callback;
	private final int weekIndex;

	private MeetingListRequest(MeetingListCallback callback, int weekIndex, Date monday) {
		this.callback = callback;
		this.weekIndex = weekIndex;

		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("beginTime", DateFormatUtil.format(monday.getTime(), "yyyy-MM-dd")));
		params.add(new StringPair("endTime",
				DateFormatUtil.format(DateFormatUtil.addDays(monday, 6).getTime(), "yyyy-MM-dd")));
		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getYZHYs", params);
	}

	/**
	 * Fetches the week starting on monday; the reply reaches callback with weekIndex.
	 */
	public static void fetchMeetings(Context context, MeetingListCallback callback, int weekIndex, Date monday) {
		// The Context is not used; constructing the request is what sends it.
		new MeetingListRequest(callback, weekIndex, monday);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		callback.onRequestFailed(weekIndex, 0);
	}

	@Override
	public void onResponse(Object response) {
		JSONObject result = (JSONObject) response;
		List<MeetingInfo> meetings = null;

		// Parsing is tried only on success, so a failed result leaves meetings null and goes to
		// the failure branch.
		if (MessageResultParser.parse(result).isSuccess()) {
			meetings = GsonUtils.parseData(result, new TypeToken<ArrayList<MeetingInfo>>() {
			});
		}
		if (meetings == null) {
			callback.onRequestFailed(weekIndex, 0);
		} else {
			// A list the server sends empty is passed on as it is.
			callback.onMeetingsLoaded(weekIndex, meetings);
		}
	}
}
