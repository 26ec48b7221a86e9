package cn.edu.zenberel.common.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/**
 * A class to handle reading a JSON object or file from the cache
 */
public class ReadTask extends AsyncTask<String, Void, JSONObject> {

    private static final String TAG = ReadTask.class.getSimpleName();

    private Context context;
    private boolean encrypted;
    private CacheCallback callback;

    /**
     * Constructs an instance of this class.
     *
     * @param context the context to be used by this class
     * @param cacheCallback the callback to be invoked when this task is finished
     */
    public ReadTask(final Context context, final CacheCallback cacheCallback) {
        this.context = context;
        this.callback = cacheCallback;
        // Always false and nothing here changes it, so the plain readJson branch is the one taken.
        this.encrypted = false;
    }

    @Override
    protected final JSONObject doInBackground(final String... args) {
        JSONObject jsonObject = null;
        try {
            // A null context or missing file name returns null, which onPostExecute reports as a
            // failure.
            if (context != null && args != null && args.length > 0) {
                if (encrypted) {
                    jsonObject = CacheManager.getInstance(context).readEncryptedJson(args[0],
                            "CACHE_PASSWORD_PLACEHOLDER");
                } else {
                    jsonObject = CacheManager.getInstance(context).readJson(args[0]);
                }
            }
        } catch (CacheException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
            // null is returned, so onPostExecute calls onFailure on the main thread.
        }

        return jsonObject;
    }

    @Override
    protected final void onPostExecute(final JSONObject result) {
        super.onPostExecute(result);
        
        // A missing or empty cache file also gives null, so callers cannot tell "not cached" from
        // a read error.
        if (result != null) {
            callback.onSuccess(result);
        } else {
            callback.onFailure();
        }
    }

}
