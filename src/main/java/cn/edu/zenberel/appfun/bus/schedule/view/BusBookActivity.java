/*
 * Lets the user pick a date, a bus line and a departure time, then submits a booking. onCreate
 * seeds year, 1-based month and day from today and calls loadBusLines. That method clears the
 * selection and the label lists, then queries lines for the date. BusLineLoadHandler fills
 * m_lineList, m_busLine and m_listBusTime in matching order. BusLineSelectListener and
 * TimeSelectListener set selectedLine and selectedTime, and the subscribe tap checks those choices
 * against BookingTimeWindow before calling BookBusConn. The helper classes read and write the
 * package-private fields directly, so those fields are shared state.
 */
package cn.edu.zenberel.appfun.bus.schedule.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.bus.schedule.booking.BookBusConn;
import cn.edu.zenberel.appfun.bus.schedule.booking.BookingTimeWindow;
import cn.edu.zenberel.appfun.bus.schedule.booking.BusLineConn;
import cn.edu.zenberel.appfun.bus.schedule.booking.BusLineListener;
import cn.edu.zenberel.appfun.bus.schedule.booking.ResultCodeCallback;
import cn.edu.zenberel.appfun.bus.schedule.data.BusLineInfo;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.widget.DateChangeListener;
import cn.edu.zenberel.common.widget.DateSelectDialog;
import cn.edu.zenberel.common.widget.FuncListPopupWindow;
import cn.edu.zenberel.common.widget.ListStateListener;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class BusBookActivity extends AppBaseActivity implements View.OnClickListener {
    // 返回键
    private ImageButton backButton = null;
    // 预定按钮
    private Button subscribeButton = null;
    // 日期按钮
    Button dateButton = null;
    // 发车时选择线路
    Button busLineButton = null;
    // 发车时间选择按钮
    Button timeButton = null;

    /**
     * Swapped with loadingView: showLoading hides this form and hideLoading shows it again.
     */
    private LinearLayout bookLayout = null;

    private PageInnerLoadingView loadingView = null;

    /**
     * Shared by onCreate and getWeekDayName. onDestroy nulls it, and getWeekDayName recreates it
     * when it finds null.
     */
    Calendar calendar = null;
    /**
     * month is 1-based, unlike Calendar, so every call into Calendar or BookingTimeWindow passes
     * month - 1. The query date text is built without zero padding; for example, month 3 and day 5
     * become the parts "3" and "5".
     */
    int year, month, day, weekDay;
    private String weekDayText;
    private DateSelectDialog dateDialog = null;

    FuncListPopupWindow m_busLinePopup = null;
    FuncListPopupWindow m_timePopup = null;

    /**
     * Indices into m_lineList and m_busLine, and into the chosen line's time list; -1 means
     * nothing is chosen. loadBusLines resets both, and choosing a new line resets selectedTime.
     */
    int selectedLine = -1;
    int selectedTime = -1;
    /**
     * One popup label per line, kept index-aligned with m_lineList and m_listBusTime.
     */
    ArrayList<String> m_busLine = null;
    /**
     * One list of departure-time labels per line, in the same order as m_busLine.
     */
    ArrayList<ArrayList<String>> m_listBusTime = null;
    List<BusLineInfo> m_lineList = null;
    /**
     * Set to this in onCreate; BookResultHandler uses it as the context for its toast.
     */
    Context con = null;

    /**
     * 用于显示ActionBar的标题，每个界面的标题不一样
     */
    private TextView titleView = null;

    /**
     * Does nothing while either view is null, that is, before onCreate finds them. Otherwise it
     * hides the form and shows the loading view with the given string resource.
     */
    private void showLoading(int rstr) {
        if (bookLayout == null || loadingView == null) {
            return;
        }

        bookLayout.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setStatus(getResources().getString(rstr), true, true);
    }

    // 根据当前选择的日期推算周几
    static String getWeekDayName(BusBookActivity activity) {
        // Overwrites weekDay as a side effect, then maps DAY_OF_WEEK (1 is Sunday through 7
        // Saturday) to a label. For example, weekDay 2 returns the Monday label.
        if (activity.calendar == null) {
            activity.calendar = Calendar.getInstance();
        }
        activity.calendar.set(activity.year, activity.month - 1, activity.day);
        activity.weekDay = activity.calendar.get(Calendar.DAY_OF_WEEK);
        if (activity.weekDay == 1) {
            return "周" + "日";
        } else if (activity.weekDay == 2) {
            return "周" + "一";
        } else if (activity.weekDay == 3) {
            return "周" + "二";
        } else if (activity.weekDay == 4) {
            return "周" + "三";
        } else if (activity.weekDay == 5) {
            return "周" + "四";
        } else if (activity.weekDay == 6) {
            return "周" + "五";
        } else {
            return "周" + "六";
        }
    }

    /**
     * The listeners only store the activity when built at field initialisation. They touch views
     * and lists only when invoked, after onCreate.
     */
    private ListStateListener m_busLineListener = new BusLineSelectListener(this);

    private ListStateListener m_timeListener = new TimeSelectListener(this);

    private BusLineListener m_loadCallback = new BusLineLoadHandler(this);

    /**
     * Both label lists are created if needed and emptied before the query, so the handler appends
     * into empty lists and index i stays aligned with m_lineList. m_lineList itself is cleared and
     * replaced by the handler on success.
     */
    public final void loadBusLines() {
        selectedLine = -1;
        selectedTime = -1;
        if (m_busLine == null) {
            m_busLine = new ArrayList<String>();
        }
        m_busLine.clear();

        if (m_listBusTime == null) {
            m_listBusTime = new ArrayList<ArrayList<String>>();
        }
        m_listBusTime.clear();

        showLoading(R.string.str_busschedule_loaing_businfo);
        // The answer arrives at m_loadCallback, which hides the loading view on both a non-empty
        // result and an error.
        BusLineConn.queryBusLines(this, m_loadCallback, year + "-" + month
                + "-" + day);
    }

    /**
     * Stops the animation only if it is still running, then hides the loading view. Same-package
     * handlers call this after each reply.
     */
    protected final void hideLoading() {
        if (bookLayout == null || loadingView == null) {
            return;
        }

        bookLayout.setVisibility(View.VISIBLE);
        if (loadingView.isLoading()) {
            loadingView.stopLoadingAnimation();
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    private ResultCodeCallback m_bookCallback = new BookResultHandler(this);

    DateChangeListener dateListener = new DateChangeHandler(this);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_common_back) { // 返回键
            finish();
        } else if (v.getId() == R.id.btn_busschedule_subscribe)// 马上预订
        {
            // Both indices must be set. Choosing a new line resets selectedTime to -1, so picking
            // a line alone is not enough.
            if (selectedLine >= 0 && selectedTime >= 0) {
                int hour, minute;
                // The time label is split at its first colon into hour and minute; for example,
                // "7:30" gives hour 7 and minute 30. Without a colon, indexOf returns -1 and
                // substring throws StringIndexOutOfBoundsException.
                String strTemp = m_lineList.get(selectedLine).sjd
                        .get(selectedTime).mc;
                hour = Integer.parseInt(strTemp.substring(0,
                        strTemp.indexOf(":")));
                minute = Integer.parseInt(strTemp.substring(strTemp
                        .indexOf(":") + 1));

                // The booking proceeds only when isWithinWeek is true and isPastCutOff is false,
                // both checked with the zero-based month.
                boolean bWeek = BookingTimeWindow.isWithinWeek(year, month - 1,
                        day, hour, minute);
                boolean bPastCutOff = BookingTimeWindow.isPastCutOff(year, month - 1,
                        day, hour, minute);

                if (bWeek && !bPastCutOff) {
                    showLoading(R.string.str_busschedule_booking_bus);
                    // Sends the date text, the chosen line's id and the chosen time entry's id.
                    // BookResultHandler receives the result code and hides the loading view.
                    BookBusConn.submitBooking(
                            this,
                            m_bookCallback,
                            year + "-" + month + "-" + day,
                            m_lineList.get(selectedLine).id,
                            m_lineList.get(selectedLine).sjd.get(selectedTime).id);
                } else {
                    Toast.makeText(getApplicationContext(), "不符合时间规则的班车预订",
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), "请先选择班车线路及时间",
                        Toast.LENGTH_SHORT).show();
            }
        } else if (v.getId() == R.id.btn_busschedule_subscribe_date)// 拨车日期选择
        {
            // 显示时间选择对话框
            int dateYear = year;
            int dateMonth = month;
            int dateDay = day;

            // The dialog is built once and reused. setDate runs before every show, so the dialog
            // always opens on the current year, month and day, with the month converted to
            // zero-based.
            if (dateDialog == null) {
                dateDialog = new DateSelectDialog(this, dateListener, dateYear,
                        dateMonth - 1, dateDay);
                dateDialog.setIcon(R.drawable.time_icon);
            }
            dateDialog.setDate(dateYear, dateMonth - 1, dateDay);
            dateDialog.show();
        } else if (v.getId() == R.id.btn_busschedule_subscribe_busline)// 班车线路选择
        {
            // With lines loaded, the popup opens; if either list is empty, the tap reloads lines
            // for the current date instead.
            if (m_busLine != null && m_listBusTime != null && m_busLine.size() > 0 && m_listBusTime.size() > 0) {
                TextView anchorView = new TextView(this);
                anchorView.setText(R.string.str_tv_busschedule_buslineselect);

                m_busLinePopup.showAt(anchorView);
            } else if (m_busLine.size() <= 0 || m_listBusTime.size() <= 0) {
                loadBusLines();
            }
        } else if (v.getId() == R.id.btn_busschedule_subscribe_time) // 发车时间选择
        {
            // A line must be chosen first, because the time popup receives its items only when a
            // line is selected.
            if (selectedLine < 0) {
                Toast.makeText(
                        getApplicationContext(),
                        getResources().getString(
                                R.string.str_tv_busschedule_select_prompt),
                        Toast.LENGTH_LONG).show();
            } else {
                TextView anchorView = new TextView(this);
                anchorView.setText(R.string.str_tv_busschedule_buslineselect);

                m_timePopup.showAt(anchorView);
            }
        } else if (v == loadingView) {
            if (loadingView.isLoading()) {
                return;
            }

            loadBusLines();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.busschedule_page_busbook);

        con = this;
        // ActionBar title
        titleView = (TextView) findViewById(R.id.tv_common_back_title);
        // The title comes from the "title" extra set by the launching screen; the resource title
        // is used only when there is no intent.
        if (getIntent() != null) {
            titleView.setText(getIntent().getStringExtra("title"));
        } else {
            titleView.setText(R.string.str_tv_busschedule_title);
        }
        // ActionBar title

        backButton = (ImageButton) findViewById(R.id.btn_common_back);
        backButton.setOnClickListener(this);
        subscribeButton = (Button) findViewById(R.id.btn_busschedule_subscribe);
        subscribeButton.setOnClickListener(this);

        dateButton = (Button) findViewById(R.id.btn_busschedule_subscribe_date);
        if (calendar == null) {
            calendar = Calendar.getInstance();
        }

        year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added to keep month 1-based.
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        // Button text is the unpadded year-month-day followed by the weekday label, built with the
        // same DAY_OF_WEEK mapping as getWeekDayName.
        weekDayText = "" + year + "-" + month + "-" + day + " 周";
        if (weekDay == 1) {
            weekDayText += "日";
        } else if (weekDay == 2) {
            weekDayText += "一";
        } else if (weekDay == 3) {
            weekDayText += "二";
        } else if (weekDay == 4) {
            weekDayText += "三";
        } else if (weekDay == 5) {
            weekDayText += "四";
        } else if (weekDay == 6) {
            weekDayText += "五";
        } else {
            weekDayText += "六";
        }
        dateButton.setText(weekDayText);
        dateButton.setTextColor(getResources().getColor(R.color.color_black));

        busLineButton = (Button) findViewById(R.id.btn_busschedule_subscribe_busline);
        timeButton = (Button) findViewById(R.id.btn_busschedule_subscribe_time);

        dateButton.setOnClickListener(this);
        busLineButton.setOnClickListener(this);
        timeButton.setOnClickListener(this);

        bookLayout = (LinearLayout) findViewById(R.id.ll_book);
        // Must exist before loadBusLines runs, because the load handler calls clear on it.
        m_lineList = new ArrayList<BusLineInfo>();
        loadingView = (PageInnerLoadingView) findViewById(R.id.busschedule_busbook_loading);
        loadingView.setOnClickListener(this);

        // Both popups are built with one throwaway anchor; each later showAt call gets its own
        // fresh TextView.
        TextView anchorView = new TextView(this);
        m_busLinePopup = new FuncListPopupWindow(anchorView, this,
                m_busLineListener);
        m_timePopup = new FuncListPopupWindow(anchorView, this, m_timeListener);

        // Starts the first query for today's date. It runs last because showLoading and the load
        // handler need the views, lists and popups created above.
        loadBusLines();
    }// ======onCreate finish

    @Override
    protected void onDestroy() {
        // Only these view references, the calendar and the dialog are nulled; the lists, popups
        // and callbacks are left as they are.
        backButton = null;
        subscribeButton = null;
        dateButton = null;
        busLineButton = null;
        timeButton = null;
        calendar = null;
        dateDialog = null;

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
