package cn.edu.zenberel.appfun.email.protocol.request;

import android.content.Context;

import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.protocol.ReceiverListCallback;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 请求地址簿最上一层的单位
 */
public final class ReceiverListRequest extends MailRequest
{
	public ReceiverListRequest(Context _context,
		ReceiverListCallback callbackListener)
	{
		super(_context, callbackListener);
		send(ApiMethods.addressBooksMethod, new ArrayList<StringPair>(), false);
	}

	@Override
	final Object parse(JSONObject result)
	{
		return GsonUtils.parseData(result, new TypeToken<ArrayList<Node>>()
		{
		});
	}
}
