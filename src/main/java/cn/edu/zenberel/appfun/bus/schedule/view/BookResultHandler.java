/*
 * Receives BusBookActivity's booking result. It hides the loading view, then shows a long toast:
 * success for code 0, failure for every other code.
 */
package cn.edu.zenberel.appfun.bus.schedule.view;

import android.widget.Toast;

import cn.edu.zenberel.appfun.bus.schedule.booking.ResultCodeCallback;

final class BookResultHandler implements ResultCodeCallback {
    final BusBookActivity activity;

    BookResultHandler(BusBookActivity _act) {
        activity = _act;
    }

    @Override
    public final void onResult(int errcode) {
        activity.hideLoading();

        String txt = "";

        switch (errcode) {
            case 0:
                txt = "班车预订成功";
                break;
            default:
                txt = "班车预订失败";
                break;
        }

        // Uses the activity's con field, which onCreate sets to the activity itself.
        Toast.makeText(activity.con, txt, Toast.LENGTH_LONG).show();
    }
}
