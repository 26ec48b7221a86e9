package cn.edu.zenberel.common.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley request queue of the app; the Application creates it at start-up.
 */
public final class RequestQueueHolder {
    private static RequestQueue queue = null;

    private RequestQueueHolder() {
    }

    /**
     * Creates and starts the queue; a second call replaces the old queue with a new one.
     */
    public static synchronized void init(Context context) {
        if (queue != null) {
            // Stops the old queue's dispatcher threads so they do not run alongside the new
            // queue's.
            queue.stop();
        }
        // Uses the application context so the queue never keeps an Activity alive.
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueue getQueue() {
        if (queue == null) {
            // Calling getQueue before init is a programming error, so it throws rather than
            // returning null.
            throw new IllegalStateException("RequestQueue not initialized");
        }
        return queue;
    }
}
