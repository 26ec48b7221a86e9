/*
 * Owns one week's list, adapter and loading view, plus the week and date it currently shows.
 * createView must run first to fill the view fields; until then showMessage does nothing. loadWeek
 * records a new week and calls fetchData, which shows the loading message and sends the request.
 * Results come back through loadCallback into these same fields.
 */
package cn.edu.zenberel.appfun.meeting.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.meeting.list.MeetingListAdapter;
import cn.edu.zenberel.appfun.meeting.request.MeetingListCallback;
import cn.edu.zenberel.appfun.meeting.request.MeetingListRequest;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import java.util.Date;

public final class WeekPage {

	MyListView listView = null;
	MeetingListAdapter adapter = null;
	PageInnerLoadingView loadingView = null;
	/**
	 * Starts at -1, which no real week uses, so the first loadWeek always fetches.
	 */
	int weekIndex = -1;
	Date date = null;
	Context context = null;
	/**
	 * True until the first successful load; PageLoadCallback reads it to choose between in-page
	 * errors and toasts.
	 */
	boolean showErrorInline = true;

	public WeekPage(Context c) {
		context = c;
	}

	void showMessage(String message, boolean retry) {
		if (listView == null || loadingView == null) return;
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setStatus(message, true, retry);
	}
	
	final void fetchData() {
		showMessage(
				context.getString(R.string.msg_loadWord),
				true);
		MeetingListRequest.fetchMeetings(
				context,
				loadCallback,
				weekIndex, date);
	}
	
	public final View createView() {
		View view = null;
		// With no context no view is inflated and null is returned.
		if (context != null) {
			
			view = LayoutInflater.from(context).inflate(
					R.layout.meeting_vp_cell,
					null,
					false);
			
			listView = (MyListView) view.findViewById(
					R.id.lv_meeting_list);
			adapter = new MeetingListAdapter(context);
			listView.setDataAdapter(adapter);
			listView.setOnRefreshListener(new RetryCallback(this));
			loadingView = (PageInnerLoadingView) view.findViewById(
					R.id.progress_meeting_loading);
			loadingView.setOnClickListener(new LoadingClickListener(this));
		}
		return view;
	}
	
	public final void loadWeek(int newWeek, Date newDate) {
		// Revisiting the same week keeps its loaded list and sends no new request.
		if (newWeek != weekIndex) {
			weekIndex = newWeek;
			date = newDate;
			fetchData();
		}
	}

	/**
	 * Set during construction, so each page has one callback, shared by fetchData and
	 * RetryCallback.
	 */
	MeetingListCallback loadCallback = new PageLoadCallback(this);
}
