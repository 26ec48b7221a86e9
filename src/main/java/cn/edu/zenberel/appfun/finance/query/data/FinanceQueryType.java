/*
 * Query type indices and their display labels; each index constant selects its label in
 * FINANCE_QUERY_TYPE.
 */
package cn.edu.zenberel.appfun.finance.query.data;

// 财务查询类型的各种信息
public class FinanceQueryType {

    public static final int QUERYTYPE_SALARY_INDEX = 0;
    public static final int QUERYTYPE_PROJECT_INDEX = 1;

    public static final String[] FINANCE_QUERY_TYPE = { "薪资查询", "项目经费查询" };

}
