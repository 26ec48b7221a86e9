package cn.edu.zenberel.common.net;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.data.MessageResult;
import cn.edu.zenberel.common.data.StringPair;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;

/**
 * Base of the app's server requests. A subclass sends from its constructor and gets the JSON reply
 * in onResponse, or the failure in onErrorResponse, on the main thread.
 */
public abstract class BaseRequestConn implements Response.Listener<Object>,
        Response.ErrorListener {
    private Request<JSONObject> request;
    private String requestUrl;

    public BaseRequestConn() {
    }

    /**
     * Appends the parameters to the url as a UTF-8 encoded query.
     */
    protected static String buildUrl(String url, List<StringPair> params) {
        StringBuilder builder = new StringBuilder(url);
        // Uses '&' when the url already has a query: "a?x=1" plus y=2 gives "a?x=1&y=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        if (params != null) {
            for (StringPair pair : params) {
                // A null value is sent as an empty one, "k=". Keys must not be null, since encode
                // rejects null.
                String value = pair.getSecond() == null ? "" : pair.getSecond();
                try {
                    // URLEncoder form-encodes, so a space becomes '+'.
                    builder.append(separator).append(URLEncoder.encode(pair.getFirst(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    // Every Java platform supports UTF-8, so this cannot be reached.
                    throw new IllegalStateException(e);
                }
                separator = '&';
            }
        }
        return builder.toString();
    }

    protected final void sendGetRequest(String url, List<StringPair> params) {
        requestUrl = buildUrl(url, params);
        // The JSONObject cast picks the constructor that takes a request body, and null means no
        // body.
        request = new JsonObjectRequest(Request.Method.GET, requestUrl, (JSONObject) null, this::onResponse, this);
        // Tagging with this object lets the queue cancel requests by owner.
        request.setTag(this);
        // No response caching, so every call fetches fresh data.
        request.setShouldCache(false);
        RequestQueueHolder.getQueue().add(request);
    }

    /**
     * POST with the parameters as a UTF-8 form body, for values too long for a query.
     */
    protected final void sendPostRequest(String url, List<StringPair> params) {
        requestUrl = url;
        final byte[] body;
        try {
            // Reuses the query builder on an empty url and strips the leading '?', giving for
            // example "a=1&b=2".
            body = buildUrl("", params).replaceFirst("^\\?", "").getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        // The body is built once in advance, so getBody returns the same bytes on every retry.
        request = new JsonObjectRequest(Request.Method.POST, url, (JSONObject) null, this::onResponse, this) {
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }

            @Override
            public byte[] getBody() {
                return body;
            }
        };
        request.setTag(this);
        request.setShouldCache(false);
        RequestQueueHolder.getQueue().add(request);
    }

    /**
     * The full url of the last request sent, parameters included.
     */
    protected final String getRequestUrl() {
        // Null until a request is sent. For POST it is the bare url without the form.
        return requestUrl;
    }

    /**
     * After this, neither onResponse nor onErrorResponse is called for the request.
     */
    public final void cancelRequest() {
        if (request != null) {
            // Does nothing before any request is sent.
            request.cancel();
        }
    }

    /**
     * The server's message of a refused request, or the generic one when the server gives none.
     */
    protected static String errorMessage(Context context, MessageResult message) {
        String msg = message.getMsg();
        return msg == null || msg.length() == 0 ? context.getString(R.string.msg_get_data_error) : msg;
    }

    @Override
    public abstract void onResponse(Object response);

    @Override
    public abstract void onErrorResponse(VolleyError error);
}
