/*
 * Renders the content list of a NewsDataList as text-only rows with a title and a publish date.
 * Rows reuse their views through a TrendsHolder stored in the view tag. setNewsData swaps the
 * whole backing list, and the list redraws only after notifyDataSetChanged.
 */
package cn.edu.zenberel.home.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.home.data.News;
import cn.edu.zenberel.home.data.NewsDataList;

public final class TrendsAdapter extends BaseAdapter
{
  private Context context = null;
  private NewsDataList newsData = null;

  public TrendsAdapter(Context context)
  {
    this.context = context;
    this.newsData = new NewsDataList();
  }

  public final void clearNews()
  {
    // Does nothing when the content list is null.
    if (this.newsData.getContentObject() != null)
      this.newsData.getContentObject().clear();
  }

  public final int getCount()
  {
    return this.newsData.getContentObjectListSize();
  }

  public final Object getItem(int position)
  {
    return this.newsData.getItemFromContentObjectList(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    TrendsHolder holder;
    if (convertView == null)
    {
      // Only a new row inflates the layout; recycled rows take the holder back from the tag.
      holder = new TrendsHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.homepage_adapter_trends, null);
      holder.titleView = ((TextView)convertView.findViewById(R.id.tv_trends_title));
      holder.dateView = ((TextView)convertView.findViewById(R.id.tv_trends_date));
      convertView.setTag(holder);
    }
    else
    {
      holder = (TrendsHolder)convertView.getTag();
    }
    News news = this.newsData.getItemFromContentObjectList(position);
    String title = "";
    String publishDate = "";
    // A null item gives an empty title and date, and a null title becomes "" so the replace calls
    // below cannot fail.
    if (news != null)
    {
      title = news.getTitle() == null ? "" : news.getTitle();
      publishDate = news.getPublish_date();
    }
    // Applies the same full-width-to-ASCII parenthesis conversion as the other news adapters.
    holder.titleView.setText(title.replaceAll("（", "(").replaceAll("）", ")"));
    holder.dateView.setText(publishDate);
    // A selector drawable gives the row its pressed and normal looks.
    convertView.setBackgroundResource(R.drawable.list_item_select_bg);
    return convertView;
  }

  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }

  public final void setNewsData(NewsDataList newsData)
  {
    this.newsData = newsData;
  }
}
