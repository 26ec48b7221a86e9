/*
 * Hosts the notice list fragment in a bare FragmentActivity and drives it through first load,
 * paging, refresh and failures. rows() counts only the wrapped adapter's items, leaving header and
 * footer views out. footer() reads the loading text of the list's last view, where paging state is
 * shown. Failure is produced by setting the http.proxyPort property to 1. TestSupport.server() is
 * called again before each retry, which the test then expects to succeed.
 */
package cn.edu.zenberel.appfun.common_notice;

import static cn.edu.zenberel.TestSupport.waitFor;
import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.common_notice.page.NoticeListFragment;
import cn.edu.zenberel.common.widget.MyListView;
import cn.edu.zenberel.home.view.NewsDetailPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The public notice list (通知公告), as the left menu shows it. */
@RunWith(RobolectricTestRunner.class)
public class PublicNoticeListTest {
    private FragmentActivity activity;
    private NoticeListFragment fragment;
    private MyListView list;

    /** Shows the list as the left menu does; an unreachable server makes every request fail. */
    private void open(boolean reachable) {
        TestSupport.server();
        if (!reachable) {
            System.setProperty("http.proxyPort", "1");
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new NoticeListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Committing only schedules the transaction; running it now puts the fragment's view in
        // place so the list can be found on the next line.
        activity.getSupportFragmentManager().executePendingTransactions();
        list = (MyListView) activity.findViewById(R.id.lv_commonnoticelist);
    }

    private int rows() {
        // Before the first response the list has no adapter, which counts as zero rows.
        return list.getAdapter() == null ? 0
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private String footer() {
        return text(row(list.getAdapter().getCount() - 1), R.id.tv_page_inner_loading_text);
    }

    @Test
    public void showsNoticesAndOpensOneInTheDetailPage() {
        open(true);
        waitUntil(() -> rows() == 20);
        assertEquals("关于元旦放假安排的通知", text(row(1), R.id.tv_trends_title));

        list.performItemClick(row(3), 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewsDetailPage.class.getName(), next.getComponent().getClassName());
        assertEquals("通知公告详情", next.getStringExtra("newsTypeName"));
        assertEquals("http://m.campus.example/tzgg/1023.html", next.getStringExtra("curNewUrl"));
    }

    @Test
    public void pagesToTheLastPageAndPagesAgainAfterRefresh() {
        open(true);
        waitUntil(() -> rows() == 20);
        // Stopping twice while the last page loads asks for it once.
        fragment.onLoadMore();
        fragment.onLoadMore();
        waitUntil(() -> rows() == 25);
        // After 25 rows appear, a further 300 ms wait shows the count stays at 25 rather than
        // growing from a second page load.
        waitFor(300);
        assertEquals(25, rows());
        assertEquals("已经是最后一页", footer());
        assertEquals("关于新学期开学工作安排的通知", text(row(25), R.id.tv_trends_title));

        // Refreshing goes back to the first 20 rows, and paging works again afterwards, so the
        // last-page state does not survive a refresh.
        list.startRefresh();
        waitUntil(() -> rows() == 20);
        fragment.onLoadMore();
        waitUntil(() -> rows() == 25);
    }

    @Test
    public void failuresShowTheirStateAndATapRetries() {
        open(false);
        View header = activity.findViewById(R.id.pl_common_notice_page_inner_loading);
        // A failed first load shows its message in the list's header loading view, and tapping
        // that view retries.
        waitUntil(() -> "获取数据失败，点击重试".equals(text(header, R.id.tv_page_inner_loading_text)));
        TestSupport.server();
        header.performClick();
        waitUntil(() -> rows() == 20);

        System.setProperty("http.proxyPort", "1");
        fragment.onLoadMore();
        waitUntil(() -> "获取数据失败，点击重试".equals(footer()));
        TestSupport.server();
        // A failed page load puts the retry message in the footer, and tapping the footer retries
        // that page.
        row(list.getAdapter().getCount() - 1).performClick();
        waitUntil(() -> rows() == 25);

        System.setProperty("http.proxyPort", "1");
        list.startRefresh();
        waitUntil(() -> "刷新失败".equals(ShadowToast.getTextOfLatestToast()));
        TestSupport.server();
    }
}
