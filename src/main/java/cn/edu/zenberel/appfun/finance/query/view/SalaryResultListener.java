/*
 * Receives the result of the salary range request from loadSalary and updates
 * FinanceQueryMainActivity. On success it switches the list to the salary adapter and fills it. On
 * an empty list or a failure it shows a toast and ends the loading state.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import android.view.View;
import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.adapter.SalaryAdapter;
import cn.edu.zenberel.appfun.finance.query.callback.SalaryListener;
import cn.edu.zenberel.appfun.finance.query.data.FinanceQueryType;
import cn.edu.zenberel.appfun.finance.query.data.Salary;

import java.util.List;

// 对提交后的查询结果的监听器
final class SalaryResultListener implements SalaryListener {
	
	final FinanceQueryMainActivity activity;
	
	SalaryResultListener(FinanceQueryMainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * Both callbacks do nothing unless resultList and salaryAdapter exist, which holds after
	 * onCreate. The header stays visible so the user can change the range and submit again.
	 */
	@Override
    public void onError(String errorMsg) {
        // 请求失败
        // 界面对应处理
        if (activity.resultList != null && activity.salaryAdapter != null) {
        	activity.promptText.setVisibility(View.INVISIBLE);
        	activity.headerView.setVisibility(View.VISIBLE);
        	activity.salaryAdapter.notifyDataSetChanged();
        	activity.hideLoading();
            Toast.makeText(activity.context, errorMsg, 
            		Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(List<Salary> salaries) {
        // 请求成功
        // 界面对应处理
        if (activity.resultList != null && activity.salaryAdapter != null) {
            // An empty list is handled as an error carrying the built-in empty-result text.
            if (salaries.isEmpty()) {
                this.onError(activity.getResources().getString(
                        R.string.str_tv_finance_empty));
                return;
            }
            activity.hideLoading();
            // 查询到了结果
            activity.resultList.setAdapter(activity.salaryAdapter);
            // Rows are added through the static SalaryAdapter.addSalary and appended to what is
            // already there, which is why loadSalary clears earlier results before sending.
            for (int i = 0; i < salaries.size(); i++) {
            	SalaryAdapter.addSalary(salaries.get(i));
            }
            // 设置列表
            activity.promptText.setVisibility(View.VISIBLE);
            if (activity.queryType == FinanceQueryType.QUERYTYPE_SALARY_INDEX) {
            	activity.promptText.setText(activity.getString(
                        R.string.str_tv_finance_result));
            } else {
            		activity.promptText.setText(
                            activity.getString(R.string.str_tv_finance_result1));
            }
            activity.headerView.setVisibility(View.VISIBLE);
            activity.salaryAdapter.notifyDataSetChanged();
        }
    }
}
