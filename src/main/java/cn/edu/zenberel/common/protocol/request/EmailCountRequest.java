/*
 * Sends a GET for the stored user's new-mail count as soon as it is constructed, then parses the
 * reply with Gson into NewEmailCountMessageResult. The whole parsed reply becomes the success
 * result, not just a data field. A reply whose success flag is false reports the text built by
 * errorMessage. Unlike UserDataRequest, the user name comes from UserInfoData rather than from a
 * parameter.
 */
package cn.edu.zenberel.common.protocol.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.NewEmailCountMessageResult;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.net.BaseRequestConn;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 请求登录用户收件箱中的新邮件数目
 */
public final class EmailCountRequest extends BaseRequestConn {
    private Context context;
    private ResultCallback<NewEmailCountMessageResult> callback;

    public EmailCountRequest(Context context, ResultCallback<NewEmailCountMessageResult> callback) {
        this.context = context;
        this.callback = callback;
        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("userName", UserInfoData.getInstance(context).getUserName()));
        // The fields are set before this call because the response handlers read them.
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/" + ApiMethods.newEmailNumsMethod,
                params);
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Volley's own error detail is dropped; callers only ever see the fixed localized message.
        callback.onError(new VolleyError(context.getString(R.string.msg_get_data_error)));
    }

    @Override
    public final void onResponse(Object response) {
        NewEmailCountMessageResult result = GsonUtils.fromJson(response.toString(),
                NewEmailCountMessageResult.class);
        if (result.isSuccess()) {
            callback.onSuccess(result);
        } else {
            callback.onError(new VolleyError(errorMessage(context, result)));
        }
    }
}
