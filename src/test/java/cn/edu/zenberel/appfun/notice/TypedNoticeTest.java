/*
 * Attaches the notice list fragment for a notice type to a bare FragmentActivity and checks its
 * rows, paging to the last page, refresh, failure and retry in the header and footer. It also
 * checks the notice detail page with its attachments. open sets the type before the fragment is
 * added and stores activity and list in the fields that rows, row and footer read. The tests make
 * requests fail by setting http.proxyPort to 1, then call TestSupport.server() again before a
 * retry so that it succeeds.
 */
package cn.edu.zenberel.appfun.notice;

import static cn.edu.zenberel.TestSupport.waitFor;
import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.email.view.FileDownLoadPage;
import cn.edu.zenberel.appfun.notice.view.NoticeListFragment;
import cn.edu.zenberel.appfun.notice.view.XNNoticeDetailActivity;
import cn.edu.zenberel.common.widget.MyListView;

import campus.stub.Stub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The typed notice list (校内通知) as the left menu shows it, and the notice detail. */
@RunWith(RobolectricTestRunner.class)
public class TypedNoticeTest {
    private FragmentActivity activity;
    private MyListView list;

    /** Shows type 9 as the left menu does; an unreachable server makes every request fail. */
    private NoticeListFragment open(boolean reachable) {
        return open("9", "两办通知", reachable);
    }

    private NoticeListFragment open(String type, String name, boolean reachable) {
        TestSupport.server();
        if (!reachable) {
            // Set before the fragment is added, so even the first page request fails.
            System.setProperty("http.proxyPort", "1");
        }
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        NoticeListFragment fragment = new NoticeListFragment();
        // Set before the transaction is committed, since the tests wait for rows with no further
        // call once the fragment is attached.
        fragment.setType(type, name);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
        // Runs the commit now so the list view exists for the lookup below.
        activity.getSupportFragmentManager().executePendingTransactions();
        list = (MyListView) activity.findViewById(R.id.lv_noticelist_3);
        return fragment;
    }

