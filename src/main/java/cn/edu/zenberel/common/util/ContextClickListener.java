/*
 * Dialog click listener that opens the app settings screen through AppUtils.openAppSettings with
 * the context it was built with, whichever button was pressed.
 */
package cn.edu.zenberel.common.util;

import android.content.Context;
import android.content.DialogInterface;

final class ContextClickListener implements DialogInterface.OnClickListener {
    private final Context context;

    ContextClickListener(Context context) {
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        AppUtils.openAppSettings(context);
    }
}
