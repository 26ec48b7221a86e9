/*
 * Entry screen for finance queries: a header inside the result list lets the user pick a query
 * type (salary range or project year), choose dates through one shared date picker, and submit.
 * onClick checks the input and calls loadSalary or loadProject, which show the loading view, clear
 * earlier results and send a request whose callback is SalaryResultListener or
 * ProjectResultListener. Those listeners, QueryDateListener and QueryTypePopupListener sit in the
 * same package and read and write this activity's package-private fields directly, so queryType,
 * the dates, the adapters and headerView are shared state. onCreate must finish building the
 * header, the adapters and the date fields before any of them runs.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.adapter.ProjectAdapter;
import cn.edu.zenberel.appfun.finance.query.adapter.SalaryAdapter;
import cn.edu.zenberel.appfun.finance.query.callback.ProjectDetailRequest;
import cn.edu.zenberel.appfun.finance.query.callback.ProjectListener;
import cn.edu.zenberel.appfun.finance.query.callback.SalaryListener;
import cn.edu.zenberel.appfun.finance.query.callback.SalaryRangeRequest;
import cn.edu.zenberel.appfun.finance.query.controller.FinanceQueryFun;
import cn.edu.zenberel.appfun.finance.query.data.FinanceQueryType;
import cn.edu.zenberel.appfun.finance.query.data.Project;
import cn.edu.zenberel.common.widget.DateChangeListener;
import cn.edu.zenberel.common.widget.DatePickDialog;
import cn.edu.zenberel.common.widget.FuncListPopupWindow;
import cn.edu.zenberel.common.widget.ListStateListener;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

// ---------------------------------------------------------------------
// 类别信息：财务查询的入口
// -----------------------------------------------------------------------
public class FinanceQueryMainActivity extends FinanceQueryFun implements
        OnClickListener, OnScrollListener {

    // 返回主界面的按钮组件
    private ImageButton backButton = null;
    // 确认键的按钮
    private Button okButton = null;

    // 查询类型 eg:按薪资查询 具体项目的查询

    private LinearLayout queryTypeLayout = null;
    /**
     * Shows the label of the selected query type; QueryTypePopupListener writes it.
     */
    TextView queryTypeText = null;
    FuncListPopupWindow queryTypePopup = null;
    /**
     * queryType stays -1 until onCreate selects the salary entry. After that it holds the popup
     * position, 0 for salary and 1 for project, and it decides which branch onClick,
     * showDatePicker and QueryDateListener take.
     */
    int queryType = -1;

    // 按薪资查询的界面初始化查询的起始时间
    private LinearLayout beginDateLayout = null;
    TextView beginDateText = null;
    private LinearLayout endDateLayout = null;
    TextView endDateText = null;

    // 按项目查询中的年
    private LinearLayout projectYearLayout = null;
    TextView projectYearText = null;

    // 添加日期选择控件
    private DatePickDialog datePicker = null;
    /**
     * Used only in onCreate to derive the default range from the current date.
     */
    private Calendar calendar = null;

    // 查询的起止年月以及项目年份
    int beginYear = 2013;
    /**
     * These months run from 1 to 12, while the date picker uses 0-based months. onClick subtracts
     * 1 before opening the picker and QueryDateListener adds 1 back. onCreate replaces the initial
     * values with ones derived from the current date.
     */
    int endYear = 2013;
    int beginMonth = 3;
    int endMonth = 5;
    int projectYear = 2013;
    /**
     * onClick sets this before the picker opens, so QueryDateListener knows whether the chosen
     * date goes to the begin fields or the end fields.
     */
    boolean isBeginDate = true;

    // 显示查询的结果
    ListView resultList = null;
    /**
     * Both adapters exist at the same time. The result listeners switch resultList to the one they
     * fill, and the header view stays in the list across the switch.
     */
    SalaryAdapter salaryAdapter = null;
    ProjectAdapter projectAdapter = null;
    /**
     * Inflated in onCreate and added as the list header. It holds every query control, so they are
     * looked up inside it rather than in the activity layout.
     */
    View headerView = null;

    // 界面查询结果提示信息
    TextView promptText = null;

    /**
     * The same object as this; the result listeners use it for their toasts.
     */
    Context context = null;
    private TextView titleText = null;

    /**
     * Creates the picker on first use and then reuses it, so the year and month passed to the
     * constructor matter only the first time. Each call sets the selection to the given year, the
     * 0-based month and day 1. dateListener is a field initialised when the activity object is
     * constructed, so it is already set when this runs.
     */
    private void showDatePicker(int year, int monthOfYear) {

        if (datePicker == null) {
            datePicker = new DatePickDialog(this,
                    dateListener, year, monthOfYear, 1);
            datePicker.setIcon(R.drawable.time_icon);
        }

        // The filter type and lower limit differ between salary and project queries. They are
        // re-applied on every call because the same picker serves both.
        if (queryType == FinanceQueryType.QUERYTYPE_SALARY_INDEX) {
            datePicker.setFilterType(4);
            long periodLow = datePicker.toMillis(2012, 3, 30);
            datePicker.setLowerLimit(periodLow);
        } else {
            datePicker.setFilterType(6);
            long periodLow = datePicker.toMillis(2008, 11, 31);
            datePicker.setLowerLimit(periodLow);
        }
        datePicker.setSelectedDate(year, monthOfYear, 1);
        datePicker.show();
    }

    /**
     * Looks the loading view up by id on each call. Registering this activity as its click
     * listener sends taps to the retry branch of onClick.
     */
    private void showLoading(String strMsg) {
        PageInnerLoadingView loadingView = (PageInnerLoadingView) findViewById(R.id.financequery_financedate_loading);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.setStatus(strMsg, true, true);
        loadingView.setOnClickListener(this);/* 设置加载视图当点击的时候出发onclick函数。 */
    }

    /**
     * The result listeners call this on both success and failure. The animation is stopped only if
     * it is running, and the view is then hidden with INVISIBLE, which the retry branch of onClick
     * treats as nothing to do.
     */
    public final void hideLoading() {
        PageInnerLoadingView loadingView = (PageInnerLoadingView) findViewById(R.id.financequery_financedate_loading);
        if (loadingView.isLoading()) {
            loadingView.stopLoadingAnimation();
        }
        loadingView.setVisibility(View.INVISIBLE);
    }

    /**
     * Builds both ends of the range as year-month without zero padding; for example, a year Y with
     * month 3 gives "Y-3".
     */
    private void loadSalary() {
        showLoading(getResources().getString(R.string.msg_loadWord));

        // Old results are cleared before the request, so the result listener can simply append
        // what arrives.
        resetResults();

        String strBeginDate = new StringBuilder().append(beginYear)
                .append("-").append(beginMonth).toString();

        String strEndDate = new StringBuilder().append(endYear).append("-")
                .append(endMonth).toString();
        SalaryRangeRequest.send(this, salaryCallback, strBeginDate,
                strEndDate);
    }

    /**
     * The year is written to the static Project.strYear, and the same string is sent as the
     * request parameter.
     */
    private void loadProject() {

        showLoading(getResources().getString(R.string.msg_loadWord));
        resetResults();
        Project.strYear = String.valueOf(projectYear);
        ProjectDetailRequest.send(this, projectCallback, Project.strYear);
    }

    /**
     * Does nothing until onCreate has set promptText and headerView. By the time any load can
     * start, onCreate has also created both adapters. Salary results are cleared through a static
     * SalaryAdapter method and project results through the instance.
     */
    private void resetResults() {
        if (promptText != null && headerView != null) {
            headerView.setVisibility(View.INVISIBLE);
            SalaryAdapter.clearSalaries();
            projectAdapter.clear();
            salaryAdapter.notifyDataSetChanged();
            projectAdapter.notifyDataSetChanged();
        }

    }

    // ---------------------------------------------------------------------
    // 函数介绍 : 重写界面触摸事件的处理函数
    // 输入参数 : MotionEven事件参数类
    // 返回 值 : 事件是否被处理
    // ---------------------------------------------------------------------
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {

        // Picks the action by the id of the clicked view: back, submit, query type, the two salary
        // dates, the project year, or a retry through the loading view.
        if (v.getId() == R.id.btn_common_back) {
            // 返回键的处理事件
            finish();
        } else if (v.getId() == R.id.btn_ok) {
            // Hides the tip inside the header on every submit, before any check runs.
            View tv_promtp = (TextView) (headerView
                    .findViewById(R.id.tv_finance_prompt_tip));
            tv_promtp.setVisibility(View.GONE);
            if (queryType == FinanceQueryType.QUERYTYPE_SALARY_INDEX) {
                // 时间限制判断  （不能超过1年）
                int result = 0;
                String promptStr = null;
                // result 1 means the begin month comes after the end month, and result 2 means the
                // range spans more than 12 months. The second test counts months inclusively. From
                // month 3 of year Y to month 2 of Y+1 gives (12-3+1)+2+0*12 = 12, which passes;
                // ending at month 3 gives 13, which is rejected. Within one year, months 3 to 5
                // give 10+5-12 = 3.
                if ((beginYear > endYear)
                        || ((beginYear == endYear) && (beginMonth > endMonth))) {
                    result = 1; // 日期范围冲突错误
                } else if ((12 - beginMonth + 1) + (endMonth)
                        + (endYear - beginYear - 1) * 12 > 12) {
                    result = 2;
                }
                if (result == 1) {
                    promptStr = getResources().getString(
                            R.string.str_tv_finance_toast_prompt0);
                }

                if (result == 2) {
                    promptStr = getResources().getString(
                            R.string.str_tv_finance_toast_prompt1);
                }

                // Only a valid range reaches the request. An invalid one shows the message and
                // leaves the earlier results on screen.
                if (promptStr != null) {
                    // 限制溢出
                    Toast.makeText(this, promptStr, Toast.LENGTH_LONG).show();
                } else {
                    SalaryAdapter.clearSalaries();
                    // 事件统计
                    StatService.onEvent(this, "cwcx_xzcx", "", 1);
                    loadSalary();
                }
            } else if (queryType == FinanceQueryType.QUERYTYPE_PROJECT_INDEX) {
                // 项目经费查询  直接通过年份查询具体结果
                projectAdapter.clear();
                loadProject();
            }
        } else if (v.getId() == R.id.query_type) {
            // 查询项目的类型
            // 选择查询域
            TextView anchorView = new TextView(this);
            queryTypePopup.showAt(anchorView);
        } else if (v.getId() == R.id.query_begin_date) {
            isBeginDate = true;
            // Converts the stored 1-based month to the picker's 0-based month; for example,
            // beginMonth 3 opens the picker at index 2.
            showDatePicker(beginYear, beginMonth - 1);
        } else if (v.getId() == R.id.query_end_date) {
            isBeginDate = false;
            showDatePicker(endYear, endMonth - 1);
        } else if (v.getId() == R.id.ll_query_type_project) {
            // 按具体的项目而设置的日期
            showDatePicker(projectYear, 1);
        } else if (v.getId() == R.id.financequery_financedate_loading) {
            // A retry runs only when the loading view is visible and not animating. A tap while it
            // is hidden or still loading is ignored. The reload follows the current queryType.
            PageInnerLoadingView loadingView = (PageInnerLoadingView) findViewById(R.id.financequery_financedate_loading);
            if (loadingView.getVisibility() == View.INVISIBLE
                    || loadingView.getVisibility() == View.GONE
                    || loadingView.isLoading()) {
                // 可以不做处理的事
            } else {
                // 需要重新加载  可能出现了警告错误
                if (queryType == FinanceQueryType.QUERYTYPE_SALARY_INDEX) {
                    SalaryAdapter.clearSalaries();
                    loadSalary();
                } else if (queryType == FinanceQueryType.QUERYTYPE_PROJECT_INDEX) {
                    projectAdapter.clear();
                    loadProject();
                }
            }
        }
    }

    // 日期修改监听器
    DateChangeListener dateListener = new QueryDateListener(this);

    // 查询类型选择的监听器
    private ListStateListener queryTypeListener = new QueryTypePopupListener(this);

    // 对提交后的查询结果的监听器
    SalaryListener salaryCallback = new SalaryResultListener(this);

    // 对提交后的查询结果的监听器
    ProjectListener projectCallback = new ProjectResultListener(this);

    // ---------------------------------------------------------------------
    // 函数介绍 : Activity创建时候调用的函数
    // 输入参数 : Bundle
    // 返回 值 : 无
    // ---------------------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.financequery_main_page);

        context = this;

        // 初始化所有组件信息

        // 界面大体分为头部信息和列表信息

        // 主界面信息模块的加载
        // 界面信息提示加载完毕
        titleText = (TextView) findViewById(R.id.tv_common_back_title);

        // The title comes from the "title" extra when an intent is present. Otherwise the built-in
        // title string is used.
        if (getIntent() != null) {
            titleText.setText(getIntent().getStringExtra("title"));
        } else {
            titleText.setText(R.string.str_tv_finance_title);
        }

        backButton = (ImageButton) this.findViewById(R.id.btn_common_back);
        backButton.setOnClickListener(this);

        // 组件的加载
        headerView = LayoutInflater.from(context).inflate(
                R.layout.financequery_main_page_header, null);

        okButton = (Button) headerView.findViewById(R.id.btn_ok);
        okButton.setOnClickListener(this);

        // 界面组件的加载
        // 查询类型的加载
        queryTypeLayout = (LinearLayout) headerView
                .findViewById(R.id.query_type);
        queryTypeText = (TextView) queryTypeLayout.findViewById(R.id.tv_data);
        TextView txt_querytypetitle = (TextView) queryTypeLayout
                .findViewById(R.id.tv_title);
        txt_querytypetitle.setText(R.string.str_tv_finance_querytype);
        queryTypeLayout.setOnClickListener(this);

        TextView anchorView = new TextView(this);
        // The popup lists FINANCE_QUERY_TYPE in order, so a selected position equals the matching
        // index constant.
        queryTypePopup = new FuncListPopupWindow(anchorView, this,
                queryTypeListener);
        List<String> queryTypeList = Arrays.asList(FinanceQueryType.FINANCE_QUERY_TYPE);
        queryTypePopup.setItems(queryTypeList);
        String queryTypeTip = getResources().getString(
                R.string.str_tv_finance_querytype_selection);
        queryTypePopup.setTitle(queryTypeTip);
        // Selecting the salary entry sets queryType and shows the salary date controls. promptText
        // is still null at this point, so the listener skips its result reset. That reset would
        // otherwise touch projectAdapter, which is created further down. queryTypePopup must
        // already exist because the listener dismisses it.
        queryTypeListener.onItemSelected(FinanceQueryType.QUERYTYPE_SALARY_INDEX);

        // 时间的获取推算出来
        beginDateLayout = (LinearLayout) headerView
                .findViewById(R.id.query_begin_date);
        beginDateText = (TextView) beginDateLayout.findViewById(R.id.tv_data);
        TextView beginDateTitle = (TextView) beginDateLayout
                .findViewById(R.id.tv_title);
        beginDateTitle.setText(R.string.str_tv_finance_begindate);
        beginDateLayout.setOnClickListener(this);

        endDateLayout = (LinearLayout) headerView
                .findViewById(R.id.query_end_date);
        endDateText = (TextView) endDateLayout.findViewById(R.id.tv_data);
        TextView endDateTitle = (TextView) endDateLayout
                .findViewById(R.id.tv_title);
        endDateTitle.setText(R.string.str_tv_finance_enddate);
        endDateLayout.setOnClickListener(this);

        // 具体项目的年份查询
        projectYearLayout = (LinearLayout) headerView
                .findViewById(R.id.ll_query_type_project);
        projectYearText = (TextView) projectYearLayout
                .findViewById(R.id.tv_data);
        TextView projectYearTitle = (TextView) projectYearLayout
                .findViewById(R.id.tv_title);
        projectYearTitle.setText(R.string.str_tv_finance_projyear);
        projectYearLayout.setOnClickListener(this);

        promptText = (TextView) headerView
                .findViewById(R.id.tv_finance_ret_prompt);

        // 时间的初始化设置
        calendar = Calendar.getInstance();
        // The end is the current month and the begin is two months earlier, so the default range
        // covers three months. Calendar.MONTH is 0-based, which is why 1 is added. If the current
        // month is 2, calendar.add rolls back into the previous year, and begin becomes month 12
        // of endYear - 1.
        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH) + 1;
        projectYear = endYear;
        calendar.add(Calendar.MONTH, -2);
        beginYear = calendar.get(Calendar.YEAR);
        beginMonth = calendar.get(Calendar.MONTH) + 1;
        beginDateText.setText(new StringBuilder().append(beginYear)
                .append("-").append(beginMonth).toString());
        endDateText.setText(new StringBuilder().append(endYear).append("-")
                .append(endMonth).toString());
        // The year label gets a trailing space; QueryDateListener writes the same format.
        projectYearText.setText(String.valueOf(projectYear) + " ");

        salaryAdapter = new SalaryAdapter(context);
        projectAdapter = new ProjectAdapter(context);

        resultList = (ListView) this.findViewById(R.id.lv_result_list);
        // The header is added before setAdapter, which older Android versions require. The list
        // then shows it above whichever adapter is set later.
        resultList.addHeaderView(headerView);
        // The salary adapter is shown first, matching the salary type selected above.
        resultList.setAdapter(salaryAdapter);
    }

    // ---------------------------------------------------------------------
    // 函数介绍 : Activity销毁的时候调用的函数
    // 输入参数 : 无
    // 返回 值 : 无
    // ---------------------------------------------------------------------
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // ---------------------------------------------------------------------
    // 函数介绍 : 用户点击手机键盘时候调用的函数
    // 输入参数 : keyCode：哪个键被按下 event：事件的详细信息
    // 返回 值 : true 拦截，不再继续分发；false 实行正常系统流程
    // ---------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    // ---------------------------------------------------------------------
    // 函数介绍 : Activity进入后台时调用的函数
    // 输入参数 : 无
    // 返回 值 : 无
    // ---------------------------------------------------------------------
    @Override
    protected void onPause() {
        // Page start and end use the same page name, so the analytics library can pair them.
        super.onPause();
        // 页面统计 (结束)
        StatService.onPageEnd(this, "view_cw");
    }

    // ---------------------------------------------------------------------
    // 函数介绍 : Activity恢复时调用的函数
    // 输入参数 : 无
    // 返回 值 : 无
    // ---------------------------------------------------------------------
    @Override
    protected void onResume() {
        super.onResume();
        // 页面统计（开始）
        StatService.onPageStart(this, "view_cw");
    }

    // ---------------------------------------------------------------------
    // 函数介绍 : 窗口获取、失去焦点时调用的函数
    // 输入参数 : hasFocus：窗口获取焦点 true 或者失去焦点 false
    // 返回 值 : 无
    // ---------------------------------------------------------------------
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // ---------------------------------------------------------------------
    // 函数介绍 : 列表滚动时调用的函数
    // 输入参数 : view：滚动的列表
    // firstVisibleItem：第一个可见项 visibleItemCount：可见项数
    // totalItemCount：总项数
    // 返回 值 : 无
    // ---------------------------------------------------------------------
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    // ---------------------------------------------------------------------
    // 函数介绍 : 滚动列表时状态改变调用的函数
    // 输入参数 : listView:该事件发生的列表对象
    // scrollState:列表当前的滚动状态
    // 返回 值 : 无
    // ---------------------------------------------------------------------
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE
                && view == resultList) {
            // 列表在滚动过程中处于空闲状态（即没有滚动）
            // 滚动过程结束，判断滚动是否到达结尾
            int lastVisibleItemPosition = view.getLastVisiblePosition();
            int itemCount = view.getCount();
        }
    }
}
