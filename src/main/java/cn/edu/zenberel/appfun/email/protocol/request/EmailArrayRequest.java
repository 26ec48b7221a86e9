/*
 * Requests one page of a mail folder as a GET through MailRequest.send, which adds the user name.
 * The server method is picked from mailType, and the parsed EmailArray is tagged with that same
 * mailType in parse before it reaches the callback.
 */
package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.data.EmailArray;
import cn.edu.zenberel.appfun.email.protocol.EmailArrayCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求邮件列表的一页：1 收件箱，2 草稿箱，3 已发送
 */
public final class EmailArrayRequest extends MailRequest
{
	/**
	 * Kept because parse runs only when the reply arrives, long after the constructor's arguments
	 * are gone.
	 */
	private int	mailType;

	public EmailArrayRequest(Context _context, int pageNo, int mailType,
		EmailArrayCallback callbackListener)
	{
		super(_context, callbackListener);
		this.mailType = mailType;

		List<StringPair> params = new ArrayList<StringPair>();
		// EmailArray counts pages at 20 mails each.
		params.add(new StringPair("pageSize", "20"));
		params.add(new StringPair("pageNo", String.valueOf(pageNo)));

		String method = ApiMethods.emailListsMethod;
		// Any value other than 2 or 3 falls back to the inbox method, so 1, 0 or 7 all list the
		// inbox; 3, for example, picks sendEmailListsMethod.
		if (mailType == 2)
		{
			method = ApiMethods.draftListsMethod;
		} else if (mailType == 3)
		{
			method = ApiMethods.sendEmailListsMethod;
		}
		// The anonymous TypeToken subclass keeps EmailArray as the type the reply's data is parsed
		// into.
		send(method, params, false, new TypeToken<EmailArray>()
		{
		});
	}

	@Override
	final Object parse(Object data)
	{
		EmailArray emails = (EmailArray) data;
		// The list page drops pages whose type is not the folder on screen.
		emails.setType(mailType);
		return emails;
	}
}
