/*
 * Forwards a tapped notice row's view id and Integer tag (its list option) to
 * MyHomeFragment.openNoticeDetail.
 */
package cn.edu.zenberel.appfun.home;

import android.view.View;

final class NoticeClickListener implements View.OnClickListener 
{
	final MyHomeFragment host;

	NoticeClickListener(MyHomeFragment host)
	{
		this.host = host;
	}

	@Override
	public final void onClick(View v) {
		host.openNoticeDetail(v.getId(), (Integer)v.getTag());
	}
}
