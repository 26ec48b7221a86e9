// Stand-in for Baidu Mobile Statistics' StatService: the analytics calls the app makes, which
// send nothing and only write a debug line to the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public final class StatService {
    private static final String TAG = "StatService";

    private StatService() {
    }

    /** Records {@code count} occurrences of the event {@code eventId} with the given label. */
    public static void onEvent(Context context, String eventId, String label, int count) {
        Log.d(TAG, "event " + eventId + " label=" + label + " count=" + count);
    }

    /** Records that the page {@code pageName} came on screen. */
    public static void onPageStart(Context context, String pageName) {
        Log.d(TAG, "page start " + pageName);
    }

    /** Records that the page {@code pageName} left the screen. */
    public static void onPageEnd(Context context, String pageName) {
        Log.d(TAG, "page end " + pageName);
    }
}
