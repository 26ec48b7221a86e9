/*
 * Booked-trip queries go through queryBookedList, which keeps at most one connection in the static
 * running field. The constructor sends the GET with the user name. BusBookedListParser parses the
 * reply, which ends in onSuccess for return code 0 or in onError with a fixed message otherwise.
 */
package cn.edu.zenberel.appfun.bus.schedule.booking;

import android.content.Context;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.bus.schedule.parser.BusBookedListParser;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Queries the logged-in user's booked trips. Only the latest query answers: starting a new one
 * cancels the one still running, so a reload cannot add its rows to those of an earlier reply.
 */
public final class BookedListConn extends BaseRequestConn {
    /**
     * This field is shared by all callers. It is set when a query starts and cleared when that
     * query answers or fails.
     */
    private static BookedListConn running = null;

    private final Context context;
    private final BookedListListener listener;

    private BookedListConn(Context context, BookedListListener listener) {
        this.context = context;
        this.listener = listener;

        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("userName", UserInfoData.getInstance().getUserName()));
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getBdydInfos", params);
    }

    public static void queryBookedList(Context context, BookedListListener listener) {
        if (running != null) {
            running.cancelRequest();
        }
        running = new BookedListConn(context, listener);
    }

    @Override
    public void onResponse(Object response) {
        // Cleared first, so the next query finds nothing left to cancel.
        running = null;
        BusBookedListParser parser = new BusBookedListParser();
        parser.parse((JSONObject) response);
        if (parser.getReturnCode() == 0) {
            listener.onSuccess(parser.getBookedInfos());
        } else {
            // Any non-zero return code gets the same message as a network failure.
            listener.onError(context.getString(R.string.str_tv_get_data_err_text));
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        running = null;
        listener.onError(context.getString(R.string.str_tv_get_data_err_text));
    }
}
