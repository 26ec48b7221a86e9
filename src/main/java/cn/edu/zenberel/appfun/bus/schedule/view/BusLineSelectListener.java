/*
 * Handles a pick in the line popup. It records the line, clears any time choice, loads that line's
 * times into the time popup, updates both buttons and closes the line popup.
 */
package cn.edu.zenberel.appfun.bus.schedule.view;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.widget.ListStateListener;

final class BusLineSelectListener implements ListStateListener {
    final BusBookActivity activity;

    BusLineSelectListener(BusBookActivity _act) {
        activity = _act;
    }

    @Override
    public final void onItemSelected(int index) {
        activity.selectedLine = index;
        // Resetting selectedTime forces a fresh time pick, since the old index referred to another
        // line's time list.
        activity.selectedTime = -1;
        activity.m_timePopup.setItems(activity.m_listBusTime.get(index));
        activity.m_timePopup.setTitle(activity.getResources().getString(
                R.string.str_tv_busschedule_timeselect));

        activity.busLineButton.setText(activity.m_busLine.get(index));
        activity.timeButton
                .setText(R.string.str_tv_busschedule_timeselect);

        // /选择线路后隐藏线路列表
        activity.m_busLinePopup.dismiss();
    }

    @Override
    public final void onDismissed() {

    }
}
