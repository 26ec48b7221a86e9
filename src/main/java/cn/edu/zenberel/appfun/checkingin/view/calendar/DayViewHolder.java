/*
 * Caches a day cell's TextView for recycled grid cells, together with its owning adapter.
 */
package cn.edu.zenberel.appfun.checkingin.view.calendar;

import android.widget.TextView;

public final class DayViewHolder
{
	public TextView dayText;

	final CalendarAdapter adapter;

	public DayViewHolder(CalendarAdapter adapter)
	{
		this.adapter = adapter;
	}
}
