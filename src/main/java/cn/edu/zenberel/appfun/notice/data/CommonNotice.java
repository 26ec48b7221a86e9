/*
 * One notice row. Its fields keep their upper-case names and have no setters, and the getters
 * expose them under camel-case names. AbstractNoticeListFragment uses getPK's resource id to name
 * the notice to open.
 */
package cn.edu.zenberel.appfun.notice.data;

import cn.edu.zenberel.appfun.email.data.EmailPK;
import cn.edu.zenberel.appfun.meeting.data.TimeNode;

import java.io.Serializable;

/**
 * 一条校内通知（列表中的一项）：主键、标题、发布单位、创建和修改时间
 */
public class CommonNotice implements Serializable {
    private EmailPK PK;
    private String TITLE;
    private String UNIT_NAME;
    private TimeNode CREATE_TIME;
    private TimeNode MODIFY_TIME;

    public EmailPK getPK() {
        return PK;
    }

    public String getTitle() {
        return TITLE;
    }

    public String getUnitName() {
        return UNIT_NAME;
    }

    public TimeNode getCreateTime() {
        return CREATE_TIME;
    }

    public TimeNode getModifyTime() {
        return MODIFY_TIME;
    }
}
