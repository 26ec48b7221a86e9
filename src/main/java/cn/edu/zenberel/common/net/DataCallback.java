package cn.edu.zenberel.common.net;

import com.android.volley.VolleyError;

/**
 * A request that can answer twice: first with the data kept in the local cache (onData, or
 * onFinish when there is none), then with the server's answer (onSuccess or onError).
 */
public interface DataCallback<T> {
    /**
     * Takes Object, not T; implementers cast the cached data themselves.
     */
    void onData(Object data);

    void onFinish();

    void onSuccess(Object result);

    void onError(VolleyError error);
}
