/*
 * Concrete status-list screen that binds the base class's adapter to a MyListView. It turns each
 * show and hide call into visibility changes of the list, an in-page loading view and a load-more
 * footer. Refresh and load-more events from the list view come back as onRefresh and onLoadMore,
 * and taps on the footer or the loading view retry a failed request. onActivityCreated builds the
 * views that every show method uses, before onResume calls loadData.
 */
package cn.edu.zenberel.appfun.hdweibo.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.hdweibo.base.WeiboListBaseFragment;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.common.widget.OnLoadMoreListener;
import cn.edu.zenberel.common.widget.OnRefreshListener;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

/**
 * 可刷新、可加载下一页的微博列表
 * 
 */
public final class WeiboListFragment extends WeiboListBaseFragment implements
		View.OnClickListener, OnLoadMoreListener, OnRefreshListener {
	private PageInnerLoadingView loadingView = null;
	private MyListView listView = null;

	private View rootView = null;

	private View footerView = null;
	private TextView loadMoreText = null;
	private ImageView loadMoreIcon = null;
	private AnimationDrawable loadingAnimation = null;
	private TextView lastPageText = null;

	/**
	 * The adapter is set only once. The base class may create it after the first show call, so
	 * each show call checks again while the list view has none.
	 */
	private void bindAdapter() {
		if (listView.getAdapter() == null && getAdapter() != null) {
			listView.setDataAdapter(getAdapter());
		}
	}

	@Override
	public final void showContent() {
		bindAdapter();
		// A refresh is completed only after the new page is in the adapter. The flag is cleared so
		// that later pages are appended instead of replacing the list.
		if (isRefreshing()) {
			listView.onRefreshComplete();
			clearRefreshing();
		}
		notifyAdapterChanged();
	}

	@Override
	public final void onRefresh() {
		this.refresh();
	}

	@Override
	public final void onLoadMore() {
		this.loadMore();
	}

	@Override
	public final void showError() {
		loadingAnimation.stop();
		loadMoreIcon.setVisibility(View.INVISIBLE);
		loadMoreText.setText(getResources().getString(
				R.string.str_tv_get_data_err_text));
		loadMoreText.setVisibility(View.VISIBLE);
		lastPageText.setVisibility(View.GONE);
		// With a count of 0 the whole-page error view replaces the list; otherwise the list stays
		// visible and a toast reports the failure.
		if (listView.getCount() == 0) {
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showError();
		} else {
			if (isRefreshing()) {
				listView.onRefreshComplete();
				clearRefreshing();
			}
			AppHelper.showToast(getActivity(),
					getString(R.string.msg_get_data_error));
		}
	}

	@Override
	public final void showEmpty() {
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showNoData();
	}

	@Override
	public final void showLoading() {
		listView.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	@Override
	public final void hideLoading() {
		listView.setVisibility(View.VISIBLE);
		loadingView.hideLoading();
	}

	@Override
	public final void showCache() {
		bindAdapter();
		// After showing the cache, the list view's refresh is started, except when the last
		// request has failed.
		if (!hasLoadError()) {
			listView.startRefresh();
		}
	}

	@Override
	public final void showLoadMore() {
		footerView.requestFocus();
		loadMoreIcon.setVisibility(View.VISIBLE);
		loadMoreText.setText(getResources().getString(R.string.msg_loadWord));
		loadMoreText.setVisibility(View.VISIBLE);
		lastPageText.setVisibility(View.GONE);
		// AnimationDrawable.start does nothing while the animation is running, so it is stopped
		// first to make it play from the beginning.
		if (loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		loadingAnimation.start();
	}

	@Override
	public final void showLastPage() {
		loadingAnimation.stop();
		loadMoreIcon.setVisibility(View.INVISIBLE);
		loadMoreText.setVisibility(View.GONE);
		lastPageText.setVisibility(View.VISIBLE);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = (MyListView) rootView.findViewById(R.id.lv_weibo_list);
		listView.setOnRefreshListener(this);
		listView.setOnLoadMoreListener(this);
		// The footer is inflated without a parent and added here, before bindAdapter sets any
		// adapter from the show methods.
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.item_home_list_more, null);
		footerView.setOnClickListener(this);
		loadMoreText = (TextView) footerView
				.findViewById(R.id.tv_home_list_more_text);
		loadMoreText.setText(getResources().getString(R.string.msg_loadWord));
		loadMoreText.setVisibility(View.VISIBLE);
		loadMoreIcon = (ImageView) footerView
				.findViewById(R.id.iv_home_list_more_loading);
		lastPageText = (TextView) footerView
				.findViewById(R.id.tv_home_list_lastpage_text);
		loadMoreIcon.setVisibility(View.VISIBLE);
		loadingAnimation = (AnimationDrawable) loadMoreIcon.getBackground();
		listView.addFooterView(footerView);
		loadingView = (PageInnerLoadingView) rootView
				.findViewById(R.id.plv_weibo_list_inner_loading_view);
		loadingView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_home_list_more:
			// A footer tap retries only while more pages exist and the spinner is hidden, that is,
			// after an error rather than during a load.
			if (hasMoreData() && !loadMoreIcon.isShown()) {
				retryLoadMore();
			}
			break;
		case R.id.plv_weibo_list_inner_loading_view:
			// retryLoad does nothing unless the last load failed, so a tap on the no-data view has
			// no effect.
			if (loadingView.isShown()) {
				retryLoad();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.weibo_list_page, null);
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		listView = null;
		loadingView = null;
		rootView = null;
		footerView = null;
		loadMoreText = null;
		loadMoreIcon = null;
		loadingAnimation = null;
		lastPageText = null;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// resume or pause百度统计
		if (hidden) {
			StatService.onPageEnd(getActivity(), "view_hdwb");

		} else {
			StatService.onPageStart(getActivity(), "view_hdwb");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page statistics end on pause and on hide and start on resume and on show, so each
		// visible stretch is counted.
		StatService.onPageEnd(getActivity(), "view_hdwb");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "view_hdwb");
		// loadData runs on every resume: it shows the statuses already held, or requests a page
		// when nothing is held.
		loadData();
	}
}
