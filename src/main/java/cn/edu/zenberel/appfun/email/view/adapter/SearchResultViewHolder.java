/*
 * Caches the checkbox, name, padded row layout and separator views of one search-result row, plus
 * the adapter that created the holder.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public final class SearchResultViewHolder {
	CheckBox checkBox;
	TextView nameView;
	RelativeLayout rowLayout;
	ImageView lineView;

	final SearchResultAdapter owner;

	public SearchResultViewHolder(SearchResultAdapter searchResultAdapter) {
		owner = searchResultAdapter;
	}

}
