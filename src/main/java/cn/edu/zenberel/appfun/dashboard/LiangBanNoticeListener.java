/*
 * Receives the notice list requested by requestLiangBanNotices. On success it stores the list in
 * liangBanNoticeList, so ensureLiangBanNotices stops requesting it, and then redraws. On failure
 * it only redraws the list already held.
 */
package cn.edu.zenberel.appfun.dashboard;

import cn.edu.zenberel.appfun.notice.callback.NoticeListListener;
import cn.edu.zenberel.appfun.notice.data.CommonNoticeList;

import com.android.volley.VolleyError;

//两办信息监听器
final class LiangBanNoticeListener implements NoticeListListener{
    final DashboardFragment fragment;

    LiangBanNoticeListener(DashboardFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // This assumes the result is a CommonNoticeList; any other type throws ClassCastException.
        CommonNoticeList noticeList = (CommonNoticeList)result;
        fragment.liangBanNoticeList = noticeList;
        fragment.showLiangBanNotices();
    }

    @Override
    public final void onError(VolleyError error) {
        // Redraws the list held, which also ends a pull to refresh.
        fragment.showLiangBanNotices();
    }
}
