/*
 * Acts on the cancel confirmation dialog. On confirm it splits the selected booking's strDate on
 * "-" and strTime on ":" and asks BookingTimeWindow.isPastCutOff about that departure. If the
 * cut-off has not passed, it shows the activity's loading view and sends the cancel through
 * SetBusSlotConn with the adapter's cancelCallback; otherwise it shows a toast. Both confirm and
 * cancel clear BusScheduleActivity.reloadOnFocus.
 */
package cn.edu.zenberel.appfun.bus.schedule.adapter;

import cn.edu.zenberel.appfun.bus.schedule.booking.BookingTimeWindow;
import cn.edu.zenberel.appfun.bus.schedule.booking.SetBusSlotConn;
import cn.edu.zenberel.appfun.bus.schedule.view.BusScheduleActivity;
import cn.edu.zenberel.common.widget.ConfirmDialogListener;
import cn.edu.zenberel.R;
import android.widget.Toast;

final class CancelDialogListener implements ConfirmDialogListener {
    
    final BusScheduleAdapter owner;
    
    CancelDialogListener(BusScheduleAdapter ower) {
        owner = ower;
    }

    @Override
    public final void onConfirm() {
        // Cleared first on both confirm and cancel, before any request or toast.
        BusScheduleActivity.reloadOnFocus = false;
        String [] dmDate = owner.bookedList.get(owner.selectedPosition).strDate.split("-");
        String [] dmTime = owner.bookedList.get(owner.selectedPosition).strTime.split(":");

        // The cancel request goes out only when isPastCutOff returns false for that departure;
        // otherwise the user gets a toast saying the cancel breaks the time rules.
        if (3 == dmDate.length && 2 == dmTime.length
                && !BookingTimeWindow.isPastCutOff(Integer.parseInt(dmDate[0]),
                Integer.parseInt(dmDate[1]) - 1, // system month begain at 0 end at 11
                Integer.parseInt(dmDate[2]), Integer.parseInt(dmTime[0]),
                Integer.parseInt(dmTime[1]))) {
            // The cast requires that the adapter was built with a BusScheduleActivity as its
            // context.
            BusScheduleActivity activity = (BusScheduleActivity)owner.context;
            activity.showLoading(activity.getString(R.string.str_busschedule_cancle_bus), true);
            SetBusSlotConn.setBusSlot(owner.context, owner.cancelCallback, owner.bookedList.get(owner.selectedPosition).strBusBookedId);
        } else {
            Toast.makeText(owner.context, "不符合时间规则的班车退订", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public final void onCancel() {
        BusScheduleActivity.reloadOnFocus = false;
        // Only the cancel path dismisses the dialog here. onConfirm leaves the dialog to the
        // MessageDialog itself.
        owner.confirmDialog.dismiss();
    }
}
