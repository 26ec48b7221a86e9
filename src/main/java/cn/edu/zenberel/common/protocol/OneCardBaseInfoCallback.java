package cn.edu.zenberel.common.protocol;

import cn.edu.zenberel.common.data.OneCardBaseInfo;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * Fixes the result type of ResultCallback to OneCardBaseInfo.
 */
public interface OneCardBaseInfoCallback extends ResultCallback<OneCardBaseInfo> {
}
