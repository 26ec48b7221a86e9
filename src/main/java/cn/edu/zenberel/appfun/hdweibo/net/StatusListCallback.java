package cn.edu.zenberel.appfun.hdweibo.net;

import cn.edu.zenberel.appfun.hdweibo.data.StatusList;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * 获取微博列表请求回调接口
 * 
 */
public interface StatusListCallback extends ResultCallback<StatusList> {

}
