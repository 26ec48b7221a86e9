/*
 * Shows the user's booked rides in a list and opens BusBookActivity for new bookings.
 * loadBookedInfo empties the adapter, shows the full-page loading view and starts the
 * BookedListConn query. The inherited onSuccess and onError then reach onLoadSucceeded and
 * onLoadFailed. Loading runs in onCreate, on each tap of the loading view, and when the window
 * gains focus while reloadOnFocus is true. A non-empty result appends every booking to the
 * adapter; an empty one is shown through onLoadFailed with the empty-record message.
 */
package cn.edu.zenberel.appfun.bus.schedule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.bus.schedule.adapter.BusScheduleAdapter;
import cn.edu.zenberel.appfun.bus.schedule.booking.BookedListConn;
import cn.edu.zenberel.appfun.bus.schedule.controller.BusScheduleFun;
import cn.edu.zenberel.appfun.bus.schedule.data.BusBookedInfo;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

import java.util.List;

public class BusScheduleActivity extends BusScheduleFun implements
        View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Static and public, so it is one process-wide flag that any code can set, not a per-activity
     * setting.
     */
    public static boolean reloadOnFocus = true;

    private ListView listView = null;
    private BusScheduleAdapter adapter = null;

    // 返回按钮
    private ImageButton backButton = null;
    // 预定按钮
    private Button bookButton = null;

    /**
     * onLoadFailed shows an error status here when rows already exist; onLoadSucceeded stops and
     * removes it whenever the list has any footer.
     */
    private PageInnerLoadingView footerLoadingView = null;
    private PageInnerLoadingView loadingView = null;

    /**
     * 用于显示ActionBar的标题，每个界面的标题不一样
     */
    private TextView titleView = null;

    /**
     * Clearing first means each reload starts from an empty adapter. This activity is passed for
     * both arguments and, as a BookedListListener, can receive the callbacks.
     */
    private void loadBookedInfo() {
        clearAdapter();
        showLoading(getResources().getString(R.string.msg_loadWord), true);
        BookedListConn.queryBookedList(this, this);
    }

    private void clearAdapter() {
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * Does nothing while listView or loadingView is null, that is, before onCreate or after
     * onDestroy. Otherwise it shows the list, stops a running animation and hides the loading
     * view.
     */
    public final void hideLoading() {
        if (listView == null || loadingView == null) {
            return;
        }

        listView.setVisibility(View.VISIBLE);
        if (loadingView.isLoading()) {
            loadingView.stopLoadingAnimation();
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * downloading goes to setStatus as its third argument: true while a query runs, false when an
     * error message is displayed.
     */
    public final void showLoading(String prompt, boolean downloading) {
        if (listView == null || loadingView == null) {
            return;
        }

        listView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setStatus(prompt, true, downloading);
    }

    @Override
    public final void onLoadFailed(String errMsg) {
        // With no rows yet, the message replaces the whole page through the loading view, which a
        // tap retries. With rows shown, the message goes on the footer and the rows stay. A null
        // adapter, as after onDestroy, makes this do nothing.
        if (adapter != null) {
            if (adapter.getCount() <= 0) {// 数据尚未加载
                showLoading(errMsg, false);
            } else {
                footerLoadingView
                        .setStatus(
                                getResources()
                                        .getString(R.string.str_tv_get_data_err_text),
                                false, true);
            }
        }
    }

    @Override
    public final void onLoadSucceeded(List<BusBookedInfo> data) {
        // Late results after onDestroy stop here, since it nulls both fields.
        if (listView == null || adapter == null) {
            return;
        }

        int i = 0;

        // An empty list is routed to onLoadFailed with the empty-record message, so the loading
        // view shows it and a tap retries.
        if (data.size() > 0) {// 有数据
            // The loading view covers the list only while the adapter is empty, so hideLoading is
            // needed only then.
            if (adapter.getCount() <= 0) {
                hideLoading();
            }

            // Bookings are appended in received order; one notifyDataSetChanged after the loop
            // refreshes the list.
            for (i = 0; i < data.size(); i++) {
                adapter.addBooking(data.get(i));
            }

            if (listView.getFooterViewsCount() > 0) {// 未加载完毕
                footerLoadingView.stopLoadingAnimation();
                listView.removeFooterView(footerLoadingView);
            }

            adapter.notifyDataSetChanged();
        } else {
            onLoadFailed(getResources().getString(
                    R.string.str_tv_busschedule_empty_record));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_common_back) { // 返回键
            finish();
        } else if (v.getId() == R.id.btn_book) { // 预定按钮
            Intent intent = new Intent();
            intent.setClass(this, BusBookActivity.class);
            // Passes the current title on as the "title" extra, which BusBookActivity's onCreate
            // puts in its title bar.
            intent.putExtra("title", titleView.getText().toString());
            BusScheduleActivity.this.startActivity(intent);
        } else if (v.getId() == R.id.busschedule_busbooked_loading) {
            // The loading view is the retry target both after an error and after the empty-record
            // message.
            loadBookedInfo();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.busschedule_page);
        // ActionBar title
        titleView = (TextView) findViewById(R.id.tv_common_back_title);
        if (getIntent() != null) {
            titleView.setText(getIntent().getStringExtra("title"));
        } else {
            titleView.setText(R.string.str_tv_busschedule_title);
        }
        // ActionBar title
        backButton = (ImageButton) findViewById(R.id.btn_common_back);
        backButton.setOnClickListener(this);
        bookButton = (Button) findViewById(R.id.btn_book);
        bookButton.setOnClickListener(this);

        LinearLayout lytListHeader = (LinearLayout) LayoutInflater.from(this)
                .inflate(R.layout.listview_text_header, null);

        TextView tvHeaderTitle = (TextView) lytListHeader
                .findViewById(R.id.tv_header_title);
        tvHeaderTitle
                .setText(R.string.str_tv_busschedule_listheader);
        // setPadding takes pixels, so these values are not scaled by screen density.
        tvHeaderTitle.setPadding(0, 9, 0, 6);

        listView = (ListView) this.findViewById(R.id.lv_buslist);
        // addHeaderView runs before setAdapter, which older Android versions require.
        listView.addHeaderView(lytListHeader);
        listView.setOnScrollListener(this);

        adapter = new BusScheduleAdapter(BusScheduleActivity.this);
        listView.setAdapter(adapter);

        loadingView = (PageInnerLoadingView) findViewById(R.id.busschedule_busbooked_loading);
        loadingView.setOnClickListener(this);

        footerLoadingView = new PageInnerLoadingView(this);
        footerLoadingView.setId((int) (System.currentTimeMillis() / 1000));
        footerLoadingView.setOnClickListener(this);

        // A further load also runs when the window first gains focus while reloadOnFocus is true;
        // each load starts by clearing the adapter.
        loadBookedInfo();
    }

    /*
     * 获得焦点时刷新预订列表
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Gaining focus reloads the list while reloadOnFocus is true. Any other call sets the
        // flag back to true, so setting it false elsewhere skips exactly one reload.
        if (hasFocus && BusScheduleActivity.reloadOnFocus) {
            loadBookedInfo();
        } else {
            BusScheduleActivity.reloadOnFocus = true;
        }

        // The superclass call comes after the reload decision and runs in every case.
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onDestroy() {
        // Nulling these fields makes late query callbacks return early, since hideLoading,
        // showLoading, onLoadSucceeded and onLoadFailed all check them first.
        listView = null;
        backButton = null;
        bookButton = null;
        footerLoadingView = null;
        loadingView = null;
        clearAdapter();
        adapter = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // StatService.onPageStart here and onPageEnd in onPause use the same page name, so
        // together they bracket each period the page is visible.
        StatService.onPageStart(this, "view_bcyd");
    }

    @Override
    protected void onPause() {
        super.onPause();

        StatService.onPageEnd(this, "view_bcyd");
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Returns unless it is this list that has come to rest.
        if (scrollState != SCROLL_STATE_IDLE || view != listView) {// 不是空闲状态
            return;
        }

        listView.getLastVisiblePosition();
        listView.getCount();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
