package cn.edu.zenberel.appfun.email.protocol;

import cn.edu.zenberel.common.net.ResultCallback;

/**
 * 发送或保存邮件的结果
 */
public interface SendResultCallback extends ResultCallback<Object> {
}
