package cn.edu.zenberel.appfun.finance.query.data;

// 财务数据的实体类
public class FinanceInfoNode {

    /**
     * All fields default to empty strings, so readers never see null on a fresh node.
     */
    public String ColName = "";
    public String ColName_ch = "";
    public String ColVal = "";
    public String ID = "";
    public String XH = "";

}
