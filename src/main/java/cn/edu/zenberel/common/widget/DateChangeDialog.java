package cn.edu.zenberel.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框，选定后通知DateChangeListener（月份从0开始）
 */
public class DateChangeDialog extends DatePickerDialog {

	public DateChangeDialog(Context context, final DateChangeListener listener, int year,
			int monthOfYear, int dayOfMonth) {
		super(context, (view, y, m, d) -> listener.onDateSet(y, m, d), year, monthOfYear, dayOfMonth);
	}

	public void setDate(int year, int monthOfYear, int dayOfMonth) {
		updateDate(year, monthOfYear, dayOfMonth);
	}
}
