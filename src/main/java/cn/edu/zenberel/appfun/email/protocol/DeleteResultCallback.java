package cn.edu.zenberel.appfun.email.protocol;

import cn.edu.zenberel.common.net.ResultCallback;

/**
 * 删除邮件的结果
 */
public interface DeleteResultCallback extends ResultCallback<Object> {
}
