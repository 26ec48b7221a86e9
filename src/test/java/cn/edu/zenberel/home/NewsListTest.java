/*
 * Exercises the news list fragment inside HomeSlideMenuActivity: each tab's cached first page, the
 * server's pages, paging to the last page, refresh, retry after a failed load, the banner pager
 * and picture rows. Tests set up state with create(), which logs out, deletes the three cached
 * pages and can make requests fail. They may add cache() pages. Then show() starts the launcher
 * and steps the main looper until the fragment appears. Helpers read the views back: they unwrap
 * the header adapter, render single rows and find banner pages by tag, while server replies are
 * awaited with waitUntil.
 */
package cn.edu.zenberel.home;

import static cn.edu.zenberel.TestSupport.waitFor;
import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.net.RequestQueueHolder;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.home.data.NewsDataList;
import cn.edu.zenberel.home.view.HomeSlideMenuActivity;
import cn.edu.zenberel.home.view.NewsDetailPage;
import cn.edu.zenberel.home.view.NewsListFragment;
import cn.edu.zenberel.home.view.adapter.PicNewsAdapter;

import java.io.File;
import java.util.concurrent.locks.LockSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The news list 校务快道, which the launcher shows at start before login (the first left-menu row). */
@RunWith(RobolectricTestRunner.class)
public class NewsListTest {
    /**
     * Set by show(). The controller is kept so a test can pause and resume the activity.
     */
    private ActivityController<HomeSlideMenuActivity> controller;
    private FragmentActivity activity;
    private NewsListFragment fragment;
    /**
     * The picture-news list, separate from the list that the impression and trends tabs share.
     */
    private MyListView pictures;
    private MyListView list;

