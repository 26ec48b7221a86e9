/*
 * Parses a server JSON reply into SalaryTypeDetail records. First comes an optional summary record
 * built from the total array, then one record for each bank block found in the salaryDetail array.
 * parse resets the state, reads retcode and msg, and adds the summary when it has a date and at
 * least one node. It then hands the detail array to parseSalaryDetails. That method groups the
 * flat Mc, Title and Jc entries into blocks and passes each block to buildDetail, which returns a
 * record or null. All records go into one details list, which is cleared, not replaced, on each
 * parse.
 */
package cn.edu.zenberel.appfun.finance.query.parser;

import cn.edu.zenberel.appfun.finance.query.data.FinanceInfoNode;
import cn.edu.zenberel.appfun.finance.query.data.SalaryTypeDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 工资类别提取器
 * 
 */
public final class SalaryTypeDetailParser {

    /**
     * 工资类别列表
     */
    private List<SalaryTypeDetail> details = null;

    /**
     * 服务器返回的代码信息
     */
    private String message = "";

    /**
     * 服务器返回的代码
     */
    private int retCode = -1;

    public SalaryTypeDetailParser() {
        details = new ArrayList<SalaryTypeDetail>();
        details.clear();
    }

    /**
     * 提取工资类别详细内容
     * 
     * @param ja_salaryDetail
     *            详细工资记录
     */
    private void parseSalaryDetails(final JSONArray ja_salaryDetail) {
        // Called only from parse, after the summary record may already have been added, so detail
        // records always come after the summary.
        if (ja_salaryDetail == null)
            return;

        JSONObject jo_salaryDetailObj = null; // 单个工资类别详细内容的json对象
        JSONObject jo_salaryDetailObj_pre = null; // 缓存的Day字段json对象
        JSONObject jo_salaryDetailObj_next = null; // 下一个工资类别详细内容的json对象
        JSONArray ja_salaryDetailGroup = null; // 同一个月详细工资记录的json数组
        SalaryTypeDetail salary_types_detail_obj = null; // 单个工资类别详细内容对象

        String s_mc = ""; // 当前工资字段名称

        // 提取工资类别详细内容的字段
        for (int i = 0; i < ja_salaryDetail.length(); i++) {
            jo_salaryDetailObj = ja_salaryDetail.optJSONObject(i);
            if (jo_salaryDetailObj == null)
                continue;

            s_mc = jo_salaryDetailObj.optString("Mc");
            if (s_mc == null)
                continue;

            // 如果mc字段是Day，说明这是每月的开头，缓存这个字段
            if (s_mc.equals("Day")) {
                // A Day entry is only remembered here, not grouped. Until a Day has been seen,
                // every other entry is ignored. After a block has been closed, entries between a
                // Day and the next BankName are dropped.
                jo_salaryDetailObj_pre = jo_salaryDetailObj;
                continue;
            }
            // 已缓存Day字段
            else if (jo_salaryDetailObj_pre != null) {
                // 遇到BankName，开始记录一条工资详细数据，以缓存的Day字段开头
                if (s_mc.equals("BankName")) {
                    // Each BankName starts a fresh block seeded with the cached Day entry, so
                    // buildDetail always sees the date. Several BankName blocks after one Day all
                    // get that same Day.
                    ja_salaryDetailGroup = new JSONArray();
                    // 开始记录
                    ja_salaryDetailGroup.put(jo_salaryDetailObj_pre);
                }

                // 正在记录一条详细工资数据
                if (ja_salaryDetailGroup != null) {
                    ja_salaryDetailGroup.put(jo_salaryDetailObj);

                    // 如果下一个工资字段是Day或BankName，就要处理目前的工资详细数据
                    if (i < ja_salaryDetail.length() - 1) {
                        // A block is closed by peeking at the next element: if its Mc is Day or
                        // BankName, the current block is built now. Example: Day d, BankName A,
                        // Col1 5, BankName B, Col1 3 gives two records dated d, one for bank A and
                        // one for bank B.
                        jo_salaryDetailObj_next = ja_salaryDetail
                                .optJSONObject(i + 1);
                        if (jo_salaryDetailObj_next != null) {
                            String s_mc_next = jo_salaryDetailObj_next
                                    .optString("Mc");
                            if (s_mc_next != null
                                    && (s_mc_next.equals("Day") || s_mc_next
                                            .equals("BankName"))) {
                                salary_types_detail_obj = buildDetail(ja_salaryDetailGroup);
                                if (salary_types_detail_obj != null) {
                                    details.add(salary_types_detail_obj);
                                }

                                // 取消缓存
                                if (s_mc_next.equals("Day")) {
                                    // The cached Day is dropped only when a new Day follows. When
                                    // a BankName follows, the Day is kept so the next block reuses
                                    // the same date.
                                    jo_salaryDetailObj_pre = null;
                                }
                                ja_salaryDetailGroup = null;
                            }
                        }
                    }

                    // 如果是最后一条工资字段，那么我们要把最后缓存的一次工资数据也保存
                    if (i == ja_salaryDetail.length() - 1) {
                        // The last element flushes the open block, because there is no following
                        // entry to trigger the peek above.
                        salary_types_detail_obj = buildDetail(ja_salaryDetailGroup);
                        if (salary_types_detail_obj != null) {
                            details.add(salary_types_detail_obj);
                        }
                    }

                }
            }
        }
    }

