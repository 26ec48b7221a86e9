/*
 * Asks the server for the newest client version, sending the platform and this build's versionCode
 * as GET parameters from the constructor. On a successful MessageResult the reply's data is parsed
 * into AppVersionUpdateInfo. Otherwise the server's own msg text is passed on as is, not through
 * errorMessage as the other requests do.
 */
package cn.edu.zenberel.common.protocol.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.setting.data.AppVersionUpdateInfo;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.protocol.AppVersionCallback;
import cn.edu.zenberel.common.util.AppHelper;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 请求服务器上最新的客户端版本信息
 */
public final class VersionCheckRequest extends BaseRequestConn {
    private Context context;
    private AppVersionCallback callback;

    public VersionCheckRequest(Context context, AppVersionCallback callback) {
        this.context = context;
        this.callback = callback;
        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("platform", "android"));
        // The current versionCode is sent as decimal text: for example, 42 is sent as "42".
        params.add(new StringPair("versionCode", String.valueOf(AppHelper.getVersionCode(context))));
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getAppVersions", params);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // A transport failure reports the version-check string, not Volley's detail and not the
        // generic data error.
        callback.onError(new VolleyError(context.getString(R.string.msg_check_version_error)));
    }

    @Override
    public final void onResponse(Object response) {
        JSONObject json = (JSONObject) response;
        MessageResult message = MessageResultParser.parse(json);
        if (message.isSuccess()) {
            callback.onSuccess(GsonUtils.parseData(json, new TypeToken<AppVersionUpdateInfo>() {
            }));
        } else {
            callback.onError(new VolleyError(message.getMsg()));
        }
    }
}
