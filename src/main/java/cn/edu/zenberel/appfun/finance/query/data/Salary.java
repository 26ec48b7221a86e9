/*
 * Serializable salary record holding a date, a total and a list of FinanceInfoNode entries, which
 * the salary type detail screen indexes by its "type" intent extra.
 */
package cn.edu.zenberel.appfun.finance.query.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 薪资的实体类
public class Salary implements Serializable {

    public String  strDate;                 // 对应薪资的日期

    public String  strSalaryTotal;             // 总薪资

    public List<FinanceInfoNode> salaryTypes;  // 具体的薪资类别

    public Salary() {
        strDate = "2013-8";
        strSalaryTotal = "xx";
        salaryTypes = new ArrayList<FinanceInfoNode>();
        salaryTypes.clear();
    }

}
