package cn.edu.zenberel.common.net;

import android.content.Context;

import cn.edu.zenberel.common.cache.CacheCallback;
import cn.edu.zenberel.common.cache.ReadTask;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.util.Md5Hasher;

import java.util.List;

/**
 * Reads the reply that a {@link ContextCachedRequest} cached for the same url and parameters; it
 * makes no server call.
 */
public abstract class CachedRequest implements CacheCallback {
    private final Context context;

    /**
     * Holds the Context so startRequest can give it to ReadTask, which hands the result to this
     * object as the CacheCallback.
     */
    public CachedRequest(Context context) {
        this.context = context;
    }

    protected final void startRequest(String url, List<StringPair> params) {
        // The key is the MD5 of the url with its parameters as BaseRequestConn.buildUrl joins
        // them, so a reply is found only if the writer hashed that same string.
        new ReadTask(context, this).execute(Md5Hasher.md5(BaseRequestConn.buildUrl(url, params)));
    }
}