    /** Keeps a first page of type 0/1/2 where the requests cache it. */
    private static void cache(String type, String listName, String... titles) {
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            items.append(i == 0 ? "" : ",").append(titles[i] == null ? "{" : "{\"title\":\"" + titles[i] + "\",")
                    .append("\"url\":\"http://m.campus.example/cached/").append(type).append(i).append(".html\"}");
        }
        // Stored in the newslist/ folder of the cache dir, with the type as file name, as retcode
        // "0", pageIndex 1 and the items under the list field named by listName.
        AppUtils.writeCache(AppUtils.getCacheDir(Launcher.context()) + "newslist/", type,
                "{\"retcode\":\"0\",\"pageIndex\":1,\"" + listName + "\":[" + items + "]}");
    }

    /** Logged out with no news kept; show() then starts the launcher. */
    private static void create(boolean reachable) {
        Launcher.loggedOut();
        // Deleting all three type files makes the start show no cached page. A file that is
        // already missing is fine, since the result of delete() is ignored.
        for (String type : new String[] {"0", "1", "2"}) {
            new File(AppUtils.getCacheDir(Launcher.context()) + "newslist/", type).delete();
        }
        if (!reachable) {
            // Port 1 makes the requests fail. Tests call TestSupport.server() when they need
            // successful replies again.
            System.setProperty("http.proxyPort", "1");
        }
    }

    /**
     * Starts the launcher, which shows the news list once its left menu arrives. The requests wait
     * until it has started, then its tasks run one at a time, so the cached first page is seen
     * before the server's replaces it.
     */
    private void show() {
        // The queue is stopped across setup() so no reply lands while the activity is being
        // created, and it is restarted right after.
        RequestQueueHolder.getQueue().stop();
        controller = Robolectric.buildActivity(HomeSlideMenuActivity.class, Launcher.launchIntent()).setup();
        activity = controller.get();
        RequestQueueHolder.getQueue().start();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // A 10-second deadline, checked on each pass. The assertion fails the test if the fragment
        // never appears.
        long end = System.currentTimeMillis() + 10000;
        while ((fragment = (NewsListFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_slidemenu_content_frame)) == null) {
            assertTrue(System.currentTimeMillis() < end);
            // When the looper is idle, the thread parks for 10 ms so request threads can post
            // their replies. Otherwise it runs one task, so the fragment check follows every task.
            if (looper.isIdle()) {
                LockSupport.parkNanos(10_000_000);
            } else {
                looper.runOneTask();
            }
        }
        pictures = (MyListView) activity.findViewById(R.id.lv_news_list_picnews);
        list = (MyListView) activity.findViewById(R.id.lv_news_list);
    }

    private static int rows(MyListView view) {
        // The lists carry header views, so their adapter is a HeaderViewListAdapter. The count
        // comes from the wrapped adapter, which excludes headers, and a list with no adapter yet
        // counts 0 rows.
        ListAdapter rows = view.getAdapter() == null ? null
                : ((HeaderViewListAdapter) view.getAdapter()).getWrappedAdapter();
        return rows == null ? 0 : rows.getCount();
    }

    private static String text(MyListView view, int position, int id) {
        // Positions include header rows. In these tests the first picture-news row sits at
        // position 2 and the first tab-list row at position 1.
        View row = view.getAdapter().getView(position, null, view);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private ViewPager banner() {
        return (ViewPager) activity.findViewById(R.id.vp_news_list_top_recommend);
    }

    private int bannerPages() {
        return banner().getAdapter() == null ? 0 : banner().getAdapter().getCount();
    }

    private View bannerPage(int index) {
        // Only pages currently attached as pager children are searched, each matched by the
        // Integer tag on its image. A missing page throws AssertionError.
        for (int i = 0; i < banner().getChildCount(); i++) {
            View image = banner().getChildAt(i).findViewById(R.id.niv_news_list_top_recommend_image);
            if (Integer.valueOf(index).equals(image.getTag())) {
                return image;
            }
        }
        throw new AssertionError("no banner page " + index);
    }

    private Intent next() {
        // Pops the next started intent and requires it to open NewsDetailPage.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailPage.class.getName(), next.getComponent().getClassName());
        return next;
    }

    private boolean lastPageTold() {
        return activity.findViewById(R.id.tv_home_list_lastpage_text).getVisibility() == View.VISIBLE;
    }

    /** Starts once with the server, which keeps the left menu that a start without it reads back. */
    private void startOnceThenLoseTheServer() {
        // Waiting for three banner pages ensures the online start finished. The second create()
        // then clears the news caches and makes requests fail.
        create(true);
        show();
        waitUntil(() -> bannerPages() == 3);
        create(false);
    }

    private String message() {
        // The loading message has view id 1. It reads as "" while not visible, and as its inner
        // label's text otherwise.
        View message = activity.findViewById(1);
        return message.getVisibility() != View.VISIBLE ? ""
                : ((TextView) message.findViewById(R.id.tv_page_inner_loading_text)).getText().toString();
    }

    @Test
    public void eachTabShowsItsCachedFirstPageThenTheServers() {
        create(true);
        cache("0", "pictureNews", "缓存的图片新闻");
        cache("1", "contentObject", "缓存印象一", "缓存印象二", "缓存印象三");
        cache("2", "contentObject", "缓存的校园动态");
        show();
        // No wait before these checks: the cached pages are already shown after show(). One cached
        // picture row, and three banner pages from the three cached impressions.
        assertEquals(1, rows(pictures));
        assertEquals("缓存的图片新闻", text(pictures, 2, R.id.tv_picnews_title));
        assertEquals(3, bannerPages());

        activity.findViewById(R.id.b_hdImpression).performClick();
        assertEquals("缓存印象一", text(list, 1, R.id.tv_impression_title));
        // A server page has 10 rows, which replace the cached first page.
        waitUntil(() -> rows(list) == 10);
        assertEquals("秋日银杏大道", text(list, 1, R.id.tv_impression_title));

        activity.findViewById(R.id.b_schoolTrends).performClick();
        assertEquals("缓存的校园动态", text(list, 1, R.id.tv_trends_title));
        waitUntil(() -> rows(list) == 10);
        assertEquals("计算机学院举办人工智能前沿讲座", text(list, 1, R.id.tv_trends_title));

        activity.findViewById(R.id.b_newsExpress).performClick();
        waitUntil(() -> rows(pictures) == 10);
        assertEquals("我校举行2024级新生开学典礼", text(pictures, 2, R.id.tv_picnews_title));
        assertEquals(View.VISIBLE, pictures.getVisibility());
        // The server's trends page was written back to the type "2" cache file.
        assertTrue(AppUtils.readCache(AppUtils.getCacheDir(activity) + "newslist/", "2").contains("人工智能"));
    }

    @Test
    public void pagesToTheLastPageAndAgainAfterARefresh() {
        create(true);
        show();
        waitUntil(() -> rows(pictures) == 10);
        fragment.onLoadMore();
        // The second page adds 2 rows, for 12 in total. Position 13 is the twelfth row after the
        // two headers.
        waitUntil(() -> rows(pictures) == 12);
        assertEquals("校友返校日活动圆满举行", text(pictures, 13, R.id.tv_picnews_title));
        fragment.onLoadMore();
        // A third load finds no more pages and shows the last-page text.
        waitUntil(this::lastPageTold);

        pictures.startRefresh();
        // A refresh goes back to the first page and hides the last-page text, so paging works
        // again.
        waitUntil(() -> rows(pictures) == 10 && !lastPageTold());
        fragment.onLoadMore();
        waitUntil(() -> rows(pictures) == 12);

        activity.findViewById(R.id.b_schoolTrends).performClick();
        waitUntil(() -> rows(list) == 10);
        fragment.onLoadMore();
        waitUntil(() -> rows(list) == 12);
        fragment.onLoadMore();
        waitUntil(this::lastPageTold);

        System.setProperty("http.proxyPort", "1");
        list.startRefresh();
        // A refresh with failing requests reports the failure by toast. TestSupport.server() is
        // called again before the test ends.
        waitUntil(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.server();
    }

    @Test
    public void aRowAndABannerPageOpenTheDetailPage() {
        create(true);
        show();
        waitUntil(() -> rows(pictures) == 10 && bannerPages() == 3);
        // Position 3 is the second picture-news row, and its intent carries the type name and that
        // item's URL.
        pictures.performItemClick(null, 3, 3);
        Intent next = next();
        assertEquals("图片新闻", next.getStringExtra("newsTypeName"));
        assertEquals("http://m.campus.example/xwkd/111.html", next.getStringExtra("curNewUrl"));

        bannerPage(1).performClick();
        next = next();
        assertEquals("高清印象", next.getStringExtra("newsTypeName"));
        assertEquals("http://m.campus.example/xwkd/211.html", next.getStringExtra("curNewUrl"));
    }

    @Test
    public void theBannerKeepsThreePagesOfTheNewestImpressions() {
        create(true);
        cache("0", "pictureNews", "缓存的图片新闻");
        cache("1", "contentObject", "缓存印象一", "缓存印象二", "缓存印象三");
        show();
        assertEquals(3, bannerPages());
        waitUntil(() -> rows(pictures) == 10);
        // The banner first shows the cached impressions and switches to the server's
        // asynchronously, so the click is repeated until page 1 opens the server's URL.
        waitUntil(() -> {
            bannerPage(1).performClick();
            return "http://m.campus.example/xwkd/211.html".equals(next().getStringExtra("curNewUrl"));
        });
        assertEquals(3, bannerPages());
        // The pager must accept each of the three pages after the update.
        for (int page = 0; page < 3; page++) {
            banner().setCurrentItem(page);
        }
    }

    @Test
    public void aFailedLoadIsRetriedByATapOnTheMessage() {
        // The left menu from the online start lets this start proceed without the server. The
        // cached picture page still does not stop the failure message, and the banner stays empty.
        startOnceThenLoseTheServer();
        cache("0", "pictureNews", "缓存的图片新闻");
        show();
        View message = activity.findViewById(1);
        waitUntil(() -> "获取数据失败，点击重试".equals(
                ((TextView) message.findViewById(R.id.tv_page_inner_loading_text)).getText().toString()));
        assertEquals(0, bannerPages());

        TestSupport.server();
        // A tap on the message retries the load. Once it succeeds, the banner fills and the
        // message is hidden.
        message.performClick();
        waitUntil(() -> bannerPages() == 3 && message.getVisibility() == View.GONE);
    }

    @Test
    public void aNewsItemWithoutATitleShowsAnEmptyTitle() {
        create(true);
        cache("1", "contentObject", null, "缓存印象二", "缓存印象三");
        cache("2", "contentObject", (String) null);
        show();
        activity.findViewById(R.id.b_hdImpression).performClick();
        // An item cached without a title key renders an empty title, not an error or "null".
        assertEquals("", text(list, 1, R.id.tv_impression_title));
        activity.findViewById(R.id.b_schoolTrends).performClick();
        assertEquals("", text(list, 1, R.id.tv_trends_title));
    }

    @Test
    public void aRefreshBeforeTheFirstPageShowsTheServersPage() {
        startOnceThenLoseTheServer();
        show();
        waitUntil(() -> "获取数据失败，点击重试".equals(message()));
        TestSupport.server();
        // The first page never loaded, yet a pull refresh still fetches and shows the server's
        // page.
        pictures.startRefresh();
        waitUntil(() -> rows(pictures) == 10);
        waitFor(1000); // and the banner's impressions sent with them

        System.setProperty("http.proxyPort", "1");
        activity.findViewById(R.id.b_schoolTrends).performClick();
        // The trends tab fails on its own too and recovers through a refresh.
        waitUntil(() -> "获取数据失败，点击重试".equals(message()));
        TestSupport.server();
        list.startRefresh();
        waitUntil(() -> rows(list) == 10);
        assertEquals("计算机学院举办人工智能前沿讲座", text(list, 1, R.id.tv_trends_title));
    }

    @Test
    public void picturesArrivingOnTheTrendsTabLeaveItsList() {
        create(true);
        show();
        activity.findViewById(R.id.b_schoolTrends).performClick(); // before the picture news arrive
        // The picture reply arrives while the trends tab is shown. The trends list must keep its
        // own items, as the click below proves.
        waitUntil(() -> rows(pictures) == 10 && rows(list) == 10);
        waitFor(1000); // and anything sent after them
        list.performItemClick(null, 1, 1);
        Intent next = next();
        assertEquals("校园动态", next.getStringExtra("newsTypeName"));
        assertEquals("http://m.campus.example/xwkd/312.html", next.getStringExtra("curNewUrl"));
    }

    @Test
    public void theBannerTurnsOnlyWhileTheNewsAreShown() {
        create(true);
        show();
        // Waiting for a page past 0 shows the banner is turning on its own.
        waitUntil(() -> bannerPages() == 3 && banner().getCurrentItem() > 0);
        controller.pause();
        int page = banner().getCurrentItem();
        waitFor(3500);
        // While paused, the page stays the same for 3.5 s. After resume, it changes again.
        assertEquals(page, banner().getCurrentItem());
        controller.resume();
        waitUntil(() -> banner().getCurrentItem() != page);
    }

    @Test
    public void aRecycledRowWithoutAThumbnailKeepsThePlaceholder() {
        TestSupport.server();
        PicNewsAdapter adapter = new PicNewsAdapter(Launcher.context());
        adapter.setNewsData(GsonUtils.fromJson("{\"pictureNews\":[{\"title\":\"有图\",\"thumb\":"
                + "\"http://m.campus.example/xwkd/101.png\"},{\"title\":\"无图\"}]}", NewsDataList.class));
        View recycled = laidOut(adapter.getView(0, null, null));
        // Both rows ask for the same thumbnail, so one download serves both.
        View other = laidOut(adapter.getView(0, null, null)); // asks for the same picture
        // The first view is reused for the item without a thumbnail. The picture arriving for its
        // old request must not land on it, so it keeps the placeholder.
        adapter.getView(1, recycled, null);
        waitUntil(() -> !placeholder(other));
        assertTrue(placeholder(recycled));
    }

    private static View laidOut(View row) {
        // Fixed 320x100 measure and layout give the row and its image view a non-zero size before
        // the picture is requested.
        row.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 320, 100);
        return row;
    }

    private static boolean placeholder(View row) {
        ImageView image = (ImageView) row.findViewById(R.id.iv_picnews_newsImage);
        // The row still shows the placeholder when its drawable was created from the pic_default
        // resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId() == R.drawable.pic_default;
    }
}
