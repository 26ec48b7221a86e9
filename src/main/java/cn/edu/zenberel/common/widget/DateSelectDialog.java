/*
 * Wraps the platform DatePickerDialog and forwards its picked year, month and day unchanged to a
 * DateChangeListener.
 */
package cn.edu.zenberel.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

/**
 * 日期选择对话框，确定后把所选日期交给DateChangeListener（月份从0开始）
 */
public class DateSelectDialog extends DatePickerDialog {

	public DateSelectDialog(Context context, final DateChangeListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int y, int m, int d) {
				listener.onDateSet(y, m, d);
			}
		}, year, monthOfYear, dayOfMonth);
	}

	/**
	 * Moves the shown date without rebuilding the dialog; the month again starts at 0.
	 */
	public void setDate(int year, int monthOfYear, int dayOfMonth) {
		updateDate(year, monthOfYear, dayOfMonth);
	}
}
