/*
 * Loads and pages three news lists: picture news (type 0), HD impressions (type 1) and school
 * trends (type 2), each with its own data, adapter, exhausted flag and reply listener. A load
 * method first passes any cached JSON through that type's listener synchronously, then sends a
 * network request for page 1. The listeners append each reply or build the adapter and call the
 * abstract hooks; loadNextPage asks for the page after the stored index. The shared flags
 * canLoadNextPage, shouldFetchFromNetwork, loadedFromCache, isRefreshing and loadInProgress are
 * written by every listener, so they describe the most recent load, not one per type.
 */
package cn.edu.zenberel.home.controller;

import android.content.Intent;
import android.util.Log;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.BaseFragment;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.util.ExceptionLogger;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.home.callback.NewsListCallback;
import cn.edu.zenberel.home.callback.request.HdImpressionRequest;
import cn.edu.zenberel.home.callback.request.PicNewsRequest;
import cn.edu.zenberel.home.callback.request.SchoolTrendsRequest;
import cn.edu.zenberel.home.data.NewsDataList;
import cn.edu.zenberel.home.view.NewsDetailPage;
import cn.edu.zenberel.home.view.adapter.ImpressionAdapter;
import cn.edu.zenberel.home.view.adapter.PicNewsAdapter;
import cn.edu.zenberel.home.view.adapter.TrendsAdapter;

import java.util.List;

public abstract class NewsListFragment extends BaseFragment {
	
	/**
	 * Only first-page requests are kept here for the cancel methods; requests sent by loadNextPage
	 * are not stored.
	 */
	private SchoolTrendsRequest schoolTrendsLoader;
	
	private PicNewsRequest picNewsLoader;
	
	private HdImpressionRequest hdImpressionLoader;
	
	/** 新闻列表控件 */
	public MyListView newsListView = null;
	
	/** 新闻类型 0: 图片新闻; 1: 高清印象; 2: 校园动态; */
	private int newsType = 0;
	
	/** 加载标识 */
	boolean loadFailed = false;
	
	/** 可加载下一页标识 */
	boolean canLoadNextPage = true;
	
	/** 高清印象新闻列表Adapter */
	ImpressionAdapter hdImpressionAdapter = null;
	
	/** 图片新闻Adapter */
	PicNewsAdapter picNewsAdapter = null;
	
	/** 校园动态Adapter */
	TrendsAdapter schoolTrendsAdapter = null;
	
	/** 新闻标题 */
	List<String> titles = null;
	
	/** 新闻缩略图链接 */
	List<String> thumbUrls = null;
	
	/** 高清印象新闻List数据 */
	protected NewsDataList hdImpressionData = null;
	
	/** 图片新闻List数据 */
	protected NewsDataList picNewsData = null;
	
	/** 校园动态List数据 */
	protected NewsDataList schoolTrendsData = null;
	
	/** 图片新闻加载结束 */
	public boolean picNewsExhausted = false;
	
	/** 高清印象新闻加载结束 */
	public boolean hdImpressionExhausted = false;
	
	/** 校园动态加载结束 */
	public boolean schoolTrendsExhausted = false;
	
	/** 数据加载中 */
	boolean loadInProgress = false;
	
	protected abstract void onNewsLoadEmpty();
	
	public abstract void onPictureNewsLoaded();
	
	/** 新闻加载开始 */
	public abstract void onNewsLoadBegin();
	
	/** 新闻加载结束 */
	public abstract void onNewsLoadFinished();
	
	/** 图片新闻初始化 */
	public abstract void onPictureItemAdded(int i);
	
	/** 高清印象适配器初始化 */
	public abstract void onHdImpressionAdapterReady(ImpressionAdapter mAdapter);
	
	/** 图片新闻适配器初始化 */
	public abstract void onPicNewsAdapterReady(PicNewsAdapter picNewsAdapter);
	
	/** 校园动态适配器初始化 */
	public abstract void onSchoolTrendsAdapterReady(TrendsAdapter trendsAdapter);
	
	protected abstract void onNetworkFetchNeeded();
	
	protected abstract void onNewsRefreshDone();
	
	protected abstract void onNewsListUpdated(boolean failed);
	
	protected final void loadHdImpression() {
		// Loads when this type has no data yet or a refresh is running. onNewsLoadBegin is skipped
		// during a refresh.
		if (hdImpressionData == null || isRefreshing) {
			// 新闻加载初始化
			if (!isRefreshing) {
				onNewsLoadBegin();
			}
			
			// 缓存
			loadFromCache(1);
			// Set after loadFromCache because a cached reply taking the listener's first-load path
			// can clear shouldFetchFromNetwork; a network error then still reaches
			// onNetworkFetchNeeded.
			shouldFetchFromNetwork = true;
			showingCache = true;
			
			hdImpressionLoader = new HdImpressionRequest(getActivity().getApplicationContext(), 1, hdImpressionListener);
		} else {
			// With data already loaded, the existing adapter is handed back only when the current
			// type is not 0.
			if (newsType != 0) {
				// 启动列表间切换
				canLoadNextPage = true;
				showingCache = true;
				onHdImpressionAdapterReady(hdImpressionAdapter);
			}
		}
	}
	
