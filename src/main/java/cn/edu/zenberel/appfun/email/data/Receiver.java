/*
 * Represents one receiver of a mail: a display name plus a key that names a document, an object
 * and the object's type. Both the receiver and its key are serializable, so they can be passed
 * along together.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;

/**
 * 邮件收件人信息实体类
 */
public class Receiver implements Serializable {
    private static final long serialVersionUID = 2600692061354826358L;
    private AuthPk AUTH_PK;
    private String OBJ_NAME;

    public AuthPk getAUTH_PK() {
        return AUTH_PK;
    }

    public String getOBJ_NAME() {
        return OBJ_NAME;
    }

    public void setAUTH_PK(AuthPk authPk) {
        this.AUTH_PK = authPk;
    }

    public void setOBJ_NAME(String obj_name) {
        this.OBJ_NAME = obj_name;
    }

    /**
     * AuthPk is not static, so each instance is created through a Receiver, as receiver.new
     * AuthPk(). Serializing an AuthPk also serializes its enclosing Receiver.
     */
    public class AuthPk implements Serializable {
        private static final long serialVersionUID = 1533722982142991653L;
        private String DOC_ID;

        private String OBJ_ID;

        private String OBJ_TYPE;

        public String getDOC_ID() {
            return DOC_ID;
        }

        public String getOBJ_ID() {
            return OBJ_ID;
        }

        public String getOBJ_TYPE() {
            return OBJ_TYPE;
        }

        public void setDOC_ID(String DOC_ID) {
            this.DOC_ID = DOC_ID;
        }

        public void setOBJ_ID(String obj_id) {
            this.OBJ_ID = obj_id;
        }

        public void setOBJ_TYPE(String obj_type) {
            this.OBJ_TYPE = obj_type;
        }

    }
}
