/*
 * Receives the notice list requested by requestDepartmentNotices. On success it stores the list in
 * departmentNoticeList, so later ensure calls show it instead of requesting, and then redraws. On
 * failure it redraws whatever list is already held.
 */
package cn.edu.zenberel.appfun.dashboard;

import cn.edu.zenberel.appfun.notice.callback.NoticeListListener;
import cn.edu.zenberel.appfun.notice.data.CommonNoticeList;

import com.android.volley.VolleyError;

//教务信息监听器
final class DepartmentNoticeListener implements NoticeListListener {
    final DashboardFragment fragment;

    DepartmentNoticeListener(DashboardFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // This assumes the result is a CommonNoticeList; any other type throws ClassCastException.
        CommonNoticeList noticeList = (CommonNoticeList)result;
        fragment.departmentNoticeList = noticeList;
        fragment.showDepartmentNotices();
    }

    @Override
    public final void onError(VolleyError error) {
        // Redraws the list held, which also ends a pull to refresh.
        fragment.showDepartmentNotices();
    }
}
