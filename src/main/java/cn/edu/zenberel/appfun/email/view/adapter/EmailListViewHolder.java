/*
 * Holds the view references of one email list row, so that EmailListAdapter can rebind a recycled
 * row without looking the views up again.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 邮件列表数据项ViewHolder
 * 
 */
public final class EmailListViewHolder {

	public TextView senderView;
	public TextView dateView;
	public TextView contentView;
	public ImageView readIcon;
	public ImageView attachIcon;
	public ImageView selectIcon;

}
