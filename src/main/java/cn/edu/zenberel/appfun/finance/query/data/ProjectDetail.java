/*
 * Pairs a date string with a list of FinanceInfoNode entries; the constructor starts the list
 * empty, never null.
 */
package cn.edu.zenberel.appfun.finance.query.data;

import java.util.ArrayList;
import java.util.List;

// 项目经费下拨细节的具体数据
public class ProjectDetail {

    public String strDate;      // 下拨的时间
    public List<FinanceInfoNode> projDetails; // 项目下拨的细节数据
   

    public ProjectDetail() {
        strDate = "2013-06-04";
        projDetails = new ArrayList<FinanceInfoNode>();
        projDetails.clear();
    }

}
