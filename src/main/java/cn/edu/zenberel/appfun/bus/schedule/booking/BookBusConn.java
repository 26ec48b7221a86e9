/*
 * Each booking is a one-shot connection. submitBooking builds it, and the constructor sends the
 * GET with the user name, date, line id and time id. The reply comes back through one of the two
 * overrides, and each of them calls the listener once.
 */
package cn.edu.zenberel.appfun.bus.schedule.booking;

import android.content.Context;

import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Books one departure (line id and time id) of a date for the logged-in user. The server's
 * retcode goes to the listener; a network failure gives -1.
 */
public final class BookBusConn extends BaseRequestConn {
    private final ResultCodeCallback listener;

    private BookBusConn(Context context, ResultCodeCallback listener, String date, String lineId,
                        String timeId) {
        this.listener = listener;

        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("userName", UserInfoData.getInstance().getUserName()));
        params.add(new StringPair("date", date));
        params.add(new StringPair("bcxlid", lineId));
        params.add(new StringPair("sjdid", timeId));
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/addBcyd", params);
    }

    /**
     * This is the entry point. No handle is returned, so the caller cannot cancel a booking once
     * it is submitted.
     */
    public static void submitBooking(Context context, ResultCodeCallback listener, String date,
                                     String lineId, String timeId) {
        new BookBusConn(context, listener, date, lineId, timeId);
    }

    @Override
    public void onResponse(Object response) {
        // A reply without retcode gives -1, the same value as a network failure, so callers cannot
        // tell the two apart.
        listener.onResult(((JSONObject) response).optInt("retcode", -1));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onResult(-1);
    }
}
