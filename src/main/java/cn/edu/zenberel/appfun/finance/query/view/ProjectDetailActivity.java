/*
 * Shows the funding details of one project. onCreate sets up the back button, the loading view and
 * the list, then calls loadDetails. loadDetails sends a request built from the Project and year
 * passed in the intent, with ProjectDetailResultListener as the callback. showLoading and
 * hideLoading swap visibility between the list and the loading view. Tapping the loading view
 * while it is not animating sends the request again.
 */
package cn.edu.zenberel.appfun.finance.query.view;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.finance.query.adapter.ProjectDetailAdapter;
import cn.edu.zenberel.appfun.finance.query.callback.ProjectDetailListener;
import cn.edu.zenberel.appfun.finance.query.callback.ProjectItemRequest;
import cn.edu.zenberel.appfun.finance.query.controller.FinanceQueryFun;
import cn.edu.zenberel.appfun.finance.query.data.Project;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

// ---------------------------------------------------------------------
// 类别信息：项目经费明细
// -----------------------------------------------------------------------
public class ProjectDetailActivity extends FinanceQueryFun implements
        OnClickListener {
    // 此空间的上下文
    private Context context = null;
    // 界面的返回组件信息
    private ImageButton backButton = null;
    private TextView titleText = null;

    // 只有一个加载模块  并且没有头部信息呀
    PageInnerLoadingView loadingView = null;
    ListView detailList = null;
    ProjectDetailAdapter detailAdapter = null;

    /**
     * Reads the project and its year from the intent that the main screen starts this activity
     * with; the intent is kept when the system recreates the activity in a new process.
     */
    private void loadDetails() {

        showLoading(getResources().getString(R.string.msg_loadWord), true);
        // The adapter is cleared first, so a retry does not add new rows after the old ones.
        detailAdapter.clear();
        // 通过请求  将此事件显示出来
        Project project = (Project) getIntent().getSerializableExtra("project");
        // The "project" extra must hold a Project; its departid, projectid and budctrlid, together
        // with the year string, are the request parameters.
        ProjectItemRequest.send(this, callback, getIntent().getStringExtra("year"),
                project.departid, project.projectid, project.budctrlid);
    }

    /**
     * Reverses showLoading: the list becomes visible, the animation stops, and the loading view
     * becomes GONE so it takes no space.
     */
    public final void hideLoading() {
        if (detailList != null && loadingView != null) {
            detailList.setVisibility(View.VISIBLE);
            loadingView.stopLoadingAnimation();
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * The list becomes INVISIBLE, keeping its space, while the loading view shows strMsg. Both
     * this and hideLoading do nothing until onCreate has found the list and the loading view.
     */
    public final void showLoading(String strMsg, boolean isRotate) {
        if (detailList != null && loadingView != null) {
            detailList.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.setStatus(strMsg, true, isRotate);
        }
    }

    /**
     * Initialised when the activity object is constructed, so it exists before onCreate calls
     * loadDetails.
     */
    ProjectDetailListener callback = new ProjectDetailResultListener(this);

    /**
     * A retry compares the clicked view object itself and requires that no animation is running,
     * so taps during a load are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_common_back) {
            finish();
        } else if (v == loadingView && !loadingView.isLoading()) {
            // 只要界面没有消失加载测点击是没有任何用的
            loadDetails();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.financequery_project_detail_page);

        context = this;

        // 初始化所有组件信息

        // 界面大体分为头部信息和列表信息

        // 主界面信息模块的加载
        // 界面信息提示加载完毕
        backButton = (ImageButton) this.findViewById(R.id.btn_common_back);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.tv_common_back_title);
        titleText.setText("项目经费明细");

        loadingView = (PageInnerLoadingView) this
                .findViewById(R.id.financequery_project_dataloading);
        // Registered so that a tap on the loading view reaches onClick.
        loadingView.setOnClickListener(this);

        detailList = (ListView) findViewById(R.id.lv_proj_detail);
        detailAdapter = new ProjectDetailAdapter(context);
        // The adapter must be set before loadDetails runs, because loadDetails clears it.
        detailList.setAdapter(detailAdapter);

        loadDetails();
    }
}
