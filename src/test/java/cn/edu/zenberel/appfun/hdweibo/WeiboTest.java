/*
 * Drives the weibo list fragment and its picture page inside Robolectric activities, after
 * TestSupport.server() is called in each test. The tests cover what the list shows from the cache
 * and from the network, paging, failure and retry, recreation, and loading and dragging the
 * picture. open builds a fresh activity, can pre-load the fragment's cache, then attaches the
 * fragment. It keeps activity, fragment and list in fields that rows and row read, so code that
 * replaces the activity must look those fields up again, as the recreation test does.
 */
package cn.edu.zenberel.appfun.hdweibo;

import static cn.edu.zenberel.TestSupport.waitFor;
import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.hdweibo.data.StatusList;
import cn.edu.zenberel.appfun.hdweibo.net.request.WeiboListRequest;
import cn.edu.zenberel.appfun.hdweibo.view.WeiboImageActivity;
import cn.edu.zenberel.appfun.hdweibo.view.WeiboListFragment;
import cn.edu.zenberel.common.net.DataCallback;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.common.widget.TouchImageView;

import com.android.volley.VolleyError;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The activity weibo (活动微博) list and its picture page. */
@RunWith(RobolectricTestRunner.class)
public class WeiboTest {
    /**
     * Kept so a test can recreate the activity through it and then fetch the new activity with
     * get().
     */
    private ActivityController<FragmentActivity> controller;
    private FragmentActivity activity;
    private WeiboListFragment fragment;
    private MyListView list;

    /** Shows a weibo list as the left menu does, after the menu's cache pre-load when asked. */
    private void open(boolean loadCache) {
        controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        activity = controller.get();
        fragment = new WeiboListFragment();
        if (loadCache) {
            // Runs before the fragment is attached, in the same order as the menu's pre-load, so
            // the list can show cached rows as soon as its view exists; the first test checks this
            // right after opening.
            fragment.loadCache(activity);
            // Cache reads run one after another: when this one is back, the fragment's is too.
            CacheRead fence = new CacheRead(activity);
            waitUntil(() -> fence.done);
        }
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now so the fragment's view, and with it the list, exists for the lookup
        // below.
        activity.getSupportFragmentManager().executePendingTransactions();
        list = (MyListView) activity.findViewById(R.id.lv_weibo_list);
    }

    /** Reads the cached first page, as the menu's pre-load does. */
    static class CacheRead implements DataCallback<StatusList> {
        boolean done;
        boolean found;

        CacheRead(android.content.Context context) {
            new WeiboListRequest(context, 1, this);
        }

        public void onData(Object data) {
            done = found = true;
        }

        public void onFinish() {
            done = true;
        }

        public void onSuccess(Object result) {
        }

        public void onError(VolleyError error) {
        }
    }