    /**
     * Turns one block into a record: Day sets the date, BankName sets the bank, and entries whose
     * Mc contains Col become item nodes. Returns null when the date is empty or no node was kept,
     * so callers only need a null check.
     */
    private static SalaryTypeDetail buildDetail(final JSONArray ja_salaryDetails) {
        if (ja_salaryDetails == null)
            return null;

        SalaryTypeDetail detail = new SalaryTypeDetail();

        String s_mc = ""; // 当前工资字段名称
        String s_title = ""; // 当前工资字段标题
        String s_jc = ""; // 当前工资字段值

        // 清空字段内容
        List<FinanceInfoNode> positiveNodes = new ArrayList<FinanceInfoNode>();
        positiveNodes.clear();
        List<FinanceInfoNode> negativeNodes = new ArrayList<FinanceInfoNode>();
        negativeNodes.clear();
        FinanceInfoNode itemResultNode = null; // 实发工资
        FinanceInfoNode itemFaxNode = null; // 税金

        // 从json数组中提取单个数据
        JSONObject jo_item = null;

        // 提取工资每一个字段值
        for (int i = 0; i < ja_salaryDetails.length(); i++) {
            jo_item = ja_salaryDetails.optJSONObject(i);
            if (jo_item == null)
                continue;

            // 取得字段名称、标题和值
            s_mc = jo_item.optString("Mc");
            s_title = jo_item.optString("Title");
            s_jc = jo_item.optString("Jc");

            // Day and BankName are tested first, and the Col substring test comes before the named
            // amount fields, so any other name containing Col is treated as an item node.
            if (s_mc.equals("Day")) {
                // Day字段，记录日期
                detail.strDate = s_jc;
            } else if (s_mc.equals("BankName")) {
                // BankName字段，记录
                detail.strBank = s_jc;
            } else if (s_mc.indexOf("Col") != -1) {
                // 字段名包含Col，记录
                FinanceInfoNode item = new FinanceInfoNode();
                item.ColName = s_mc;
                item.ColName_ch = s_title;
                item.ColVal = s_jc;

                // 一共分为三种：正值，负值，和0
                // 正值放在前面，0舍弃，负值放在后面
                if (s_jc.indexOf("-") != -1)
                    negativeNodes.add(item);
                else {
                    // 不记录0值，空值或非数字按0处理
                    float f_temp = 0;
                    // Values containing a minus sign anywhere have already gone to the negative
                    // group without parsing. Other values are parsed after removing commas and are
                    // kept only when above a tiny epsilon. Example: "1,234.50" parses to 1234.5
                    // and is kept, while "0.00", an empty string or non-numeric text stays 0 and
                    // is dropped.
                    try {
                        f_temp = Float.parseFloat(s_jc.replace(",", ""));
                    } catch (NumberFormatException e) {
                    }
                    if (f_temp > 0.0000001F)
                        positiveNodes.add(item);
                }
            } else if (s_mc.equals("AscAmount")) {
                // AscAmount字段不记录
                FinanceInfoNode item = new FinanceInfoNode();
                item.ColName = s_mc;
                item.ColName_ch = s_title;
                item.ColVal = s_jc;
            } else if (s_mc.equals("DescAmount")) {
                // 应发合计，不记录
                FinanceInfoNode item = new FinanceInfoNode();
                item.ColName = s_mc;
                item.ColName_ch = s_title;
                item.ColVal = s_jc;
            } else if (s_mc.equals("ItemResultAmount")) {
                // 实发合计
                itemResultNode = new FinanceInfoNode();
                // Net pay and tax are held aside so they can be appended after all item nodes; if
                // either appears more than once, the last occurrence wins.
                itemResultNode.ColName = s_mc;
                itemResultNode.ColName_ch = s_title;
                itemResultNode.ColVal = s_jc;
            } else if (s_mc.equals("ItemFaxAmount")) {
                // 税金
                itemFaxNode = new FinanceInfoNode();
                itemFaxNode.ColName = s_mc;
                itemFaxNode.ColName_ch = s_title;
                itemFaxNode.ColVal = s_jc;
            }
        }
        // 把所有子记录重新放到一个列表中，按正值、负值
        detail.salaryTypeDetails.addAll(positiveNodes);
        detail.salaryTypeDetails.addAll(negativeNodes);

        // The final node order is positive items, negative items, tax, then net pay, with items in
        // input order within each group.
        if (itemFaxNode != null)
            detail.salaryTypeDetails.add(itemFaxNode);
        if (itemResultNode != null)
            detail.salaryTypeDetails.add(itemResultNode);

        // A block whose Day entry has an empty Jc yields null and is dropped, even if it has
        // items.
        if (detail.strDate == null || detail.strDate.equals(""))
            return null;
        if (detail.salaryTypeDetails == null
                || detail.salaryTypeDetails.isEmpty())
            return null;
        return detail;
    }

