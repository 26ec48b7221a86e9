/*
 * Writes the date chosen in the shared picker back into FinanceQueryMainActivity. The fields and
 * label to update are chosen from queryType and, for salary queries, from isBeginDate.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import cn.edu.zenberel.appfun.finance.query.data.FinanceQueryType;
import cn.edu.zenberel.common.widget.DateChangeListener;

// 日期修改监听器
final class QueryDateListener implements DateChangeListener {
	
	final FinanceQueryMainActivity activity;
	
	QueryDateListener(FinanceQueryMainActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onDateSet(int year, int monthOfYear, int dayOfMonth) {
        // 如果查询的项目是薪资，记录起止时间
    	if (activity.queryType == FinanceQueryType.QUERYTYPE_SALARY_INDEX) {
            // 记录查询时间
    		if (activity.isBeginDate) {
    			activity.beginYear = year;
    			// The picker's month is 0-based, so adding 1 stores a value from 1 to 12; for
    			// example, 7 becomes 8. This undoes the subtraction onClick makes when opening the
    			// picker.
    			activity.beginMonth = monthOfYear + 1;
    			activity.beginDateText.setText(
    					new StringBuilder().append(activity.beginYear)
                    .append("-").append(activity.beginMonth).toString());
    		} else {
    			activity.endYear = year;
    			activity.endMonth = monthOfYear + 1;
    			activity.endDateText.setText(
    					new StringBuilder().append(activity.endYear)
                    .append("-").append(activity.endMonth).toString());
    		}
        } else if (activity.queryType ==
                FinanceQueryType.QUERYTYPE_PROJECT_INDEX) {
            // 项目年份的查询  只需要进行年份的变换
            activity.projectYear = year;
            // For project queries only the year is kept and the month and day are dropped. The
            // label keeps the trailing space used in onCreate.
            activity.projectYearText.setText(String.valueOf(
            		activity.projectYear) + " ");
        }
    }
}
