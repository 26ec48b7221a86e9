/*
 * Caches the checkbox, name, arrow and separator views of one receiver row for reuse.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class ReceiverViewHolder {
	CheckBox checkBox;
	TextView nameView;
	ImageView arrowView;
	ImageView lineView;

}
