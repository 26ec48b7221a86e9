/*
 * Implements ResultCallback as a raw type, so onSuccess takes an Object, which it ignores before
 * calling updateNewEmailCountInfo. A failure does nothing.
 */
package cn.edu.zenberel.appfun.dashboard;

import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

final class NewEmailCountListener implements ResultCallback {
    final DashboardFragment fragment;

    NewEmailCountListener(DashboardFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        fragment.updateNewEmailCountInfo();
    }

    @Override
    public final void onError(VolleyError error) {

    }
}
