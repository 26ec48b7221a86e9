/*
 * On success, ignores the result object and has the fragment run updateBookExceedDateInfo; a
 * failed request does nothing, so whatever the fragment already shows stays as it is.
 */
package cn.edu.zenberel.appfun.dashboard;

import cn.edu.zenberel.common.protocol.BookExceedCallback;

import com.android.volley.VolleyError;

final class BookExceedDateListener implements BookExceedCallback {
    final DashboardFragment fragment;

    BookExceedDateListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onError(VolleyError error) {
    }

    @Override
    public final void onSuccess(Object result) {
        fragment.updateBookExceedDateInfo();
    }
}
