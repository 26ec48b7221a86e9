/*
 * Holds one mail attachment's identifying fields and builds its download address from them.
 * getAccessoryDownLoadURL picks one of two query layouts by UPLOAD_TYPE and joins the stored
 * fields into the query string. The rest of the class is plain getters and setters, serializable
 * so the object can travel with its mail.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;

/**
 * 邮件附件实体类
 */
public class Accessory implements Serializable {
    private static final long serialVersionUID = -2850440199623571378L;
    private String NAME;

    private String OTHER_NAME;

    private String RESOURCE_ID;

    private String TYPE;

    private String UPLOAD_IDNUMBER;

    /**
     * Selects the query layout in getAccessoryDownLoadURL; 1 and 2 each have a layout, and any
     * other value yields no URL.
     */
    private int UPLOAD_TYPE;

    private String UPLOAD_UID;

    private String UPLOAD_YEAR;

    /**
     * Returns an empty string for any UPLOAD_TYPE other than 1 or 2, including the 0 of a freshly
     * built object. Field values are appended as they are, with no URL encoding, so a null field
     * appears as the text null.
     */
    public String getAccessoryDownLoadURL() {
        String url = "";
        switch (this.UPLOAD_TYPE) {
        // Type 1 adds the uploader's id number, user id and year to the query, so UPLOAD_IDNUMBER,
        // UPLOAD_UID and UPLOAD_YEAR must all be set before the URL is built.
        case 1:
            url = "http://oa.campus.example/"
                    + "dcp/FileDownLoadloadServlet?module=oaemail&type=oaemail&upload_path=msg-path&sName=fileDownload&downloadname="
                    + this.OTHER_NAME + "&resource_id=" + this.RESOURCE_ID + "&id_number="
                    + this.UPLOAD_IDNUMBER + "&user_id=" + this.UPLOAD_UID + "&fileYear="
                    + this.UPLOAD_YEAR;
            break;
        // Type 2 needs only OTHER_NAME and RESOURCE_ID, and the uploader fields are left out.
        case 2:
            url = "http://oa.campus.example/"
                    + "dcp/FileDownLoadloadServlet?module=oaemail&upload_path=storage-path&sName=fileDownload&downloadname="
                    + this.OTHER_NAME + "&resource_id=" + this.RESOURCE_ID;
            break;
        default:
            break;
        }
        return url;
    }

    public String getNAME() {
        return NAME;
    }

    public String getOTHER_NAME() {
        return OTHER_NAME;
    }

    public String getRESOURCE_ID() {
        return RESOURCE_ID;
    }

    public String getTYPE() {
        return TYPE;
    }

    public String getUPLOAD_IDNUMBER() {
        return UPLOAD_IDNUMBER;
    }

    public int getUPLOAD_TYPE() {
        return UPLOAD_TYPE;
    }

    public String getUPLOAD_UID() {
        return UPLOAD_UID;
    }

    public String getUPLOAD_YEAR() {
        return UPLOAD_YEAR;
    }

    public void setNAME(String name) {
        this.NAME = name;
    }

    public void setOTHER_NAME(String other_name) {
        this.OTHER_NAME = other_name;
    }

    public void setRESOURCE_ID(String resource_id) {
        this.RESOURCE_ID = resource_id;
    }

    public void setTYPE(String type) {
        this.TYPE = type;
    }

    public void setUPLOAD_IDNUMBER(String upload_idnumber) {
        this.UPLOAD_IDNUMBER = upload_idnumber;
    }

    public void setUPLOAD_TYPE(int upload_type) {
        this.UPLOAD_TYPE = upload_type;
    }

    public void setUPLOAD_UID(String upload_uid) {
        this.UPLOAD_UID = upload_uid;
    }

    public void setUPLOAD_YEAR(String upload_year) {
        this.UPLOAD_YEAR = upload_year;
    }

}
