/*
 * Display record of a ride's date, weekday, time and line, all starting as empty strings.
 */
package cn.edu.zenberel.appfun.bus.schedule.data;

public class BusInfo {

    /**
     * 日期
     */
    public String strDate = "";
    /**
     * 日期对应周几
     */
    public String strWeekDay = "";
    /**
     * 班车时间
     */
    public String strTime = "";
    /**
     * 班车线路
     */
    public String strBusLine = "";


    public BusInfo() {

    }


    public void setBusInfo(final String date, final String weekDay,
                           final String time, final String busLine) {
        // All or nothing: if any argument is null or empty, the method returns without touching a
        // field. One call therefore never leaves the object partly updated.
        if (date == null || date.equals("") || weekDay == null
                || weekDay.equals("") || time == null || time.equals("")
                || busLine == null || busLine.equals("")) {
            return;
        }

        this.strBusLine = busLine;
        this.strDate = date;
        this.strTime = time;
        this.strWeekDay = weekDay;
    }
}
