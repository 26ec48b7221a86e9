package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.home.data.News;

public abstract class NewsDetailFun extends AppBaseActivity {
	
	/** 当前新闻对象 */
	protected News news = null;
	
	/** 当前新闻类型名 */
	private String newsTypeName = "";
	
	/** 当前新闻Url */
	private String newsUrl = "";
	
	public abstract void loadNewsContent();
	
	public abstract void showLoadingState();
	
	public final void setNewsTypeName(final String text) {
		this.newsTypeName = text;
	}
	
	public final void setNewsUrl(final String curNewUrl) {
		this.newsUrl = curNewUrl;
	}
	
	/**
	 * The loading state is always shown first; an exception from loadNewsContent is only printed, so
	 * the loading state can stay visible after a failure.
	 */
	public final void refreshNewsDetail() {
		showLoadingState();
		
		try {
			loadNewsContent();
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	public final String getNewsTypeName() {
		return newsTypeName;
	}
	
	public final String getNewsUrl() {
		return newsUrl;
	}
}
