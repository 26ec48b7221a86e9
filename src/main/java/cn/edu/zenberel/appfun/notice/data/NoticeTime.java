package cn.edu.zenberel.appfun.notice.data;

import java.io.Serializable;

/**
 * 通知的时间（服务器的时间对象，time为显示用的日期文字）
 */
public class NoticeTime implements Serializable {
    private static final long serialVersionUID = 1L;
    private String time;

    public String getTime() {
        return time;
    }
}
