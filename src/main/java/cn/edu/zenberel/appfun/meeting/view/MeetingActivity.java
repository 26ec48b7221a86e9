/*
 * Shows meetings one week per page across 16 ViewPager pages, with the page for week n at pager
 * position n-1. weekIndex (1 to 16) and the Monday-to-Sunday startDate and endDate always move
 * together through nextWeek and prevWeek. Header buttons call these directly, while swipes reach
 * them through WeekPageChangeListener. After each move the header is redrawn and that week's
 * WeekPage gets loadWeek, which fetches only when its week changed.
 */
package cn.edu.zenberel.appfun.meeting.view;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.meeting.controller.MeetingFun;
import cn.edu.zenberel.appfun.syllabus.view.adapter.LayoutPagerAdapter;
import cn.edu.zenberel.common.util.DateFormatUtil;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MeetingActivity 
		extends MeetingFun
		implements View.OnClickListener {

	/**
	 * Package-private because WeekPageChangeListener passes it to loadWeek after a swipe.
	 */
	Date startDate = null;
	private Date endDate = null;
	private ImageButton backButton = null;
	private ImageButton prevWeekButton = null;
	private ImageButton nextWeekButton = null;
	private TextView dateText = null;
	private ViewPager weekPager = null;
	List<WeekPage> weekPages = null;
	int weekIndex = 0;
	/**
	 * Set by the scroll callbacks in WeekPageChangeListener and cleared by setPage, so a page
	 * change made in code is not counted again as a user swipe.
	 */
	boolean userScrolled;

	private ViewPager.OnPageChangeListener pageListener = new WeekPageChangeListener(this);

	/**
	 * go to next week
	 */
	final void nextWeek() {
		// Does no range check; callers keep weekIndex within 1 to 16.
		weekIndex ++;
		startDate = DateFormatUtil.addDays(startDate, 7);
		endDate = DateFormatUtil.addDays(endDate, 7);
	}
	
	private void setPage(boolean smoothscroll) {
		if (weekPager != null) {
			userScrolled = false;
			// Pager positions are zero-based, so week 13 is item 12.
			weekPager.setCurrentItem(weekIndex - 1, smoothscroll);
		}
	}
	
	/**
	 * go to last week
	 */
	final void prevWeek() {
		weekIndex --;
		startDate = DateFormatUtil.subtractDays(startDate, 7);
		endDate = DateFormatUtil.subtractDays(endDate, 7);
	}
	

	/**
	 * update header date text
	 */
	final void updateHeader() {
		// Arrows hide at the ends of the range: week 1 hides prev and week 16 hides next.
		if (weekIndex <= 1) {
			prevWeekButton.setVisibility(View.INVISIBLE);
			nextWeekButton.setVisibility(View.VISIBLE);
		} else if (weekIndex >= 16) {
			prevWeekButton.setVisibility(View.VISIBLE);
			nextWeekButton.setVisibility(View.INVISIBLE);
		} else {
			prevWeekButton.setVisibility(View.VISIBLE);
			nextWeekButton.setVisibility(View.VISIBLE);
		}
		Calendar c = Calendar.getInstance();
		c.setTime(startDate);
		// Calendar.MONTH is zero-based, hence the +1: March 4 is shown as "3/4".
		String s = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
		c = Calendar.getInstance();
		c.setTime(endDate);
		String e = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
		dateText.setText(" " + s + " - " + e + " ");
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.btn_pre_month) {
			// The guard keeps weekIndex at 1 or above, so weekPages.get(weekIndex - 1) stays in
			// range.
			if (weekIndex > 1) {
				prevWeek();
				updateHeader();
				setPage(true);
				// Loads after moving the pager; loadWeek skips the request if that page already
				// holds this week.
				weekPages.get(weekIndex - 1).loadWeek(weekIndex, startDate);
			}
		} else if (v.getId() == R.id.btn_next_month) {
			if (weekIndex < 16) {
				nextWeek();
				updateHeader();
				setPage(true);
				weekPages.get(weekIndex - 1).loadWeek(weekIndex, startDate);
			}
		}
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.meeting_page);

		Calendar toDay = Calendar.getInstance();
		// days since Monday
		int toDayWeekIndex = (toDay.get(Calendar.DAY_OF_WEEK)==1||toDay.get(Calendar.DAY_OF_WEEK)==0?6:toDay.get(Calendar.DAY_OF_WEEK) - 2);

		// For a Wednesday, DAY_OF_WEEK 4 gives toDayWeekIndex 2, so the range runs from today-2
		// (Monday) to today+4 (Sunday); a Sunday gives 6, i.e. today-6 to today.
		startDate = DateFormatUtil.subtractDays(toDay.getTime(),0 + toDayWeekIndex);
		endDate = DateFormatUtil.addDays(toDay.getTime(),6 - toDayWeekIndex);

		dateText = (TextView) findViewById(R.id.Top_Date);

		backButton = (ImageButton) findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		prevWeekButton = (ImageButton) findViewById(R.id.btn_pre_month);
		prevWeekButton.setOnClickListener(this);
		nextWeekButton = (ImageButton) findViewById(R.id.btn_next_month);
		nextWeekButton.setOnClickListener(this);

		weekPager = (ViewPager) findViewById(R.id.vp_week_meetings);
		weekPages = new ArrayList<WeekPage>();
		weekPages.clear();
		List<RelativeLayout> vs = new ArrayList<RelativeLayout>();
		vs.clear();
		// Builds all 16 pages and their views up front, in the same order as the pager positions.
		for (int i = 0; i < 16; i ++) {
			WeekPage page = new WeekPage(this);
			weekPages.add(page);
			vs.add((RelativeLayout) page.createView());
		}
		@SuppressWarnings("deprecation")
		LayoutPagerAdapter adapter = new LayoutPagerAdapter(
				vs);
		weekPager.setAdapter(adapter);
		weekPager.setOnPageChangeListener(pageListener);
		// The current week counts as week 13, leaving 12 earlier and 3 later weeks reachable.
		weekIndex = 13;
		updateHeader();
		// No smooth scroll on first show; userScrolled is cleared first so this jump does not
		// shift the week again.
		setPage(false);
		// Only the visible page fetches at start; the others fetch when first navigated to.
		weekPages.get(weekIndex - 1).loadWeek(weekIndex, startDate);
	}
	
	@Override
	protected void onDestroy() {

		// clean vars
		backButton = null;
		prevWeekButton = null;
		nextWeekButton = null;
		dateText = null;

		super.onDestroy();
	}



	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) 
			// disable
	{
		// Returns false so fling gestures are not handled here and week changes come only from the
		// pager and buttons.
		return false;
	}

	@Override
	public void onPause() {
		// Uses the same page name as onResume, so the statistics count the time the screen is in
		// front.
		StatService.onPageEnd(this, "view_yzhy");
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "view_yzhy");
	}
	
	
}
