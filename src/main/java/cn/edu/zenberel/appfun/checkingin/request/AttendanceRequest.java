/*
 * Fetches one user's attendance records for a year and month as soon as it is constructed. A reply
 * that MessageResultParser reports as failed takes the same error path as a network failure. A
 * good reply becomes a map from day of month to clock-in time and goes to onSuccess.
 */
package cn.edu.zenberel.appfun.checkingin.request;

import android.content.Context;

import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求用户某月的考勤（打卡）记录；结果为 日 -> 打卡时间 的 Map&lt;Integer, String&gt;
 */
public final class AttendanceRequest extends BaseRequestConn
{
	private ResultCallback<Map<Integer, String>> listener;

	public AttendanceRequest(Context context, String userName, int year, int month,
		ResultCallback<Map<Integer, String>> listener)
	{
		this.listener = listener;

		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("userName", userName));
		params.add(new StringPair("year", String.valueOf(year)));
		params.add(new StringPair("month", String.valueOf(month)));
		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getKQJLs", params);
	}

	@Override
	public final void onErrorResponse(VolleyError error)
	{
		listener.onError(error);
	}

	@Override
	public final void onResponse(Object response)
	{
		JSONObject result = (JSONObject) response;
		if (!MessageResultParser.parse(result).isSuccess())
		{
			// A server-side failure reaches the listener as onError with a null error.
			onErrorResponse(null);
			return;
		}
		// 记录形如 {"date":"2014-03-03","time":"07:58"}
		Map<Integer, String> days = new HashMap<Integer, String>();
		JSONArray records = result.optJSONArray("data");
		// A missing data array yields an empty map rather than an error.
		for (int i = 0; records != null && i < records.length(); i++)
		{
			JSONObject record = records.optJSONObject(i);
			String date = record.optString("date");
			// The key is the last two characters of the date read as a number, so a date ending in
			// "09" gives 9. A later record for the same day replaces the earlier one.
			days.put(Integer.valueOf(date.substring(date.length() - 2)), record.optString("time"));
		}
		listener.onSuccess(days);
	}
}
