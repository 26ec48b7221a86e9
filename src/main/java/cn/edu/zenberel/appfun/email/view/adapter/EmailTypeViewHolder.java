/*
 * Caches the name, row layout and separator views of one type row, along with the adapter that
 * created it.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class EmailTypeViewHolder {
	public TextView nameView;
	public RelativeLayout rowLayout;
	public ImageView lineView;

	final EmailTypeAdapter owner;

	public EmailTypeViewHolder(EmailTypeAdapter adapter) {
		owner = adapter;
	}

}
