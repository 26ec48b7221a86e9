/*
 * Gives list fragments static access to the shared loading dialog and a delayed finish.
 * showRefreshFinished reads the finish message now, and two seconds later, on the calling thread's
 * looper, sets it as the loading message and closes the dialog.
 */
package cn.edu.zenberel.common.base;

import android.os.Handler;
import android.support.v4.app.ListFragment;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.util.AppHelper;

public abstract class BaseListFragment extends ListFragment {
    public static void setLoadingMessage(String loadingMessage) {
        AppHelper.setLoadingMessage(loadingMessage);
    }

    public static void dismissLoading() {
        AppHelper.dismissLoadingDialog();
    }

    public final void showRefreshFinished() {
        String loadingString = getString(R.string.msg_menu_refresh_finish);
        new Handler().postDelayed(new RefreshFinishRunnable(loadingString), 2000);
    }
}
