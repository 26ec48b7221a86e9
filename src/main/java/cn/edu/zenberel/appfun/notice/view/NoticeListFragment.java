/*
 * Shows a paged list of notices with pull-to-refresh, load-more and a footer status row, on top of
 * AbstractNoticeListFragment, which provides pageNo, pageLoading, typeId, typeName, requestPage
 * and getResourceIdAt. onCreateView inflates rootView, and onActivityCreated needs it to bind the
 * header loading view and the list before requesting page 1. The header loading view covers the
 * list during the first load or a retry of it, while the footer reports later pages; both react to
 * taps to retry. Page statistics start and end on resume, pause and hidden-state changes, keyed by
 * typeId.
 */
package cn.edu.zenberel.appfun.notice.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.notice.list.AbstractNoticeListFragment;
import cn.edu.zenberel.appfun.notice.view.adapter.NoticeListAdapter;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.common.widget.OnLoadMoreListener;
import cn.edu.zenberel.common.widget.OnRefreshListener;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

public final class NoticeListFragment extends AbstractNoticeListFragment implements View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener, OnRefreshListener
{
    private MyListView listView = null;
    private PageInnerLoadingView footerLoadingView = null;
    private PageInnerLoadingView headerLoadingView = null;
    private View rootView = null;
    
    /**
     * Used by the first load, pull-to-refresh and the header retry, each of which starts over from
     * page 1.
     */
    private void reloadFirstPage()
    {
        this.pageNo = 1;
        this.requestPage();
    }
    
    /**
     * Does nothing until onActivityCreated has bound the views; otherwise hides the list and puts
     * an animated loading message in the header.
     */
    private void showListLoading()
    {
        if (listView == null || headerLoadingView == null) return;
        
        this.listView.setVisibility(View.GONE);
        this.headerLoadingView.setStatus(
                this.getString(R.string.msg_loadWord), true, true);
    }
    
    private void trackPageStart()
    {
        // typeId has to be a decimal integer string, or Integer.parseInt throws; null or empty
        // skips tracking.
        if ((typeId == null) || ("".equals(typeId))) return;
        
        // Only typeIds 3 and 8 to 12 have a page name; any other number records nothing.
        switch (Integer.parseInt(typeId))
        {
            case 8:
                StatService.onPageStart(getActivity(), "view_bmtzgg"); break;
            case 9:
                StatService.onPageStart(getActivity(), "view_lbtzgg"); break;
            case 10:
                StatService.onPageStart(getActivity(), "view_bmdt"); break;
            case 11:
                StatService.onPageStart(getActivity(), "view_xlzygzbg"); break;
            case 12:
                StatService.onPageStart(getActivity(), "view_xsdxhd"); break;
            case 3:
                StatService.onPageStart(getActivity(), "view_qxwjxzq"); break;
        }
    }
    
    /**
     * Uses the same name per typeId as trackPageStart, so each end call matches the start call for
     * that type.
     */
    private void trackPageEnd()
    {
        if ((typeId == null) || ("".equals(typeId))) return;
        
        switch (Integer.parseInt(typeId))
        {
            case 8:
                StatService.onPageEnd(getActivity(), "view_bmtzgg"); break;
            case 9:
                StatService.onPageEnd(getActivity(), "view_lbtzgg"); break;
            case 10:
                StatService.onPageEnd(getActivity(), "view_bmdt"); break;
            case 11:
                StatService.onPageEnd(getActivity(), "view_xlzygzbg"); break;
            case 12:
                StatService.onPageEnd(getActivity(), "view_xsdxhd"); break;
            case 3:
                StatService.onPageEnd(getActivity(), "view_qxwjxzq"); break;
        }
    }

    @Override
    public final void onLoadFailed()
    {
        // For page 1 the header's visibility tells the two cases apart: hidden means a
        // pull-to-refresh over a shown list, so the old rows stay and a toast appears; visible
        // means the first load or its retry, so the header shows a static error that a tap
        // retries.
        if (pageNo <= 1)
        {
            if (headerLoadingView.getVisibility() != View.VISIBLE)
            {
                listView.onRefreshComplete();
                AppHelper.showToast(getActivity(),
                        getString(R.string.msg_refresh_error));
            }
            else
            {
                listView.setVisibility(View.GONE);
                headerLoadingView.setStatus(
                        getString(R.string.str_tv_get_data_err_text),
                        true, false);
            }
        }
        else
        {
            // A later page leaves the footer in a non-loading error state, which onLoadMore
            // ignores and a tap on the footer retries.
            footerLoadingView.setStatus(
                    getString(R.string.str_tv_get_data_err_text),
                    false, false);
        }
    }

