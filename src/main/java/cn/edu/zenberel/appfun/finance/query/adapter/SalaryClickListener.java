package cn.edu.zenberel.appfun.finance.query.adapter;

import android.content.Intent;
import android.view.View;

import cn.edu.zenberel.appfun.finance.query.view.SalaryTypeDetailActivity;

/**
 * Records the tapped salary entry in SalaryAdapter's static fields and opens its detail screen.
 */
final class SalaryClickListener implements View.OnClickListener {
	
	final SalaryAdapter adapter;

	SalaryClickListener(SalaryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onClick(View v) {
		String tag = (String) v.getTag();
		
		String[] tagArr = tag.split("#");
		// Unlike ProjectClickListener, the indices are not range-checked here.
		SalaryAdapter.selectedGroup = Integer.parseInt(tagArr[0]);
		SalaryAdapter.selectedChild = Integer.parseInt(tagArr[1]);

		// Open salary type detail; the intent carries the salary and the type, since it outlives
		// the process and the statics do not.
		Intent intent = new Intent(adapter.context, SalaryTypeDetailActivity.class);
		intent.putExtra("salary", SalaryAdapter.salaries.get(SalaryAdapter.selectedGroup));
		intent.putExtra("type", SalaryAdapter.selectedChild);
		adapter.context.startActivity(intent);
	}

}
