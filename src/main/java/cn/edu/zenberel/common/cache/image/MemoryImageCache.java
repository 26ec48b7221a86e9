package cn.edu.zenberel.common.cache.image;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * An in-memory LRU cache for bitmaps.
 */
public final class MemoryImageCache extends LruCache<String, Bitmap> implements ImageCache {

 private final String TAG = getClass().getSimpleName();

    /**
     * Instantiates a new {@link LruCache} with a maximum size of 16 MB.
     */
    public MemoryImageCache() {
        // The limit is measured in bytes because sizeOf returns bitmap byte counts: 16 * 1024 *
        // 1024 = 16,777,216.
        super(16 * 1024 * 1024);
    }
    
    /*
     * (non-Javadoc)
     * @see com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.lang.String)
     */
    @Override
    public final Bitmap getBitmap(final String key) {
        Log.v(TAG, "Retrieved item from Mem Cache");
        return get(key);
    }
    
    /*
     * (non-Javadoc)
     * @see com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public final void putBitmap(final String key, final Bitmap bitmap) {
        Log.v(TAG, "Added item to Mem Cache");
        put(key, bitmap);
    }

    @Override
    protected final int sizeOf(final String key, final Bitmap value) {
        // Bytes per row times rows gives the pixel buffer size, e.g. 100 px ARGB_8888 rows of 400
        // bytes times 100 = 40,000.
        return value.getRowBytes() * value.getHeight();
    }
    
}
