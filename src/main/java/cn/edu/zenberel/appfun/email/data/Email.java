/*
 * Represents one mail with its key, text, sender, receivers, timestamps, flags and attachments.
 * Receivers are kept as two comma separated strings, RECIEVE_ID and RECIEVE_NAME, which
 * getReceiverId and getReceiverName split separately. Their arrays therefore line up only when
 * both strings list the same receivers in the same order. The attachment getters each walk
 * ACCESSORYS in order through accessoryValues, so the arrays they return match index by index.
 * mEmailType, set from the EMAIL_TYPE constants, records how the mail is being composed.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件实体类
 */
public class Email implements Serializable {
    private static final long serialVersionUID = 2380736103433659342L;
    private EmailPK PK;
    private String TITLE;
    private String CONTENT;
    /**
     * Comma separated receiver ids, so "u1,u2" gives two entries from getReceiverId. The order
     * must match RECIEVE_NAME for ids and names to pair up.
     */
    private String RECIEVE_ID;
    private String RECIEVE_NAME;
    private Time CREATE_TIME;
    private Time AUDIT_TIME;
    private String SENDER_ID;
    private String SENDER_NAME;
    private String IS_SENDBAK;
    private int IS_SENDTRANSMIT;
    private boolean IS_READ;// 该属性判断邮件是否已读
    private int IS_DELETE;
    private int STATUS;
    private int IS_AFX;
    private int VIEW_COUNT;
    private String RESOURCE_ID;
    /**
     * The mail's attachments; the attachment arrays below are read from it, in this order.
     */
    private List<Accessory> ACCESSORYS;
    public static final int EMAIL_TYPE_NEW = 0;// 新建邮件
    public static final int EMAIL_TYPE_REPLY = 1;// 回复邮件
    public static final int EMAIL_TYPE_REPLYALL = 2;// 回复所有
    public static final int EMAIL_TYPE_TRANSPOND = 3;// 转发邮件
    public static final int EMAIL_TYPE_DRAFT = 4;// 草稿邮件

    private int mEmailType;// 该属性标识邮件类型，比如是否回复，转发

    public Time getAUDIT_TIME() {
        return AUDIT_TIME;
    }

    /**
     * Null for a mail without attachments; callers must check for null before iterating.
     */
    public String[] getAccessoryResIDArray() {
        return accessoryValues(0);
    }

    /**
     * Upload user ids, one per attachment, in ACCESSORYS order; null when there is no attachment
     * list.
     */
    public String[] getAccessoryUploadUiddArray() {
        return accessoryValues(1);
    }

    /**
     * Attachment NAME values, not OTHER_NAME, aligned with the other attachment arrays.
     */
    public String[] getAttName() {
        return accessoryValues(2);
    }

    /**
     * Download URLs built for each attachment. An entry is an empty string when that attachment's
     * UPLOAD_TYPE is neither 1 nor 2.
     */
    public String[] getAttPaths() {
        return accessoryValues(3);
    }

    /**
     * One value of each attachment: 0 resource id, 1 upload user id, 2 file name, 3 download url.
     */
    private String[] accessoryValues(int field) {
        if (ACCESSORYS == null) {
            return null;
        }
        // An empty list gives an empty array rather than null, so null is returned only when the
        // list itself is missing.
        String[] values = new String[ACCESSORYS.size()];
        for (int i = 0; i < values.length; i++) {
            Accessory a = ACCESSORYS.get(i);
            // Any field value other than 0, 1 or 2 falls through to the download URL, so 3 and out
            // of range values behave the same.
            values[i] = field == 0 ? a.getRESOURCE_ID() : field == 1 ? a.getUPLOAD_UID()
                    : field == 2 ? a.getNAME() : a.getAccessoryDownLoadURL();
        }
        return values;
    }

    public String getCONTENT() {
        return CONTENT;
    }

    public Time getCREATE_TIME() {
        return CREATE_TIME;
    }

    public int getEmailType() {
        return mEmailType;
    }

    public int getIS_AFX() {
        return IS_AFX;
    }

    public int getIS_DELETE() {
        return IS_DELETE;
    }

    public String getIS_SENDBAK() {
        return IS_SENDBAK;
    }

    public int getIS_SENDTRANSMIT() {
        return IS_SENDTRANSMIT;
    }

    public EmailPK getPK() {
        return PK;
    }

    public String getRECIEVE_ID() {
        return RECIEVE_ID;
    }

    public String getRECIEVE_NAME() {
        return RECIEVE_NAME;
    }

    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    /**
     * The receivers, read from the comma separated RECIEVE_ID and RECIEVE_NAME; null when absent.
     */
    public String[] getReceiverId() {
        return RECIEVE_ID == null ? null : RECIEVE_ID.split(",");
    }

    /**
     * Splits independently of getReceiverId. String.split drops trailing empty entries, so "a,b,"
     * gives two names.
     */
    public String[] getReceiverName() {
        return RECIEVE_NAME == null ? null : RECIEVE_NAME.split(",");
    }

    public String getSENDER_ID() {
        return SENDER_ID;
    }

    public String getSENDER_NAME() {
        return SENDER_NAME;
    }

    public int getSTATUS() {
        return STATUS;
    }

    public String getTITLE() {
        return TITLE;
    }

    public int getVIEW_COUNT() {
        return VIEW_COUNT;
    }

    public boolean isIS_READ() {
        return IS_READ;
    }

    /**
     * The receivers' names, comma separated; an empty string when there are none.
     */
    public String receiverNameArrayToString() {
        return RECIEVE_NAME == null ? "" : RECIEVE_NAME;
    }

    public void setAUDIT_TIME(Time audit_time) {
        this.AUDIT_TIME = audit_time;
    }

    public void setCONTENT(String cONTENT) {
        this.CONTENT = cONTENT;
    }

    public void setCREATE_TIME(Time cREATE_TIME) {
        this.CREATE_TIME = cREATE_TIME;
    }

    public void setEmailType(int mEmailType) {
        this.mEmailType = mEmailType;
    }

    public void setIS_AFX(int is_afx) {
        this.IS_AFX = is_afx;
    }

    public void setIS_DELETE(int is_delete) {
        this.IS_DELETE = is_delete;
    }

    public void setIS_READ(boolean iS_READ) {
        this.IS_READ = iS_READ;
    }

    public void setIS_SENDBAK(String IS_SENDBAK) {
        this.IS_SENDBAK = IS_SENDBAK;
    }

    public void setIS_SENDTRANSMIT(int is_sendtransmit) {
        this.IS_SENDTRANSMIT = is_sendtransmit;
    }

    public void setPK(EmailPK pK) {
        this.PK = pK;
    }

    public void setRECIEVE_ID(String recieveIDstring) {
        this.RECIEVE_ID = recieveIDstring;
    }

    public void setRECIEVE_NAME(String recieveNameString) {
        this.RECIEVE_NAME = recieveNameString;
    }

    public void setRESOURCE_ID(String rESOURCE_ID) {
        this.RESOURCE_ID = rESOURCE_ID;
    }

    public void setSENDER_ID(String SENDER_ID) {
        this.SENDER_ID = SENDER_ID;
    }

    public void setSENDER_NAME(String SENDER_NAME) {
        this.SENDER_NAME = SENDER_NAME;
    }

    public void setSTATUS(int sTATUS) {
        this.STATUS = sTATUS;
    }

    public void setTITLE(String tITLE) {
        this.TITLE = tITLE;
    }

    public void setVIEW_COUNT(int vIEW_COUNT) {
        this.VIEW_COUNT = vIEW_COUNT;
    }
}
