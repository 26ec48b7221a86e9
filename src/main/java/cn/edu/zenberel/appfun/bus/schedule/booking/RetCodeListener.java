package cn.edu.zenberel.appfun.bus.schedule.booking;

/**
 * 预订班车的结果，errcode为0表示成功
 */
public interface RetCodeListener {
    void onResult(int errcode);
}
