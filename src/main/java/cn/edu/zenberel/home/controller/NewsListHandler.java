/*
 * Handles each reply to a news-list request for NewsListFragment, updating the fragment's paging
 * flags and its picture-news adapter. A successful page 1 replaces the shown items, later pages
 * are merged into picNewsData, and an empty later page marks the list as exhausted. Failures
 * either end a refresh with a toast or fall back to a network fetch once.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.home.callback.NewsListCallback;
import cn.edu.zenberel.home.data.NewsDataList;
import cn.edu.zenberel.home.view.adapter.PicNewsAdapter;

import com.android.volley.VolleyError;

final class NewsListHandler implements NewsListCallback {

	final NewsListFragment fragment;

	NewsListHandler(final NewsListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onError(final VolleyError error) {
		AppHelper.dismissLoadingDialog();

		// Paging is re-enabled before the detach check, so a failed request does not block later
		// pages.
		fragment.canLoadNextPage = true;

		if (fragment.getActivity() == null
				|| fragment.getActivity().getResources() == null) {
			return;
		}

		if (fragment.isRefreshing) {
			AppHelper.showToast(fragment.getActivity(),
					fragment.getString(R.string.msg_refresh_error));
			fragment.onNewsRefreshDone();
			fragment.setRefreshing(false);
		} else {
			// The flag is cleared before onNetworkFetchNeeded, so a second failure in a row takes
			// the other branches instead of asking again; a later success sets it again.
			if (fragment.shouldFetchFromNetwork) {
				fragment.shouldFetchFromNetwork = false;

				fragment.onNetworkFetchNeeded();
			} else if (fragment.loadedFromCache) {
				fragment.onNewsListUpdated(false);
			} else {
				fragment.onNewsListUpdated(true);
			}
		}

	}

	@Override
	public final void onSuccess(final Object result) {
		final NewsDataList data = (NewsDataList) result;

		fragment.onNewsLoadFinished();

		try {

			if (data == null) {
				fragment.loadFailed = true;

				fragment.onNewsLoadEmpty();

			} else {
				// 如果图片新闻大小为0，且页码大于1
				if (data.getPictureNewsListSize() == 0
						&& data.getPageIndex() > 1) {

					// For example, page 3 with no picture news means there is nothing more to page
					// through.
					fragment.picNewsExhausted = true;

					fragment.onNewsListUpdated(false);
				} else {

					fragment.onNewsLoadFinished();

					AppHelper.dismissLoadingDialog();

					fragment.canLoadNextPage = true;

					fragment.shouldFetchFromNetwork = true;

					// A page-1 reply replaces what is shown rather than extending it.
					if (data.getPageIndex() == 1
							&& fragment.picNewsAdapter != null
							&& fragment.picNewsAdapter.getCount() > 0) {
						fragment.picNewsAdapter.clearItems();

						fragment.clearPicNewsItems();

					}

					if (fragment.isNewsRefreshing()
							&& fragment.newsListView != null
							&& fragment.getNewsType() == 0
							&& fragment.picNewsAdapter != null) {
						fragment.picNewsAdapter.clearItems();

						fragment.clearPicNewsItems();

						fragment.setRefreshing(false);
					}
					// The first data builds the adapter and hands it to the fragment, with
					// shouldFetchFromNetwork reset to false in that case; later pages are merged
					// through addPictureNews.
					if (fragment.picNewsAdapter == null
							|| fragment.picNewsData == null) {
						fragment.shouldFetchFromNetwork = false;
						fragment.picNewsData = data;
						fragment.picNewsAdapter = new PicNewsAdapter(fragment
								.getActivity());

						fragment.picNewsAdapter.setNewsData(data);
						fragment.onPicNewsAdapterReady(fragment.picNewsAdapter);
					} else {

						fragment.picNewsData = fragment.picNewsData
								.addPictureNews(data);
					}

					fragment.picNewsAdapter.notifyDataSetChanged();

					fragment.onNewsListUpdated(false);

					fragment.onNewsRefreshDone();

					fragment.loadFailed = false;

				}
			}
		} catch (final Exception e) {
			// An exception in these steps is printed and not rethrown, so any fields already set
			// keep their new values.
			e.printStackTrace();
		}

	}
}
