package cn.edu.zenberel.home.callback;

/**
 * 登录成功后通知菜单刷新：HomeSlideMenuActivity在登录页返回成功后调用
 */
public interface HomeMenuListener {

	/**
	 * 登录状态已改变，按登录后的菜单重建并选中菜单项
	 */
	void onMenuChanged();
}
