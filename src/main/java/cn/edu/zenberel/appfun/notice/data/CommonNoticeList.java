/*
 * A page of notices and its Pagemanager. The notice list fragment compares that Pagemanager
 * against the page it expects and drops replies for any other page.
 */
package cn.edu.zenberel.appfun.notice.data;

import cn.edu.zenberel.appfun.email.data.Pagemanager;
import cn.edu.zenberel.appfun.meeting.data.TimeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * 一页校内通知，服务器按新到旧的顺序发送；pageManager的pageNo为所请求的页码
 */
public class CommonNoticeList {
    private ArrayList<CommonNotice> list;
    private Pagemanager pageManager;

    public ArrayList<CommonNotice> getList() {
        return list;
    }

    public void setList(ArrayList<CommonNotice> list) {
        this.list = list;
    }

    /**
     * 按创建时间从早到晚排序后的列表。就地排序，所以其中的下标也是getList()的下标。
     */
    public ArrayList<CommonNotice> getSortByList() {
        if (list != null) {
            Collections.sort(list, new Comparator<CommonNotice>() {
                @Override
                public int compare(CommonNotice a, CommonNotice b) {
                    // Times compare as strings, in lexical order, which for yyyy-MM-dd values is
                    // date order.
                    return timeOf(a).compareTo(timeOf(b));
                }
            });
        }
        return list;
    }

    private static String timeOf(CommonNotice notice) {
        TimeNode time = notice.getCreateTime();
        // A notice with no create time, or a TimeNode whose time is null, compares as "" and so
        // sorts first.
        return time == null || time.getTime() == null ? "" : time.getTime();
    }

    public Pagemanager getPageManager() {
        return pageManager;
    }

    public void setPageManager(Pagemanager pageManager) {
        this.pageManager = pageManager;
    }
}
