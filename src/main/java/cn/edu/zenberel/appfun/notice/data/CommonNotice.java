package cn.edu.zenberel.appfun.notice.data;

import cn.edu.zenberel.appfun.email.data.EmailPK;

import java.io.Serializable;

/**
 * 一条校内通知（列表中的一项）：主键、标题、发布单位、创建和修改时间
 */
public class CommonNotice implements Serializable {
    private static final long serialVersionUID = 1L;
    private EmailPK PK;
    private String TITLE;
    private String UNIT_NAME;
    private NoticeTime CREATE_TIME;
    private NoticeTime MODIFY_TIME;

    public EmailPK getPK() {
        return PK;
    }

    public String getTitle() {
        return TITLE;
    }

    public String getUnitName() {
        return UNIT_NAME;
    }

    public NoticeTime getCreateTime() {
        return CREATE_TIME;
    }

    public NoticeTime getModifyTime() {
        return MODIFY_TIME;
    }
}
