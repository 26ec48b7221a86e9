/*
 * Contract used by MenuLeftFragment to set the title of whichever screen is shown.
 */
package cn.edu.zenberel.home.view;

public interface TitleCallback {

	/**
	 * 设置当前视图的标题
	 */
	void setTitle(String title);

}
