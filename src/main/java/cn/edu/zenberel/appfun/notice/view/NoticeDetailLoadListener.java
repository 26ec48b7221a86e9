/*
 * Receives the outcome of a notice detail request for XNNoticeDetailActivity and writes it into
 * that activity's package-visible fields and views. On failure it shows a static error in the
 * loading view. On success it hides the loading view, renders the HTML body in the WebView with
 * JavaScript off, stores the detail as activity.notice, and fills in the title, department and
 * date. It then adds one tappable row per usable attachment link, each handled by
 * AttachmentClickListener, which reads activity.notice back at tap time.
 */
package cn.edu.zenberel.appfun.notice.view;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.notice.data.XNNoticeDetail;
import cn.edu.zenberel.appfun.notice.request.NoticeDetailCallback;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.DateFormatUtil;

final class NoticeDetailLoadListener implements
        NoticeDetailCallback {
    final XNNoticeDetailActivity activity;

    NoticeDetailLoadListener(XNNoticeDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDetailFailed() {
        // The message is shown with animation off, and the activity's onClick reloads only when
        // the loading view is not loading, so this state is what makes a tap retry the fetch.
        activity.showLoading(activity.getString(R.string.str_tv_get_data_err_text), false);
    }

    @Override
    public final void onDetailLoaded(XNNoticeDetail detail) {
        // The webView field is set in onCreate; a result that arrives while it is null is dropped.
        if (activity.webView == null) {
            return;
        }
        if (detail == null) {
            return;
        }

        if (activity.loadingView != null && activity.scrollView != null) {
            activity.loadingView.setVisibility(View.GONE);
            activity.loadingView.stopLoadingAnimation();
            activity.scrollView.setVisibility(View.VISIBLE);
        }

        // 字体显示
        activity.webView.setBackgroundColor(activity.getResources().getColor(
                R.color.color_common_bg)); // 设置背景色
        WebSettings setting = activity.webView.getSettings();
        setting.setDefaultTextEncodingName("utf-8");
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cached resources are used even when stale, and the network only when nothing is cached.
        setting.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 优先使用缓存
        setting.setJavaScriptEnabled(false);

        // The body is loaded as raw HTML with an empty base URL and an empty history URL.
        activity.webView.loadDataWithBaseURL("", detail.CONTENT, "text/html",
                "UTF-8", "");

        // This has to happen before the rows are added, because AttachmentClickListener looks up
        // name and URL in activity.notice when tapped, not in the row.
        activity.notice = detail;
        if (activity.notice != null) {
            TextView titleView = (TextView) activity
                    .findViewById(R.id.tv_xnnotice_detail_innertitle);
            titleView.setText(activity.notice.TITLE);

            TextView departmentView = (TextView) activity
                    .findViewById(R.id.tv_xnnotice_detail_department);
            departmentView.setText(activity.notice.UNIT_NAME);

            TextView timeView = (TextView) activity
                    .findViewById(R.id.tv_xnnotice_detail_time);

            // An empty CREATE_TIME leaves the time view as it is; otherwise the value is parsed as
            // a decimal long and formatted as yyyy-MM-dd, and a non-numeric value throws
            // NumberFormatException.
            if (!activity.notice.CREATE_TIME.equals("")) {
                timeView.setText(DateFormatUtil.format(
                        Long.parseLong(activity.notice.CREATE_TIME), "yyyy-MM-dd"));
            }
        }

        // 展示附件
        if (activity.notice != null && activity.notice.links != null && activity.linkContainer != null) {
            // Skipped links leave gaps in the tags: if link 1 is blank, rows are tagged 0 and 2,
            // so each tag still matches its index in links.
            for (int i = 0; i < activity.notice.links.size(); i++) {
                String linkName = activity.notice.links.get(i).first;
                String link = activity.notice.links.get(i).second;
                if (link == null || link.equals("") || linkName == null
                        || linkName.equals("")) {
                    continue;
                }

                View linkView = LayoutInflater.from(activity).inflate(
                        R.layout.item_email_att, null);
                linkView.setTag(i);
                TextView attName = (TextView) linkView
                        .findViewById(R.id.tv_detail_fujian);
                attName.setText(activity.notice.links.get(i).first);

                ImageView attIcon = (ImageView) linkView
                        .findViewById(R.id.iv_postfixIcon);
                attIcon.setBackgroundResource(AppUtils.getFileIconRes(activity,
                        activity.notice.links.get(i).first));

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // setMargins takes pixels, so the 4-pixel top gap does not scale with screen
                // density.
                params.setMargins(0, 4, 0, 0);
                linkView.setLayoutParams(params);

                linkView.setOnClickListener(new AttachmentClickListener(activity));
                activity.linkContainer.addView(linkView);
            }
        }
    }
}
