/*
 * Handles school-trends (type 2) replies for NewsListFragment the same way as the HD impression
 * listener's type-1 path. The first reply creates schoolTrendsData and a TrendsAdapter, page-1 or
 * refresh replies clear the old items, and later pages are appended. Unlike that listener, it
 * processes every reply whatever the current type is. Its onError also re-enables paging before
 * the detached-fragment check.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.home.callback.NewsListCallback;
import cn.edu.zenberel.home.data.NewsDataList;
import cn.edu.zenberel.home.view.adapter.TrendsAdapter;

import com.android.volley.VolleyError;

/** 校园动态加载 */
final class SchoolTrendsLoadListener implements NewsListCallback {
	
	final NewsListFragment owner;
	
	SchoolTrendsLoadListener(final NewsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onError(final VolleyError error) {
		// Paging is re-enabled first, so a later loadNextPage can run again even if the fragment
		// is detached.
		owner.canLoadNextPage = true;
		
		if (owner.getActivity() == null || owner.getActivity().getResources() == null) {
			return;
		}
		
		if (owner.isRefreshing) {
			AppHelper.showToast(owner.getActivity(), owner.getString(R.string.msg_refresh_error));
			owner.onNewsRefreshDone();
		} else {
			if (owner.shouldFetchFromNetwork) {
				owner.onNetworkFetchNeeded();
			} else {
				if (owner.loadedFromCache) {
					owner.onNewsListUpdated(false);
				} else {
					owner.onNewsListUpdated(true);
				}
			}
		}
	}
	
	@Override
	public final void onSuccess(final Object data) {
		final NewsDataList result = (NewsDataList) data;
		
		owner.onNewsLoadFinished();
		
		try {
			owner.loadInProgress = false;
			
			if (result == null) {
				owner.loadFailed = true;
				owner.onNewsLoadEmpty();
			} else {
				final int pageIndex = result.getPageIndex();
				
				// Example: an empty page 3 marks the list exhausted and leaves canLoadNextPage
				// false, while an empty page 1 takes the normal path.
				if (result.getContentObjectListSize() == 0 && pageIndex > 1) {
					owner.schoolTrendsExhausted = true;
					owner.onNewsListUpdated(false);
				} else {
					owner.onNewsLoadFinished();
					
					owner.canLoadNextPage = true;
					
					// 刷新
					if (pageIndex == 1 && owner.schoolTrendsAdapter != null && owner.schoolTrendsAdapter.getCount() > 0) {
						owner.schoolTrendsAdapter.clearNews();
						owner.clearSchoolTrendsItems();
					}
					
					// 刷新中清空旧数据
					if (owner.isNewsRefreshing() && owner.newsListView != null && owner.getNewsType() == 2 && owner.schoolTrendsAdapter != null) {
						owner.schoolTrendsAdapter.clearNews();
						owner.clearSchoolTrendsItems();
						owner.setRefreshing(false);
					}
					
					// 追加到已有列表,否则新建适配器
					if (owner.schoolTrendsAdapter != null && owner.schoolTrendsData != null) {
						owner.schoolTrendsData = owner.schoolTrendsData.addContentObject(result);
					} else {
						// shouldFetchFromNetwork is cleared only on the first reply, which also
						// passes the new adapter to onSchoolTrendsAdapterReady.
						owner.shouldFetchFromNetwork = false;
						owner.schoolTrendsData = result;
						
						owner.schoolTrendsAdapter = new TrendsAdapter(owner.getActivity());
						owner.schoolTrendsAdapter.setNewsData(result);
						
						owner.onSchoolTrendsAdapterReady(owner.schoolTrendsAdapter);
					}
					
					owner.schoolTrendsAdapter.notifyDataSetChanged();
					
					// Refresh completion is reported before the list update here, the reverse of
					// the order in the HD impression listener.
					owner.onNewsRefreshDone();
					owner.onNewsListUpdated(false);
					
					owner.loadFailed = false;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
