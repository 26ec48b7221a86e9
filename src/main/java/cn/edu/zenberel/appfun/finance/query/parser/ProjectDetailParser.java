/*
 * Turns a server JSON reply into a list of ProjectDetail records, one for each JSON object in the
 * personalBudgetDetail array. Each record carries a date string and an ordered list of
 * FinanceInfoNode label, key and value triples. parse resets the state, reads retcode and msg, and
 * then refills the details list. getRetCode and getDetails report the outcome of the latest parse.
 * The same list instance is cleared and refilled on every parse instead of being replaced, so a
 * list obtained earlier changes when parse runs again.
 */
package cn.edu.zenberel.appfun.finance.query.parser;

import cn.edu.zenberel.appfun.finance.query.data.FinanceInfoNode;
import cn.edu.zenberel.appfun.finance.query.data.ProjectDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科目详细内容提取器
 */
public final class ProjectDetailParser {
    /**
     * 科目详细内容列表
     */
    private List<ProjectDetail> details = null;
    /**
     * 服务器返回的代码信息
     */
    private String message = "";
    /**
     * 服务器返回的代码
     */
    private int retCode = -1;

    /**
     * 提取器构造函数
     */
    public ProjectDetailParser() {
        details = new ArrayList<ProjectDetail>();
        details.clear();
    }

    /**
     * 取得结果代码
     * 
     * @return -1：解析错误
     */
    public final int getRetCode() {
        // Stays -1 before any parse and whenever retcode is missing or empty; otherwise it holds
        // the server's numeric code, even if the detail array later turns out to be absent.
        return retCode;
    }

    /**
     * 解析方法
     * 
     * @param jobj
     *            json对象
     */
    public final void parse(JSONObject jobj) {
        // 清除原有的数据
        if (details != null)
            details.clear();

        // Resetting before any early return means a reply without retcode leaves -1 and an empty
        // list rather than the results of an earlier call.
        message = "";
        retCode = -1;
        JSONArray ja_detail = null; // 科目详细内容的json数组
        JSONObject jo_detail = null; // 单个科目详细内容的json对象

        // 逐步存储单个科目详细内容字段
        String _vchCode = ""; // 对应凭证号
        String _summary = ""; // 内容摘要
        String _ApproIn = ""; // 拨款
        String _InCome = ""; // 收入
        String _payOut = ""; // 支出
        String _TranPayOut = ""; // 借款
        String _Year = "0000"; // 凭证日期——年
        String _Month = "00"; // 凭证日期——月
        String _Day = "00"; // 凭证日期——日

        ProjectDetail project_detail_obj = null; // 单个科目详细内容对象
        FinanceInfoNode fin_node_obj = null; // 单个科目详细内容对象中的字段对象

        // 读取返回状态码
        String s_retcode = jobj.optString("retcode");
        // A non-numeric retcode makes Integer.parseInt throw NumberFormatException out of parse,
        // after the list has already been cleared.
        if (s_retcode == null || s_retcode.equals(""))
            return;
        else
            retCode = Integer.parseInt(s_retcode);

        // 读取返回信息
        message = jobj.optString("msg");

        ja_detail = jobj.optJSONArray("personalBudgetDetail");
        // A missing or non-array personalBudgetDetail leaves the list empty but keeps the parsed
        // retCode.
        if (ja_detail == null)
            return;

        // 提取科目详细内容字段
        for (int i = 0; i < ja_detail.length(); i++) {
            jo_detail = ja_detail.optJSONObject(i);
            // Elements that are not JSON objects are skipped, so the list can be shorter than the
            // array.
            if (jo_detail == null)
                continue;

            // 取得字段
            _vchCode = jo_detail.optString("vchCode");
            _summary = jo_detail.optString("summary");
            _ApproIn = jo_detail.optString("ApproIn");
            // Empty amounts become "0.00", so each amount node always holds a number text; the
            // voucher number and summary have no default and stay empty.
            if (_ApproIn == null || _ApproIn.equals(""))
                _ApproIn = "0.00";
            _InCome = jo_detail.optString("InCome");
            if (_InCome == null || _InCome.equals(""))
                _InCome = "0.00";
            _payOut = jo_detail.optString("payOut");
            if (_payOut == null || _payOut.equals(""))
                _payOut = "0.00";
            _TranPayOut = jo_detail.optString("TranPayOut");
            if (_TranPayOut == null || _TranPayOut.equals(""))
                _TranPayOut = "0.00";
            _Year = jo_detail.optString("Year");
            if (_Year == null || _Year.equals(""))
                _Year = "0000";
            _Month = jo_detail.optString("Month");
            if (_Month == null || _Month.equals(""))
                _Month = "00";
            _Day = jo_detail.optString("Day");
            if (_Day == null || _Day.equals(""))
                _Day = "00";

            // 保存数据
            project_detail_obj = new ProjectDetail();
            // Missing parts keep their zero placeholders; for example, an element with no Year,
            // Month or Day yields "0000-00-00".
            project_detail_obj.strDate = _Year + "-" + _Month + "-" + _Day;

            // 保存科目详细内容中的每一个字段
            fin_node_obj = new FinanceInfoNode();
            // Seven nodes are added in a fixed order: date, voucher number, the four amounts, then
            // summary. The date node uses the key pzrq, and the others reuse their JSON key names.
            fin_node_obj.ColName_ch = "凭证日期";
            fin_node_obj.ColName = "pzrq";
            fin_node_obj.ColVal = project_detail_obj.strDate;
            project_detail_obj.projDetails.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "凭证号";
            fin_node_obj.ColName = "vchCode";
            fin_node_obj.ColVal = _vchCode;
            project_detail_obj.projDetails.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "拨款";
            fin_node_obj.ColName = "ApproIn";
            fin_node_obj.ColVal = _ApproIn;
            project_detail_obj.projDetails.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "收入";
            fin_node_obj.ColName = "InCome";
            fin_node_obj.ColVal = _InCome;
            project_detail_obj.projDetails.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "支出";
            fin_node_obj.ColName = "payOut";
            fin_node_obj.ColVal = _payOut;
            project_detail_obj.projDetails.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "借款";
            fin_node_obj.ColName = "TranPayOut";
            fin_node_obj.ColVal = _TranPayOut;
            project_detail_obj.projDetails.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "摘要";
            fin_node_obj.ColName = "summary";
            fin_node_obj.ColVal = _summary;
            project_detail_obj.projDetails.add(fin_node_obj);

            // 保存数据
            details.add(project_detail_obj);
        }

    }

    /**
     * 取得科目详细内容列表
     * 
     * @return 科目详细内容列表
     */
    public final List<ProjectDetail> getDetails() {
        // Returns the live internal list, not a copy.
        return details;
    }

}
