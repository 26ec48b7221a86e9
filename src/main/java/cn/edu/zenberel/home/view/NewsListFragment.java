/*
 * Home news screen with three tabs keyed by news type. Type 0, picture news, uses picListView,
 * which has a banner ViewPager header. Types 1 (impressions) and 2 (school trends) share
 * newsListView. A tab click or retry goes through loadFromCache, which sets the type, resets the
 * shared footer and starts the base class loader. The loader then calls back the adapter-ready,
 * banner, empty, refresh-done and load-state hooks overridden here. Between onResume and onPause,
 * a single-thread scheduler runs TopPageSwitchTask every 3 seconds. The task advances topPageIndex
 * and posts to handler, and onPageSelected updates the dots, title and image for a banner page.
 */
package cn.edu.zenberel.home.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.cache.image.ImageCacheManager;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.common.widget.OnLoadMoreListener;
import cn.edu.zenberel.common.widget.OnRefreshListener;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;
import cn.edu.zenberel.common.widget.ZFGallery;
import cn.edu.zenberel.home.view.adapter.BannerPagerAdapter;
import cn.edu.zenberel.home.view.adapter.ImpressionAdapter;
import cn.edu.zenberel.home.view.adapter.PicNewsAdapter;
import cn.edu.zenberel.home.view.adapter.TrendsAdapter;

