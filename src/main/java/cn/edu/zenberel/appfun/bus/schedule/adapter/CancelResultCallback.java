/*
 * Receives the server result of a cancel request. It always hides the activity's loading view,
 * then shows a toast. On code 0 it first removes the booked row at selectedPosition, refreshes the
 * list and resets selectedPosition to -1; any other code leaves the list unchanged.
 */
package cn.edu.zenberel.appfun.bus.schedule.adapter;

import android.util.Log;
import android.widget.Toast;

import cn.edu.zenberel.appfun.bus.schedule.booking.ResultCodeCallback;
import cn.edu.zenberel.appfun.bus.schedule.view.BusScheduleActivity;

final class CancelResultCallback implements ResultCodeCallback {
    
    final BusScheduleAdapter owner;
    
    CancelResultCallback(BusScheduleAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(int errCode) {
        ((BusScheduleActivity)owner.context).hideLoading();
        String strMsg = null;
        if (errCode != 0) {
            Log.e("== xh ==", " test1 errCode = " + errCode);
            strMsg = "退订失败";

        } else {
            Log.e("== xh ==", " test2 errCode = " + errCode);
            // Removes by the index chosen at tap time, so the list must not change between the
            // request and this callback.
            owner.bookedList.remove(owner.selectedPosition);
            owner.notifyDataSetChanged();
            strMsg = "退订成功";
            owner.selectedPosition = -1;
        }
        Toast.makeText(owner.context, strMsg, Toast.LENGTH_LONG).show();
    }
}
