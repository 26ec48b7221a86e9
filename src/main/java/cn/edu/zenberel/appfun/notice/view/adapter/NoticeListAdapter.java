/*
 * Backs a list view with notices that are appended one at a time across page loads. Nothing is
 * ever removed, so existing positions stay fixed as more pages arrive. Each row is either a reused
 * view or a newly inflated one, and its title and date are set again on every bind.
 */
package cn.edu.zenberel.appfun.notice.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.notice.data.CommonNotice;

import java.util.ArrayList;

/**
 * Holds the notices of all pages loaded so far in load order; a row shows the title and the
 * creation date.
 */
public final class NoticeListAdapter extends BaseAdapter
{
    private final ArrayList<CommonNotice> notices = new ArrayList<CommonNotice>();
    private final Context context;

    public NoticeListAdapter(Context context)
    {
        this.context = context;
    }

    public final CommonNotice getNotice(int position)
    {
        return notices.get(position);
    }

    public final void addNotice(CommonNotice notice)
    {
        // Null notices are skipped, so getCount counts only real notices and a page that contains
        // nulls adds fewer rows.
        if (notice != null)
        {
            notices.add(notice);
        }
    }

    @Override
    public final int getCount()
    {
        return notices.size();
    }

    @Override
    public final Object getItem(int position)
    {
        return getNotice(position);
    }

    @Override
    public final long getItemId(int position)
    {
        // The id is just the position, which stays stable because notices are only ever appended.
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.homepage_adapter_trends, null);
        }
        // The title and date are rewritten for reused rows too; a notice without a creation time
        // shows an empty date instead of failing on null.
        CommonNotice notice = getNotice(position);
        ((TextView) convertView.findViewById(R.id.tv_trends_title)).setText(notice.getTitle());
        ((TextView) convertView.findViewById(R.id.tv_trends_date)).setText(
                notice.getCreateTime() == null ? "" : notice.getCreateTime().getTime());
        convertView.setBackgroundResource(R.drawable.list_item_select_bg);
        return convertView;
    }
}
