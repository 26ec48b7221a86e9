/*
 * Runs a version check for subclasses and routes its outcome to their onUpdateAvailable,
 * onNoUpdate or showMessage. The checking flag lets only one request run at a time, and either
 * callback clears it. The last successful result is kept for openDownloadPage and
 * getUpdateExplain, which need a finished check and are cleared again by onDestroy.
 */
package cn.edu.zenberel.common.base;

import android.content.Intent;
import android.net.Uri;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.setting.data.AppVersionUpdateInfo;
import cn.edu.zenberel.common.protocol.AppVersionCallback;
import cn.edu.zenberel.common.protocol.request.VersionCheckRequest;
import cn.edu.zenberel.common.util.AppHelper;

import com.android.volley.VolleyError;

/**
 * 版本更新控制功能主体
 */
public abstract class BaseCheckVersionActivityFun extends AppBaseActivity
        implements AppVersionCallback{
    private AppVersionUpdateInfo versionInfo;
    private boolean checking;

    @Override
    public final void onError(VolleyError e) {
        checking = false;
        String error = e.getMessage();
        // A null or empty error message falls back to the check-failed string resource, so
        // showMessage always gets text.
        if(error == null || "".equals(error)) {
            error = getString(R.string.msg_check_version_error);
        }
        showMessage(error);
    }
    public abstract void onNoUpdate();
    public abstract void onUpdateAvailable();
    public abstract void showMessage(String message);

    @Override
    public final void onSuccess(Object result) {
        AppVersionUpdateInfo versionInfo = (AppVersionUpdateInfo) result;
        checking = false;
        this.versionInfo = versionInfo;
        // The update decision compares the received info against the installed version code.
        if(versionInfo.isUpdate(AppHelper.getVersionCode(this))) {
            onUpdateAvailable();
        } else {
            onNoUpdate();
        }
    }

    public final void checkVersion() {
        if(!this.checking) {
            this.checking = true;
            new VersionCheckRequest(this, this);
        }
    }

    public final void openDownloadPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(versionInfo.getAddress()));
        this.startActivity(intent);
    }

    public final String getUpdateExplain() {
        return versionInfo.getExplain();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.versionInfo = null;
    }
}
