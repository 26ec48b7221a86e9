/*
 * Runs a cache wipe as an AsyncTask: onPreExecute shows a progress dialog with the start message,
 * doInBackground deletes the cache directory off the main thread, and onPostExecute closes that
 * dialog and toasts success or failure. The three messages are read from string resources in the
 * constructor, so the context must be usable at construction time. progressDialog is set only in
 * onPreExecute, so the task has to be started with execute for onPostExecute to find it.
 */
package cn.edu.zenberel.common.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import cn.edu.zenberel.R;

import java.io.File;

/**
 *          清除缓存的后台任务
 */
public final class ClearCacheTask extends AsyncTask<String, Void, Boolean> {
    private ProgressDialog progressDialog;
    private CharSequence startMessage;
    private CharSequence successMessage;
    private CharSequence failMessage;
    private Context context;

    public ClearCacheTask(Context context) {
        this.context = context;
        startMessage = this.context.getText(R.string.msg_cleaning_cache_data);
        successMessage = this.context.getText(R.string.msg_clean_cache_data_sucess);
        failMessage = this.context.getText(R.string.msg_clean_cache_data_fail);
    }

    /**
     * Children are deleted before their directory because File.delete removes a directory only
     * when it is empty. A path that is neither a file nor a directory, such as one that no longer
     * exists, still gets a delete attempt.
     */
    private void deleteRecursively(File file) {
        if (file.isFile()) {

            file.delete();
        } else if (file.isDirectory()) {

            File children[] = file.listFiles();
            if (children != null && children.length != 0) {
                int count = children.length;

                for (int i = 0; i < count; i++) {
                    deleteRecursively(children[i]);
                }

                file.delete();

            } else {

                file.delete();
            }
        } else {
            file.delete();
        }
    }

    /**
     * Each non-null, non-empty argument triggers one recursive delete of the directory
     * AppUtils.getCachePath returns. The result is true whenever the array itself is non-null,
     * whatever the deletes did, and false only for a null array.
     */
    @Override
    protected final Boolean doInBackground(String... arrPath) {
        if (arrPath != null) {
            for (int i = 0; i < arrPath.length; i++) {
                if (arrPath[i] != null && !arrPath[i].equals("")) {
                    deleteRecursively(new File(AppUtils.getCachePath(context)));
                }
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final void onPostExecute(Boolean cleared) {
        super.onPostExecute(cleared);
        progressDialog.cancel();
        if (cleared) {
            Toast.makeText(context, successMessage, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(context, failMessage, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(startMessage);
        progressDialog.show();
    }
}
