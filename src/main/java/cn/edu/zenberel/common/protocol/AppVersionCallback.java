package cn.edu.zenberel.common.protocol;

import cn.edu.zenberel.appfun.setting.data.AppVersionUpdateInfo;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * Fixes the result type of ResultCallback to AppVersionUpdateInfo.
 */
public interface AppVersionCallback extends ResultCallback<AppVersionUpdateInfo> {
}
