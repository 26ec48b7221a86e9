/*
 * Handles replies of the HD impression request for NewsListFragment, writing straight into the
 * fragment's package-private state and calling its abstract hooks. When the fragment's current
 * type is 0, a reply only fills the headline titles and thumbnails. When the type is 1, replies
 * are paged into hdImpressionData and its ImpressionAdapter: the first reply creates both, and
 * later replies are appended. canLoadNextPage, which loadNextPage clears before each page request,
 * is set back to true by onError and by a non-empty page.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.home.callback.NewsListCallback;
import cn.edu.zenberel.home.data.NewsDataList;
import cn.edu.zenberel.home.view.adapter.ImpressionAdapter;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/** 高清印象加载 */
final class HdImpressionLoadListener implements NewsListCallback {
	
	final NewsListFragment owner;
	
	HdImpressionLoadListener(final NewsListFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public final void onError(final VolleyError error) {
		// Returns before touching any flag when the fragment is detached, so canLoadNextPage is
		// left as it was in that case.
		if (owner.getActivity() == null || owner.getActivity().getResources() == null) {
			return;
		}
		
		owner.canLoadNextPage = true;
		
		// A failed pull-to-refresh only shows a toast and ends the refresh. Otherwise a pending
		// network fetch goes to onNetworkFetchNeeded; failing that, the list is marked as failed
		// only when nothing was shown from cache.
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
		// The cast sits outside the try below, so a reply of another type is not caught there.
		final NewsDataList result = (NewsDataList) data;
		
		owner.onNewsLoadFinished();
		
		try {
			// When the current type is 0, the result fills the first pictureNewsCount headline
			// slots; with pictureNewsCount at 3, results with fewer than 3 items throw, and the
			// catch below swallows it. Each load replaces the data and the headline slots of the
			// one before, so a banner tap opens the item it shows.
			if (owner.getNewsType() == 0) {
				owner.hdImpressionData = result;
				
				owner.hdImpressionAdapter = new ImpressionAdapter(owner.getActivity());
				owner.hdImpressionAdapter.setNewsList(result);
				
				// The title and thumbnail lists are created on first use and then emptied, so
				// add(i, ...) fills indices 0 to pictureNewsCount - 1 in order.
				if (owner.titles == null)
					owner.titles = new ArrayList<String>();
				
				if (owner.thumbUrls == null) {
					owner.thumbUrls = new ArrayList<String>();
				}
				owner.titles.clear();
				owner.thumbUrls.clear();
				
				for (int i = 0; i < owner.pictureNewsCount; i++) {
					owner.titles.add(i, result.getContentObject().get(i).getTitle());
					owner.thumbUrls.add(i, result.getContentObject().get(i).getThumb());
					owner.onPictureItemAdded(i);
				}
				
				owner.onPictureNewsLoaded();
			} else if (owner.getNewsType() == 1) {
				// A reply that arrives after the user moved on to the trends tab is dropped, so it
				// does not take over that tab's list.
				owner.setNewsType(1);
				
				owner.loadInProgress = false;
				
				// A null reply marks the load as failed and reports an empty list.
				if (result == null) {
					owner.loadFailed = true;
					owner.onNewsLoadEmpty();
				} else {
					final int pageIndex = result.getPageIndex();
					
					// An empty page after page 1 means no more data: the exhausted flag is set and
					// canLoadNextPage stays false, so loadNextPage sends no further requests. An
					// empty page 1 takes the normal path.
					if (result.getContentObjectListSize() == 0 && pageIndex > 1) {
						owner.hdImpressionExhausted = true;
						owner.onNewsListUpdated(false);
					} else {
						owner.onNewsLoadFinished();
						
						owner.canLoadNextPage = true;
						
						// A page-1 reply while the adapter already holds items starts the list
						// over, clearing both the adapter and the stored items before the new page
						// is added.
						if (pageIndex == 1 && owner.hdImpressionAdapter != null && owner.hdImpressionAdapter.getCount() > 0) {
							owner.hdImpressionAdapter.clearNews();
							owner.clearHdImpressionItems();
						}
						
						// During a pull-to-refresh on this tab, the old items are cleared and the
						// refresh flag is turned off, so later replies in that session append
						// instead of clearing again.
						if (owner.isNewsRefreshing() && owner.newsListView != null && owner.getNewsType() == 1 && owner.hdImpressionAdapter != null) {
							owner.hdImpressionAdapter.clearNews();
							owner.clearHdImpressionItems();
							
							owner.setRefreshing(false);
						}
						
						// Example: with page 1 stored, a page-2 reply is merged through
						// addContentObject. With no adapter or data yet, the reply becomes the
						// data, a new adapter is built and passed to onHdImpressionAdapterReady,
						// and shouldFetchFromNetwork is cleared.
						if (owner.hdImpressionAdapter != null && owner.hdImpressionData != null) {
							owner.hdImpressionData = owner.hdImpressionData.addContentObject(result);
						} else {
							owner.shouldFetchFromNetwork = false;
							owner.hdImpressionData = result;
							
							owner.hdImpressionAdapter = new ImpressionAdapter(owner.getActivity());
							owner.hdImpressionAdapter.setNewsList(result);
							
							owner.onHdImpressionAdapterReady(owner.hdImpressionAdapter);
						}
						
						// Called on both paths so that first and appended items are redrawn.
						owner.hdImpressionAdapter.notifyDataSetChanged();
						
						owner.onNewsListUpdated(false);
						owner.onNewsRefreshDone();
						
						owner.loadFailed = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
