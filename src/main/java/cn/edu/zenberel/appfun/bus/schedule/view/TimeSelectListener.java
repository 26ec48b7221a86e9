/*
 * Handles a pick in the time popup. It stores the index as selectedTime, shows that label from the
 * selected line's list on the time button, and closes the popup.
 */
package cn.edu.zenberel.appfun.bus.schedule.view;

import cn.edu.zenberel.common.widget.ListStateListener;

final class TimeSelectListener implements ListStateListener {
    final BusBookActivity activity;

    TimeSelectListener(BusBookActivity _act) {
        activity = _act;
    }

    @Override
    public final void onItemSelected(int index) {
        activity.selectedTime = index;
        activity.timeButton.setText(activity.m_listBusTime.get(
                activity.selectedLine).get(index));

        // 选择时间后隐藏时间列表
        activity.m_timePopup.dismiss();
    }

    @Override
    public final void onDismissed() {

    }
}
