/*
 * Backs a list of weibo posts. getView inflates or reuses a row whose ViewHolder caches its four
 * views, then fills in name, time, highlighted text and thumbnail. It also stores the original
 * picture's URL in the image view's tag. The adapter is the click listener of every image view,
 * and onClick reads that tag to start WeiboImageActivity. clear and addStatuses change the list
 * without notifying, so the caller calls notifyDataSetChanged afterwards.
 */
package cn.edu.zenberel.appfun.hdweibo.view.weibolist;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.hdweibo.data.Status;
import cn.edu.zenberel.appfun.hdweibo.view.WeiboImageActivity;
import cn.edu.zenberel.common.cache.image.ImageCacheManager;
import cn.edu.zenberel.common.util.TextHighlighter;

import com.android.volley.toolbox.NetworkImageView;

import java.util.ArrayList;

/**
 * 微博列表适配器，保存自己的一份微博列表；点击配图打开大图页
 * 
 */
public final class WeiboListAdapter extends BaseAdapter implements
		View.OnClickListener {
	private Context context = null;
	private ArrayList<Status> statuses = null;

	public WeiboListAdapter(Context context, ArrayList<Status> list) {
		this.context = context;
		// 复制一份：调用者之后还会改动它自己的列表
		this.statuses = new ArrayList<Status>(list);
	}

	public void clear() {
		statuses.clear();
	}

	public void addStatuses(ArrayList<Status> list) {
		statuses.addAll(list);
	}

	@Override
	public int getCount() {
		return statuses.size();
	}

	@Override
	public Object getItem(int position) {
		return statuses.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id names a different post after clear or addStatuses.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.weibo_list_item, null);
			holder = new ViewHolder();
			holder.nameText = (TextView) convertView
					.findViewById(R.id.tv_weibo_item_name);
			holder.timeText = (TextView) convertView
					.findViewById(R.id.tv_weibo_item_time);
			holder.contentText = (TextView) convertView
					.findViewById(R.id.tv_weibo_item_text);
			holder.imageView = (NetworkImageView) convertView
					.findViewById(R.id.niv_weibo_item_image);
			holder.imageView
					.setDefaultImageResId(R.drawable.weibo_item_image_loading);
			// The listener is set once, when the row is created; recycled rows keep it.
			holder.imageView.setOnClickListener(this);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Status status = statuses.get(position);
		holder.nameText.setText(status.getScreenName());
		holder.timeText.setText(status.getCreatedAt());
		holder.contentText.setText(TextHighlighter.highlight(context,
				status.getText()));
		// A null thumbnail hides the image. The else branch sets VISIBLE again because a recycled
		// row may have been hidden for an earlier post.
		if (status.getThumbnailPic() == null) {
			holder.imageView.setVisibility(View.GONE);
		} else {
			holder.imageView.setVisibility(View.VISIBLE);
			holder.imageView.setImageUrl(status.getThumbnailPic(),
					ImageCacheManager.getInstance().getImageLoader());
			// The tag is rewritten on every bind, so a recycled row opens the picture of the post
			// it now shows, not of an earlier one.
			holder.imageView.setTag(status.getOriginalPic());
		}
		return convertView;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, WeiboImageActivity.class);
		// The tag holds the originalPic of the post last bound to this row and may be null if that
		// post had none.
		intent.putExtra("image_url", (String) v.getTag());
		context.startActivity(intent);
	}

	private static final class ViewHolder {
		TextView nameText;
		TextView timeText;
		TextView contentText;
		NetworkImageView imageView;
	}
}
