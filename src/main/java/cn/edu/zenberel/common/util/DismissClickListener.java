/*
 * Dialog click listener that dismisses the dialog it was clicked in, whichever button, and ignores
 * a null dialog.
 */
package cn.edu.zenberel.common.util;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (dialog != null)
            dialog.dismiss();

    }
}
