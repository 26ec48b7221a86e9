package cn.edu.zenberel.common.protocol;

import cn.edu.zenberel.common.data.BookExceedDateInfo;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * Fixes the result type of ResultCallback to BookExceedDateInfo.
 */
public interface BookExceedCallback extends ResultCallback<BookExceedDateInfo> {
}
