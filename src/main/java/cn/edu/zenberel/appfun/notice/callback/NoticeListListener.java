package cn.edu.zenberel.appfun.notice.callback;

import cn.edu.zenberel.appfun.notice.data.CommonNoticeList;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * Fixes the result type of ResultCallback to CommonNoticeList for typed notice list requests.
 */
public interface NoticeListListener extends ResultCallback<CommonNoticeList>
{

}
