/*
 * Shows one notice in detail: onCreate binds the title, WebView, scroll view, back button, loading
 * view and attachment container, then loadDetail shows the loading state and fetches the notice
 * whose id is in the static noticeId, with NoticeDetailLoadListener as the callback. That listener
 * and AttachmentClickListener work directly on this activity's package-visible fields. A tap on
 * the loading view while it is not animating starts the fetch again.
 */
package cn.edu.zenberel.appfun.notice.view;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.notice.data.XNNoticeDetail;
import cn.edu.zenberel.appfun.notice.request.NoticeDetailCallback;
import cn.edu.zenberel.appfun.notice.request.NoticeDetailRequest;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.widget.MyScrollView;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

public class XNNoticeDetailActivity extends AppBaseActivity implements
        View.OnClickListener {

    /**
     * Static, so every instance shares it; callers such as NoticeListFragment assign noticeId and
     * pageTitle before starting the activity.
     */
    public static String noticeId = "12";
    public static String pageTitle = "校内通知公告详情";
    /**
     * Sent by AttachmentClickListener as the cookies extra to FileDownLoadPage.
     */
    static String cookies = "";

    PageInnerLoadingView loadingView = null;
    WebView webView = null;
    MyScrollView scrollView = null;

    private ImageButton backButton = null;

    LinearLayout linkContainer = null;
    XNNoticeDetail notice = null;

    private NoticeDetailCallback loadCallback = new NoticeDetailLoadListener(
            this);

    /**
     * Brings the loading view up over the hidden content; with animated false the view counts as
     * not loading, so onClick treats a tap on it as a retry. Does nothing once onDestroy has
     * cleared loadingView.
     */
    final void showLoading(String text, boolean animated) {
        if (loadingView == null || scrollView == null) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        scrollView.setVisibility(View.GONE);

        loadingView.setStatus(text, true, animated);
    }

    private void loadDetail() {
        showLoading(getString(R.string.msg_loadWord), true);
        NoticeDetailRequest.fetch(this, this.loadCallback, noticeId);
    }

    /**
     * Returning false leaves the fling unconsumed.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
            float velocityY) {

        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_common_back) {
            this.finish();
            return;
        }

        // 刷新数据
        if (v == this.loadingView && !loadingView.isLoading()) {
            loadDetail();
            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.notice_detail_page);

        TextView backTitleView = (TextView) this
                .findViewById(R.id.tv_common_back_title);
        backTitleView.setText(pageTitle);

        this.webView = (WebView) this.findViewById(R.id.vb_xnnotice_detail);
        // Clears the WebView cache, disk files included, before any content is loaded.
        this.webView.clearCache(true);

        this.scrollView = (MyScrollView) this.findViewById(R.id.sv_nd);

        this.backButton = (ImageButton) this
                .findViewById(R.id.btn_common_back);
        this.backButton.setOnClickListener(this);

        this.loadingView = (PageInnerLoadingView) this
                .findViewById(R.id.ll_xnnotice_loading_detail__);

        this.loadingView.setOnClickListener(this);

        this.linkContainer = (LinearLayout) this
                .findViewById(R.id.ll_notice_detail_link);

        loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Clearing loadingView makes a late callback skip its loading-view updates, since
        // showLoading and onDetailLoaded both check it for null.
        loadingView.stopLoadingAnimation();
        loadingView = null;
        backButton = null;

        super.onDestroy();
    }

}
