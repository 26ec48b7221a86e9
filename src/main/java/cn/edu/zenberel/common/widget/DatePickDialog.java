package cn.edu.zenberel.common.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import cn.edu.zenberel.R;

import java.util.Calendar;

/**
 * 年、月、日选择对话框，可以隐藏月或日（setFilterType），不能选到下限（setLowerLimit）之前。
 * 按确定后以 onDateSet(年, 月(从0开始), 日) 通知监听器。
 */
public class DatePickDialog extends AlertDialog implements DialogInterface.OnClickListener,
		NumberPicker.OnValueChangeListener {
	private final DateChangeListener listener;
	private final NumberPicker yearPicker;
	private final NumberPicker monthPicker;
	private final NumberPicker dayPicker;
	/**
	 * 0 is the epoch, so until setLowerLimit is called years start near 1970 in the default zone.
	 */
	private long lowerLimit = 0;

	public DatePickDialog(Context context, DateChangeListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context);
		this.listener = listener;
		setTitle(R.string.str_tv_busschedule_dateselect);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(android.view.Gravity.CENTER);
		yearPicker = addPicker(layout);
		monthPicker = addPicker(layout);
		dayPicker = addPicker(layout);
		setView(layout);
		setButton(BUTTON_POSITIVE, context.getString(R.string.str_btn_confirm), this);
		setButton(BUTTON_NEGATIVE, context.getString(R.string.str_btn_cancel),
				(DialogInterface.OnClickListener) null);
		// Must come after the pickers exist, since it sets ranges on all three.
		setSelectedDate(year, monthOfYear, dayOfMonth);
	}

	private NumberPicker addPicker(LinearLayout layout) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setOnValueChangedListener(this);
		layout.addView(picker);
		return picker;
	}

	/**
	 * filterType is a mask: 2 hides the month, 4 the day (4 picks year and month, 6 the year only).
	 */
	public final void setFilterType(int filterType) {
		monthPicker.setVisibility((filterType & 2) != 0 ? View.GONE : View.VISIBLE);
		dayPicker.setVisibility((filterType & 4) != 0 ? View.GONE : View.VISIBLE);
	}

	/**
	 * The start of the given day (monthOfYear from 0) in the default time zone.
	 */
	public final long toMillis(int year, int monthOfYear, int dayOfMonth) {
		Calendar calendar = Calendar.getInstance();
		// clear() zeroes hour, minute, second and millisecond, which set(y, m, d) would leave at
		// the current time.
		calendar.clear();
		calendar.set(year, monthOfYear, dayOfMonth);
		return calendar.getTimeInMillis();
	}

	public final void setLowerLimit(long millis) {
		lowerLimit = millis;
		updateRanges();
	}

	/**
	 * A date before the lower limit is moved up to it.
	 */
	public final void setSelectedDate(int year, int monthOfYear, int dayOfMonth) {
		// Wide ranges first so the given values can be set; updateRanges then narrows them to the
		// lower limit.
		setRange(yearPicker, 0, Math.max(year, Calendar.getInstance().get(Calendar.YEAR)));
		setRange(monthPicker, 1, 12);
		setRange(dayPicker, 1, 31);
		yearPicker.setValue(year);
		// The month picker shows 1..12, so the 0-based month is shifted up by one.
		monthPicker.setValue(monthOfYear + 1);
		dayPicker.setValue(dayOfMonth);
		updateRanges();
	}

	/**
	 * Years run from the lower limit's to this year (or the selected one, if later); months and
	 * days start at the limit's when the selection is in its year and month.
	 */
	private void updateRanges() {
		Calendar low = Calendar.getInstance();
		low.setTimeInMillis(lowerLimit);
		// Order matters: the month range depends on the year's value and the day range on the
		// month's.
		setRange(yearPicker, low.get(Calendar.YEAR), yearPicker.getMaxValue());
		boolean lowYear = yearPicker.getValue() == low.get(Calendar.YEAR);
		setRange(monthPicker, lowYear ? low.get(Calendar.MONTH) + 1 : 1, 12);
		boolean lowMonth = lowYear && monthPicker.getValue() == low.get(Calendar.MONTH) + 1;
		Calendar month = Calendar.getInstance();
		month.clear();
		month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
		// The day maximum follows the month's real length: February 2024 gives 29, 2023 gives 28.
		setRange(dayPicker, lowMonth ? low.get(Calendar.DAY_OF_MONTH) : 1,
				month.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	private static void setRange(NumberPicker picker, int min, int max) {
		// The value is clamped into the new range first, so 31 in a range of 1..28 becomes 28.
		int value = Math.min(Math.max(picker.getValue(), min), max);
		// Keeps min at or below the old max between calls: from 2020..2024 to 2026..2026, min goes
		// to 2024, max to 2026, then min to 2026.
		picker.setMinValue(Math.min(min, picker.getMaxValue()));
		picker.setMaxValue(max);
		picker.setMinValue(min);
		picker.setValue(value);
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// Any change, even to a hidden picker, re-applies the limit to the other pickers.
		updateRanges();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the confirm button uses this listener; hidden pickers still report their values,
		// and the month goes back to 0-based.
		listener.onDateSet(yearPicker.getValue(), monthPicker.getValue() - 1,
				dayPicker.getValue());
	}
}
