package cn.edu.zenberel.common.cache.image;

import android.content.Context;
import android.graphics.Bitmap;

import cn.edu.zenberel.common.net.RequestQueueHolder;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageCache;

/**
 * This ImageCacheManager class manages a image cache chain. It checks the
 * memory cache first, then the disk cache.
 */
public final class ImageCacheManager implements ImageCache {

    private static ImageCacheManager instance = null;

    private ImageCache diskCache;
    private ImageCache memoryCache;
    
    private ImageLoader imageLoader;

    /**
     * Returns the shared {@link ImageCacheManager}, creating it on first use.
     * 
     * @return a {@link ImageCacheManager} instance.
     */
    public static ImageCacheManager getInstance() {
        if (instance == null) {
            instance = new ImageCacheManager();
        }

        return instance;
    }

    /**
     * Retrieves a cached bitmap.
     * 
     * @param url the URL of the bitmap to retrieve
     * @return a Bitmap if found in the cache or null
     * @throws IllegalStateException if a NullPointerException occurs while reading the caches
     */
    @Override
    public final Bitmap getBitmap(final String url) {
        try {
            // Keys are the decimal hashCode of the URL, which fits DiskLruCache's key rules.
            // Distinct URLs with equal hashes share one entry.
            String hashedUrl = String.valueOf(url.hashCode());

            Bitmap bitmap = null;

            if (memoryCache != null) {
                bitmap = memoryCache.getBitmap(hashedUrl);
            }

            // A disk hit is copied into the memory cache, so the next lookup skips the disk.
            if (diskCache != null && bitmap == null) {
                bitmap = diskCache.getBitmap(hashedUrl);

                if (memoryCache != null && bitmap != null) {
                    memoryCache.putBitmap(hashedUrl, bitmap);
                }
            }

            return bitmap;
        } catch (NullPointerException ex) {
            // A null url also lands here and is reported as an uninitialized cache.
            throw new IllegalStateException("Disk Cache Not initialized");
        }
    }

    /**
     * Stores a bitmap in both caches under the hash of its key, as {@link #getBitmap} looks it up.
     */
    @Override
    public final void putBitmap(final String url, final Bitmap bitmap) {
        String hashedUrl = String.valueOf(url.hashCode());
        memoryCache.putBitmap(hashedUrl, bitmap);
        diskCache.putBitmap(hashedUrl, bitmap);
    }

    /**
     * Initializes the ImageCacheManager.
     * 
     * @param context the context to be used by the ImageCacheManager
     * @param uniqueName the specific name for the cache to create. This prevents
     * filename collisions with other apps.
     * @param compressFormat jpg or png
     * @param quality jpg quality
     */
    public final void init(final Context context, final String uniqueName, 
            final Bitmap.CompressFormat compressFormat, final int quality) {
        // Must run before getImageLoader is used, and calling it again replaces both caches and
        // the loader.
        diskCache = new DiskImageCache(context, uniqueName, compressFormat, quality);
        memoryCache = new MemoryImageCache();
        imageLoader = new ImageLoader(RequestQueueHolder.getQueue(), this);
    }
    
    /**
     * Retrieves the shared ImageLoader. Uses the shared request queue.
     * See {@link RequestQueueHolder}
     * @return the ImageLoader created by {@link #init}, or null before it is called
     */
    public final ImageLoader getImageLoader() {
        return imageLoader;
    }
}
