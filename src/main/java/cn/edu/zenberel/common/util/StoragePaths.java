/*
 * Works out, once per process, where the app keeps files on external storage. The first
 * getInstance call builds the single instance with the context it is given, and later calls return
 * it unchanged, so the mount state seen then decides the paths for the rest of the run. With
 * storage mounted, the root and its .img folder are created if missing; without it, rootDir and
 * imgDir stay null and apkPath is a bare file name.
 */
package cn.edu.zenberel.common.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 *          根据不同的存储器调整SD卡存储地址
 */
public final class StoragePaths {

    private Context context;
    public String rootDir;
    public String imgDir;
    public String apkPath;

    private StoragePaths(Context context) {
        this.context = context;
        boolean hasSdcard = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        Logger.log("has sdcard = " + hasSdcard);
        if (hasSdcard) {
            rootDir = Environment.getExternalStorageDirectory().getPath() + "/zenberel/";
            // rootDir ends with "/", so these become ".../zenberel/.img" and
            // ".../zenberel/zenberel.apk"; imgDir itself has no trailing slash.
            imgDir = rootDir + ".img";
            apkPath = rootDir + "zenberel.apk";

            File targetDir = new File(rootDir);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }

            File imgDirF = new File(imgDir);
            if (!imgDirF.exists()) {
                imgDirF.mkdirs();
            }
        } else {
            rootDir = null;
            imgDir = null;
            apkPath = "zenberel.apk";
        }
    }

    private static StoragePaths instance = null;

    public static StoragePaths getInstance(Context context) {
        if (instance == null) {
            instance = new StoragePaths(context);
        }
        return instance;
    }
}
