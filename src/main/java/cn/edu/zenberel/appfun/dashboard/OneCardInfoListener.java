/*
 * Pushes a one-card result into the fragment's balance and attendance setters, and does nothing on
 * error. Unlike the book and email listeners, it reads the values from the result object itself.
 */
package cn.edu.zenberel.appfun.dashboard;

import cn.edu.zenberel.common.data.OneCardBaseInfo;

import cn.edu.zenberel.common.protocol.OneCardBaseInfoCallback;

import com.android.volley.VolleyError;

final class OneCardInfoListener implements OneCardBaseInfoCallback {
    final DashboardFragment fragment;

    OneCardInfoListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        // A result of another type throws ClassCastException here, and a null result throws
        // NullPointerException on the next line.
        OneCardBaseInfo info = (OneCardBaseInfo) result;
        fragment.setBalance(info.getBalance());
        fragment.setAttendance(info.isattendance());
    }

    @Override
    public final void onError(VolleyError error) {

    }
}
