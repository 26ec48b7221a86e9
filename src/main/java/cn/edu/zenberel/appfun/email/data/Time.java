/*
 * Serializable holder of one millisecond value, which getTime returns as stored.
 */
package cn.edu.zenberel.appfun.email.data;

import java.io.Serializable;

/**
 * 邮件时间（服务器的日期对象，只用其中的毫秒数）
 */
public class Time implements Serializable {
    private static final long serialVersionUID = -3320316406407335911L;
    private long time;

    public long getTime() {
        return time;
    }
}
