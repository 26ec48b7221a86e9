/*
 * BookBusConn and SetBusSlotConn pass the server's retcode here, or -1 when the request fails.
 */
package cn.edu.zenberel.appfun.bus.schedule.booking;

/**
 * 预订或退订班车的结果，errCode为0表示成功
 */
public interface ResultCodeCallback {
    void onResult(int errCode);
}
