/*
 * Handles a tap on a row's cancel icon. It reads the row index from the view's tag, stores it in
 * the adapter's selectedPosition, and opens a confirmation dialog listing the line and departure
 * time. The dialog reports to the adapter's shared dialogListener.
 */
package cn.edu.zenberel.appfun.bus.schedule.adapter;

import android.view.View;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.bus.schedule.data.BusBookedInfo;
import cn.edu.zenberel.common.widget.MessageDialog;

final class CancelClickListener implements View.OnClickListener {
    
    final BusScheduleAdapter owner;
    
    CancelClickListener(BusScheduleAdapter owner) {
        this.owner = owner;
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View v) {
        // The tag must be the String that getView set. Any other tag makes the cast or parseInt
        // throw.
        owner.selectedPosition = Integer.parseInt((String)v.getTag());
        if (owner.selectedPosition >= 0) {
            // Reads the row now so the dialog text names the booking that CancelDialogListener
            // will later cancel through the same selectedPosition.
            BusBookedInfo item = owner.bookedList.get(owner.selectedPosition);
            String strMsg = "确定取消该预定吗？\r\n\r\n班车线路：" + item.strBusLine
                    + "\r\n班车时刻：" + item.strDate + " " + item.strWeekDay
                    + " (" + item.strTime + ")";
             
            // Makes a new dialog for each click and keeps it on the adapter so onCancel can close
            // it.
            owner.confirmDialog = new MessageDialog(owner.context);
            owner.confirmDialog.setMessage(strMsg);
            owner.confirmDialog.setTitle(R.string.str_dialog_busschedule_title);
            
            
            owner.confirmDialog.setListener(owner.dialogListener);
            owner.confirmDialog.show();
        }
    }
}
