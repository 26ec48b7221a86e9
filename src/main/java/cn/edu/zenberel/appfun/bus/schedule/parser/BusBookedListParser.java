/*
 * Turns a JSON response into the user's booked bus rides. parse first resets all state, then reads
 * "retcode", "msg" and the "bdydinfos" array. Each entry is copied field by field into a
 * BusBookedInfoNode, then turned into a BusBookedInfo through setBusInfo. Callers read the outcome
 * through getReturnCode and getBookedInfos.
 */
package cn.edu.zenberel.appfun.bus.schedule.parser;

import cn.edu.zenberel.appfun.bus.schedule.data.BusBookedInfo;
import cn.edu.zenberel.appfun.bus.schedule.data.BusBookedInfoNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BusBookedListParser {
    
    private List<BusBookedInfo> bookedInfos = null;
    private String message = "";
    private int returnCode = -1;
    
    public BusBookedListParser() {
        bookedInfos = new ArrayList<BusBookedInfo>();
        bookedInfos.clear();
    }
    
    public final int getReturnCode() {
        return returnCode;
    }
    
    public final void parse(JSONObject jsonObject) {
        
        // Resets before reading, so a response without "retcode" leaves returnCode at -1 and an
        // empty list instead of the previous result.
        if (bookedInfos != null) {
            bookedInfos.clear();
        }
        
        message = "";
        returnCode = -1;
        
        // parse retcode
        String strRet = jsonObject.optString("retcode");
        if (strRet == null || strRet.equals("")) {
            return;
        }
        // A "retcode" that is not a number makes parseInt throw out of parse, leaving returnCode
        // -1 and the list empty.
        returnCode = Integer.parseInt(strRet);
        
        // 获取返回信息
        message = jsonObject.optString("msg");
        
        // 预定线路列表
        JSONArray busArray = jsonObject.optJSONArray("bdydinfos");
        if (busArray != null) {
            for (int i = 0; i < busArray.length(); i ++) {
                JSONObject jSchedule = busArray.optJSONObject(i);
                if (jSchedule != null) {
                    BusBookedInfoNode binfoNode = new BusBookedInfoNode();
                    binfoNode.id = jSchedule.optString("id");
                    binfoNode.ydr = jSchedule.optString("ydr");
                    binfoNode.fcsj = jSchedule.optString("fcsj");
                    binfoNode.xlmc = jSchedule.optString("xlmc");
                    binfoNode.bz = jSchedule.optString("bz");
                    binfoNode.zt = jSchedule.optString("zt");
                    binfoNode.scd = jSchedule.optString("scd");
                    binfoNode.xllx = jSchedule.optString("xllx");
                    binfoNode.xlh = jSchedule.optString("xlh");
                    binfoNode.ccmc = jSchedule.optString("ccmc");
                    binfoNode.ccid = jSchedule.optString("ccid");
                    
                    // Keeps only entries whose zt is "1" and whose id, xlmc and fcsj are
                    // non-empty. optString gives an empty string for a missing key, so absent
                    // fields are caught by the equals("") checks. For example, an entry with zt
                    // "0" is skipped.
                    if (binfoNode.zt == null || !binfoNode.zt.equals("1")
                            || binfoNode.id == null  || binfoNode.id.equals("")
                            || binfoNode.xlmc == null || binfoNode.xlmc.equals("")
                            || binfoNode.fcsj == null || binfoNode.fcsj.equals("")) {
                        continue;
                    }
                    
                    BusBookedInfo mInfo = new BusBookedInfo();
                    mInfo.setBusInfo(binfoNode);
                    bookedInfos.add(mInfo);
                }
            }
        }
    }
    
    /**
     * Returns the internal list itself, so the next parse call clears what an earlier caller
     * holds.
     */
    public final List<BusBookedInfo> getBookedInfos() {
        return bookedInfos;
    }
}