    /**
     * 取得结果代码
     * 
     * @return -1：解析错误
     */
    public final int getRetCode() {
        // Stays -1 unless retcode is present and numeric; a non-numeric value makes
        // Integer.parseInt throw out of parse after details has been cleared.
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

        // The state is reset before the retcode check, so an early return leaves an empty list and
        // -1 rather than data from the previous reply.
        message = "";
        retCode = -1;

        FinanceInfoNode finInfoNode = null; // 财务信息单元的定义

        JSONArray ja_total = null; // 概要
        JSONObject jo_total = null; // 单个概要字段
        JSONArray ja_salaryDetail = null; // 详细工资

        // 存储概要
        SalaryTypeDetail salary_types_total_detailType_obj = null; // 单个工资类别概要对象
        // 存储不合并的概要
        SalaryTypeDetail salary_types_raw_total_detailType_obj = null;

        String s_mc = ""; // 当前工资字段名称
        String s_title = ""; // 当前工资字段标题
        String s_jc = ""; // 当前工资字段值

        // 读取返回状态码
        String s_retcode = jobj.optString("retcode");
        if (s_retcode == null || s_retcode.equals(""))
            return;
        else
            retCode = Integer.parseInt(s_retcode);

        // 读取返回信息
        message = jobj.optString("msg");

        // 提取概要
        ja_total = jobj.optJSONArray("total");
        if (ja_total != null) {
            salary_types_total_detailType_obj = new SalaryTypeDetail();
            salary_types_raw_total_detailType_obj = new SalaryTypeDetail();
            // 提取概要字段
            for (int i = 0; i < ja_total.length(); i++) {
                jo_total = ja_total.optJSONObject(i);
                if (jo_total == null)
                    continue;

                // 取得当前个字段内容
                s_mc = jo_total.optString("Mc");
                s_title = jo_total.optString("Title");
                s_jc = jo_total.optString("Jc");
                // Entries missing Mc or Jc are skipped entirely, so a Date or Type with an empty
                // value never sets the summary date or bank.
                if (s_mc == null || s_mc.equals("") || s_jc == null
                        || s_jc.equals(""))
                    continue;

                // s_mc == "Date", s_jc为日期，不插入
                if (s_mc.equals("Date")) {
                    salary_types_total_detailType_obj.strDate = s_jc;
                    salary_types_raw_total_detailType_obj.strDate = s_jc;
                }
                // s_mc == "Type", s_jc为工资类型，合并后为银行列
                else if (s_mc.equals("Type")) {
                    salary_types_total_detailType_obj.strBank = s_jc + "合计";

                    salary_types_raw_total_detailType_obj.strBank = s_jc;
                }
                // 其他为概要字段
                else {
                    // Every remaining entry becomes a summary node, whether or not its name
                    // contains Col, unlike the filtering in buildDetail.
                    finInfoNode = new FinanceInfoNode();
                    finInfoNode.ColName = s_mc;
                    finInfoNode.ColName_ch = s_title;
                    finInfoNode.ColVal = s_jc;
                    salary_types_total_detailType_obj.salaryTypeDetails
                            .add(finInfoNode);
                }
            }
            // 确保概要有效
            if (salary_types_total_detailType_obj.strDate != null
                    && !salary_types_total_detailType_obj.strDate.equals("")) {
                // The summary is kept only when it has a date and at least one node, and it is
                // added ahead of every detail record.
                if (salary_types_total_detailType_obj.salaryTypeDetails != null
                        && !salary_types_total_detailType_obj.salaryTypeDetails
                                .isEmpty())
                    details.add(salary_types_total_detailType_obj);
            }
        }

        // 提取具体详细内容
        ja_salaryDetail = jobj.optJSONArray("salaryDetail");
        // Runs even when total is absent; a missing salaryDetail array adds nothing.
        parseSalaryDetails(ja_salaryDetail);
    }

    /**
     * 取得工资类别详细信息列表
     * 
     * @return 工资类别详细信息列表
     */
    public final List<SalaryTypeDetail> getDetails() {
        // Returns the live list, not a copy.
        return details;
    }

}
