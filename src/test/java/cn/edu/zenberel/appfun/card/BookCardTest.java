/*
 * Robolectric tests of the library-card screen: the borrowed list shows a first page, loads the
 * next when scrolling stops at the end, reports an empty first page, and tolerates being destroyed
 * before the reply arrives. build() resets the server and sets the user before building the
 * activity; books() unwraps the list adapter so counts include only book rows.
 */
package cn.edu.zenberel.appfun.card;

import static cn.edu.zenberel.TestSupport.waitFor;
import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.books.card.view.BookCardActivity;
import cn.edu.zenberel.common.data.UserInfoData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BookCardTest {

    /** Logs userName in and builds the library card as the menu (key 103) starts it. */
    static ActivityController<BookCardActivity> build(String userName) {
        TestSupport.server();
        UserInfoData.getInstance(RuntimeEnvironment.getApplication()).setUserName(userName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookCardActivity.class)
                .putExtra("title", "图书卡");
        return Robolectric.buildActivity(BookCardActivity.class, intent);
    }

    static BaseAdapter books(ListView list) {
        // The ListView wraps the book adapter in a HeaderViewListAdapter because of its footer;
        // unwrapping keeps that loading footer out of the counts.
        return (BaseAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void borrowedBooksLoadPageByPageAsTheListScrolls() {
        BookCardActivity a = build("lisi").setup().get();
        ListView list = a.findViewById(R.id.lv_bookcard_list);
        waitUntil(() -> books(list).getCount() > 0);
        // A full first page holds 20 books and keeps the loading footer, since more may follow.
        assertEquals(20, books(list).getCount());
        assertEquals(1, list.getFooterViewsCount());
        TextView title = books(list).getView(0, null, list).findViewById(R.id.tv_book_title);
        assertEquals("新概念英语（第三册）", title.getText().toString());

        // Jumps to the last position and idles so layout settles and the scroll callback sees the
        // end reached.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Stopping twice while the next page loads asks for it once.
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        a.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        waitUntil(() -> books(list).getCount() > 20);
        waitFor(300);
        // After the extra wait the count is 22, not higher, and the footer is gone because the
        // short second page was the last.
        assertEquals(22, books(list).getCount());
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void emptyFirstPageIsTold() {
        BookCardActivity a = build("wangwu").setup().get();
        TextView status = a.findViewById(R.id.booksloading).findViewById(R.id.tv_page_inner_loading_text);
        waitUntil(() -> "暂无记录".equals(status.getText().toString()));
    }

    @Test
    public void leavingBeforeTheBooksArriveIsQuiet() {
        // The screen is gone before the first page's answer arrives.
        build("lisi").create().destroy();
        // Passes when no exception surfaces while the late answer reaches the destroyed screen.
        waitFor(1000);
    }
}