import com.android.volley.toolbox.NetworkImageView;
import com.baidu.mobstat.StatService;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public final class NewsListFragment extends cn.edu.zenberel.home.controller.NewsListFragment implements
        OnPageChangeListener, View.OnClickListener, AdapterView.OnItemClickListener, OnLoadMoreListener,
        OnRefreshListener {

    private TextView newsTab = null;
    private TextView hdTab = null;
    private TextView trendsTab = null;

    private ImageView newsTabSelState = null;
    private ImageView hdTabSelState = null;
    private ImageView trendsTabSelState = null;

    /**
     * 更多按钮
     */
    private View moreView = null;
    private TextView moreText = null;
    private AnimationDrawable loadingAnimation = null;
    private ImageView loadingIcon = null;

    ViewPager topViewPager = null;
    private BannerPagerAdapter topAdapter = null;
    private PageInnerLoadingView loadingPage = null;
    private MyListView picListView = null;

    /**
     * Assigned as the id of the inline loading view so that onClick can tell clicks on it apart.
     */
    private int loadingPageId = 1;

    private TextView lastPageText = null;

    private ScheduledExecutorService scheduler = null;

    /**
     * Package-visible because TopPageSwitchTask advances it on the scheduler thread.
     * onPageSelected resets it when the user swipes.
     */
    int topPageIndex = 0;
    /**
     * Index of the dot currently drawn as selected, so the next page change can reset it.
     */
    private int selectedTopPage = 0;
    private NetworkImageView[] topImages = null;
    private TextView topTitleView = null;
    private ImageView[] topDotViews = null;

    private View rootView = null;

    private Runnable pageSwitchRunnable = new TopPageSwitchTask(this);

    /**
     * Target of the messages that TopPageSwitchTask posts.
     */
    Handler handler = new BannerHandler(this);

    /**
     * 从缓存中获取资源并更新
     *
     * @param newsType 新闻类型值
     */
    private void loadFromCache(int newsType) {
        // The footer is reset for the new type first. The loop then takes its count from
        // newsListView's adapter and removes each index from the picture adapter when picListView
        // holds one, or otherwise from newsListView's impression adapter. Other adapter types are
        // left alone. Afterwards the switch marks the tab and starts a load for types 0 to 2, and
        // any other type changes nothing. Load exceptions are only printed.
        setNewsType(newsType);
        onNewsListUpdated(false);
        if (this.newsListView.getAdapter() != null) {
            int count = this.newsListView.getAdapter().getCount();
            for (int i = 0; i < count; i++) {
                if (i >= 0) {
                    if (this.picListView.getAdapter() instanceof PicNewsAdapter) {
                        ((PicNewsAdapter) this.picListView.getAdapter()).removePicNews(i);
                    } else {
                        if (this.newsListView.getAdapter() instanceof ImpressionAdapter) {
                            ((ImpressionAdapter) this.newsListView.getAdapter()).removeNews(i);
                        }
                    }
                }
            }
        }
        switch (newsType) {
            case 0:
                // 如果是图片新闻则更新tab按钮
                this.newsTabSelState.setVisibility(View.VISIBLE);
                this.hdTabSelState.setVisibility(View.INVISIBLE);
                this.trendsTabSelState.setVisibility(View.INVISIBLE);
                try {
                    loadPicNews();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                // 如果是活动印象则更新tab按钮
                this.newsTabSelState.setVisibility(View.INVISIBLE);
                this.hdTabSelState.setVisibility(View.VISIBLE);
                this.trendsTabSelState.setVisibility(View.INVISIBLE);
                try {
                    loadHdImpression();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 2:
                // 如果是校园大事则更新tab按钮
                this.newsTabSelState.setVisibility(View.INVISIBLE);
                this.hdTabSelState.setVisibility(View.INVISIBLE);
                this.trendsTabSelState.setVisibility(View.VISIBLE);
                try {
                    loadSchoolTrends();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * 生产更多按钮
     */
    private View createMoreFooter() {
        // Built once and returned on every later call, so both lists get the same footer instance.
        // onNewsListUpdated then drives whichever list is showing, and a click on the footer
        // reaches onClick, which loads the next page.
        if (this.moreView != null) {
            return this.moreView;
        }
        this.moreView = LayoutInflater.from(this.getActivity()).inflate(R.layout.item_home_list_more, null);
        this.moreView.setOnClickListener(this);
        this.moreText = (TextView) this.moreView.findViewById(R.id.tv_home_list_more_text);
        this.moreText.setText(this.getResources().getString(R.string.msg_loadWord));
        this.moreText.setVisibility(View.VISIBLE);
        this.loadingIcon = (ImageView) this.moreView.findViewById(R.id.iv_home_list_more_loading);
        this.lastPageText = (TextView) this.moreView.findViewById(R.id.tv_home_list_lastpage_text);
        this.loadingIcon.setVisibility(View.VISIBLE);
        // The layout must give the loading icon an AnimationDrawable background, or this cast
        // fails.
        this.loadingAnimation = (AnimationDrawable) this.loadingIcon.getBackground();
        return this.moreView;
    }

    /**
     * Looks up the exhausted flag for the current type. An unknown type returns false, so loading
     * is never blocked for it.
     */
    private boolean hasNoMoreData() {
        // 如果是活动印象没有更多
        if (this.getNewsType() == 1) {
            return hdImpressionExhausted;
        }
        // 如果是图片新闻没有更多
        if (this.getNewsType() == 0) {
            return picNewsExhausted;
        }
        // 如果是校园大事没有更多
        if (this.getNewsType() == 2) {
            return schoolTrendsExhausted;
        }
        return false;
    }

    /**
     * 顶部的ViewPager
     */
    @Override
    public void onPictureNewsLoaded() {
        // Pages added through onPictureItemAdded go live here, and a new empty adapter then
        // collects the next batch, so that batch never lands in the adapter already on screen.
        this.topViewPager.setAdapter(this.topAdapter);
        this.topAdapter = new BannerPagerAdapter(); // 下次加载的轮播页
    }

    /**
     * 顶部的ViewPager
     */
    @Override
    public void onPictureItemAdded(int index) {
        // Does nothing until onActivityCreated has built the header. index must be below
        // pictureNewsCount, because topImages is sized by that count.
        if (this.topViewPager != null) {
            // 增加ViewPager
            View itemView = this.getActivity().getLayoutInflater().inflate(R.layout.item_homelistheader, null);
            NetworkImageView imageView = (NetworkImageView) itemView
                    .findViewById(R.id.niv_news_list_top_recommend_image);
            imageView.setDefaultImageResId(R.drawable.pic_default_2);
            imageView.setErrorImageResId(R.drawable.pic_default_2);
            // The tag carries the banner index for the click listener.
            imageView.setTag(index);
            imageView.setOnClickListener(new BannerClickListener(this));
            this.topImages[index] = imageView;
            this.topAdapter.addPage(index, itemView);
        }
    }

    /**
     * 活动印象Adapter准备回调
     */
    @Override
    public void onHdImpressionAdapterReady(ImpressionAdapter impressionAdapter) {
        // Cache color hint 0 makes the list background transparent while scrolling.
        this.newsListView.setDividerHeight(10);
        this.newsListView.setCacheColorHint(0);
        this.newsListView.setDataAdapter(impressionAdapter);
        this.newsListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPicNewsAdapterReady(PicNewsAdapter picNewsAdapter) {
        this.picListView.setDividerHeight(0);
        this.picListView.setCacheColorHint(0);
        // The adapter is installed on the first call only. Later calls just refresh the adapter
        // already in place.
        if (this.picListView.getAdapter() == null) {
            this.picListView.setDataAdapter(picNewsAdapter);
        } else {
            picNewsAdapter.notifyDataSetChanged();
        }
        // The banner's impressions load only on the picture tab; elsewhere they would fill the shared list.
        if (this.getNewsType() == 0) {
            loadHdImpression();
        }
    }

    @Override
    public void onSchoolTrendsAdapterReady(TrendsAdapter trendsAdapter) {
        this.newsListView.setDividerHeight(0);
        this.newsListView.setCacheColorHint(0);
        this.newsListView.setDataAdapter(trendsAdapter);
        this.newsListView.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing until the footer views exist. Failure shows the error text. An exhausted type
     * shows the last-page text. The first update after a cache display shows the load-more prompt
     * and clears showingCache. Otherwise the footer shows the loading text with the icon
     * animating.
     */
    @Override
    protected void onNewsListUpdated(boolean failed) {
        if ((this.getResources() != null) && (this.moreText != null) && (this.loadingIcon != null)
                && (this.moreText != null) && (this.lastPageText != null) && (this.loadingAnimation != null)) {
            if (failed) {
                // 出错提示
                this.moreText.setText(this.getResources().getString(R.string.str_tv_get_data_err_text));
                this.loadingIcon.setVisibility(View.INVISIBLE);
                this.lastPageText.setVisibility(View.INVISIBLE);
                this.loadingAnimation.stop();
            } else {
                if (hasNoMoreData()) {
                    // 没有更多数据则停止加载
                    this.loadingAnimation.stop();
                    this.loadingIcon.setVisibility(View.INVISIBLE);
                    this.moreText.setVisibility(View.INVISIBLE);
                    this.moreText.setText(this.getResources().getString(R.string.msg_lastLoadWord));
                    this.lastPageText.setVisibility(View.VISIBLE);
                } else if (this.showingCache) {
                    // 正在显示缓存则显示“继续加载”
                    this.showingCache = false;
                    this.moreText.setText(this.getResources().getString(R.string.msg_loadmore));
                    this.loadingIcon.setVisibility(View.INVISIBLE);
                    this.moreText.setVisibility(View.VISIBLE);
                    this.lastPageText.setVisibility(View.INVISIBLE);
                    this.loadingAnimation.start();
                } else {
                    // 正在加载则设置为“加载中”
                    this.moreText.setText(this.getResources().getString(R.string.msg_loadWord));
                    this.loadingIcon.setVisibility(View.VISIBLE);
                    this.moreText.setVisibility(View.VISIBLE);
                    this.lastPageText.setVisibility(View.INVISIBLE);
                    this.loadingAnimation.start();
                }
            }
        }
    }

    /**
     * loadingPage is null before onActivityCreated, hence the check here and in
     * onNewsLoadFinished.
     */
    @Override
    public void onNewsLoadBegin() {
        if (this.loadingPage != null) {
            this.loadingPage.showLoading();
        }
    }

    @Override
    public void onRefresh() {
        // Ignored while a refresh is already running. Each type reloads its own data and clears
        // its exhausted flag once the load has been started. Type 0 also reloads impressions.
        if (!this.isNewsRefreshing()) {
            this.setRefreshing(true);
            try {
                switch (this.getNewsType()) {
                    case 0:
                        loadHdImpression();
                        loadPicNews();
                        this.picNewsExhausted = false;
                        break;
                    case 1:
                        loadHdImpression();
                        hdImpressionExhausted = false;
                        break;
                    case 2:
                        loadSchoolTrends();
                        this.schoolTrendsExhausted = false;
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onLoadMore() {
        // The footer switches to its loading state before the next page is requested.
        if (!this.hasNoMoreData()) {
            onNewsListUpdated(false);
            this.loadNextPage();
        }
    }

    @Override
    public void onNewsLoadFinished() {
        if (this.loadingPage != null) {
            this.loadingPage.hideLoading();
        }
    }

    /**
     * This hook and onNetworkFetchNeeded both show the same error text, and both need
     * onActivityCreated to have run.
     */
    @Override
    protected void onNewsLoadEmpty() {
        this.loadingPage.showMessage(this.getResources().getString(R.string.str_tv_get_data_err_text));
    }

    @Override
    protected void onNewsRefreshDone() {
        // Ends pull-to-refresh on both lists, since it is not known here which one triggered the
        // refresh.
        this.setRefreshing(false);
        this.newsListView.onRefreshComplete();
        this.picListView.onRefreshComplete();
        this.loadingAnimation.stop();
        this.loadingIcon.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onNetworkFetchNeeded() {
        this.loadingPage.showMessage(this.getResources().getString(R.string.str_tv_get_data_err_text));
    }

    /**
     * rootView must come from onCreateView. This wires up every view, builds the banner header and
     * shows the picture tab from cache.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        this.newsTab = (TextView) this.rootView.findViewById(R.id.b_newsExpress);
        this.hdTab = (TextView) this.rootView.findViewById(R.id.b_hdImpression);
        this.trendsTab = (TextView) this.rootView.findViewById(R.id.b_schoolTrends);
        this.newsTabSelState = (ImageView) this.rootView.findViewById(R.id.iv_newsExpress_selState);
        this.hdTabSelState = (ImageView) this.rootView.findViewById(R.id.iv_hdImpression_selState);
        this.trendsTabSelState = (ImageView) this.rootView.findViewById(R.id.iv_schoolTrends_selState);
        this.newsListView = (MyListView) this.rootView.findViewById(R.id.lv_news_list);
        this.picListView = (MyListView) this.rootView.findViewById(R.id.lv_news_list_picnews);

        /**
         * 底部的footer
         */
        if (this.newsListView.getFooterViewsCount() == 0) {
            // The footer count checks keep a recreated view from getting a second footer.
            this.newsListView.addFooterView(this.createMoreFooter());
        }
        if (this.picListView.getFooterViewsCount() == 0) {
            this.picListView.addFooterView(this.createMoreFooter());
        }
        this.loadingPage = (PageInnerLoadingView) this.rootView.findViewById(R.id.pl_page_inner_loading);
        // A fixed id lets onClick match this view against loadingPageId.
        this.loadingPage.setId(this.loadingPageId);
        this.newsTab.setOnClickListener(this);
        this.hdTab.setOnClickListener(this);
        this.trendsTab.setOnClickListener(this);
        this.newsListView.setOnLoadMoreListener(this);
        this.newsListView.setOnItemClickListener(this);
        this.newsListView.setOnRefreshListener(this);
        this.picListView.setOnLoadMoreListener(this);
        this.picListView.setOnItemClickListener(this);
        this.picListView.setOnRefreshListener(this);
        this.loadingPage.setOnClickListener(this);

        /**
         * 顶部布局
         */
        if ((this.picListView != null) && (this.picListView.getAdapter() == null)) {
            // 用于容纳轮播图片的View寄宿于此
            View headerView = this.getActivity().getLayoutInflater().inflate(R.layout.page_homelistheader, null);
            // The header is built only while picListView has no adapter. The dots and image slots
            // are sized by pictureNewsCount, and they must stay that size for onPageSelected to
            // index into them.
            this.topViewPager = (ViewPager) headerView.findViewById(R.id.vp_news_list_top_recommend);
            this.topViewPager.setOnPageChangeListener(this);
            this.topTitleView = (TextView) headerView.findViewById(R.id.tv_news_list_top_recommend_title);
            // Measuring with 0 (UNSPECIFIED) gives the title's natural height before layout, which
            // then sets the dot row's minimum height.
            this.topTitleView.measure(0, 0);
            LinearLayout dotLayout = (LinearLayout) headerView.findViewById(R.id.ll_news_list_top_recommend_dots);
            dotLayout.setMinimumHeight(this.topTitleView.getMeasuredHeight());
            this.topDotViews = new ImageView[this.pictureNewsCount];
            for (int i = 0; i < this.pictureNewsCount; i++) {
                this.topDotViews[i] = new ImageView(this.getActivity());
                this.topDotViews[i].setPadding(5, 0, 5, 0);
                this.topDotViews[i].setImageResource(R.drawable.gallery_g);
                dotLayout.addView(this.topDotViews[i]);
            }
            this.topImages = new NetworkImageView[this.pictureNewsCount];
            this.topAdapter = new BannerPagerAdapter();
            this.picListView.addHeaderView(headerView);
        }

        // 设置最新新闻为默认显示
        loadFromCache(0);
        this.setNewsType(0);
    }

    @Override
    public void onClick(View v) {
        // A click during a refresh first ends it and cancels the request behind it. On type 0 that
        // is the picture request, and otherwise both the impression and trends requests are
        // cancelled.
        if (this.isNewsRefreshing()) {
            this.setRefreshing(false);
            if (this.getNewsType() == 0) {
                this.picListView.onRefreshComplete();
                this.cancelPicNewsRequest();
            } else {
                this.newsListView.onRefreshComplete();
                this.cancelHdImpressionRequest();
                this.cancelSchoolTrendsRequest();
            }
        }
        if (v.getId() == R.id.b_newsExpress) {
            this.picListView.setVisibility(View.VISIBLE);
            this.newsListView.setVisibility(View.GONE);
            this.loadFromCache(0);
        } else if (v.getId() == R.id.b_hdImpression) {
            this.newsListView.setVisibility(View.VISIBLE);
            this.picListView.setVisibility(View.GONE);
            // Clearing the adapter keeps the other tab's rows from showing in the shared list
            // until the new data arrives.
            this.newsListView.setDataAdapter(null);
            this.loadFromCache(1);
        } else if (v.getId() == R.id.b_schoolTrends) {
            this.newsListView.setVisibility(View.VISIBLE);
            this.picListView.setVisibility(View.GONE);
            this.newsListView.setDataAdapter(null);
            this.loadFromCache(2);
        } else if (v.getId() == this.loadingPageId) {
            // A tap on the loading view retries the current type.
            this.onNewsLoadBegin();
            this.loadFromCache(this.getNewsType());
        } else if (v == this.moreView) {
            // Footer clicks load the next page with no check on hasNoMoreData.
            this.loadNextPage();
        }
    }

    /**
     * rootView is kept because onActivityCreated looks up every child from it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.news_list_fragment_page, null);
        return this.rootView;
    }

    /**
     * Pairs the page-time stat events with visibility, as onPause and onResume do.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            StatService.onPageEnd(this.getActivity(), "view_xwkd");
        } else {
            StatService.onPageStart(this.getActivity(), "view_xwkd");
        }
    }

    /**
     * ItemClick回调
     * 轮播和其他ListView的Item点击响应
     *
     * @param parent   Adapter填充的父视图
     * @param view     点击项View
     * @param position 条目位置
     * @param id       条目ID
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A gallery position opens a type 1 item directly. List positions are shifted to skip rows
        // above the data: 2 on the picture tab and 1 elsewhere, so picture-list position 2 opens
        // item 0.
        if (parent instanceof ZFGallery) {
            this.openNewsDetail(1, position);
        } else if (parent instanceof ListView) {
            if (this.getNewsType() == 0) {
                this.openNewsDetail(this.getNewsType(), position - 2);
            } else {
                this.openNewsDetail(this.getNewsType(), position - 1);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The old dot is reset before the new one is lit, and both indexes are then stored so the
        // timer continues from the page the user swiped to.
        this.topDotViews[this.selectedTopPage].setImageResource(R.drawable.gallery_g);
        this.topDotViews[position].setImageResource(R.drawable.gallery_w);
        this.topTitleView.setText(this.getTitleAt(position));
        this.selectedTopPage = position;
        this.topPageIndex = position;

        final String urlStr = this.getThumbUrlAt(position);
        // An empty or null URL shows the default image. Otherwise a bitmap already in the cache is
        // set at once, and if there is none the image is fetched through the shared loader.
        if ((urlStr == null) || "".equals(urlStr)) {
            this.topImages[position].setImageResource(R.drawable.pic_default_2);
        } else {
            final Bitmap bitmap = ImageCacheManager.getInstance().getBitmap(urlStr);
            if (bitmap != null) {
                this.topImages[position].setImageBitmap(bitmap);
            } else {
                this.topImages[position].setImageUrl(urlStr, ImageCacheManager.getInstance().getImageLoader());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A shut-down executor accepts no new tasks, so the field is cleared and onResume creates
        // a new one.
        if (this.scheduler != null) {
            this.scheduler.shutdown();
            this.scheduler = null;
        }
        StatService.onPageEnd(this.getActivity(), "view_xwkd");
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scheduler runs from resume to pause; run() checks the tab, so it moves the banner
        // only on tab 0.
        if (this.scheduler == null) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
            // The initial delay of 0 fires once at once, then again 3 seconds after each run
            // finishes.
            this.scheduler.scheduleWithFixedDelay(pageSwitchRunnable, 0, 3, TimeUnit.SECONDS);
        }
        StatService.onPageStart(this.getActivity(), "view_xwkd");
    }

}
