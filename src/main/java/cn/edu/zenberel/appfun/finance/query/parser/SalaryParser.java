/*
 * Rebuilds Salary records from the flat salary array of a server JSON reply. Each element of that
 * array is one Mc, Title and Jc entry, and one record spans a run of consecutive elements. parse
 * walks the array as a small state machine held in currentSalary. A Date entry opens a record,
 * entries whose Mc contains Col add nodes to it, and a Sum entry closes it. A closed record is
 * kept in the salaries list only when both its total and its date are non-empty.
 */
package cn.edu.zenberel.appfun.finance.query.parser;

import cn.edu.zenberel.appfun.finance.query.data.FinanceInfoNode;
import cn.edu.zenberel.appfun.finance.query.data.Salary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工资提取器
 */
public final class SalaryParser {

    /**
     * 工资列表
     */
    private List<Salary> salaries = null;
    /**
     * 当前正在解析的工资对象
     */
    private Salary currentSalary = null;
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
    public SalaryParser() {
        salaries = new ArrayList<Salary>();
        salaries.clear();
    }

    /**
     * 取得结果代码
     * 
     * @return -1：解析错误
     */
    public final int getRetCode() {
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
        if (salaries != null)
            salaries.clear();

        message = "数据获取错误";
        retCode = -1;
        // Clearing the open record here stops a record left unfinished by an earlier parse from
        // absorbing entries from this reply.
        currentSalary = null;
        String s_mc = ""; // 工资字段名称
        JSONArray ja_salary = null; // 工资的json数组
        JSONObject jo_salary = null; // 单个工资的json对象
        FinanceInfoNode finInfoNode = null; // 财务信息单元定义

        // 读取返回状态码
        String s_retcode = jobj.optString("retcode");
        if (s_retcode == null || s_retcode.equals(""))
            return;
        else
            retCode = Integer.parseInt(s_retcode);

        // 读取返回信息
        message = jobj.optString("msg");

        ja_salary = jobj.optJSONArray("salary");
        if (ja_salary == null)
            return;

        // 提取工资字段
        for (int i = 0; i < ja_salary.length(); i++) {
            jo_salary = ja_salary.optJSONObject(i);
            if (jo_salary == null)
                continue;
            s_mc = jo_salary.optString("Mc");
            // Entries with an empty Mc play no part in the grouping and are skipped.
            if (s_mc == null || s_mc.equals(""))
                continue;

            // 遇到日期字段，说明要开始记录一条新的工资
            if (s_mc.equals("Date")) {
                // A second Date before any Sum replaces and discards the open record. Entries
                // before the first Date are ignored because currentSalary is still null.
                currentSalary = new Salary();
                currentSalary.strDate = jo_salary.optString("Jc");
            }

            // 只有当字段名包含Col，才记录
            if (s_mc.indexOf("Col") != -1 && currentSalary != null) {
                // The Col match is a case-sensitive substring test, so any name containing Col
                // counts. A node with an empty Title or Jc is dropped without ending the record.
                finInfoNode = new FinanceInfoNode();
                finInfoNode.ColName = s_mc;
                finInfoNode.ColName_ch = jo_salary.optString("Title");
                finInfoNode.ColVal = jo_salary.optString("Jc");
                if (finInfoNode.ColName_ch == null
                        || finInfoNode.ColName_ch.equals(""))
                    continue;
                if (finInfoNode.ColVal == null || finInfoNode.ColVal.equals(""))
                    continue;
                currentSalary.salaryTypes.add(finInfoNode);
            }

            // 遇到合计字段，说明一条工资收集完毕
            if (s_mc.equals("Sum") && currentSalary != null) {
                // 工资合计字段
                currentSalary.strSalaryTotal = jo_salary.optString("Jc");

                // 合计和日期都有效时保存
                if (currentSalary.strSalaryTotal != null
                        && !currentSalary.strSalaryTotal.equals("")
                        && currentSalary.strDate != null
                        && !currentSalary.strDate.equals(""))
                    salaries.add(currentSalary);

                // After a Sum, entries up to the next Date are ignored, and a record still open
                // when the array ends is never added. Example: Date, then Col1 with Jc 100, then
                // Sum with Jc 100 yields one Salary with one node and total 100.
                currentSalary = null;
            }
        }
    }

    /**
     * 取得工资列表
     * 
     * @return 工资列表
     */
    public final List<Salary> getSalaries() {
        return salaries;
    }

}
