package cn.edu.zenberel.common.net;

import com.android.volley.VolleyError;

/**
 * Outcome of one network request: the parsed data, or an error whose message can be shown.
 */
public interface ResultCallback<T> {
    /**
     * result is typed Object, not T; the receiver casts it to T.
     */
    void onSuccess(Object result);

    void onError(VolleyError error);
}
