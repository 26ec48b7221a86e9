/*
 * Holds the data and paging state of a pageable status list, and leaves every screen change to
 * subclasses through the abstract show and hide methods. loadData shows a list already held, else
 * a cached list stored by loadCache, else asks the server for page curPageNo. refresh restarts at
 * page 1, and loadMore asks for the next page. Page answers arrive in onSuccess or onError and
 * cached answers in onData; onSuccess merges new statuses and advances curPageNo.
 */
package cn.edu.zenberel.appfun.hdweibo.base;

import android.content.Context;
import android.os.Bundle;

import cn.edu.zenberel.appfun.hdweibo.data.Status;
import cn.edu.zenberel.appfun.hdweibo.data.StatusList;
import cn.edu.zenberel.appfun.hdweibo.net.StatusListCallback;
import cn.edu.zenberel.appfun.hdweibo.net.request.WeiboFirstPageRequest;
import cn.edu.zenberel.appfun.hdweibo.net.request.WeiboListRequest;
import cn.edu.zenberel.appfun.hdweibo.view.weibolist.WeiboListAdapter;
import cn.edu.zenberel.common.base.BaseFragment;
import cn.edu.zenberel.common.net.DataCallback;

import com.android.volley.VolleyError;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 微博列表模块的基础类，提供该模块的公用行为
 * 
 */