	protected final void loadSchoolTrends() {
		if (schoolTrendsData == null || isRefreshing) {
			// 新闻加载初始化
			if (!isRefreshing) {
				onNewsLoadBegin();
			}
			
			// 缓存
			loadFromCache(2);
			shouldFetchFromNetwork = true;
			showingCache = true;
			
			schoolTrendsLoader = new SchoolTrendsRequest(getActivity().getApplicationContext(), 1, schoolTrendsListener);
		} else {
			onSchoolTrendsAdapterReady(schoolTrendsAdapter);
		}
	}
	
	protected final void loadPicNews() {
		if (picNewsData == null || isRefreshing) {
			// 新闻加载初始化
			if (!isRefreshing) {
				onNewsLoadBegin();
			}
			
			// 缓存
			loadFromCache(0);
			shouldFetchFromNetwork = true;
			showingCache = true;
			
			picNewsLoader = new PicNewsRequest(getActivity().getApplicationContext(), 1, picNewsListener);
		} else {
			onPicNewsAdapterReady(picNewsAdapter);
		}
	}
	
	/** 新闻类型 */
	public final void setNewsType(final int newsType) {
		this.newsType = newsType;
	}
	
	/** 新闻类型 */
	public final int getNewsType() {
		return newsType;
	}
	
	/** 加载缓存 */
	public boolean loadedFromCache = false;
	
	/** 需要网络加载标识 */
	public boolean shouldFetchFromNetwork = false;
	
	/** 缓存显示标识 */
	public boolean showingCache = false;
	
	/** 图片新闻数量 */
	public int pictureNewsCount = 3;
	
	/** 新闻刷新状态 */
	boolean isRefreshing = false;
	
	private boolean pendingReload = false;
	
