/*
 * Serializable record of five string fields, each starting as an empty string rather than null.
 */
package cn.edu.zenberel.appfun.finance.query.data;

import java.io.Serializable;

// 财务数据的实体类
public class FinanceInfoNode implements Serializable {

    public String ColName = "";
    public String ColName_ch = "";
    public String ColVal = "";
    public String ID = "";
    public String XH = "";

}
