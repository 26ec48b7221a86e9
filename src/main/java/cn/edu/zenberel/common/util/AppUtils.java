/*
 * Static helpers over app storage: a cache tree under the platform cache directory, a storage root
 * from StoragePaths, opening files through viewer intents, a small text cache keyed by file name,
 * and flags in one private SharedPreferences file. readCache and writeCache resolve the same dir
 * plus key to one file and both use UTF-8, so text written by one reads back unchanged through the
 * other. The JSON cache directory sits inside getCachePath, so deleting that path also removes
 * cached replies.
 */
package cn.edu.zenberel.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.webkit.MimeTypeMap;

import cn.edu.zenberel.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * 应用程序的目录、文件和设置项工具类
 */
public final class AppUtils {
    /**
     * All flags in this class share this one file; renaming it would start from empty preferences.
     */
    private static final String PREFS_NAME = "app_settings";

    private AppUtils() {
    }

    /**
     * 应用程序缓存的根目录，清除缓存时整个删除
     */
    public static String getCachePath(Context context) {
        // There is no trailing slash here, unlike getCacheDir and getStoragePath, so callers must
        // add the separator.
        return context.getCacheDir().getAbsolutePath() + "/zenberel";
    }

    /**
     * JSON数据缓存目录，以"/"结尾，不存在时创建
     */
    public static String getCacheDir(Context context) {
        File dir = new File(getCachePath(context), "json");
        // This runs on each lookup, so the directory exists before a cache write; an existing
        // directory is left as it is.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    public static String getDatabaseName(Context context) {
        // The name is fixed and the same whatever context is passed.
        return "zenberel_user.db";
    }

    /**
     * 打开本应用在系统设置中的详情页
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        // The flag is needed because the context may not be an Activity, and starting an activity
        // from any other context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static boolean isSdCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 应用程序在存储卡上的目录（没有存储卡时为应用的文件目录），以"/"结尾
     */
    public static String getStoragePath(Context context) {
        String rootDir = StoragePaths.getInstance(context).rootDir;
        // Without a root from StoragePaths, the internal files directory is used, with a slash
        // added to match the rootDir form.
        return rootDir != null ? rootDir : context.getFilesDir().getAbsolutePath() + "/";
    }

    public static boolean fileExists(String dir, String fileName) {
        return new File(dir, fileName).exists();
    }

    /**
     * 用系统中能打开该类型文件的程序打开文件，没有时让用户选择
     */
    public static void openFile(Activity activity, String dir, String fileName) {
        File file = new File(dir, fileName);
        try {
            activity.startActivity(getOpenFileIntent(file));
        } catch (Exception e) {
            // This runs when no app accepts the typed intent; the wildcard type widens the choice.
            // A second failure is only logged.
            Intent intent = getOpenFileIntent(file);
            intent.setDataAndType(Uri.fromFile(file), "*/*");
            try {
                activity.startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * 按扩展名确定MIME类型的查看文件Intent
     */
    public static Intent getOpenFileIntent(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getExtension(file.getName()));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(file), type != null ? type : "*/*");
        return intent;
    }

    /**
     * 按扩展名取文件图标
     */
    public static int getFileIconRes(Context context, String fileName) {
        String ext = getExtension(fileName);
        // The extension is already lower-cased, so "A.DOCX" matches startsWith("doc"); the prefix
        // checks cover doc/docx, xls/xlsx and ppt/pptx. Anything unmatched, including a name with
        // no extension, gets the generic icon.
        if (ext.startsWith("doc") || ext.equals("wps") || ext.equals("rtf")) {
            return R.drawable.ico_file_doc;
        } else if (ext.startsWith("xls") || ext.equals("et") || ext.equals("csv")) {
            return R.drawable.ico_file_xls;
        } else if (ext.startsWith("ppt") || ext.equals("dps")) {
            return R.drawable.ico_file_ppt;
        } else if (ext.equals("pdf")) {
            return R.drawable.ico_file_pdf;
        } else if (ext.equals("txt")) {
            return R.drawable.ico_file_txt;
        } else if (ext.equals("jpg") || ext.equals("jpeg") || ext.equals("png") || ext.equals("gif")
                || ext.equals("bmp")) {
            return R.drawable.ico_file_img;
        } else if (ext.equals("zip") || ext.equals("rar") || ext.equals("7z")) {
            return R.drawable.ico_file_zip;
        }
        return R.drawable.ico_file_other;
    }

    private static String getExtension(String fileName) {
        // lastIndexOf takes the final dot, so "a.tar.gz" gives "gz". A trailing dot, no dot or a
        // null name gives "". Locale.US keeps lower-casing stable in locales such as Turkish.
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        return dot < 0 ? "" : fileName.substring(dot + 1).toLowerCase(Locale.US);
    }

    public static boolean hasCache(String dir, String key) {
        return new File(dir, key).exists();
    }

    /**
     * 读出缓存文件的文本，读取失败时返回null
     */
    public static String readCache(String dir, String key) {
        try {
            InputStream in = new FileInputStream(new File(dir, key));
            try {
                // The loop repeats because a single read can fill only part of the buffer.
                byte[] bytes = new byte[in.available()];
                int read = 0;
                while (read < bytes.length) {
                    read += in.read(bytes, read, bytes.length - read);
                }
                return new String(bytes, "UTF-8");
            } finally {
                in.close();
            }
        } catch (IOException e) {
            // Every I/O failure, including a missing file, returns null, so callers must handle
            // null.
            return null;
        }
    }

    /**
     * 把文本写入缓存文件（目录不存在时创建），readCache读回；写入失败时什么也不做
     */
    public static void writeCache(String dir, String key, String text) {
        try {
            // The directory is created first so the stream can open on a first write.
            new File(dir).mkdirs();
            OutputStream out = new FileOutputStream(new File(dir, key));
            try {
                // FileOutputStream truncates, so this replaces any earlier text stored under the
                // same key.
                out.write(text.getBytes("UTF-8"));
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 上次选中的左菜单项，没有时为0
     */
    public static int getSavedMenuKey(Context context) {
        return getPreferences(context).getInt("menu_key", 0);
    }

    public static boolean isHomeTipsDismissed(Context context) {
        return getPreferences(context).getBoolean("home_tips_dismissed", false);
    }

    public static void setHomeTipsDismissed(Context context) {
        // commit writes synchronously. Each setter stores only true, and nothing in this class
        // clears these flags.
        getPreferences(context).edit().putBoolean("home_tips_dismissed", true).commit();
    }

    public static boolean isRightTipsDismissed(Context context) {
        return getPreferences(context).getBoolean("right_tips_dismissed", false);
    }

    public static void setRightTipsDismissed(Context context) {
        getPreferences(context).edit().putBoolean("right_tips_dismissed", true).commit();
    }
}
