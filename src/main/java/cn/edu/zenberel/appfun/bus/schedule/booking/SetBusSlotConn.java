/*
 * setBusSlot builds a connection whose constructor sends the GET with the user name and the
 * booking id. The reply's retcode, or -1, reaches the callback through one of the two overrides.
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
 * Cancels one of the logged-in user's bookings by its id. The server's retcode goes to the
 * callback; a network failure gives -1.
 */
public final class SetBusSlotConn extends BaseRequestConn {
    private final ResultCodeCallback callback;

    private SetBusSlotConn(Context context, ResultCodeCallback callback, String bookedId) {
        this.callback = callback;

        List<StringPair> params = new ArrayList<StringPair>();
        params.add(new StringPair("userName", UserInfoData.getInstance().getUserName()));
        params.add(new StringPair("id", bookedId));
        sendGetRequest("http://m.campus.example/mobile/hsydpt/sjjk/cancelBcyd", params);
    }

    /**
     * No handle is returned, so the cancel request itself cannot be cancelled.
     */
    public static void setBusSlot(Context context, ResultCodeCallback callback, String bookedId) {
        new SetBusSlotConn(context, callback, bookedId);
    }

    @Override
    public void onResponse(Object response) {
        // A reply lacking retcode yields -1, the same value as a network failure.
        callback.onResult(((JSONObject) response).optInt("retcode", -1));
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        callback.onResult(-1);
    }
}
