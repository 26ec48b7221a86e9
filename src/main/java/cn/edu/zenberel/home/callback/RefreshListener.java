/*
 * One-method callback run once user info is fetched again.
 */
package cn.edu.zenberel.home.callback;

/**
 * 用户信息重新获取（重新登录）后，通知已登记的页面刷新自己的数据
 */
public interface RefreshListener {

	void onUserInfoRefreshed();
}
