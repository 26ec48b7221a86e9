/*
 * Receives one date's bus lines, or a bare failure signal that carries no reason.
 */
package cn.edu.zenberel.appfun.bus.schedule.booking;

import cn.edu.zenberel.appfun.bus.schedule.data.BusLineInfo;

import java.util.List;

/**
 * 某日班车线路及发车时间的查询结果
 */
public interface BusLineListener {
    void onSuccess(List<BusLineInfo> lineList);

    void onError();
}
