/*
 * Fixes ResultCallback to CommonNoticeList for notice list requests and their pages.
 */
package cn.edu.zenberel.appfun.common_notice.callback;

import cn.edu.zenberel.appfun.common_notice.data.CommonNoticeList;
import cn.edu.zenberel.common.net.ResultCallback;

public interface NoticeCallback extends ResultCallback<CommonNoticeList>
{

}
