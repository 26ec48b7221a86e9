/*
 * Stores bitmaps on disk for Volley's ImageLoader, with a soft-reference map in front. The
 * constructor opens a 64 MB DiskLruCache in a folder named by uniqueName. putBitmap records a soft
 * reference, then compresses the bitmap into the entry and commits or aborts. getBitmap tries the
 * soft reference first and otherwise decodes the entry file read directly from the cache
 * directory. If opening fails, diskCache and memoryCache stay null: putBitmap does nothing and
 * getBitmap returns null.
 */
package cn.edu.zenberel.common.cache.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader.ImageCache;
import com.jakewharton.disklrucache.DiskLruCache;
import com.jakewharton.disklrucache.DiskLruCache.Editor;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A disk-backed bitmap cache, with soft references kept in memory for bitmaps put into it.
 */
public final class DiskImageCache implements ImageCache {

    private DiskLruCache diskCache;
    /**
     * Static, so every instance shares it; 12 * 1024 = 12288 bytes sizes both the write buffer and
     * the decode scratch array.
     */
    private static int bufferSize = 12 * 1024;
    
    /**
     * The collector may clear a soft referent under memory pressure; getBitmap then sees null and
     * falls back to disk.
     */
    private ConcurrentHashMap<String, SoftReference<Bitmap>> memoryCache;
    /**
     * These defaults stay in place when the constructor's open fails, since the parameters are
     * assigned only after it.
     */
    private Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.JPEG;
    private int quality = 70;
    
    /**
     * Initializes a new DiskImageCache.
     * 
     * @param context the context to be used by this class
     * @param uniqueName a unique string to prevent filename collisions with other managers
     * @param compressFormat the format used to compress bitmaps on disk
     * @param quality the quality of the bitmap on disk
     */
    public DiskImageCache(final Context context, final String uniqueName, 
            final Bitmap.CompressFormat compressFormat, final int quality) {
        try {
            final String cacheDir;
            // External storage is preferred whenever it is mounted; otherwise the app's internal
            // cache directory is used.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath();
            } else {
                cacheDir = context.getCacheDir().getPath();
            }

            // Arguments are app version 1, one value per entry and a 64 * 1024 * 1024 = 67108864
            // byte limit; one value per entry is why getBitmap looks for the file key + ".0".
            diskCache = DiskLruCache.open(new File(cacheDir + File.separator 
                    + uniqueName + File.separator + "image"), 1, 1, 64 * 1024 * 1024);

            this.compressFormat = compressFormat;
            this.quality = quality;
            memoryCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * write bitmap to disk.
     * 
     * @param bitmap the bitmap to put on the disk
     * @param editor the disk LRU editor
     * @return true if the bitmap was written to the disk
     * @throws IOException if the output stream cannot be opened or closed
     */
    private boolean writeBitmap(final Bitmap bitmap, final Editor editor) 
            throws IOException {
        OutputStream out = null;

        try {
            // Index 0 is the only value slot, matching the single value per entry given to open.
            out = new BufferedOutputStream(editor.newOutputStream(0), 
                    bufferSize);
            // A false result from compress makes putBitmap abort instead of commit; the finally
            // block closes the stream either way.
            return bitmap.compress(compressFormat, quality, out);
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /*
     * (non-Javadoc)
     * @see com.android.volley.toolbox.ImageLoader.ImageCache#getBitmap(java.lang.String)
     */
    @Override
    public final Bitmap getBitmap(final String key) {
        Bitmap bitmap = null;
        
        // A null memoryCache means open failed, so this skips the disk lookup and returns null.
        if (key != null && memoryCache != null) {
            if (memoryCache != null && memoryCache.get(key) != null) {
                bitmap = memoryCache.get(key).get();
            }

            // This path reads the entry file directly rather than through diskCache.get, and a
            // disk hit is not put back into the soft-reference map.
            if (bitmap == null) {
                File bitmapFile = new File(diskCache.getDirectory()
                        .getAbsoluteFile(), key + ".0");

                if (bitmapFile.exists()) {
                    FileInputStream fileInputStream = null;

                    try {
                        fileInputStream = new FileInputStream(bitmapFile);
                        BitmapFactory.Options options = 
                                new BitmapFactory.Options();
                        options.inDither = false; // dont do dithering
                        options.inPurgeable = true; // set purgable hint
                        options.inTempStorage = new byte[bufferSize];
                        // Returns null when the file cannot be decoded, so a damaged entry reads
                        // as a miss.
                        bitmap = BitmapFactory.decodeFileDescriptor(
                                fileInputStream.getFD(), null, options);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (fileInputStream != null) {
                            try {
                                fileInputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }

            Log.d("cache_test_DISK_",
                    bitmap == null ? "" : "image read from disk " + key);
        }

        return bitmap;
    }

    /*
     * (non-Javadoc)
     * @see com.android.volley.toolbox.ImageLoader.ImageCache#putBitmap(java.lang.String, android.graphics.Bitmap)
     */
    @Override
    public final void putBitmap(final String key, final Bitmap bitmap) {
        // The soft reference is stored before the disk write, so it is kept even if that write
        // fails.
        if (key != null && bitmap != null && diskCache != null) {
            if (memoryCache != null) {
                memoryCache.put(key, new SoftReference<Bitmap>(bitmap));
            }

            Editor editor = null;
            try {
                // edit returns null while another edit of the same key is open; nothing is written
                // then.
                editor = diskCache.edit(key);
                if (editor != null) {
                    if (writeBitmap(bitmap, editor)) {
                        diskCache.flush();
                        editor.commit();
                        Log.d("cache_test_DISK_",
                                "image put on disk cache " + key);
                    } else {
                        // Aborting discards the partially written value so no incomplete file is
                        // published under this key.
                        editor.abort();
                        Log.d("cache_test_DISK_",
                                "ERROR on: image put on disk cache " + key);
                    }
                }
            } catch (IOException e) {
                Log.d("cache_test_DISK_", "ERROR on: image put on disk "
                        + "cache " + key);
                // Aborting releases the entry so a later putBitmap for this key can edit it again.
                try {
                    if (editor != null) {
                        editor.abort();
                    }
                } catch (IOException ignored) {
                }
            }
        }
    }

}
