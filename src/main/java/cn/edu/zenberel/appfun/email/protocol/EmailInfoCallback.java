package cn.edu.zenberel.appfun.email.protocol;

import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * 一封邮件内容的结果
 */
public interface EmailInfoCallback extends ResultCallback<Email> {
}
