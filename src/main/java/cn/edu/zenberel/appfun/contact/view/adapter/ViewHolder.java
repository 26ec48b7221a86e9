/*
 * Holds a row's three child views, found once and kept as its tag.
 */
package cn.edu.zenberel.appfun.contact.view.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {

	TextView groupIndexView;
	TextView nameView;
	ImageView bottomLineView;
}
