/*
 * Turns a line query result into BusBookActivity state. For a non-empty list it hides loading,
 * adopts the list, builds one label and one time-label list per line in the same order, and loads
 * the labels into the line popup. An empty list takes the error path: it hides loading and shows a
 * short failure toast.
 */
package cn.edu.zenberel.appfun.bus.schedule.view;

import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.bus.schedule.booking.BusLineListener;
import cn.edu.zenberel.appfun.bus.schedule.data.BusLineInfo;

import java.util.ArrayList;
import java.util.List;

final class BusLineLoadHandler implements BusLineListener {
    final BusBookActivity activity;

    BusLineLoadHandler(BusBookActivity _act) {
        activity = _act;
    }

    @Override
    public final void onSuccess(List<BusLineInfo> lineList) {
        // An empty result counts as an error, so the lists stay empty and the next line-button tap
        // reloads.
        if (lineList.size() > 0) {
            activity.hideLoading();
            activity.m_lineList.clear();
            // After the clear, the field refers to the received list object itself rather than to
            // the old list.
            activity.m_lineList = lineList;
            ArrayList<String> listTime = null;

            for (int i = 0; i < activity.m_lineList.size(); i++) {
                String strTemp;

                // The label is xlh, fixed text and xllx on the first line, then xlmc after a CRLF
                // line break.
                strTemp = activity.m_lineList.get(i).xlh + "号线 "
                        + activity.m_lineList.get(i).xllx + "\r\n"
                        + activity.m_lineList.get(i).xlmc;
                // Appended in loop order into lists emptied by loadBusLines, so label index i
                // matches m_lineList index i.
                activity.m_busLine.add(strTemp);

                listTime = new ArrayList<String>();
                listTime.clear();
                // Copies each sjd entry's mc in order, so a time popup index maps directly to the
                // same sjd index.
                for (int j = 0; j < activity.m_lineList.get(i).sjd.size(); j++) {
                    listTime.add(activity.m_lineList.get(i).sjd.get(j).mc);
                }
                activity.m_listBusTime.add(listTime);
            }

            activity.m_busLinePopup.setItems(activity.m_busLine);
            activity.m_busLinePopup.setTitle(activity.getResources().getString(
                    R.string.str_tv_busschedule_buslineselect));
        } else {
            onError();
        }
    }

    @Override
    public final void onError() {
        activity.hideLoading();
        Toast.makeText(
                activity.getApplicationContext(),
                activity.getResources().getString(
                        R.string.str_busschedule_loaing_fail),
                Toast.LENGTH_SHORT).show();
    }
}
