package cn.edu.zenberel.common.cache;

import org.json.JSONObject;

/**
 * A callback to be invoked when an asynchronous task is finished with the cache.
 */
public interface CacheCallback {
    
    /**
     * Invoked when a cache read operation has succeeded.
     * 
     * @param responseObject The JSONObject read from the cache
     */
    void onSuccess(JSONObject responseObject);

    /**
     * Invoked when a cache read operation has failed.
     */
    void onFailure();
}
