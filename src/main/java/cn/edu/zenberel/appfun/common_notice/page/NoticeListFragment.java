/*
 * Shows the notice list screen: a header loading view for the first load and its errors, a list
 * with pull-to-refresh, and a footer for loading more pages. onActivityCreated starts the
 * first-page load. Results come back from the base class through showNotices or showError, which
 * switch the header, list and footer between loading, content, error and last-page states. The
 * footer's tag, "0" or "1", records whether more pages remain, and onLoadMore checks it. Item
 * clicks open the notice URL in NewsDetailPage, and page-view timing goes to StatService on
 * resume, pause and visibility changes.
 */
package cn.edu.zenberel.appfun.common_notice.page;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.common_notice.base.AbstractNoticeFragment;
import cn.edu.zenberel.appfun.common_notice.page.adapter.NoticeAdapter;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.common.widget.OnLoadMoreListener;
import cn.edu.zenberel.common.widget.OnRefreshListener;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;
import cn.edu.zenberel.home.view.NewsDetailPage;

import com.baidu.mobstat.StatService;

public final class NoticeListFragment extends AbstractNoticeFragment implements
	View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener,
	OnRefreshListener
{
	private MyListView				listView		= null;
	private PageInnerLoadingView	footerLoading	= null;
	private PageInnerLoadingView	headerLoading	= null;

	public boolean					loadingMore		= false;

	private View					rootView		= null;

	@Override
	public final void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		// 加载更多view
		footerLoading = new PageInnerLoadingView(getActivity());
		footerLoading.setGravity(Gravity.CENTER_HORIZONTAL
			| Gravity.CENTER_VERTICAL);

		int pad = 10 * 3;

		footerLoading.setPadding(0, pad, 0, pad);
		footerLoading.setId((int) (System.currentTimeMillis() / 1000));

		footerLoading.setOnClickListener(this);

		// 刷新
		headerLoading = (PageInnerLoadingView) rootView
			.findViewById(R.id.pl_common_notice_page_inner_loading);
		headerLoading.setOnClickListener(this);

		listView = (MyListView) rootView.findViewById(R.id.lv_commonnoticelist);

		listView.setOnLoadMoreListener(this);
		listView.setOnRefreshListener(this);
		listView.setOnItemClickListener(this);

		showLoading();
		// 再重新刷新一次
		reloadFirstPage();

	}

	/**
	 * Resets to page 1 so that onSuccess rebuilds the adapter, and puts the footer back to its
	 * load-more text.
	 */
	private void reloadFirstPage()
	{
		pageIndex = 1;
		loadPage();
		footerLoading.setStatus(getString(R.string.msg_loadmore), false, false);
	}

	/**
	 * Hides the list behind an animated header, and does nothing until both views are bound.
	 */
	private void showLoading()
	{
		if (listView != null && headerLoading != null)
		{
			listView.setVisibility(View.GONE);
			headerLoading
				.setStatus(getString(R.string.msg_loadWord), true, true);
		}
	}

	@Override
	public final void showError()
	{
		// On page 1, a hidden header means content is already on screen and this was a
		// pull-to-refresh, so only a toast appears. A visible header means the first load failed,
		// so the error shows there.
		if (this.pageIndex <= 1)
		{
			if (headerLoading.getVisibility() != View.VISIBLE)
			{
				// 刷新
				listView.onRefreshComplete();
				AppHelper.showToast(getActivity(),
					getString(R.string.msg_refresh_error));
			} else
			{
				listView.setVisibility(View.GONE);
				headerLoading.setStatus(
					getString(R.string.str_tv_get_data_err_text), true, false);
			}
		} else
		{
			// Beyond page 1 the error appears in the footer instead.
			footerLoading.setVisibility(View.VISIBLE);

			if (this.loadingMore)
			{
				this.loadingMore = false;
				// 点击加载模式
				footerLoading.setStatus(
					getString(R.string.msg_loadmore), false, false);
			} else
			{
				footerLoading.setStatus(
					getString(R.string.str_tv_get_data_err_text), false, false);
			}
		}

	}

	@Override
	public final void showNotices(NoticeAdapter adapter, boolean isLast)
	{

		if (listView != null && headerLoading != null)
		{
			listView.setVisibility(View.VISIBLE);
			headerLoading.stopLoadingAnimation();
			headerLoading.hideLoading();
		}

		// The last-page text is set only when the footer is already attached; otherwise the footer
		// is added with load-more text and its tag is set to "0".
		if (isLast && listView.getFooterViewsCount() > 0)
		{
			footerLoading.stopLoadingAnimation();
			footerLoading.setStatus(getString(R.string.msg_lastLoadWord), false, false);
			footerLoading.setTag("1");
		} else
		{
			if (listView.getFooterViewsCount() <= 0)
			{
				listView.addFooterView(footerLoading);
				footerLoading.setStatus(getString(R.string.msg_loadmore), false, false);
			}
			footerLoading.setTag("0");
		}

		// 设置Adapter
		if (this.pageIndex <= 1)
		{
			listView.setDataAdapter(adapter);
		}

		// 刷新
		listView.onRefreshComplete();
	}

	@Override
	public final void onRefresh()
	{
		reloadFirstPage();
	}

	@Override
	public final void onLoadMore()
	{
		// Loading is skipped until a footer exists, while the last page is marked and while a page
		// is on its way.
		if (listView.getFooterViewsCount() > 0
			&& !((String) (footerLoading.getTag())).equals("1") && !pageLoading)
		{
			footerLoading.setVisibility(View.VISIBLE);
			// While pageIndex is still 1 the footer keeps its load-more text; later pages show the
			// animated loading text.
			if (this.pageIndex == 1)
			{
				// 点击加载模式
				footerLoading.setStatus(getString(R.string.msg_loadmore), false, false);
			} else
			{
				// 正在加载模式
				footerLoading.setStatus(getString(R.string.msg_loadWord), false, true);
			}

			loadPage();
		}
	}

	@Override
	public final void onClick(View v)
	{
		// Footer taps load more unless the footer is already loading. Header taps retry the first
		// page only while the header is visible and idle, as after a failed first load.
		if (v == footerLoading && !this.footerLoading.isLoading())
		{
			onLoadMore();
		} else if (v == headerLoading
			&& headerLoading.getVisibility() == View.VISIBLE)
		{
			if (!this.headerLoading.isLoading())
			{
				showLoading();
				reloadFirstPage();
			}
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.common_notice_list_page, null);
		return rootView;
	}

	// 放到隐藏与可视函数中执行记录
	@Override
	public final void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		if (hidden == true)
		{ // 隐藏 => 不可见
			StatService.onPageEnd(getActivity(), "view_tzgg");
		} else
		{
			StatService.onPageStart(getActivity(), "view_tzgg");
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
		long id)
	{
		if (parent == listView)
		{
			// The adapter index is the list position minus one, so list position 1 opens notice 0.
			String url = getPageUrl(position - 1);
			Intent intent = new Intent();
			intent.setClass(getActivity(), NewsDetailPage.class);
			intent.putExtra("newsTypeName",
				getActivity().getString(R.string.common_notice_detail_title));
			intent.putExtra("curNewUrl", url);

			startActivity(intent);
		}

	}

	// 统计页面起始路径一致
	@Override
	public final void onPause()
	{
		// Pause ends and resume starts the same page name, so each timing span is closed.
		super.onPause();
		StatService.onPageEnd(getActivity(), "view_tzgg");
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		StatService.onPageStart(getActivity(), "view_tzgg");
	}

}
