/*
 * Sets up shared process-wide services once, before any activity starts: storage paths kept in a
 * static field, the network request queue, and the image cache rooted at the app cache path with
 * the compression format and quality from ApiMethods.
 */
package cn.edu.zenberel.common.base;

import android.app.Application;

import cn.edu.zenberel.common.data.ApiMethods;
import cn.edu.zenberel.common.net.RequestQueueHolder;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.StoragePaths;
import cn.edu.zenberel.common.cache.image.ImageCacheManager;

/**
 * 底层应用程序Application类重写
 * 程序缓存
 */
public class AppBaseApplication extends Application {
    public static StoragePaths storagePaths;

    @Override
    public void onCreate() {
        super.onCreate();
        // 程序缓存系统初始化子模块
        storagePaths = StoragePaths.getInstance(this);

        RequestQueueHolder.init(this);
        ImageCacheManager.getInstance().init(this,
                AppUtils.getCachePath(getApplicationContext()),
                ApiMethods.compressFormat,
                ApiMethods.compressQuality);
    }
}
