/*
 * Handles a choice in the query type popup. It stores the position as queryType, shows the
 * controls for that type, clears old results, updates the label and closes the popup.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import android.view.View;
import android.widget.LinearLayout;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.adapter.SalaryAdapter;
import cn.edu.zenberel.appfun.finance.query.data.FinanceQueryType;
import cn.edu.zenberel.common.widget.ListStateListener;

// 查询类型选择的监听器
final class QueryTypePopupListener implements ListStateListener {
	
	final FinanceQueryMainActivity activity;
	
	QueryTypePopupListener(FinanceQueryMainActivity activity) {
		this.activity = activity;
	}
	
	/**
	 * position must be 0 or 1, because it is stored as queryType and also indexes
	 * FINANCE_QUERY_TYPE.
	 */
	@Override
    public void onItemSelected(int position) {
    	// 设置界面的显示
    	activity.queryType = position;
    	LinearLayout rl = (LinearLayout) 
    			(activity.headerView.findViewById(R.id.rl_query_type_salary));
    	LinearLayout ll = (LinearLayout) 
    			(activity.headerView.findViewById(R.id.ll_query_type_project));
    	if(activity.queryType == FinanceQueryType.QUERYTYPE_SALARY_INDEX){
    		rl.setVisibility(View.VISIBLE); 
    		ll.setVisibility(View.GONE);
    	} else if (activity.queryType == FinanceQueryType.QUERYTYPE_PROJECT_INDEX){
    		rl.setVisibility(View.GONE);
    		ll.setVisibility(View.VISIBLE);
    	}
    	// 修改结果
    	if (activity.promptText != null && activity.headerView != null) {
    		activity.promptText.setVisibility(View.INVISIBLE);
    		activity.headerView.setVisibility(View.VISIBLE);
    		SalaryAdapter.clearSalaries();
    		activity.projectAdapter.clear();
    		activity.salaryAdapter.notifyDataSetChanged();
    		activity.projectAdapter.notifyDataSetChanged();
    	}
        activity.queryTypeText.setText(FinanceQueryType.FINANCE_QUERY_TYPE[position]);
        // The popup is dismissed here; onDismissed itself does nothing.
        activity.queryTypePopup.dismiss();
    }

    @Override
    public void onDismissed() {
    }

}
