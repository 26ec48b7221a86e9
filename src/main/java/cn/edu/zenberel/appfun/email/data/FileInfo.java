/*
 * Carries what is needed to fetch one attachment file: its download URL, file name, an id and a
 * cookie string.
 */
package cn.edu.zenberel.appfun.email.data;

/**
 * 邮件附件文件信息类
 */
public class FileInfo {
    private String downLoadURL;
    private String fileName;
    private String adjunctId;
    private String cookies;

    /**
     * cookies starts empty rather than null, so getCookie returns empty text until setCookie is
     * called.
     */
    public FileInfo() {
        cookies = "";
    }

    public String getAdjunctId() {
        return adjunctId;
    }

    public String getCookie() {
        return cookies;
    }

    public String getDownLoadURL() {
        return downLoadURL;
    }

    public String getFileName() {
        return fileName;
    }

    public void setAdjunctId(String adjunctId) {
        this.adjunctId = adjunctId;
    }

    public void setCookie(String cookie) {
        this.cookies = cookie;
    }

    public void setDownLoadURL(String downLoadURL) {
        this.downLoadURL = downLoadURL;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
