/*
 * Holds a menu item count and one pressed flag for each item.
 */
package cn.edu.zenberel.home.data;

/**
 * 
 * 辅助记录所有MenuItem状态信息的数据类
 * 
 */
public class MenuItemViewStatesData {
	public int itemCount;
	public boolean[] isPressed;
}
