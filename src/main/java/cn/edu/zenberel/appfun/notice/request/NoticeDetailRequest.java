/*
 * Fetches one notice with a GET whose only parameter is resourceId. It then copies CONTENT, TITLE,
 * UNIT_NAME, CREATE_TIME and each attachment's NAME and URL from the reply's data object into an
 * XNNoticeDetail. A network error, a null reply, a missing data object and a failed result all end
 * in onDetailFailed. Exactly one callback runs per request, and no user name is added.
 */
package cn.edu.zenberel.appfun.notice.request;

import android.content.Context;
import android.util.Pair;

import cn.edu.zenberel.appfun.notice.data.XNNoticeDetail;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 请求一条校内通知的详情（正文与附件），结果交给NoticeDetailCallback
 */
public final class NoticeDetailRequest extends BaseRequestConn {
    private final NoticeDetailCallback callback;

    private NoticeDetailRequest(NoticeDetailCallback callback, String noticeId) {
        this.callback = callback;
        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("resourceId", noticeId));
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getNewsInfos", params);
    }

    public static void fetch(Context context, NoticeDetailCallback callback, String noticeId) {
        // The Context is not used; constructing the request is what sends it.
        new NoticeDetailRequest(callback, noticeId);
    }

    @Override
    public void onResponse(Object response) {
        JSONObject result = (JSONObject) response;
        JSONObject data = result == null ? null : result.optJSONObject("data");
        // A successful result without a data object still counts as a failure, since there is
        // nothing to copy.
        if (data == null || !MessageResultParser.parse(result).isSuccess()) {
            callback.onDetailFailed();
            return;
        }
        // CREATE_TIME comes as the milliseconds, or "" when the notice has none.
        XNNoticeDetail detail = new XNNoticeDetail();
        // optString gives "" for a missing key, so these fields stay non-null like their defaults.
        detail.CONTENT = data.optString("CONTENT");
        detail.TITLE = data.optString("TITLE");
        detail.UNIT_NAME = data.optString("UNIT_NAME");
        detail.CREATE_TIME = data.optString("CREATE_TIME");
        JSONArray attachments = data.optJSONArray("ATTACHMENTS");
        // The null check sits in the loop condition, so a reply without ATTACHMENTS simply leaves
        // links empty.
        for (int i = 0; attachments != null && i < attachments.length(); i++) {
            JSONObject att = attachments.optJSONObject(i);
            // Attachments keep the server's order, each stored as a (name, URL) pair.
            detail.links.add(new Pair<String, String>(att.optString("NAME"), att.optString("URL")));
        }
        callback.onDetailLoaded(detail);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onDetailFailed();
    }
}
