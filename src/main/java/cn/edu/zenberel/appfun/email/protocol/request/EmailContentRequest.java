/*
 * Fetches one mail by resourceId as a GET, with the user name added by MailRequest.send. The
 * reply's data is parsed as an Email and reaches the EmailInfoCallback unchanged, because parse is
 * not overridden.
 */
package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.appfun.email.protocol.EmailInfoCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求一封邮件的内容
 */
public final class EmailContentRequest extends MailRequest
{
	public EmailContentRequest(Context _context, String resourceId,
		EmailInfoCallback callbackListener)
	{
		super(_context, callbackListener);

		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("resourceId", resourceId));
		send(ApiMethods.emailInfosMethod, params, false, new TypeToken<Email>()
		{
		});
	}
}
