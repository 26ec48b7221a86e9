/*
 * Caches a notice row's title and date views across recycled rows.
 */
package cn.edu.zenberel.appfun.common_notice.page.adapter;

import android.widget.TextView;

final class NoticeViewHolder
{
	TextView	titleView;
	TextView	dateView;
}
