package cn.edu.zenberel.common.net;

import android.content.Context;

import cn.edu.zenberel.common.cache.WriteTask;
import cn.edu.zenberel.common.util.Md5Hasher;

import org.json.JSONObject;

/**
 * A server request whose JSON reply can be kept in the local cache, under a key made from the
 * request's url; {@link CachedRequest} reads it back.
 */
public abstract class ContextCachedRequest extends BaseRequestConn {

    public ContextCachedRequest() {
        super();
    }

    @Override
    public final void onResponse(Object response) {
        // The response must be a JSONObject; any other type throws ClassCastException here.
        onJsonResponse((JSONObject) response);
    }

    public abstract void onJsonResponse(JSONObject json);

    protected final void cacheJson(Context context, JSONObject json) {
        // The file key is the MD5 of this request's full url, so CachedRequest must build the
        // identical url to read it back.
        new WriteTask(context, Md5Hasher.md5(getRequestUrl())).execute(json);
    }
}
