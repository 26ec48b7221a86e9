/*
 * Cancel listener that closes AppHelper's shared loading dialog, whatever dialog reported the
 * cancel.
 */
package cn.edu.zenberel.common.util;

import android.content.DialogInterface;

final class DismissOnCancelListener implements android.content.DialogInterface.OnCancelListener {
    @Override
    public final void onCancel(DialogInterface dialog) {
        AppHelper.dismissLoadingDialog();
    }
}
