package cn.edu.zenberel.appfun.email.protocol;

import cn.edu.zenberel.common.net.ResultCallback;

/**
 * 设置邮件已读的结果
 */
public interface StateResultCallback extends ResultCallback<Object> {
}
