/*
 * Renders the picture news list of a NewsDataList as rows with an image, a title and a publish
 * date. Rows reuse their views through a PicNewsHolder stored in the view tag. Images come from
 * the ImageCacheManager cache or are fetched by its ImageLoader. The count, the items and the rows
 * all read getPictureNewsList, which the constructor sets to an empty list so a fresh adapter
 * counts zero. After setNewsData, getCount calls size() on whatever that getter returns.
 */
package cn.edu.zenberel.home.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import java.util.ArrayList;
import java.util.List;

public final class PicNewsAdapter extends BaseAdapter
{
  private Context context = null;
  private NewsDataList newsData = null;

  public PicNewsAdapter(Context context)
  {
    this.context = context;
    this.newsData = new NewsDataList();
    this.newsData.setPictureNewsList(new ArrayList<>());
  }

  public final void clearItems()
  {
    if (this.newsData.getContentObject() != null)
      this.newsData.getContentObject().clear();
  }

  public final int getCount()
  {
    return this.newsData.getPictureNewsList().size();
  }

  public final Object getItem(int position)
  {
    return this.newsData.getPictureNewsList().get(position);
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    PicNewsHolder holder;
    if (convertView == null)
    {
      holder = new PicNewsHolder();
      // A new row inflates the layout and sets the placeholder and error images once; recycled
      // rows take the holder back from the tag.
      convertView = LayoutInflater.from(this.context).inflate(R.layout.homepage_adapter_picnews, null);
      holder.image = ((NetworkImageView)convertView.findViewById(R.id.iv_picnews_newsImage));
      holder.title = ((TextView)convertView.findViewById(R.id.tv_picnews_title));
      holder.date = ((TextView)convertView.findViewById(R.id.tv_picnews_date));
      holder.image.setDefaultImageResId(R.drawable.pic_default);
      holder.image.setErrorImageResId(R.drawable.pic_default);
      convertView.setTag(holder);
    }
    else
    {
      holder = (PicNewsHolder)convertView.getTag();
    }
    // Each bind starts from the placeholder, so a recycled row does not keep the previous row's
    // picture.
    holder.image.setImageResource(R.drawable.pic_default);
    News news = this.newsData.getPictureNewsList().get(position);
    String thumb;
    String title;
    String publishDate;
    // A null item gives empty strings, so the row shows the default picture and blank text.
    if (news != null)
    {
      thumb = news.getThumb();
      title = news.getTitle();
      publishDate = news.getPublish_date();
    }
    else
    {
      thumb = "";
      title = "";
      publishDate = "";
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
      // set again.
      holder.image.setImageUrl(null, ImageCacheManager.getInstance().getImageLoader());
      holder.image.setImageResource(R.drawable.pic_default);
    }
    // A null title or date leaves that view's text as it was.
    if (title != null)
      holder.title.setText(title.replaceAll("（", "(").replaceAll("）", ")"));
    if (publishDate != null)
      holder.date.setText(publishDate);
    convertView.setBackgroundResource(R.drawable.list_item_select_bg);
    return convertView;
  }

  public final void notifyDataSetChanged()
  {
    super.notifyDataSetChanged();
  }

  public final void removePicNews(int position)
  {
    List<News> pictureNewsList = this.newsData.getPictureNewsList();
    // Position 0 and positions past the end are ignored. For example, with 3 items,
    // removePicNews(0) and removePicNews(3) do nothing, while removePicNews(2) removes the last
    // item.
    if ((position > 0) && (pictureNewsList != null) && (pictureNewsList.size() > position))
      pictureNewsList.remove(position);
  }

  /**
   * Replaces the whole backing data; the list redraws only after notifyDataSetChanged.
   */
  public final void setNewsData(NewsDataList newsData)
  {
    this.newsData = newsData;
  }
}
