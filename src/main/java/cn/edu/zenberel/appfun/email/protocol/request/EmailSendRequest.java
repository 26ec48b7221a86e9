/*
 * Sends a mail or saves a draft through a single server method. Each constructor argument is
 * passed through as a parameter of the same name, in the order given, with no checks here.
 */
package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.protocol.SendResultCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送邮件（flag 为 "send"）或保存草稿（flag 为空，resourceId 为已有草稿的id或空）。主题和内容已由调用方
 * URL编码；内容可能很长，所以用POST。
 */
public final class EmailSendRequest extends MailRequest
{
	public EmailSendRequest(Context _context, String resourceId,
		String title, String content, String receiverIds, String flag,
		String groupIds, String accessoryResIds, String accessoryUploadUids,
		SendResultCallback callbackListener)
	{
		super(_context, callbackListener);

		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("resourceId", resourceId));
		params.add(new StringPair("title", title));
		params.add(new StringPair("content", content));
		params.add(new StringPair("receiverIds", receiverIds));
		params.add(new StringPair("flag", flag));
		params.add(new StringPair("groupIds", groupIds));
		params.add(new StringPair("accessoryResIds", accessoryResIds));
		params.add(new StringPair("accessoryUploadUids", accessoryUploadUids));
		// With post true, MailRequest.send uses sendPostRequest and adds the user name after these
		// eight parameters. The data type is null, so a success hands the SendResultCallback null
		// and the outcome lies only in which callback runs.
		send(ApiMethods.saveAndSendEmailsMethod, params, true, null);
	}
}
