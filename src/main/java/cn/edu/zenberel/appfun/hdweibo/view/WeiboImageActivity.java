/*
 * Full-screen viewer for one status image, with a back button in the title bar. The URL comes from
 * the intent's image_url extra each time the activity resumes. A bitmap already held by
 * ImageCacheManager is shown at once; otherwise the TouchImageView loads the URL through the
 * shared image loader. A blank or missing URL shows the loading drawable.
 */
package cn.edu.zenberel.appfun.hdweibo.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.cache.image.ImageCacheManager;
import cn.edu.zenberel.common.widget.TouchImageView;

/**
 * 显示单开微博图片
 * 
 * 
 */
public class WeiboImageActivity extends AppBaseActivity implements
		View.OnClickListener {
	private ImageButton backButton = null;
	private TextView titleText = null;
	private TouchImageView imageView = null;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_common_back:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_image_page);
		backButton = (ImageButton) findViewById(R.id.btn_common_back);
		titleText = (TextView) findViewById(R.id.tv_common_back_title);
		imageView = (TouchImageView) findViewById(R.id.niv_weibo_image_detail_view);
		// init runs before the placeholder ids are set. The same drawable serves as default and
		// error image, so a failed load looks like one still loading.
		imageView.init();
		imageView.setErrorImageResId(R.drawable.weibo_item_image_loading);
		imageView.setDefaultImageResId(R.drawable.weibo_item_image_loading);
		titleText.setText(R.string.str_weibo_image_detail_title);
		backButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		backButton = null;
		titleText = null;
		imageView = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		String url = getIntent().getStringExtra("image_url");
		// A URL made only of spaces counts as missing.
		if (url == null || "".equals(url.trim())) {
			imageView.setImageResource(R.drawable.weibo_item_image_loading);
		} else {
			// Checking for a bitmap first avoids going through the image loader when
			// ImageCacheManager already holds the image.
			Bitmap bm = ImageCacheManager.getInstance().getBitmap(url);
			if (bm != null) {
				imageView.setImageBitmap(bm);
			} else {
				imageView.setImageUrl(url, ImageCacheManager.getInstance()
						.getImageLoader());
			}
		}
	}

}
