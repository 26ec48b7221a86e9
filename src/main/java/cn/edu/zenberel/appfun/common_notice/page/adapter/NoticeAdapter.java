/*
 * Holds an ordered in-memory list of notices and shows each as a row with its title and publish
 * date. The base fragment fills it through clear and addNotice and reads URLs back through
 * getNotice; positions are indexes into that list.
 */
package cn.edu.zenberel.appfun.common_notice.page.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.common_notice.data.CommonNotice;

import java.util.ArrayList;

public final class NoticeAdapter extends BaseAdapter
{

	/**
	 * Created in the constructor and never reassigned, so getCount's null check always finds a
	 * list.
	 */
	private ArrayList<CommonNotice>	notices	= null;

	private Context					context	= null;

	public NoticeAdapter(Context mcontext)
	{
		super();
		this.context = mcontext;
		notices = new ArrayList<CommonNotice>();
		this.notices.clear();
	}

	public final CommonNotice getNotice(int position)
	{
		// An index outside 0 to size-1 throws IndexOutOfBoundsException from ArrayList.
		return this.notices.get(position);
	}

	public final void clear()
	{
		this.notices.clear();
	}

	public final void addNotice(CommonNotice notice)
	{
		// Null notices are skipped, so getCount counts only real notices.
		if (this.notices != null && notice != null)
		{
			this.notices.add(notice);
		}
	}

	@Override
	public final int getCount()
	{
		return notices != null ? notices.size() : 0;
	}

	@Override
	public final Object getItem(int position)
	{
		return this.getNotice(position);
	}

	@Override
	public final long getItemId(int position)
	{
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		NoticeViewHolder holder;
		if (convertView == null)
		{
			holder = new NoticeViewHolder();
			convertView = LayoutInflater.from(context).inflate(
				R.layout.homepage_adapter_trends, null);
			holder.titleView = (TextView) convertView
				.findViewById(R.id.tv_trends_title);
			holder.dateView = (TextView) convertView.findViewById(R.id.tv_trends_date);
			convertView.setTag(holder);
		} else
		{
			holder = (NoticeViewHolder) convertView.getTag();
		}

		CommonNotice notice = this.getNotice(position);
		if (notice != null)
		{
			String titleString = notice.getTitle();
			// 替换全角括号
			titleString = titleString.replaceAll("（", "(").replaceAll("）", ")");
			holder.titleView.setText(titleString);
			
			String dateInfo=notice.getPublish_date();
			holder.dateView.setText(dateInfo);
		}
		// Set on every bind so that recycled rows keep the selectable background.
		convertView.setBackgroundResource(R.drawable.list_item_select_bg);
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged()
	{
		super.notifyDataSetChanged();
	}

}
