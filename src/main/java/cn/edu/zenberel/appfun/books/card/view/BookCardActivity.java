/*
 * Shows a paged list of books that grows as the user scrolls. onCreate builds the list with a text
 * header, the adapter, a footer loading view and a full-page loading view, then asks the
 * superclass's loadPage for page 1. Results come back through onBooksLoaded or onLoadError, which
 * switch between the loading view and the list, append rows, advance m_nPage and attach or remove
 * the footer. More pages are requested by tapping the footer or when scrolling stops on the last
 * row. m_bPageLoading blocks a second request while one is pending.
 */
package cn.edu.zenberel.appfun.books.card.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.books.card.adapter.BookListAdapter;
import cn.edu.zenberel.appfun.books.card.controller.BookCardFun;
import cn.edu.zenberel.appfun.books.card.data.BookInfo;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

import java.util.List;

public class BookCardActivity extends BookCardFun implements OnClickListener, OnScrollListener {
    
    private ListView m_bookListView = null;
    private BookListAdapter m_adapter = null;
    /**
     * Page number the next loadPage call asks for; loadFirstPage sets it to 1 and it only grows
     * when a load reports hasMore.
     */
    private int m_nPage = 0;
    private ImageButton m_Btn_Back = null;
    /**
     * Attached as the list footer only while more pages exist; it shows either a spinner or an
     * error that can be tapped to retry.
     */
    private PageInnerLoadingView m_footerView = null;
    private PageInnerLoadingView m_loadingView = null;
    // 后续页请求中，滚动停止不再重复请求
    private boolean m_bPageLoading = false;
    
    /**
     * Covers the list with the full-page view; isLoading picks a spinner or a static message. Does
     * nothing before onCreate assigns the views or after onDestroy clears them.
     */
    private void showInfo(String strMsg, boolean isLoading) {
        if (m_bookListView != null && m_loadingView != null) {
            m_bookListView.setVisibility(View.INVISIBLE);
            m_loadingView.setVisibility(View.VISIBLE);
            m_loadingView.setStatus(strMsg, true, isLoading);
        }
    }
    
    private void loadFirstPage() {
        m_nPage = 1;
        loadPage(m_nPage);
    }
    
    @Override
    public final void clearList() {
        if (m_adapter != null) {
            m_adapter.clearBooks();
        }
    }
    
    @Override
    public final void onLoadError(int nPage, String strError) {
        m_bPageLoading = false;
        // An error on the first page replaces the whole list, while a later page shows it only in
        // the footer, so rows already loaded stay visible and the footer tap in onClick retries
        // the same m_nPage.
        if (nPage <= 1) {
            showInfo(strError, false);
        } else {
            m_footerView.setStatus(strError, false, false);
        }
    }

