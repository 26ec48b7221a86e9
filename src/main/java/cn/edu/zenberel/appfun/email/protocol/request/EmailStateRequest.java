/*
 * Marks the listed mails as read with a GET carrying ids and the user name added by
 * MailRequest.send. No data type is given, so a success reaches the StateResultCallback as null.
 */
package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.protocol.StateResultCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * 把邮件（逗号分隔的id）设为已读
 */
public final class EmailStateRequest extends MailRequest
{
	public EmailStateRequest(Context _context, String ids,
		StateResultCallback callbackListener)
	{
		super(_context, callbackListener);

		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("ids", ids));
		send(ApiMethods.setEmailStatsMethod, params, false, null);
	}
}