    /**
     * Counts weibo rows only, because getWrappedAdapter leaves out the list's header and footer
     * views; a list with no adapter yet counts as 0.
     */
    private int rows() {
        return list.getAdapter() == null ? 0
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /**
     * Positions here include the header and footer views, unlike rows(), and each call builds a
     * new view.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCachedPageAtOnceThenTheFreshOneAndOpensAPicture() {
        TestSupport.server();
        open(false);
        waitUntil(() -> rows() == 20);
        // Polls until a fresh cache read finds the first page, so the network page loaded above
        // has been saved before the list is opened again from the cache.
        waitUntil(() -> {
            CacheRead read = new CacheRead(activity);
            waitUntil(() -> read.done);
            return read.found;
        });

        open(true);
        // Checked straight after open(true), before any wait, so these 20 rows came from the cache
        // while the refresh is still running.
        assertEquals(20, rows());
        assertTrue(fragment.isRefreshing());
        waitUntil(() -> !fragment.isRefreshing());
        assertEquals(20, rows());
        View first = row(1);
        assertEquals("校团委", text(first, R.id.tv_weibo_item_name));
        assertEquals("#迎新晚会# 今晚七点大礼堂，欢迎大家来看！", text(first, R.id.tv_weibo_item_text));

        // Tapping the row's image starts the picture page with the large picture's url in the
        // image_url extra, the same extra the last test builds by hand.
        first.findViewById(R.id.niv_weibo_item_image).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeiboImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://m.school.example/hdwb/pic/500_l.png", next.getStringExtra("image_url"));
    }

    @Test
    public void pagesToTheEndRetriesAFailedPageAndPagesAgainAfterRefresh() {
        TestSupport.server();
        // With port 1 the first page request fails, so the inner loading view switches to its
        // retry text.
        System.setProperty("http.proxyPort", "1");
        open(false);
        View inner = activity.findViewById(R.id.plv_weibo_list_inner_loading_view);
        waitUntil(() -> "获取数据失败，点击重试".equals(text(inner, R.id.tv_page_inner_loading_text)));
        // Called again before the tap so the retried request succeeds, as the wait for 20 rows
        // below expects.
        TestSupport.server();
        inner.performClick();
        waitUntil(() -> rows() == 20);

        // Taken once and reused, because the last adapter position is the footer, whose text and
        // last-page marker are read after each load.
        View footer = row(list.getAdapter().getCount() - 1);
        System.setProperty("http.proxyPort", "1");
        fragment.onLoadMore();
        waitUntil(() -> fragment.hasLoadError());
        assertEquals("获取数据失败，点击重试", text(footer, R.id.tv_home_list_more_text));
        TestSupport.server();
        footer.performClick();
        // The second page adds 5 weibos, so 20 rows become 25, and the footer returns to its
        // loading text.
        waitUntil(() -> rows() == 25);
        assertEquals("正在加载…", text(footer, R.id.tv_home_list_more_text));
        fragment.onLoadMore();
        // A further load finds no more data, after which the footer shows its last-page text.
        waitUntil(() -> !fragment.hasMoreData());
        assertTrue(footer.findViewById(R.id.tv_home_list_lastpage_text).getVisibility() == View.VISIBLE);

        // Refreshing drops the list back to the first page of 20 and lets paging start again.
        list.startRefresh();
        waitUntil(() -> !fragment.isRefreshing());
        assertEquals(20, rows());
        // Stopping twice while the next page loads asks for it once.
        fragment.onLoadMore();
        fragment.onLoadMore();
        waitUntil(() -> rows() == 25);
        // Waits past the page load so a second request, had one been sent, would have added rows
        // before the count is checked again.
        waitFor(300);
        assertEquals(25, rows());
    }

    @Test
    public void aListRecreatedWithItsRowsPagesOn() {
        TestSupport.server();
        open(false);
        waitUntil(() -> rows() == 20);
        // recreate builds a new activity with a restored fragment and new views, so all three
        // fields are fetched again, and the 20 rows must already be there without a wait.
        controller.recreate();
        activity = controller.get();
        fragment = (WeiboListFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        list = (MyListView) activity.findViewById(R.id.lv_weibo_list);
        assertEquals(20, rows());
        fragment.onLoadMore();
        waitUntil(() -> rows() == 25);
    }

    @Test
    public void picturePageShowsTheLargePictureAndDragsIt() {
        TestSupport.server();
        Intent intent = new Intent().putExtra("image_url", "http://m.school.example/hdwb/pic/500_l.png");
        WeiboImageActivity page = Robolectric.buildActivity(WeiboImageActivity.class, intent).setup().get();
        assertEquals("微博图片", text(page.getWindow().getDecorView(), R.id.tv_common_back_title));
        TouchImageView image = (TouchImageView) page.findViewById(R.id.niv_weibo_image_detail_view);
        // ImageLoader hands its answers over after a 100 ms delay of the main looper's clock.
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 320;
        });

        // Only the translation entries of the image matrix are compared, before and after one
        // drag.
        float[] before = new float[9];
        float[] after = new float[9];
        image.getImageMatrix().getValues(before);
        long t = SystemClock.uptimeMillis();
        // A drag from (10,10) to (30,40) moves 20 right and 30 down, so the matrix translation
        // must grow by exactly those amounts.
        image.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 30, 40, 0));
        image.getImageMatrix().getValues(after);
        assertEquals(before[Matrix.MTRANS_X] + 20, after[Matrix.MTRANS_X], 0.01);
        assertEquals(before[Matrix.MTRANS_Y] + 30, after[Matrix.MTRANS_Y], 0.01);
        page.findViewById(R.id.btn_common_back).performClick();
        assertTrue(page.isFinishing());
    }
}
