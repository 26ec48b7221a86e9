/*
 * Activity that shows one month as a grid of day cells and marks the days that have attendance
 * records. CalendarAdapter keeps the month position. fillMonth rebuilds the cells from it and from
 * the records map, and loadRecords fetches that month's records and calls fillMonth again on
 * success. Moving to another month first draws it without records and then reloads. A failure
 * shows an error on the loading view, and a click on that view reloads.
 */
package cn.edu.zenberel.appfun.checkingin.view;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.checkingin.request.AttendanceRequest;
import cn.edu.zenberel.appfun.checkingin.view.calendar.CalendarAdapter;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.ResultCallback;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 考勤日历：一个月一页（周一在前），有打卡记录的日子标为绿色
 */
public class CheckingActivity extends AppBaseActivity implements View.OnClickListener
{
	private CalendarAdapter adapter = null;
	private TextView monthText = null;
	private PageInnerLoadingView loadingView = null;
	/**
	 * A successful load replaces this map as a whole, and a month change clears it.
	 */
	private Map<Integer, String> records = new HashMap<Integer, String>(); // 日 -> 打卡时间
	private AttendanceRequest request = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checking_page);

		((TextView) findViewById(R.id.tv_common_back_title)).setText(getIntent()
			.getStringExtra("title"));
		findViewById(R.id.btn_common_back).setOnClickListener(this);
		findViewById(R.id.btn_pre_month).setOnClickListener(this);
		findViewById(R.id.btn_next_month).setOnClickListener(this);
		monthText = (TextView) findViewById(R.id.tv_checking_month);
		loadingView = (PageInnerLoadingView) findViewById(R.id.pl_checking_loading);
		loadingView.setOnClickListener(this);

		adapter = new CalendarAdapter(this);
		// The adapter needs its items before the grid asks for its count.
		fillMonth();
		((GridView) findViewById(R.id.gv_checking_calendar)).setAdapter(adapter);
		loadRecords();
	}

	/**
	 * 按当前月份生成格子：月首日前、月末后的空格 pos 为 "0"；有记录的日子 key 为打卡时间
	 */
	private void fillMonth()
	{
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int p = 0; p < adapter.getCellCount() - 1; p++)
		{
			// Maps a cell index to a day number. With getFirstWeekday() at 3, cells 0 and 1 get
			// days -1 and 0 and stay blank, and cell 2 is day 1.
			int day = p - adapter.getFirstWeekday() + 2;
			Map<String, Object> item = new HashMap<String, Object>();
			if (day < 1 || day > adapter.getDayCount())
			{
				item.put("pos", "0");
				item.put("key", "0");
			} else
			{
				item.put("pos", String.valueOf(day));
				// A day without a record gets "0" as its key, the same value a blank cell has.
				item.put("key", records.containsKey(day) ? records.get(day) : "0");
			}
			items.add(item);
		}
		adapter.setItems(items);
		adapter.notifyDataSetChanged();
		monthText.setText(getString(R.string.str_checking_month, adapter.getYear(),
			adapter.getMonth()));
	}

	private void loadRecords()
	{
		// The previous request is cancelled before a new one starts, since records can hold only
		// one month.
		if (request != null)
		{
			request.cancelRequest();
		}
		loadingView.showLoading();
		request = new AttendanceRequest(this, UserInfoData.getInstance(this).getUserName(),
			adapter.getYear(), adapter.getMonth(), new ResultCallback<Map<Integer, String>>()
			{
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object result)
				{
					records = (Map<Integer, String>) result;
					fillMonth();
					loadingView.hideLoading();
				}

				@Override
				public void onError(VolleyError error)
				{
					loadingView.showError();
				}
			});
	}

	private void moveMonth(int delta)
	{
		adapter.moveMonth(delta);
		// The old month's records are dropped before redrawing, so the new month never shows them
		// while its own load runs.
		records.clear();
		fillMonth();
		loadRecords();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_common_back:
			finish();
			break;
		case R.id.btn_pre_month:
			moveMonth(-1);
			break;
		case R.id.btn_next_month:
			moveMonth(1);
			break;
		case R.id.pl_checking_loading:
			// 加载失败时点击重试
			loadRecords();
			break;
		}
	}

	@Override
	protected void onDestroy()
	{
		if (request != null)
		{
			request.cancelRequest();
		}
		super.onDestroy();
	}
}
