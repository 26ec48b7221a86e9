package cn.edu.zenberel.home.callback;

/**
 * 登录状态改变的回调，由左侧菜单实现
 */
public interface LoginStateCallback {

	/**
	 * 登录状态已改变，按登录后的菜单重建并选中菜单项
	 */
	void onMenuChanged();
}
