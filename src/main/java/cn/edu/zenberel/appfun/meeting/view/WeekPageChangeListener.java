/*
 * Turns user swipes into week changes. Each scroll callback sets userScrolled, and onPageSelected
 * then compares the new position with weekIndex.
 */
package cn.edu.zenberel.appfun.meeting.view;

import android.support.v4.view.ViewPager;

final class WeekPageChangeListener implements ViewPager.OnPageChangeListener {
	
	final MeetingActivity activity;
	
	WeekPageChangeListener(MeetingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		activity.userScrolled = true;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		activity.userScrolled = true;
	}

	@Override
	public final void onPageSelected(int position) {
		if (activity.userScrolled) {
			// Moves one week at a time: with weekIndex 13, position 13 (week 14) calls nextWeek;
			// if they already match, as after a button press, it returns unchanged.
			if (activity.weekIndex < position + 1) activity.nextWeek();
			else if (activity.weekIndex > position + 1) activity.prevWeek();
			else return;
			activity.updateHeader();
			activity.weekPages.get(activity.weekIndex - 1).loadWeek(
					activity.weekIndex,
					activity.startDate);
		}
	}
	
}
