/*
 * Holds date and bank strings plus a FinanceInfoNode list; the constructor sets the strings empty
 * and the list to a new empty list.
 */
package cn.edu.zenberel.appfun.finance.query.data;

import java.util.ArrayList;
import java.util.List;

// 薪资类型的具体情况 eg:八月份薪资代发  基本工资
public class SalaryTypeDetail {

    public String strDate;  // 具体的月份或者年份
    public String strBank;   // 发钱的银行

    public List<FinanceInfoNode> salaryTypeDetails;  // 具体的情况

    public SalaryTypeDetail() {
	strDate = "";
	strBank="";
	salaryTypeDetails = new ArrayList<FinanceInfoNode>();
	salaryTypeDetails.clear();
    }

}
