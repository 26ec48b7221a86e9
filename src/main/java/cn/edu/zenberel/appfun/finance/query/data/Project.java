package cn.edu.zenberel.appfun.finance.query.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

// 项目经费的数据类
public class Project implements Serializable {

    /**
     * Static and shared by every Project; the main screen sets it before a project request and
     * ProjectClickListener passes it on to the detail screen.
     */
    public static String strYear = null;  // 经费查询的年份

    public List<FinanceInfoNode> projectTypes;  // 具体的项目类别
    
    public String  strTitle = ""; 
    public String projectid;      
    public String  budctrlid;     
    public String  departid;    

    /**
     * The list starts empty and is never null after construction.
     */
    public Project() {
        projectTypes = new ArrayList<FinanceInfoNode>();
        projectTypes.clear();
    }

}
