/*
 * Shows one news article in a WebView. onCreate reads the type name and URL from the intent
 * extras, then starts a download of that URL to local storage with a TableCheckCallback that may
 * call switchToNormalLayout. loadNewsContent sets up the WebView and loads the same URL, choosing
 * NORMAL or SINGLE_COLUMN layout from useNormalLayout, so the flag changes the layout only if it
 * is set before loadNewsContent runs. updateProgress and finishProgress show and hide the progress
 * bar and percent text. The same flag also turns off fling handling in onFling.
 */
package cn.edu.zenberel.home.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.DownloadRequest;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;
import cn.edu.zenberel.home.controller.NewsDetailFun;

/**
 * 
 * 新闻详情页
 */
public class NewsDetailPage extends NewsDetailFun implements View.OnClickListener {

	private ImageButton backButton = null; // 返回按钮
	private TextView backTitleView = null; // 返回按钮右侧的标题
	private WebView webView = null; // 页面展示
	private PageInnerLoadingView loadingView = null;
	ProgressBar loadProgressBar = null;//访问网页进度条
	TextView progressPercentText = null;//网页加载百分比进度
	static String hostName = "wifi.campus.example";//连接到校园网络时校园的主机域名
	
	
	private ImageView loadingLayoutImage = null; // 展示图片
	private AnimationDrawable loadingAnimation = null; // 加载时 序列帧动画
	private TextView unusedTitleView = null;
	
	/**
	 * Read by loadNewsContent to pick the layout and by onFling to decide whether flings are
	 * passed on.
	 */
	boolean useNormalLayout =false;

	/**
	 * 切换为NORMAL布局
	 */
	void switchToNormalLayout() {
		useNormalLayout = true;
	}

	/**
	 * 显示并更新网页加载进度
	 */
	void updateProgress(int progress) {
		// The first progress update makes the bar and percent text visible; later updates only
		// change their values.
		if (loadProgressBar.getVisibility() != View.VISIBLE) {
			loadProgressBar.setVisibility(View.VISIBLE);
		}
		if (progressPercentText.getVisibility() != View.VISIBLE) {
			progressPercentText.setVisibility(View.VISIBLE);
		}
		loadProgressBar.setProgress(progress);
		// For progress 45 the text reads the prompt string followed by "45%".
		progressPercentText.setText(getString(R.string.str_prompt_progress) + progress + "%");
	}

	/**
	 * 隐藏网页加载进度
	 */
	void finishProgress() {
		loadProgressBar.setVisibility(View.GONE);
		progressPercentText.setVisibility(View.GONE);
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public final void loadNewsContent() {
		
		
		// Custom clients are given this page when they are created; they replace the WebView
		// defaults for navigation and progress.
		webView.setWebViewClient(new JumpBlockingWebViewClient(this));//设置自定义WebViewClient
		
		webView.setWebChromeClient(new ProgressWebChromeClient(this));//设置自定义WebChromeClient
		
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName ("utf-8");
		
		// NORMAL keeps the page's own layout, while SINGLE_COLUMN reflows the content into one
		// column fitted to the screen.
		if(useNormalLayout){
			settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
			}else {
				settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); //内容覆盖屏幕观看
			}
	
		// LOAD_CACHE_ELSE_NETWORK uses any cached copy, even an expired one, and goes to the
		// network only when nothing is cached.
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先从缓存获取网页内容
		
		
		// JavaScript is on, so scripts in the loaded article run.
		settings.setJavaScriptEnabled(true);//设置支持javascript
		
		webView.setBackgroundColor(getResources().getColor(R.color.color_common_bg));
		
		webView.loadUrl(getNewsUrl());
	}

	@Override
	public final void showLoadingState() {
		// Only the title next to the back button changes, showing the news type name.
		backTitleView.setText(getNewsTypeName());
	}
	/**
	 * 
	 * 查看触屏滑动
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.ll_page_inner_loading && loadingLayoutImage.isShown()) {
			// 新闻加载页
		}

		if (v.getId() == R.id.btn_common_back) { // 返回按钮
			finish();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉Activity的系统标题头线，采用自定义
		setContentView(R.layout.page_news_detail);

		webView = (WebView) findViewById(R.id.webView1);//访问网络的组件
		// Clearing the cache, including disk files, means the cache-first mode above still fetches
		// this article from the network on its first load.
		webView.clearCache(true);
		loadProgressBar = (ProgressBar) findViewById(R.id.pageDetailProgressBar);//页面加载进度条
		progressPercentText = (TextView) findViewById(R.id.progressPercent);
		// The percent text starts at 1% before any progress update arrives.
		progressPercentText.setText(getString(R.string.str_prompt_progress ) +1 +"%");//把webview的加载百分比显示到文本
		
		
		loadingView = (PageInnerLoadingView) findViewById(R.id.ll_page_inner_loading_detail);
		// The inner loading view is stopped and hidden; the progress bar reports loading instead.
		loadingView.stopLoadingAnimation();
		loadingView.setVisibility(View.GONE);

		// --------------------------页面顶部--------------------------------
		backButton = (ImageButton) findViewById(R.id.btn_common_back);
		backTitleView = (TextView) findViewById(R.id.tv_common_back_title);
		backButton.setOnClickListener(this);

		// 0初始参数设置
		Intent intent = getIntent();
		// Without extras, the type name and URL keep whatever values NewsDetailFun already holds.
		if (intent != null && intent.getExtras() != null) {
			setNewsTypeName(intent.getExtras().getString("newsTypeName"));
			setNewsUrl(intent.getExtras().getString("curNewUrl"));
		}
		
	
		// Every article is saved to the same path under the storage directory, so each download
		// replaces the previous file.
		String savePath =AppUtils.getStoragePath(this)+"html/"+"test.html";
		
		// The callback receives the downloaded page; it may call switchToNormalLayout.
		DownloadRequest.startDownload(getNewsUrl(),savePath,new TableCheckCallback(this));
	
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView = null;
		loadingView = null;
		loadingLayoutImage = null;
		loadingAnimation = null;
		unusedTitleView = null;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// With the normal layout, flings return false and are not passed to the parent class's
		// handler.
		return useNormalLayout ? false : super.onFling(e1, e2, velocityX, velocityY);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always closes this page directly and reports the key as handled.
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	}

}