    @Override
    public final void onBooksLoaded(int nPage, List<BookInfo> infoList, boolean hasMore) {
        m_bPageLoading = false;
        // An empty first page is reported as an error with the empty-record text. An empty later
        // page still runs this branch so the footer can be removed: page 3 with no rows and
        // hasMore false drops the footer and leaves the list as it was.
        if (infoList.size() > 0 || nPage > 1) {
            if (m_bookListView != null && m_loadingView != null) {
                m_loadingView.stopLoadingAnimation();
                m_loadingView.setVisibility(View.INVISIBLE);
                m_bookListView.setVisibility(View.VISIBLE);
            }
            
            for (int i = 0; i < infoList.size(); i ++) {
                m_adapter.addBook(infoList.get(i));
            }
            // After page 2 arrives with hasMore true, m_nPage becomes 3. When hasMore is false it
            // stays put, and no footer is left to ask again.
            if (hasMore == true) {
                this.m_nPage ++;
            }
            // The footer count check keeps the footer from being added twice across pages, and
            // removes it only once, with the last page.
            if (hasMore == true && m_bookListView.getFooterViewsCount() <= 0) {
                m_bookListView.addFooterView(m_footerView);
                m_footerView.setStatus(getString(R.string.msg_loadWord), false, true);
            } else if (hasMore != true && m_bookListView.getFooterViewsCount() > 0) {
                m_footerView.stopLoadingAnimation();
                m_bookListView.removeFooterView(m_footerView);
            }
            m_adapter.notifyDataSetChanged();
        } else {
            this.onLoadError(nPage, getString(R.string.str_tv_empty_record));
        }
    }
    
    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_common_back) {
            this.finish();
        } else if (v == m_loadingView) {
            if (!m_loadingView.isLoading()) {
                showInfo(getResources().getString(R.string.msg_loadWord), true);

                this.loadFirstPage();
            }
        } else if (v == m_footerView) {
            if (!m_footerView.isLoading()) {
                // Set before the request so that a scroll stop while it is pending does not call
                // loadPage for the same page again.
                m_bPageLoading = true;
                this.loadPage(m_nPage);
                m_footerView.setStatus(getResources().getString(R.string.msg_loadWord), false, true);
            }
        }
    }
    
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.bookcard_page);
        
        TextView tv_Title = (TextView)findViewById(R.id.tv_common_back_title);
        
        // The built-in title is used only when getIntent() returns null. An intent without a
        // "title" extra passes null to setText.
        if (this.getIntent() != null) {
            tv_Title.setText(this.getIntent().getStringExtra("title"));
        } else {
            tv_Title.setText(R.string.str_tv_bookcard_title);
        }
        
        //进一步初始化
        m_Btn_Back = (ImageButton)findViewById(R.id.btn_common_back);
        m_Btn_Back.setOnClickListener(this);
        
        LinearLayout m_headerView = (LinearLayout)LayoutInflater.from(this)
                                    .inflate(R.layout.listview_text_header, null);
        TextView text_header = (TextView)m_headerView.findViewById(R.id.tv_header_title);
        text_header.setText(R.string.str_tv_bookcard_booklistheader);

        m_bookListView = (ListView)findViewById(R.id.lv_bookcard_list);
        // The header is added before setAdapter, which older Android versions require for header
        // views.
        m_bookListView.addHeaderView(m_headerView);
        
        m_bookListView.setOnScrollListener(this);
        
        m_adapter = new BookListAdapter(this);
        m_bookListView.setAdapter(m_adapter);

        m_footerView = new PageInnerLoadingView(this);
        // Gives the footer an id taken from the clock in seconds. onClick tells the footer apart
        // by reference, not by this id.
        m_footerView.setId((int)(System.currentTimeMillis() / 1000));
        m_footerView.setOnClickListener(this);
        
        m_loadingView = (PageInnerLoadingView)findViewById(R.id.booksloading);
        m_loadingView.setOnClickListener(this);
        
        this.showInfo(getResources().getString(R.string.msg_loadWord), true);
        this.loadFirstPage();
    }

    @Override
    protected void onDestroy() {
        // Stops both animations before the references are dropped so no spinner keeps running for
        // a closed screen.
        m_loadingView.stopLoadingAnimation();
        m_footerView.stopLoadingAnimation();
        m_loadingView = null;
        m_footerView = null;

        m_bookListView = null;
        m_Btn_Back = null;
        m_adapter = null;
        
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with onPageStart in onResume under the same "view_tsk" tag, so statistics record
        // each visible period of this screen.
        StatService.onPageEnd(this, "view_tsk");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onPageStart(this, "view_tsk");
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView,
     * int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /* (non-Javadoc)
     * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android.widget.AbsListView,
     * int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE && view == m_bookListView) {
            // Loads the next page when scrolling stops with the last row, the footer included, in
            // view; this only happens while the footer is attached, which means more pages exist,
            // and no page is still loading.
            if (m_bookListView.getLastVisiblePosition() == m_bookListView.getCount() - 1
                    && m_bookListView.getFooterViewsCount() > 0 && !m_bPageLoading) {
                // The flag is set before the request, so a later idle event cannot start a
                // duplicate load; onBooksLoaded or onLoadError clears it.
                m_bPageLoading = true;
                m_footerView.startLoadingAnimation();
                this.loadPage(m_nPage);
            }
        }
    }
}
