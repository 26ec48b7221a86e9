/*
 * Fetches one page of notices of a given type from the campus server and passes either the parsed
 * list or a generic failure to the listener. The constructor stores the context and the listener
 * before sending, because both reply callbacks use them. A reply counts as good only when it is
 * non-null and MessageResultParser reports success; the whole reply text is then mapped onto
 * CommonNoticeList.
 */
package cn.edu.zenberel.appfun.notice.request;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.notice.callback.NoticeListListener;
import cn.edu.zenberel.appfun.notice.data.CommonNoticeList;
import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.json.MessageResultParser;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Requests one page of the notices of one type; sent from the constructor, the reply arrives
 * through the NoticeListListener.
 */
public final class NoticeListRequest extends BaseRequestConn
{
    private Context context;
    private NoticeListListener listener;

    public NoticeListRequest(Context _context, String typeId, int pageNo,
            NoticeListListener callbackListener)
    {
        listener = callbackListener;
        context = _context;

        // The query goes out as pageSize, pageNo, typeId in that order; BaseRequestConn.buildUrl
        // sends a null typeId as an empty value.
        List<StringPair> params = new ArrayList<StringPair>();
        // Page size must stay in step with the 20-item last-page test in AbstractNoticeListFragment.
        params.add(new StringPair("pageSize", String.valueOf(20)));
        params.add(new StringPair("pageNo", String.valueOf(pageNo)));
        params.add(new StringPair("typeId", typeId));

        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/"
                + ApiMethods.departmentCodeNewsMethod, params);
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        // The Volley error is dropped and replaced by the same localized message that a refused
        // reply gets, so the listener cannot tell the two cases apart.
        listener.onError(new VolleyError(context
                .getString(R.string.msg_get_data_error)));
    }

    @Override
    public final void onResponse(Object _result)
    {
        JSONObject result = (JSONObject) _result;
        if (result != null && MessageResultParser.parse(result).isSuccess())
        {
            listener.onSuccess(GsonUtils.fromJson(result.toString(),
                    CommonNoticeList.class));
        }
        else
        {
            listener.onError(new VolleyError(context
                    .getString(R.string.msg_get_data_error)));
        }
    }
}
