/*
 * Points the shared per-user request at the one-card method, so the reply's data is parsed as
 * OneCardBaseInfo.
 */
package cn.edu.zenberel.common.protocol.request;

import android.content.Context;

import cn.edu.zenberel.common.data.OneCardBaseInfo;
import cn.edu.zenberel.common.protocol.OneCardBaseInfoCallback;

import com.google.gson.reflect.TypeToken;

/**
 * 请求用户的一卡通基本信息（余额、当日考勤）
 */
public final class OneCardRequest extends UserDataRequest {

    public OneCardRequest(Context context, String userName, OneCardBaseInfoCallback callback) {
        // The anonymous subclass keeps OneCardBaseInfo as the runtime type that Gson parses into.
        super(context, "getYKTJBXXs", userName, callback, new TypeToken<OneCardBaseInfo>() {
        });
    }
}