    @Override
    public final void onPageLoaded(NoticeListAdapter adapter, boolean last)
    {
        // The header is hidden once any page arrives, which onLoadFailed later uses to detect a
        // refresh.
        if (listView != null && headerLoadingView != null)
        {
            listView.setVisibility(View.VISIBLE);
            
            headerLoadingView.stopLoadingAnimation();
            headerLoadingView.hideLoading();
        }
        
        // The footer is added once, on the first load; after that it either marks the last page or
        // goes back to its loading state (also after a refresh that follows the last page or an
        // error). The tag "1" marks the last page for a tap on the footer.
        if (listView.getFooterViewsCount() <= 0) listView.addFooterView(this.footerLoadingView);
        if (last)
        {
            footerLoadingView.stopLoadingAnimation();
            this.footerLoadingView.setStatus(
                    this.getString(R.string.msg_lastLoadWord), false, false);
            footerLoadingView.setTag("1");
        }
        else
        {
            footerLoadingView.setStatus(
                    getString(R.string.msg_loadWord), false, true);
            footerLoadingView.setTag("0");
        }
        
        // Only page 1 attaches a new adapter; for later pages the adapter already on the list
        // stays in place.
        if (pageNo <= 1) listView.setDataAdapter(adapter);

        // Called after every page, not only refreshes, so the list's refresh state is always
        // cleared.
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
        // Requests the next page only while the footer is in its loading state, which stops after
        // the last page or an error, and no page is on its way.
        if (listView.getFooterViewsCount() > 0 && footerLoadingView.isLoading() && !pageLoading)
        {
            footerLoadingView.setStatus(
                    getString(R.string.msg_loadWord), false, true);
            requestPage();
        }
    }
    
    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        
        // The footer is built here but attached to the list only in the first onPageLoaded.
        footerLoadingView = new PageInnerLoadingView(getActivity());
        footerLoadingView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        footerLoadingView.setPadding(0, 30, 0, 30);
        footerLoadingView.setOnClickListener(this);
        
        // rootView comes from onCreateView, which runs before this method.
        headerLoadingView = (PageInnerLoadingView) rootView.findViewById(R.id.pl_notice_page_inner_loading_3);
        headerLoadingView.setOnClickListener(this);
        
        listView = (MyListView) rootView.findViewById(R.id.lv_noticelist_3);
        listView.setOnLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);
        
        showListLoading();
        
        reloadFirstPage();
    }
    
    @Override
    public final void onClick(View v)
    {
        // 单击加载更多
        if (v == footerLoadingView)
        {
            // Tapping the footer while it is not loading, after an error (not on the last page),
            // sets it loading and retries the page.
            if (!footerLoadingView.isLoading() && !"1".equals(footerLoadingView.getTag()))
            {
                footerLoadingView.setStatus(
                        getString(R.string.msg_loadWord), false, true);
                requestPage();
            }
        }
        // 刷新
        else if (v == headerLoadingView)
        {
            // The header is visible and not loading only in its error state after a failed first
            // load, so only then does a tap reload.
            if (headerLoadingView.getVisibility() == View.VISIBLE
                    && !headerLoadingView.isLoading())
            {
                showListLoading();
                reloadFirstPage();
            }
        }
    }
    
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.xn_notice_list_page, null);
        
        return rootView;
    }
    
    @Override
    public final void onHiddenChanged(boolean hidden)
    {
        super.onHiddenChanged(hidden);
        
        // Showing or hiding the fragment does not call onPause or onResume, so tracking also
        // follows the hidden state.
        if (hidden)
            trackPageEnd();
        else
            trackPageStart();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        if (parent == listView)
        {
            // The list position is shifted down by one before indexing the page data, so list
            // position 1 maps to resource 0. These static fields are read by
            // XNNoticeDetailActivity in onCreate and loadDetail, so they must be set before
            // startActivity.
            XNNoticeDetailActivity.noticeId = getResourceIdAt(position - 1);
            // The detail title is the list's typeName followed by a fixed suffix.
            XNNoticeDetailActivity.pageTitle = this.typeName + "详情";
            
            Intent inNoticeDetail = new Intent(getActivity(), XNNoticeDetailActivity.class);
            this.startActivity(inNoticeDetail);
        }
    }
    
    @Override
    public final void onPause()
    {
        super.onPause();
        trackPageEnd();
    }
    
    @Override
    public final void onResume()
    {
        super.onResume();
        trackPageStart();
    }
}
