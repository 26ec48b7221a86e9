/*
 * queryBusLines builds a connection whose constructor sends the GET with the user name and date.
 * BusLineListParser parses the reply, and the result is answered through BusLineListener. Nothing
 * tracks or cancels these connections, so overlapping queries each reach their own listener.
 */
package cn.edu.zenberel.appfun.bus.schedule.booking;

import android.content.Context;

import cn.edu.zenberel.appfun.bus.schedule.parser.BusLineListParser;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.BaseRequestConn;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Queries the bus lines of one date ("year-month-day"), each with its departure times.
 */
public final class BusLineConn extends BaseRequestConn {
    private final BusLineListener listener;

    private BusLineConn(Context context, BusLineListener listener, String date) {
        this.listener = listener;

        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("userName", UserInfoData.getInstance().getUserName()));
        params.add(new StringPair("date", date));
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/getBcxlInfos", params);
    }

    /**
     * Callers get no handle to the connection.
     */
    public static void queryBusLines(Context context, BusLineListener listener, String date) {
        new BusLineConn(context, listener, date);
    }

    @Override
    public void onResponse(Object response) {
        BusLineListParser parser = new BusLineListParser();
        parser.parse((JSONObject) response);
        // Return code 0 passes the parsed lines on. Any other code ends like a network failure, in
        // onError with no detail.
        if (parser.getReturnCode() == 0) {
            listener.onSuccess(parser.getLines());
        } else {
            listener.onError();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        listener.onError();
    }
}
