package cn.edu.zenberel.appfun.email.protocol;

import cn.edu.zenberel.appfun.email.data.EmailArray;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * 邮件列表一页的结果
 */
public interface EmailArrayCallback extends ResultCallback<EmailArray> {
}
