/*
 * Holds a salary-type-detail row's cells container, kept in the row's tag.
 */
package cn.edu.zenberel.appfun.finance.query.adapter;

import android.widget.LinearLayout;

final class SalaryTypeDetailHolder {
	public LinearLayout cells;
}
