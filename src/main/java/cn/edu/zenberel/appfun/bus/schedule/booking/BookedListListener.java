/*
 * Receives the outcome of a booked-trip query: the parsed list, or an error message ready to show.
 */
package cn.edu.zenberel.appfun.bus.schedule.booking;

import cn.edu.zenberel.appfun.bus.schedule.data.BusBookedInfo;

import java.util.List;

/**
 * 已预订班车列表的查询结果
 */
public interface BookedListListener {
    void onError(String errMsg);

    void onSuccess(List<BusBookedInfo> data);
}
