/*
 * Holds the three strings that key one mail. EmailArray finds mails by the RESOURCE_ID in this
 * key.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;

/**
 * 邮件主键类
 */
public class EmailPK implements Serializable {
    private static final long serialVersionUID = 3932921078718505946L;
    /**
     * The id that EmailArray.removeById and setEmailStateById match with equals.
     */
    private String RESOURCE_ID;
    private String SCOPE_ID;
    private String SCOPE_TYPE;

    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    public String getSCOPE_ID() {
        return SCOPE_ID;
    }

    public String getSCOPE_TYPE() {
        return SCOPE_TYPE;
    }

    public void setRESOURCE_ID(String RESOURCE_ID) {
        this.RESOURCE_ID = RESOURCE_ID;
    }

    public void setSCOPE_ID(String SCOPE_ID) {
        this.SCOPE_ID = SCOPE_ID;
    }

    public void setSCOPE_TYPE(String SCOPE_TYPE) {
        this.SCOPE_TYPE = SCOPE_TYPE;
    }

}
