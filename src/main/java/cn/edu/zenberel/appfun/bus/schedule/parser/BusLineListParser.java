/*
 * Turns a JSON response into bus lines with their bookable time slots. parse resets state, reads
 * "retcode" and "msg", then walks the "bcxlInfos" array. It copies each line's id, xlh, xlmc and
 * xllx and collects its "sjd" slots. A line is kept only if it has a name, an "sjd" array and at
 * least one slot with a non-empty id and mc. Results come back through getReturnCode and getLines.
 */
package cn.edu.zenberel.appfun.bus.schedule.parser;

import cn.edu.zenberel.appfun.bus.schedule.data.BusLineInfo;
import cn.edu.zenberel.appfun.bus.schedule.data.BusLineInfo.BusLineInfoNode;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BusLineListParser {
    
    private List<BusLineInfo> lines = null;
    private String message = "";
    private int returnCode = -1;
    
    public BusLineListParser() {
        lines = new ArrayList<BusLineInfo>();
        lines.clear();
    }
    
    public final int getReturnCode() {
        return returnCode;
    }
    
    public final void parse(JSONObject jsonObject) {
        
        // Clears the previous result first, so a response without "retcode" leaves returnCode at
        // -1 and no lines.
        if (lines != null) {
            lines.clear();
        }
        
        message = "";
        returnCode = -1;
        
        // parse retcode
        String strRet = jsonObject.optString("retcode");
        if (strRet == null || strRet.equals("")) {
            return;
        }
        // A "retcode" that is not a number makes parseInt throw out of parse, leaving the list
        // empty.
        returnCode = Integer.parseInt(strRet);
        
        // 获取返回信息
        message = jsonObject.optString("msg");
        
        // 预定线路列表
        JSONArray scheduleArray = jsonObject.optJSONArray("bcxlInfos");
        if (scheduleArray != null) {
            for (int i = 0; i < scheduleArray.length(); i ++) {
                JSONObject jLine = scheduleArray.optJSONObject(i);
                if (jLine != null) {
                    BusLineInfo mLine = new BusLineInfo();
                    mLine.id = jLine.optString("id");
                    mLine.xlh = jLine.optString("xlh");
                    mLine.xlmc = jLine.optString("xlmc");
                    mLine.xllx = jLine.optString("xllx");
                    
                    // 预定线路名称不能为空
                    if (mLine.xlmc == null || mLine.xlmc.equals("")) {
                        continue;
                    }
                    
                    //筛选符合要求的班车需要
                    JSONArray timeArray = jLine.optJSONArray("sjd");
                    if (timeArray != null) {
                        for (int j = 0; j < timeArray.length(); j ++) {
                            JSONObject jTime = timeArray.optJSONObject(j);
                            if (jTime != null) {
                                // BusLineInfoNode is an inner class, so each slot is created
                                // through its owning line, mLine.
                                BusLineInfoNode bNode = mLine.new BusLineInfoNode();
                                bNode.id = jTime.optString("id");
                                bNode.mc = jTime.optString("mc");
                                
                                // A slot missing its id or name is skipped, but the line's other
                                // slots are still read.
                                if (bNode.id == null || bNode.id.equals("")
                                        || bNode.mc == null
                                        || bNode.mc.equals("")) {
                                    continue;
                                }
                                
                                mLine.sjd.add(bNode);
                            }
                        }
                        // A line counts only once it has at least one valid slot. For example, a
                        // line whose two slots both lack "mc" ends with an empty sjd and is
                        // dropped, and so is a line with no "sjd" array at all.
                        if (mLine.sjd != null && !mLine.sjd.isEmpty()) {
                            lines.add(mLine);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the internal list itself, so the next parse call clears it under any caller still
     * holding it.
     */
    public final List<BusLineInfo> getLines() {
        return lines;
    }
}
