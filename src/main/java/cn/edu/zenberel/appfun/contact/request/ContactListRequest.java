/*
 * Sends a GET with no parameters for the office phone list from its constructor and reports to one
 * ResultCallback. A reply that MessageResultParser marks as failed goes through onErrorResponse
 * with a null error. A good reply is parsed by Gson into Contact objects.
 */
package cn.edu.zenberel.appfun.contact.request;

import android.content.Context;

import cn.edu.zenberel.appfun.contact.data.Contact;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 办公电话列表请求：返回各部门（含其下属人员）的列表，结果为 ArrayList&lt;Contact&gt;
 */
public final class ContactListRequest extends BaseRequestConn {

	private ResultCallback<ArrayList<Contact>> listener;

	public ContactListRequest(Context context, ResultCallback<ArrayList<Contact>> listener) {
		this.listener = listener;
		sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getBGDHs", null);
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		listener.onError(error);
	}

	@Override
	public final void onResponse(Object response) {
		JSONObject result = (JSONObject) response;

		if (MessageResultParser.parse(result).isSuccess()) {
			ArrayList<Contact> contacts = GsonUtils.parseData(result, new TypeToken<ArrayList<Contact>>() {
			});
			// A missing data part yields an empty list, so onSuccess never gets null.
			listener.onSuccess(contacts != null ? contacts : new ArrayList<Contact>());
		} else {
			onErrorResponse(null);
		}
	}
}
