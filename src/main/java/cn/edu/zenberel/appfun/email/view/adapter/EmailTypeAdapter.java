/*
 * Lists type names as rows. The row whose index equals the public selected field is tinted, and
 * the separator line under the last row is hidden. Setting selected does not redraw the list; the
 * caller must do that.
 */
package cn.edu.zenberel.appfun.email.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;

import java.util.ArrayList;
import java.util.List;

public final class EmailTypeAdapter extends BaseAdapter {
	private Context context = null;
	private List<String> types = null;

	/**
	 * Overwritten on every getView call, so it only refers to the holder of the most recently
	 * bound row.
	 */
	public EmailTypeViewHolder holder = null;
	/**
	 * -1 matches no position, so no row is highlighted until a caller assigns an index.
	 */
	public int selected = -1;

	/**
	 * 构造类型列表适配器
	 * 
	 * @param context
	 *            程序上下文
	 */
	public EmailTypeAdapter(Context context) {
		this.types = new ArrayList<String>();
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.types.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position as an Integer, not the type name.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new EmailTypeViewHolder(this);
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.mail_adapter_emailtype,
					null);

			holder.nameView = (TextView) convertView
					.findViewById(R.id.tv_meetingType);
			holder.rowLayout = (RelativeLayout) convertView
					.findViewById(R.id.rl_meetingType);
			holder.lineView = (ImageView) convertView
					.findViewById(R.id.iv_meetingType_line);
			convertView.setTag(holder);
		} else {
			holder = (EmailTypeViewHolder) convertView.getTag();
		}

		holder.nameView.setText(types.get(position));

		if (this.selected == position) {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.color_bule));
		} else {
			holder.nameView.setTextColor(context.getResources().getColor(
					R.color.color_black));
		}

		// position + 1 equals the count only for the last row; for example, row 2 of 3 hides its
		// separator while rows 0 and 1 show theirs.
		if (this.getCount() == position + 1) {
			holder.lineView.setVisibility(View.INVISIBLE);
		} else {
			holder.lineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
