/*
 * Holds one booked ride as display strings. setBusInfo fills it from a BusBookedInfoNode: it
 * copies the date, derives a weekday label from that date, copies the time, and builds the line
 * text from three node fields.
 */
package cn.edu.zenberel.appfun.bus.schedule.data;

import java.util.Calendar;

public class BusBookedInfo {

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

    /**
     * 预订班车的id
     */
    public String strBusBookedId = "";


    /**
     * 推算输入日期对应的周几，结果存入strWeekDay
     *
     * @param strDate 日期
     */
    private void getWeekDay(final String strDate) {
        // The input must split on "-" into exactly three numeric parts: year, 1-based month and
        // day. Any other part count returns early and leaves strWeekDay unchanged, which is empty
        // on a new object. A non-numeric part makes Integer.parseInt throw NumberFormatException.
        String[] strArray;
        String strYear = "";
        String strMonth = "";
        String strDay = "";

        strArray = strDate.split("-");
        if (strArray == null || strArray.length != 3) {
            return;
        }

        strYear = strArray[0];
        strMonth = strArray[1];
        strDay = strArray[2];

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, hence the minus one. The time of day stays as
        // getInstance set it, which does not change DAY_OF_WEEK.
        calendar.set(Integer.parseInt(strYear), Integer.parseInt(strMonth) - 1, Integer.parseInt(strDay));

        strWeekDay = "周";
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the final else handles 7 and
        // appends the Saturday character.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (weekDay == 1) {
            strWeekDay += "日";
        } else if (weekDay == 2) {
            strWeekDay += "一";
        } else if (weekDay == 3) {
            strWeekDay += "二";
        } else if (weekDay == 4) {
            strWeekDay += "三";
        } else if (weekDay == 5) {
            strWeekDay += "四";
        } else if (weekDay == 6) {
            strWeekDay += "五";
        } else {
            strWeekDay += "六";
        }
    }

    public void setBusInfo(final BusBookedInfoNode data) {
        // A null node leaves every field as it was.
        if (data == null) {
            return;
        }

        this.strDate = data.fcsj;
        // Reads the date just copied into strDate, so it must follow that assignment.
        getWeekDay(strDate);
        this.strTime = data.ccmc;
        // Joins xlh, a fixed suffix, xlmc in parentheses, then xllx. A null field would appear as
        // the text "null".
        this.strBusLine = data.xlh + "号线(" + data.xlmc + ")" + data.xllx;
        this.strBusBookedId = data.id;
    }
}
