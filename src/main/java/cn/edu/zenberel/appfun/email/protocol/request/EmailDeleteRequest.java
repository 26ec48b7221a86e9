/*
 * Deletes the listed mails with a GET carrying ids, type and the user name that MailRequest.send
 * adds. No data type is given, so a success hands the callback null and only success versus the
 * server's message matters.
 */
package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.protocol.DeleteResultCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * 删除邮件（逗号分隔的id）；type 为邮箱：res 收件箱，draf 草稿箱，sed 已发送
 */
public final class EmailDeleteRequest extends MailRequest
{
	public EmailDeleteRequest(Context _context, String ids, String type,
		DeleteResultCallback callbackListener)
	{
		super(_context, callbackListener);

		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("ids", ids));
		params.add(new StringPair("type", type));
		send(ApiMethods.removeEmailsMethod, params, false, null);
	}
}
