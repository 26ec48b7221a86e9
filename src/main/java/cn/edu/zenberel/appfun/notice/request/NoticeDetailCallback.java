package cn.edu.zenberel.appfun.notice.request;

import cn.edu.zenberel.appfun.notice.data.XNNoticeDetail;

/**
 * Receives the result of NoticeDetailRequest.fetch on the main thread.
 */
public interface NoticeDetailCallback {
    /**
     * Called for a network error, a refused reply, or a reply without a data object.
     */
    void onDetailFailed();

    void onDetailLoaded(XNNoticeDetail detail);
}
