/*
 * Keeps one shared loading dialog in a static field and offers small app-wide helpers: version
 * lookups through the PackageManager and a short toast placed near the bottom. showLoadingDialog
 * creates and shows the dialog, setLoadingMessage changes its text, and dismissLoadingDialog
 * closes it; the last two act only while the dialog is showing. Every dialog created here gets the
 * same cancel listener, which routes a cancel back to dismissLoadingDialog.
 */
package cn.edu.zenberel.common.util;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import cn.edu.zenberel.common.widget.LoadingDialog;

/**
 *          应用程序帮助类
 */
public class AppHelper {
    /**
     * Only one loading dialog is tracked at a time; creating a new one overwrites this reference.
     */
    private static LoadingDialog loadingDialog = null;
    private static DialogInterface.OnCancelListener cancelListener = new DismissOnCancelListener();

    /**
     * Returns null when the package manager cannot find this app's own package, after printing and
     * logging the error.
     */
    public static String getVersionName(Context context) {
        String verName = null;
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(AppHelper.class.getSimpleName(), e.getMessage());
        }

        return verName;
    }

    public static void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public static void showToast(Context context, String message) {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
        // The y offset of 100 lifts the toast 100 pixels above the bottom edge.
        toast.setGravity(Gravity.BOTTOM, 0, 100);
        toast.show();
    }


    public static void setLoadingMessage(String message) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.setMessage(message);
        }
    }

    /**
     * Returns -1 after logging when the package lookup fails; a found package gives its real
     * version code.
     */
    public static int getVersionCode(Context context) {
        int verCode = -1;
        PackageManager pm = context.getPackageManager();

        try {
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            verCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            Log.e(AppHelper.class.getSimpleName(), e.getMessage());
        }

        return verCode;
    }

    /**
     * A call while the dialog is already showing is ignored, new message included, so
     * setLoadingMessage is the way to change the text; otherwise a new non-cancelable dialog
     * replaces the stored one.
     */
    public static void showLoadingDialog(Context context, String message) {
        if (loadingDialog == null || !loadingDialog.isShowing()) {
            loadingDialog = LoadingDialog.create(context, message, cancelListener);
            loadingDialog.setCancelable(false);
            loadingDialog.setMessage(message);

            loadingDialog.show();
        }
    }
}
