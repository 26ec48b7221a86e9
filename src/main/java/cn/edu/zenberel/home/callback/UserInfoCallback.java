package cn.edu.zenberel.home.callback;

import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.ResultCallback;

/**
 * 登录请求的回调，成功时的结果为服务器返回的UserInfoData（不是单例）
 */
public interface UserInfoCallback extends ResultCallback<UserInfoData> {
}
