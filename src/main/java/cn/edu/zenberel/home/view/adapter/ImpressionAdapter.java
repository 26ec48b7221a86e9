/*
 * Renders each item in a NewsDataList's content list as a row with a network image and a title.
 * Rows reuse their views through an ImpressionHolder stored in the view tag. Images come from the
 * shared ImageCacheManager cache or are fetched through its ImageLoader. setNewsList swaps the
 * whole backing list, and the list redraws only after notifyDataSetChanged.
 */
package cn.edu.zenberel.home.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.cache.image.ImageCacheManager;
import cn.edu.zenberel.home.data.News;
import cn.edu.zenberel.home.data.NewsDataList;

import com.android.volley.toolbox.NetworkImageView;

public final class ImpressionAdapter extends BaseAdapter
{
  private Context context = null;
  private NewsDataList newsList = null;

  public ImpressionAdapter(Context context)
  {
    this.context = context;
    this.newsList = new NewsDataList();
  }

  public final void clearNews()
  {
    // Does nothing when the content list is null.
    if (this.newsList.getContentObject() != null)
      this.newsList.getContentObject().clear();
  }

  public final int getCount()
  {
    return this.newsList.getContentObjectListSize();
  }

  public final Object getItem(int position)
  {
    return this.newsList.getItemFromContentObjectList(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    Log.e("ImpressionAdapter", "pos = " + position);
    ImpressionHolder holder;
    // A new row inflates the layout and sets the placeholder and error images once; recycled rows
    // take the holder back from the tag.
    if (convertView == null)
    {
      holder = new ImpressionHolder();
      convertView = LayoutInflater.from(this.context).inflate(R.layout.homepage_adapter_impression, null);
      holder.title = ((TextView)convertView.findViewById(R.id.tv_impression_title));
      holder.image = ((NetworkImageView)convertView.findViewById(R.id.iv_impression_newsImage));
      holder.image.setDefaultImageResId(R.drawable.pic_default_2);
      holder.image.setErrorImageResId(R.drawable.pic_default_2);
      convertView.setTag(holder);
    }
    else
    {
      holder = (ImpressionHolder)convertView.getTag();
    }
    // A null item renders as an empty title and the default picture.
    News news = this.newsList.getItemFromContentObjectList(position);
    String thumb = "";
    String title = "";
    if (news != null)
    {
      thumb = news.getThumb();
      title = news.getTitle() == null ? "" : news.getTitle();
    }
    if ((thumb != null) && (!"".equals(thumb)))
    {
      Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(thumb);
      // The address is set either way, so a recycled view drops the previous row's load.
      holder.image.setImageUrl(thumb, ImageCacheManager.getInstance().getImageLoader());
      // A cached bitmap is shown at once instead of waiting for the loader.
      if (bitmap != null)
        holder.image.setImageBitmap(bitmap);
    }
    else
    {
      // A null address cancels any load still bound to a recycled view before the placeholder is
      // set.
      holder.image.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
      holder.image.setImageResource(R.drawable.pic_default_2);
    }
    // Full-width parentheses are turned into ASCII ones, e.g. "（通知）" becomes "(通知)".
    holder.title.setText(title.replaceAll("（", "(").replaceAll("）", ")"));
    // Lets the image view resize to keep the picture's aspect ratio.
    holder.image.setAdjustViewBounds(true);
    convertView.setBackgroundResource(R.drawable.list_item_select_bg);
    return convertView;
  }

  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }

  public final void removeNews(int position)
  {
    // Only positions above 0 reach the list; for example, removeNews(0) does nothing.
    if (position > 0)
      this.newsList.removeItemFromContentObjectList(position);
  }

  public final void setNewsList(NewsDataList newsList)
  {
    this.newsList = newsList;
  }
}
