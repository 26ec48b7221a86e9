/*
 * Turns the booked-list listener callbacks into two abstract hooks. onError forwards to
 * onLoadFailed and onSuccess forwards to onLoadSucceeded; both are final, so a subclass can only
 * react through those hooks.
 */
package cn.edu.zenberel.appfun.bus.schedule.controller;

import cn.edu.zenberel.appfun.bus.schedule.booking.BookedListListener;
import cn.edu.zenberel.appfun.bus.schedule.data.BusBookedInfo;
import cn.edu.zenberel.common.base.AppBaseActivity;

import java.util.List;

public abstract class BusScheduleFun extends AppBaseActivity implements BookedListListener {
    @Override
    public final void onError(String errMsg) {
        onLoadFailed(errMsg);
    }

    @Override
    public final void onSuccess(List<BusBookedInfo> data) {
        onLoadSucceeded(data);
    }

    protected abstract void onLoadFailed(String errMsg);

    protected abstract void onLoadSucceeded(List<BusBookedInfo> data);
}
