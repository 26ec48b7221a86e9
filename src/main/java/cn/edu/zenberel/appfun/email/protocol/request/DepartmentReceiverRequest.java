/*
 * Builds the unitId and keyword parameters and sends them at once through MailRequest.send. The
 * TypeToken tells it to parse the reply as an ArrayList of Node, and the callback is handed to
 * MailRequest.
 */
package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.protocol.NodeListCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求一个单位的成员（keyword 为空），或在整个地址簿（unitId 为 -1）中按 keyword 搜索联系人
 */
public final class DepartmentReceiverRequest extends MailRequest
{
	public DepartmentReceiverRequest(Context _context, String unitId,
		String keyword, NodeListCallback callbackListener)
	{
		super(_context, callbackListener);

		List<StringPair> params = new ArrayList<StringPair>();
		params.add(new StringPair("unitId", unitId));
		params.add(new StringPair("keyword", keyword));
		send(ApiMethods.infoByDepartmentsMethod, params, false, new TypeToken<ArrayList<Node>>()
		{
		});
	}
}
