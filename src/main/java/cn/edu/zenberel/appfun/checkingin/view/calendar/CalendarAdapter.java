/*
 * Feeds a grid of day cells for one month to an Android grid view and tracks which month is shown.
 * A MonthDisplayHelper holds the month. moveMonth steps it and recomputes the year, the 1-based
 * month, the day count, the Monday-first weekday of day one and cellCount, which callers read
 * through the getters. Cell contents come from a list of maps given to setItems, where "pos" holds
 * the day number text and "key" marks a day with a record. setItems must run before the grid asks
 * for its count.
 */
package cn.edu.zenberel.appfun.checkingin.view.calendar;

import android.content.Context;
import android.util.MonthDisplayHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public final class CalendarAdapter extends BaseAdapter
{

	/**
	 * Cell data, one map per grid position; it is null until setItems runs, and getCount reads its
	 * size directly.
	 */
	private List<Map<String, Object>> items = null;

	private int cellCount = 42;

	private Context context = null;

	private int year; // 年份
	private int month; // 月份

	private LayoutInflater inflater;
	private MonthDisplayHelper monthHelper;

	private int firstWeekday; // 月首日的星期序号（周一为1，周日为7）
	private int dayCount; // 当月天数

	public CalendarAdapter(Context context)
	{
		this.context = context;

		// factory for (inflating) layouts from XML
		inflater = LayoutInflater.from(context);

		Calendar cal = Calendar.getInstance();

		monthHelper = new MonthDisplayHelper(cal.get(Calendar.YEAR),
			cal.get(Calendar.MONTH), cal.getFirstDayOfWeek());

		// Stepping forward and back returns the helper to the current month while making moveMonth
		// fill firstWeekday, dayCount, year and month.
		moveMonth(1);
		moveMonth(-1);
		if (firstWeekday + dayCount <= 36)
		{
			cellCount = 36;
		} else
		{
			cellCount = 43;
		}

	}

	public final int getYear()
	{
		return year;
	}

	public final void moveMonth(int delta)
	{
		// Only -1 steps back; any other delta, including 0 or 2, advances exactly one month.
		if (delta == -1)
		{
			monthHelper.previousMonth();
		} else
		{
			monthHelper.nextMonth();
		}

		int firstDay = monthHelper.getFirstDayOfMonth();
		// The helper numbers days Sunday=1 to Saturday=7, and this shifts them to Monday=1 to
		// Sunday=7: Monday 2 becomes 1 and Sunday 1 becomes 7.
		if (firstDay == 1)
		{
			firstDay = 7;
		} else
		{
			firstDay -= 1;
		}
		firstWeekday = firstDay;

		this.year = monthHelper.getYear();
		// The helper's month is 0-based, so January 0 becomes 1.
		this.month = monthHelper.getMonth() + 1;
		System.out.println("the mont=" + month);
		dayCount = monthHelper.getNumberOfDaysInMonth();

		// Example: firstWeekday 6 plus 31 days gives 37, above 36, so cellCount becomes 43.
		if (firstWeekday + dayCount <= 36)
		{
			cellCount = 36;
		} else
		{
			cellCount = 43;
		}
	}

	public final void setItems(List<Map<String, Object>> items)
	{
		// The previous list is emptied before it is replaced, so a caller must not keep using a
		// list it passed in before.
		if (this.items != null)
		{
			this.items.clear();
			this.items = null;
		}

		this.items = items;
	}

	public final int getMonth()
	{
		return month;
	}

	public final int getFirstWeekday()
	{
		return firstWeekday;
	}

	public final int getCellCount()
	{
		return cellCount;
	}

	public final int getDayCount()
	{
		return dayCount;
	}

	@Override
	public final int getCount()
	{
		return items.size();
	}

	@Override
	public final Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		DayViewHolder holder;
		if (convertView == null)
		{
			convertView = inflater.inflate(
				R.layout.checking_grid_content_item, null);
			holder = new DayViewHolder(this);
			holder.dayText = (TextView) convertView
				.findViewById(R.id.gridview_txt);
			convertView.setTag(holder);
		} else
		{
			holder = (DayViewHolder) convertView.getTag();
		}
		// Background and selection are reset on every bind because a recycled cell may still show
		// an earlier day's green state.
		convertView
			.setBackgroundResource(R.drawable.checkin_day_grid_item_white);
		convertView.setSelected(false);
		String dayNum = items.get(position).get("pos").toString();
		// A "pos" of "0" marks a padding cell outside the month, which is shown blank.
		if (!dayNum.equals("0"))
		{
			holder.dayText.setText(dayNum);

			// Columns 5 and 6 of each row of seven, Saturday and Sunday in a Monday-first grid,
			// get the gray color.
			if (position % 7 == 5 || position % 7 == 6)
			{
				holder.dayText.setTextColor(context.getResources().getColor(
					R.color.color_checkin_gray));
			} else
			{
				holder.dayText.setTextColor(context.getResources().getColor(
					R.color.color_checkin_day));
			}
			String key = items.get(position).get("key").toString();
			if (key.equals("0"))
			{ // 无纪录不做显示
			} else
			{
				convertView
					.setBackgroundResource(R.drawable.checkin_day_grid_item_green);
			}
		} else
		{
			holder.dayText.setText("");
		}
		return (convertView);
	}

}
