/*
 * Forwards item taps from the list page's semester list to that page's openDetail with the tapped
 * position, the same call the page makes for its week-mode day lists.
 */
package cn.edu.zenberel.appfun.syllabus.view;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class WeekItemClickListener
		implements OnItemClickListener {
	final SyllabusListPage page;

	WeekItemClickListener(SyllabusListPage listPage) {
		page = listPage;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		page.openDetail(position);
	}
}