    /**
     * Counts notices only, leaving out header and footer views; a list with no adapter yet counts
     * as 0.
     */
    private int rows() {
        return list.getAdapter() == null ? 0
                : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The last adapter position is the footer view, which carries the paging state text.
     */
    private View footer() {
        return row(list.getAdapter().getCount() - 1);
    }

    @Test
    public void listsTheTypeAndOpensANoticeInTheDetail() {
        open(true);
        waitUntil(() -> rows() == 20);
        assertEquals("关于寒假放假及春季开学时间安排的通知", text(row(1), R.id.tv_trends_title));
        assertEquals(Stub.day(-2), text(row(3), R.id.tv_trends_date));

        // The detail page reads its notice id and title from static fields rather than the intent,
        // so the click is checked through those fields.
        list.performItemClick(row(3), 3, 3);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(XNNoticeDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9121", XNNoticeDetailActivity.noticeId);
        assertEquals("两办通知详情", XNNoticeDetailActivity.pageTitle);
    }

    @Test
    public void pagesToTheLastPageAndPagesAgainAfterRefresh() {
        NoticeListFragment fragment = open(true);
        waitUntil(() -> rows() == 20);
        // Stopping twice while the last page loads asks for it once.
        fragment.onLoadMore();
        fragment.onLoadMore();
        // The second page adds 3 notices, 20 + 3 = 23, and the footer then shows the last-page
        // text.
        waitUntil(() -> rows() == 23);
        // Waits long enough for a second request, had one been sent, to add rows before the count
        // is checked again.
        waitFor(300);
        assertEquals(23, rows());
        assertEquals("已经是最后一页", text(footer(), R.id.tv_page_inner_loading_text));
        footer().performClick(); // the last page stays as it is
        assertEquals("已经是最后一页", text(footer(), R.id.tv_page_inner_loading_text));

        // Refresh returns to the first page of 20 and lets paging run again; the same 3 notices
        // are appended, the last one read at position 23.
        list.startRefresh();
        waitUntil(() -> rows() == 20);
        fragment.onLoadMore();
        waitUntil(() -> rows() == 23);
        assertEquals("关于开学前准备工作的通知", text(row(23), R.id.tv_trends_title));
    }

    @Test
    public void aListOfOnePageEndsAtOnce() {
        // Type 8 returns only 3 notices, so the footer shows the last-page text without any
        // load-more call.
        open("8", "部门通知公告", true);
        waitUntil(() -> rows() == 3);
        assertEquals("已经是最后一页", text(footer(), R.id.tv_page_inner_loading_text));
    }

    @Test
    public void failuresShowTheirStateAndATapRetries() {
        NoticeListFragment fragment = open(false);
        // The header loading view shows the first page's failure and retries that page when
        // tapped.
        View header = activity.findViewById(R.id.pl_notice_page_inner_loading_3);
        waitUntil(() -> "获取数据失败，点击重试".equals(text(header, R.id.tv_page_inner_loading_text)));
        TestSupport.server();
        header.performClick();
        waitUntil(() -> rows() == 20);

        // Port 1 again, so the next page request fails and this time the footer shows the retry
        // text.
        System.setProperty("http.proxyPort", "1");
        fragment.onLoadMore();
        waitUntil(() -> "获取数据失败，点击重试".equals(text(footer(), R.id.tv_page_inner_loading_text)));
        TestSupport.server();
        footer().performClick();
        waitUntil(() -> rows() == 23);
    }

    @Test
    public void detailShowsTheNoticeAndItsAttachmentsDownloadThenOpen() {
        TestSupport.server();
        XNNoticeDetailActivity.noticeId = "9123";
        XNNoticeDetailActivity.pageTitle = "两办通知详情";
        // An empty intent is enough because the notice id and title come from the static fields
        // set just above.
        XNNoticeDetailActivity detail = Robolectric.buildActivity(XNNoticeDetailActivity.class,
                new Intent()).setup().get();
        ViewGroup links = (ViewGroup) detail.findViewById(R.id.ll_notice_detail_link);
        // Two attachment links mark the detail's load as done, and the other fields are read only
        // after this wait.
        waitUntil(() -> links.getChildCount() == 2);
        assertEquals("两办通知详情", text(detail.getWindow().getDecorView(), R.id.tv_common_back_title));
        assertEquals("关于寒假放假及春季开学时间安排的通知",
                text(detail.getWindow().getDecorView(), R.id.tv_xnnotice_detail_innertitle));
        assertEquals("学校办公室", text(detail.getWindow().getDecorView(), R.id.tv_xnnotice_detail_department));
        assertEquals(Stub.day(0), text(detail.getWindow().getDecorView(), R.id.tv_xnnotice_detail_time));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.sv_nd).getVisibility());
        // The notice body reaches the WebView through loadDataWithBaseURL, so the data of its last
        // call is checked.
        String body = shadowOf((android.webkit.WebView) detail.findViewById(R.id.vb_xnnotice_detail))
                .getLastLoadDataWithBaseURL().data;
        assertEquals(true, body.contains("寒假放假及春季开学时间安排"));
        assertEquals("值班安排.xls", text(links.getChildAt(1), R.id.tv_detail_fujian));

        // Not saved yet: the mail part's download page gets it, into the attachment folder.
        links.getChildAt(0).performClick();
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(FileDownLoadPage.class.getName(), download.getComponent().getClassName());
        assertEquals("", download.getStringExtra("id"));
        assertEquals("放假安排表.doc", download.getStringExtra("name"));
        assertEquals("", download.getStringExtra("cookies"));
        FileDownLoadPage page = Robolectric.buildActivity(FileDownLoadPage.class, download).setup().get();
        // Waiting for the download page to finish lets the file be saved before the next tap.
        waitUntil(page::isFinishing);

        // Saved: the next tap opens the saved copy.
        links.getChildAt(0).performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the saved file's name is checked, not the folder it is in.
        assertEquals("放假安排表.doc", new java.io.File(view.getData().getPath()).getName());
    }
}
