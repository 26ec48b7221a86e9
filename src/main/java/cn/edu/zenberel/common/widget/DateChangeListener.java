/*
 * Both date dialogs call this with the Calendar-style month, so January arrives as 0.
 */
package cn.edu.zenberel.common.widget;

/**
 * 日期选择完成，月份从0开始
 */
public interface DateChangeListener {
	void onDateSet(int year, int monthOfYear, int dayOfMonth);
}
