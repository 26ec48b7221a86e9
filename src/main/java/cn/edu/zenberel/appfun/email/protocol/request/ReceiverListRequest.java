/*
 * Fetches the top level of the address book and parses the reply's data into an ArrayList of Node.
 * It sends a fresh mutable list because MailRequest.send adds the user name to it, leaving that
 * name as the only parameter.
 */
package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.protocol.ReceiverListCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * 请求地址簿最上一层的单位
 */
public final class ReceiverListRequest extends MailRequest
{
	public ReceiverListRequest(Context _context,
		ReceiverListCallback callbackListener)
	{
		super(_context, callbackListener);
		send(ApiMethods.addressBooksMethod, new ArrayList<StringPair>(), false, new TypeToken<ArrayList<Node>>()
		{
		});
	}
}
