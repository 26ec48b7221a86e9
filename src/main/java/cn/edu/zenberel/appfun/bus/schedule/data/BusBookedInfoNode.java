/*
 * Plain record of one booking with every field defaulting to an empty string.
 * BusBookedInfo.setBusInfo reads id, fcsj, ccmc, xlh, xlmc and xllx from it.
 */
package cn.edu.zenberel.appfun.bus.schedule.data;

public class BusBookedInfoNode {
    /**
     * 该预订班车的id号
     */
    public String id = "";
    /**
     * 预订人
     */
    public String ydr = "";
    /**
     * 发车日期yyyy-MM-dd
     */
    public String fcsj = "";
    /**
     * 路线名称
     */
    public String xlmc = "";
    /**
     * 备注信息
     */
    public String bz = "";
    /**
     * 状态信息
     */
    public String zt = "";
    public String scd = "";
    /**
     * 类型
     */
    public String xllx = "";
    /**
     * 路线号
     */
    public String xlh = "";
    /**
     * 该车班的名称
     */
    public String ccmc = "";
    /**
     * 该车班的id
     */
    public String ccid = "";
}
