package cn.edu.zenberel.common.cache;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

/**
 * A class to handle writing a JSON object or file to the cache
 */
public class WriteTask extends AsyncTask<JSONObject, Void, Void> {
    
    private static final String TAG = WriteTask.class.getSimpleName();

    private String cacheKey;
    private Context context;
    private boolean encrypted;
    
    /**
     * Constructs a new instance of this class.
     * 
     * @param context the context to be used in this class.
     * @param cacheKey the file name to write to in the cache directory
     */
    public WriteTask(final Context context, final String cacheKey) {
        this.context = context;
        this.cacheKey = cacheKey;
        // Always false and nothing here sets it, so writes go through writeJson unencrypted.
        this.encrypted = false;
    }

    @Override
    protected Void doInBackground(final JSONObject... args) {
        try {
            // Only args[0] is written. Extra JSON objects passed to execute are ignored.
            if (context != null && args != null && args.length > 0) {
                if (encrypted) {
                    CacheManager.getInstance(context).writeEncryptedJson(args[0], cacheKey, 
                            "CACHE_PASSWORD_PLACEHOLDER");
                } else {
                    CacheManager.getInstance(context).writeJson(args[0], cacheKey);                    
                }
            }
        } catch (CacheException e) {
            e.printStackTrace();
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

}
