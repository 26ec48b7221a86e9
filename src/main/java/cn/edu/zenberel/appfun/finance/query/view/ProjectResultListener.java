/*
 * Receives the result of the project list request that FinanceQueryMainActivity.loadProject sends,
 * and updates that activity's header, adapter and loading view. A null or empty list is turned
 * into an error carrying the built-in empty message, so both failure paths share onError.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import android.view.View;
import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.callback.ProjectListener;
import cn.edu.zenberel.appfun.finance.query.data.FinanceQueryType;
import cn.edu.zenberel.appfun.finance.query.data.Project;

import java.util.List;

// 对提交后的查询结果的监听器
final class ProjectResultListener implements ProjectListener {
	
	final FinanceQueryMainActivity activity;

	ProjectResultListener(FinanceQueryMainActivity activity) {
		this.activity = activity;
	}
	
    /**
     * Hides the result prompt and keeps the header visible so the query controls stay usable. It
     * then ends the loading state and shows the message as a toast. Both callbacks do nothing
     * unless resultList and projectAdapter exist.
     */
    @Override
    public void onError(String errorMsg) {
        // 请求失败
        // 界面对应处理
        if (activity.resultList != null && activity.projectAdapter != null) {
        	activity.promptText.setVisibility(View.INVISIBLE);
        	activity.headerView.setVisibility(View.VISIBLE);
        	activity.projectAdapter.notifyDataSetChanged();
        	activity.hideLoading();
            // 提示错误信息
            Toast.makeText(activity.context, errorMsg, 
            		Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onSuccess(List<Project> projects) {
        // 请求成功
        // 界面对应处理
        if (activity.resultList != null && activity.projectAdapter != null) {

            if (projects == null || projects.isEmpty()) {
                this.onError(activity.getResources().getString(
                        R.string.str_tv_finance_empty));
                return;
            }

            // Projects are appended, so the adapter must be cleared before the request, as
            // loadProject does through resetResults.
            activity.hideLoading();
            // 查询到了结果
            activity.resultList.setAdapter(activity.projectAdapter);
            for (int i = 0; i < projects.size(); i++) {
            	activity.projectAdapter.addProject(projects.get(i));
            }

            // 设置列表
            activity.promptText.setVisibility(View.VISIBLE);
            // The prompt text follows the activity's queryType, not the kind of result received.
            if (activity.queryType == FinanceQueryType.QUERYTYPE_SALARY_INDEX) {
            	activity.promptText.setText(activity.getString(R.string.str_tv_finance_result));
            } else {
            	activity.promptText.setText(activity.getString(R.string.str_tv_finance_result1));
            }
            activity.headerView.setVisibility(View.VISIBLE);
            activity.projectAdapter.notifyDataSetChanged();
        }
    }

}
