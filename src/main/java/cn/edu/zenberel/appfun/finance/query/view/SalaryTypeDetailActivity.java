/*
 * Shows the details of one salary type. onCreate reads a Salary and a type index from the intent,
 * adds a header to the list, sets the adapter and calls loadDetails. loadDetails sets the title,
 * clears the adapter and sends a request built from the salary date and the type's column name,
 * with SalaryTypeDetailResultListener as the callback. showLoading tags the loading view with
 * whether it animates, and onClick reads that tag to decide whether to retry.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.adapter.SalaryTypeDetailAdapter;
import cn.edu.zenberel.appfun.finance.query.callback.SalaryTypeDetailListener;
import cn.edu.zenberel.appfun.finance.query.callback.SalaryTypeDetailRequest;
import cn.edu.zenberel.appfun.finance.query.controller.FinanceQueryFun;
import cn.edu.zenberel.appfun.finance.query.data.Salary;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

// ---------------------------------------------------------------------
// 类别信息：薪资类型明细
// -----------------------------------------------------------------------
public class SalaryTypeDetailActivity extends FinanceQueryFun implements
        OnClickListener, OnScrollListener {
    // 此空间的上下文
    Context context = null;

    private ImageButton backButton = null;
    private TextView titleText = null;

    private Salary salary = null;
    /**
     * -1 is the fallback when the "type" extra is absent; loadDetails needs an index inside
     * salary.salaryTypes.
     */
    private int typeIndex = -1;

    View headerView = null;

    ListView detailList = null;

    PageInnerLoadingView loadingView = null;

    /**
     * salary and typeIndex must be set first; onCreate reads them from the intent.
     */
    private void loadDetails() {
        // 此事只需要设置进度条消失和显示数据加载中即可
        showLoading(getResources().getString(R.string.msg_loadWord), true);

        // 设置更新数据
        titleText.setText(new StringBuilder().append(salary.strDate)
                .append(salary.salaryTypes.get(typeIndex).ColName_ch)
                .toString());

        ((SalaryTypeDetailAdapter) ((HeaderViewListAdapter) detailList
                .getAdapter()).getWrappedAdapter()).clear();

        // 转换请求参数
        String year = salary.strDate.replace("年", "-");
        // The title joins strDate and the type's ColName_ch with no separator. For the request, a
        // date such as YYYY年M月 becomes YYYY-M: 年 is replaced by a dash and 月 is removed.
        year = year.replace("月", "");
        // The type id is ColName with "Col" removed; for example, Col3 gives 3.
        String typeid = salary.salaryTypes.get(typeIndex).ColName.replace(
                "Col", "");
        SalaryTypeDetailRequest.send(this, callback, year, typeid);
    }

    // 界面加载完毕
    public final void hideLoading() {
        // The loading view becomes INVISIBLE and the header visible again. The tag set by
        // showLoading is left in place.
        if (headerView != null && loadingView != null) {
            headerView.setVisibility(View.VISIBLE);
            loadingView.stopLoadingAnimation();
            loadingView.setVisibility(View.INVISIBLE);
        }
    }

    // 显示加载进度信息的提示
    public final void showLoading(String strMsg, boolean isRotate) {
        // The tag records isRotate as "animtrue" or "animfalse". onClick reads this tag instead of
        // asking the view whether it is animating.
        if (headerView != null && loadingView != null) {
            headerView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setStatus(strMsg, true, isRotate);
            if (!isRotate) {
                loadingView.setTag("animfalse");
            } else {
                loadingView.setTag("animtrue");
            }
        }
    }

    /**
     * Created with the activity object, before onCreate calls loadDetails.
     */
    SalaryTypeDetailListener callback = new SalaryTypeDetailResultListener(this);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_common_back) {
            finish();
        } else if (v.getId() == loadingView.getId()) {
            // A retry runs only when the loading view is visible and the last showLoading call had
            // isRotate false. The tag is set by then, because onCreate calls loadDetails, and so
            // showLoading, before any tap can arrive.
            if (loadingView.getVisibility() == View.VISIBLE
                    && !loadingView.getTag().equals("animtrue")) {
                loadDetails();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.financequery_salary_type_detail_page);

        context = this;

        // 初始化所有组件信息

        // 界面大体分为头部信息和列表信息

        // 主界面信息模块的加载
        // 界面信息提示加载完毕
        backButton = (ImageButton) this.findViewById(R.id.btn_common_back);
        backButton.setOnClickListener(this);

        // The intent is kept when the system recreates this activity in a new process.
        salary = (Salary) getIntent().getSerializableExtra("salary");
        typeIndex = getIntent().getIntExtra("type", -1);
        titleText = (TextView) findViewById(R.id.tv_common_back_title);

        loadingView = (PageInnerLoadingView) this
                .findViewById(R.id.financequery_salary_details_loading);
        loadingView.setOnClickListener(this);

        detailList = (ListView) findViewById(R.id.lv_salarydetail_list);
        headerView = LayoutInflater.from(this).inflate(
                R.layout.financequery_salarydetail_total_header, null);
        // With a header added, getAdapter returns a HeaderViewListAdapter that wraps
        // detailAdapter. This is why loadDetails unwraps it before clearing.
        detailList.addHeaderView(headerView);
        SalaryTypeDetailAdapter detailAdapter = new SalaryTypeDetailAdapter(
                this);
        detailList.setAdapter(detailAdapter);

        // Runs last, after the title view, the loading view and the wrapped adapter are in place,
        // because loadDetails uses all three.
        loadDetails();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