public abstract class WeiboListBaseFragment extends BaseFragment implements
		StatusListCallback, DataCallback {
	/**
	 * Statuses shown so far, in page order; null until a first page arrives or a saved list is
	 * restored.
	 */
	private ArrayList<Status> statuses = null;
	private WeiboListAdapter listAdapter = null;
	private boolean isRefreshing = false;
	/**
	 * Last non-empty list delivered by the cached request; loadData shows it only while no live
	 * list exists.
	 */
	private ArrayList<Status> cacheStatuses = null;
	private boolean loadError = false;
	/**
	 * Page number the next request asks for: it starts at 1, grows by one after each non-empty
	 * page and resets to 1 on refresh.
	 */
	private int curPageNo = 1;
	private boolean hasMoreData = false;
	/** A page is on its way; loadMore asks for no second one meanwhile. */
	private boolean pageLoading = false;

	/**
	 * 申请本模块下一页的数据
	 */
	private void requestPageData() {
		pageLoading = true;
		new WeiboFirstPageRequest(getActivity(), curPageNo, this);
	}

	/**
	 * 载入查看过的数据，可以让用户快速看到内容
	 */
	public final void loadCache(Context context) {
		if (cacheStatuses == null) {
			// An empty cached answer leaves cacheStatuses null, so a later call asks again; once a
			// list is stored, no further request is made.
			new WeiboListRequest(context, curPageNo, this);
		}
	}

	@Override
	public final void onError(VolleyError error) {
		pageLoading = false;
		loadError = true;
		showError();
	}

	@Override
	public final void onData(Object data) {
		StatusList result = (StatusList) data;
		if (result == null || result.getStatuses() == null
				|| result.getStatuses().size() == 0) {
			return;
		}
		cacheStatuses = result.getStatuses();
	}

	@Override
	public final void onFinish() {
	}

	@Override
	public final void onSuccess(Object data) {
		StatusList result = (StatusList) data;
		pageLoading = false;
		hideLoading();
		if (result == null || result.getStatuses() == null) {
			showError();
		} else {
			loadError = false;
			// The empty view appears only when nothing at all can be shown. Otherwise an empty
			// page means the last page was reached.
			if (result.getStatuses().size() == 0
					&& (statuses == null || statuses.size() == 0)
					&& cacheStatuses == null) {
				showEmpty();
			} else {
				ArrayList<Status> serverStatuses = result.getStatuses();
				if (serverStatuses.size() > 0) {
					hasMoreData = true;
					// A refresh drops the old list and adapter contents, so page 1 replaces what
					// was shown instead of being appended.
					if (isRefreshing) {
						if (statuses != null) {
							statuses.clear();
						}
						if (listAdapter != null) {
							listAdapter.clear();
						}
					}
					// On the first page the server's list itself becomes statuses; later pages are
					// appended to it.
					if (statuses == null) {
						statuses = result.getStatuses();
						if (listAdapter != null) {
							listAdapter.clear();
						}
					} else {
						statuses.addAll(serverStatuses);
					}
					if (listAdapter == null) {
						listAdapter = new WeiboListAdapter(getActivity(),
								statuses);
					} else {
						listAdapter.addStatuses(serverStatuses);
					}
					showContent();
					// Advances only after a non-empty page, so a failed or empty request leaves
					// the same page number to ask for again.
					curPageNo++;
				} else {
					hasMoreData = false;
					showLastPage();
				}
			}
		}
	}

	/**
	 * 显示内容（正常情况或快速加载）
	 */
	public abstract void showContent();

	/**
	 * 显示获取数据失败信息
	 */
	public abstract void showError();

	/**
	 * 显示空白内容
	 */
	public abstract void showEmpty();

	/**
	 * 显示加载动画
	 */
	public abstract void showLoading();

	/**
	 * 隐藏加载动画
	 */
	public abstract void hideLoading();

	/**
	 * 显示快速载入的缓存动画
	 */
	public abstract void showCache();

	/**
	 * 显示加载下一页的动画
	 */
	public abstract void showLoadMore();

	/**
	 * 显示是最后一页
	 */
	public abstract void showLastPage();

	/**
	 * 载入数据
	 */
	public final void loadData() {
		if (statuses == null) {
			// Example: with no live list and 20 cached statuses, the cache is shown through
			// showCache and no request is made here. With 0 cached statuses, the loading view
			// appears and page curPageNo is requested.
			if (cacheStatuses == null || cacheStatuses.size() <= 0) {
				showLoading();
				requestPageData();
			} else {
				hideLoading();
				listAdapter = new WeiboListAdapter(getActivity(), cacheStatuses);
				showCache();
			}
		} else {
			hideLoading();
			if (listAdapter == null) {
				listAdapter = new WeiboListAdapter(getActivity(), statuses);
			}
			showContent();
		}
	}

	/**
	 * 刷新数据
	 */
	public final void refresh() {
		isRefreshing = true;
		curPageNo = 1;
		requestPageData();
	}

	/**
	 * 加载下一页
	 */
	public final void loadMore() {
		if (hasMoreData) {
			// pageLoading keeps repeated load-more events from requesting the same page twice.
			if (!pageLoading) {
				showLoadMore();
				requestPageData();
			}
		} else {
			if (loadError) {
				// After a failure with no further pages known, the error is shown and hasMoreData
				// is set, so the next loadMore asks again.
				hasMoreData = true;
				showError();
			} else {
				showLastPage();
			}
		}
	}

	/**
	 * 重新加载下一页信息
	 */
	public final void retryLoadMore() {
		if (loadError) {
			loadError = false;
			showLoadMore();
			requestPageData();
		}
	}

	/**
	 * 重新加载信息
	 */
	public final void retryLoad() {
		if (loadError) {
			loadError = false;
			showLoading();
			requestPageData();
		}
	}

	/**
	 * 获取数据适配器
	 * 
	 * @return 本类的列表数据适配器
	 */
	public final WeiboListAdapter getAdapter() {
		return listAdapter;
	}

	/**
	 * 通知数据适配器更新
	 */
	public final void notifyAdapterChanged() {
		if (listAdapter != null) {
			listAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * @return 当前是否在刷新
	 */
	public final boolean isRefreshing() {
		return isRefreshing;
	}

	/**
	 * 清除刷新标记
	 */
	public final void clearRefreshing() {
		isRefreshing = false;
	}

	/**
	 * @return 是否有下一页
	 */
	public final boolean hasMoreData() {
		return hasMoreData;
	}

	/**
	 * @return 读取数据时是否发生异常
	 */
	public final boolean hasLoadError() {
		return loadError;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("weibolist")) {
				Serializable serial = savedInstanceState
						.getSerializable("weibolist");
				// Only a saved ArrayList is restored. The page and flag keys are always written
				// together with it, so they are read only in that case.
				if (serial != null && serial instanceof ArrayList<?>) {
					// Restores the list saved in onSaveInstanceState, so loadData shows it without
					// a request, and the paging state, so loadMore goes on from the next page.
					statuses = (ArrayList<Status>) serial;
					curPageNo = savedInstanceState.getInt("weibopage", 1);
					hasMoreData = savedInstanceState.getBoolean("weibomore");
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (statuses != null) {
			statuses.clear();
			statuses = null;
		}
		if (listAdapter != null) {
			listAdapter.clear();
			listAdapter = null;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (statuses != null) {
			// A copy, as onDestroy clears the list itself.
			outState.putSerializable("weibolist", new ArrayList<Status>(statuses));
			outState.putInt("weibopage", curPageNo);
			outState.putBoolean("weibomore", hasMoreData);
		}
	}

}
