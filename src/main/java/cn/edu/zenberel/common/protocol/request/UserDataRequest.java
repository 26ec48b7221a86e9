/*
 * Base class for per-user queries. The constructor sends a GET to the campus data endpoint with
 * the method name and a userName parameter. Each reply is first read as a MessageResult. On
 * success, GsonUtils.parseData turns it into the TypeToken's type; otherwise errorMessage builds
 * the error text.
 */
package cn.edu.zenberel.common.protocol.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 按用户名请求一项用户数据，把回应中的"data"解析为指定类型交给回调
 */
abstract class UserDataRequest extends BaseRequestConn {
    private Context context;
    /**
     * The callback is held as a wildcard, so the parsed object arrives as Object. Each subclass
     * pairs its callback with a matching TypeToken.
     */
    private ResultCallback<?> callback;
    private TypeToken<?> type;

    UserDataRequest(Context context, String method, String userName, ResultCallback<?> callback,
            TypeToken<?> type) {
        this.context = context;
        this.callback = callback;
        this.type = type;
        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("userName", userName));
        // The request is sent last, after every field the handlers read has been set.
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/" + method, params);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Any transport failure reports the same localized string, whatever Volley's error says.
        callback.onError(new VolleyError(context.getString(R.string.msg_get_data_error)));
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        MessageResult message = MessageResultParser.parse(json);
        if (message.isSuccess()) {
            callback.onSuccess(GsonUtils.parseData(json, type));
        } else {
            callback.onError(new VolleyError(errorMessage(context, message)));
        }
    }
}