	/** 缓存输出 */
	private void loadFromCache(final int newsType) {
		// Cache files live in the app cache directory under newslist/, named by the type digit. A
		// case only sets the network flags when no cache file exists or this type already has
		// data. A null or empty file changes nothing, and a parse failure is printed and logged.
		final String cacheDir = AppUtils.getCacheDir(getActivity()) + "newslist/";
		
		switch (newsType) {
			// 高清印象
			case 1:
				if (!AppUtils.hasCache(cacheDir, "1") || hdImpressionData != null) {
					shouldFetchFromNetwork = true;
					showingCache = false;
				} else {
					final String json = AppUtils.readCache(cacheDir, "1");
					if (json != null && !json.equals("")) {
						try {
							// Set before parsing, so it stays true even when parsing throws.
							loadedFromCache = true;
							
							final NewsDataList dataList = GsonUtils.fromJson(json, NewsDataList.class);
							// The parsed list is marked as cache data and passed to the same
							// listener that handles network replies.
							dataList.setIsCacheData(true);
							showingCache = true;
							
							hdImpressionListener.onSuccess(dataList);
						} catch (final Exception e) {
							e.printStackTrace();
							ExceptionLogger.logError(e, this);
						}
					}
				}
				break;
			// 校园动态
			case 2:
				if (!AppUtils.hasCache(cacheDir, "2") || schoolTrendsData != null) {
					shouldFetchFromNetwork = true;
					showingCache = false;
				} else {
					final String json = AppUtils.readCache(cacheDir, "2");
					if (json != null && !json.equals("")) {
						try {
							loadedFromCache = true;
							
							final NewsDataList dataList = GsonUtils.fromJson(json, NewsDataList.class);
							dataList.setIsCacheData(true);
							showingCache = true;
							
							schoolTrendsListener.onSuccess(dataList);
						} catch (final Exception e) {
							e.printStackTrace();
							ExceptionLogger.logError(e, this);
						}
					}
				}
				break;
			// 图片新闻
			case 0:
				if (!AppUtils.hasCache(cacheDir, "0") || picNewsData != null) {
					shouldFetchFromNetwork = true;
					showingCache = false;
				} else {
					final String json = AppUtils.readCache(cacheDir, "0");
					if (json != null && !json.equals("")) {
						try {
							loadedFromCache = true;
							final NewsDataList dataList = GsonUtils.fromJson(json, NewsDataList.class);
							dataList.setIsCacheData(true);
							showingCache = true;
							
							picNewsListener.onSuccess(dataList);
						} catch (final Exception e) {
							e.printStackTrace();
							ExceptionLogger.logError(e, this);
						}
					}
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * 加载当前类型新闻的下一页
	 */
	public final void loadNextPage() {
		// canLoadNextPage blocks overlapping page requests; the listeners set it back on error or
		// on a non-empty page. If the current type has no data, no request is sent and the flag
		// stays false.
		if (canLoadNextPage) {
			canLoadNextPage = false;
			shouldFetchFromNetwork = false;
			showingCache = true;
			
			if (newsType == 1 && hdImpressionData != null) {
				loadedFromCache = false;
				
				Log.e("", "TYPE_HDIMPRESSION  PageIndex" + hdImpressionData.getIntPageIndex());
				
				// Example: a stored page index of 2 requests page 3.
				new HdImpressionRequest(getActivity().getApplicationContext(), (hdImpressionData.getIntPageIndex() + 1), hdImpressionListener);
			} else if (newsType == 0 && picNewsData != null) {
				loadedFromCache = false;
				Log.e("", "TYPE_PICNEWS  PageIndex" + picNewsData.getIntPageIndex());
				
				new PicNewsRequest(getActivity().getApplicationContext(), (picNewsData.getIntPageIndex() + 1), picNewsListener);
			} else if (newsType == 2 && schoolTrendsData != null) {
				loadedFromCache = false;
				Log.e("", "TYPE_SCHOOLTRENDS  PageIndex" + schoolTrendsData.getIntPageIndex());
				
				new SchoolTrendsRequest(getActivity().getApplicationContext(), (schoolTrendsData.getIntPageIndex() + 1), schoolTrendsListener);
			}
		}
	}
	
	
	public final void clearHdImpressionItems() {
		// hdImpressionData must be non-null; its item list is emptied in place.
		if (hdImpressionData.getContentObject() != null) {
			hdImpressionData.getContentObject().clear();
		}
	}
	
	public final void clearPicNewsItems() {
		// picNewsData must be non-null here.
		if (picNewsData.getPictureNewsList() != null) {
			picNewsData.getPictureNewsList().clear();
		}
	}
	
	public final void clearSchoolTrendsItems() {
		if (schoolTrendsData.getContentObject() != null) {
			schoolTrendsData.getContentObject().clear();
		}
	}
	
	public final String getTitleAt(final int i) {
		// An index out of range, or a list not built yet, gives an empty string.
		return titles != null && titles.size() > i ? titles.get(i) : "";
	}
	
	public final String getThumbUrlAt(final int i) {
		return thumbUrls != null && thumbUrls.size() > i ? thumbUrls.get(i) : "";
	}
	
	public final void setRefreshing(final boolean refreshing) {
		this.isRefreshing = refreshing;
	}
	
	public final boolean isNewsRefreshing() {
		return isRefreshing;
	}
	
	protected final void cancelPicNewsRequest() {
		// Cancels only while this type is current, and only the stored first-page request.
		if (picNewsLoader != null && newsType == 0) {
			picNewsLoader.cancelRequest();
		}
	}
	
	protected final void cancelHdImpressionRequest() {
		if (hdImpressionLoader != null && newsType == 1) {
			hdImpressionLoader.cancelRequest();
		}
	}
	
	protected final void cancelSchoolTrendsRequest() {
		if (schoolTrendsLoader != null && newsType == 2) {
			schoolTrendsLoader.cancelRequest();
		}
	}
	
	/**
	 * newsType picks the source list. An unknown type, missing data or an index outside 0 to size
	 * - 1 leaves the URL empty, but the detail page is still started.
	 */
	public final void openNewsDetail(final int newsType, final int index) {
		final Intent intent = new Intent(getActivity(), NewsDetailPage.class);
		
		// 新闻listURL
		String newsTypeName = "";
		String newsContentUrl = "";
		
		switch (newsType) {
			// 图片新闻
			case 0:
				newsTypeName = getString(R.string.str_btn_picNews);
				
				if (picNewsData != null && picNewsData.getPictureNewsListSize() > index && index >= 0) {
					newsContentUrl = picNewsData.getPictureNewsList().get(index).getUrl();
				}
				break;
			
			// 高清印象
			case 1:
				newsTypeName = getString(R.string.str_btn_hdImpression);
				
				if (hdImpressionData != null && hdImpressionData.getContentObjectListSize() > index && index >= 0) {
					newsContentUrl = hdImpressionData.getContentObject().get(index).getUrl();
				}
				break;
			
			// 校园动态
			case 2:
				newsTypeName = getString(R.string.str_btn_schoolTrends);
				
				if (schoolTrendsData != null && schoolTrendsData.getContentObjectListSize() > index && index >= 0) {
					newsContentUrl = schoolTrendsData.getContentObject().get(index).getUrl();
				}
				break;
			
			default:
				break;
		}
		
		intent.putExtra("newsTypeName", newsTypeName);
		intent.putExtra("curNewUrl", newsContentUrl);
		
		// 启动NewsDetailPage
		startActivity(intent);
	}
	
	/**
	 * Each listener receives this fragment and writes its fields directly; loadFromCache calls
	 * them synchronously.
	 */
	NewsListCallback hdImpressionListener = new HdImpressionLoadListener(this);
	
	NewsListCallback schoolTrendsListener = new SchoolTrendsLoadListener(this);
	
	NewsListCallback picNewsListener = new NewsListHandler(this);
}
