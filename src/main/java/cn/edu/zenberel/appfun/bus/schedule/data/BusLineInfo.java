/*
 * One bus line with its departure-time entries. BusBookActivity shows each entry's mc as the time
 * label and sends the line id and the entry id when booking.
 */
package cn.edu.zenberel.appfun.bus.schedule.data;

import java.util.ArrayList;
import java.util.List;

/*班车信息类*/
public class BusLineInfo {
    /*
     车班id
     */
    public String id = "";
    /*
     * 线路号
     */
    public String xlh = "";
    /*
     * 线路名
     */
    public String xlmc = "";
    /*
     * 线路类型
     */
    public String xllx = "";

    public List<BusLineInfoNode> sjd = null;

    public BusLineInfo() {

        // sjd starts as an empty list, so callers can iterate it and call size on it without a
        // null check.
        sjd = new ArrayList<BusLineInfoNode>();
        sjd.clear();
    }

    /**
     * A non-static inner class, so creating an instance requires an enclosing BusLineInfo.
     */
    public class BusLineInfoNode {
        /*
         发出时间id
         */
        public String id;
        /*
         * 时间
         */
        public String mc;
    }
}
