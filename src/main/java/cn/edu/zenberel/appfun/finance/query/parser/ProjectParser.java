/*
 * Converts a server JSON reply into a list of Project records, one for each JSON object in the
 * personalBudget array. Each record holds identifying fields plus an ordered list of
 * FinanceInfoNode label, key and value triples for the budget figures. parse resets the state,
 * reads retcode and msg, and then refills the projects list in array order. getRetCode and
 * getProjects report the result of the latest parse. The list is created once and cleared on each
 * parse, so earlier references to it see the new contents.
 */
package cn.edu.zenberel.appfun.finance.query.parser;

import cn.edu.zenberel.appfun.finance.query.data.FinanceInfoNode;
import cn.edu.zenberel.appfun.finance.query.data.Project;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科目提取器
 */
public final class ProjectParser {

    /**
     * 科目列表
     */
    private List<Project> projects = null;
    /**
     * 服务器返回的代码信息
     */
    private String message = "";
    /**
     * 服务器返回的代码
     */
    private int retCode = -1;

    /**
     * Creates the single list that parse clears and refills for the whole life of the parser.
     */
    public ProjectParser() {
        projects = new ArrayList<Project>();
        projects.clear();
    }

    /**
     * 取得结果代码
     * 
     * @return -1：解析错误
     */
    public final int getRetCode() {
        // Holds -1 until a reply with a non-empty, numeric retcode is parsed; the value is kept
        // even if the personalBudget array is then missing.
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
        if (projects != null)
            projects.clear();

        // An error text is set up front and is replaced by msg only after retcode has been read,
        // so a reply with no retcode keeps that text along with retCode -1.
        message = "数据获取错误";
        retCode = -1;
        JSONArray ja_project = null; // 科目的json数组
        JSONObject jo_project = null; // 单个科目的json对象

        // 逐步存储科目字段
        String _departid = ""; // 部门编号
        String _projectid = ""; // 项目大编号
        String _departCode = ""; // 部门名称
        String _itemcode = ""; // 科目编号
        String _itemname = ""; // 科目名称
        String _budctrlid = ""; // 控制项编号
        String _budCtrlCode = ""; // 控制项名称
        String _Begbalance = ""; // 期初金额
        String _ApproIn = ""; // 拨款金额
        String _InCome = ""; // 收入金额
        String _Payout = ""; // 支出金额
        String _tranPayOut = ""; // 借款
        String _Balance = ""; // 余额
        String _LeaderName = ""; // 负责人

        Project project_obj = null; // 单个科目对象
        FinanceInfoNode fin_node_obj = null; // 单个科目对象中的字段对象

        // 读取返回状态码
        String s_retcode = jobj.optString("retcode");
        // Integer.parseInt throws NumberFormatException for a non-numeric retcode, and that
        // exception escapes parse after the list has been cleared.
        if (s_retcode == null || s_retcode.equals(""))
            return;
        else
            retCode = Integer.parseInt(s_retcode);

        // 读取返回信息
        message = jobj.optString("msg");

        ja_project = jobj.optJSONArray("personalBudget");
        if (ja_project == null)
            return;

        // 提取科目字段
        for (int i = 0; i < ja_project.length(); i++) {
            jo_project = ja_project.optJSONObject(i);
            // Elements that are not JSON objects are skipped without affecting the others.
            if (jo_project == null)
                continue;

            // 取得字段
            _departid = jo_project.optString("departid");
            _projectid = jo_project.optString("projectid");
            _departCode = jo_project.optString("departCode");
            _itemcode = jo_project.optString("itemcode");
            _itemname = jo_project.optString("itemname");
            _budctrlid = jo_project.optString("budctrlid");
            _budCtrlCode = jo_project.optString("budCtrlCode");
            _Begbalance = jo_project.optString("Begbalance");
            _ApproIn = jo_project.optString("ApproIn");
            _InCome = jo_project.optString("InCome");
            _Payout = jo_project.optString("Payout");
            _tranPayOut = jo_project.optString("tranPayOut");
            _Balance = jo_project.optString("Balance");
            _LeaderName = jo_project.optString("LeaderName");

            // 保存数据
            project_obj = new Project();

            // itemname becomes the record's title, and the three ids are stored as plain fields
            // outside the node list.
            project_obj.strTitle = _itemname;
            project_obj.budctrlid = _budctrlid;
            project_obj.departid = _departid;
            project_obj.projectid = _projectid;

            // 保存科目中的每一个字段
            fin_node_obj = new FinanceInfoNode();
            // Ten nodes are added in a fixed order, from department to leader. Each ColName is the
            // exact JSON key, so Payout and tranPayOut keep this array's casing, which differs
            // from payOut and TranPayOut in the detail reply.
            fin_node_obj.ColName_ch = "部门";
            fin_node_obj.ColName = "departCode";
            fin_node_obj.ColVal = _departCode;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "项目编号";
            fin_node_obj.ColName = "itemcode";
            fin_node_obj.ColVal = _itemcode;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "控制项";
            fin_node_obj.ColName = "budCtrlCode";
            fin_node_obj.ColVal = _budCtrlCode;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "期初金额";
            fin_node_obj.ColName = "Begbalance";
            fin_node_obj.ColVal = _Begbalance;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "拨款金额";
            fin_node_obj.ColName = "ApproIn";
            fin_node_obj.ColVal = _ApproIn;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "收入金额";
            fin_node_obj.ColName = "InCome";
            fin_node_obj.ColVal = _InCome;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "支出金额";
            fin_node_obj.ColName = "Payout";
            fin_node_obj.ColVal = _Payout;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "借款";
            fin_node_obj.ColName = "tranPayOut";
            fin_node_obj.ColVal = _tranPayOut;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "余额";
            fin_node_obj.ColName = "Balance";
            fin_node_obj.ColVal = _Balance;
            project_obj.projectTypes.add(fin_node_obj);

            fin_node_obj = new FinanceInfoNode();
            fin_node_obj.ColName_ch = "负责人";
            fin_node_obj.ColName = "LeaderName";
            fin_node_obj.ColVal = _LeaderName;
            project_obj.projectTypes.add(fin_node_obj);

            // 保存数据
            projects.add(project_obj);
        }

    }

    /**
     * 取得科目列表
     * 
     * @return 科目列表
     */
    public final List<Project> getProjects() {
        // Returns the live list, not a copy.
        return projects;
    }

}
