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
		// Unlike ProjectClickListener, the indices are not range-checked here; the detail screen
		// receives them as stored.
		SalaryAdapter.selectedGroup = Integer.valueOf(tagArr[0]);
		SalaryAdapter.selectedChild = Integer.valueOf(tagArr[1]);

		// Open salary type detail
		Intent intent = new Intent(adapter.context, SalaryTypeDetailActivity.class);
		adapter.context.startActivity(intent);
	}

}
