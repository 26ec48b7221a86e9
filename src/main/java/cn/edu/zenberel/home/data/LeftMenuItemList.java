/*
 * Holds one shared list of left-menu items and returns it sorted by position. getInstance creates
 * the single instance on first use. setMenuItemList stores the caller's list, and getMenuItemList
 * sorts that same list in place with compare before returning it.
 */
package cn.edu.zenberel.home.data;

import cn.edu.zenberel.common.data.MenuItemData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class LeftMenuItemList implements Comparator<MenuItemData> {

	private static LeftMenuItemList mLeftMenuItemList = null;
	private ArrayList<MenuItemData> menus = null;

	private LeftMenuItemList() {
	}

	public static LeftMenuItemList getInstance() {

		if (mLeftMenuItemList == null) {
			mLeftMenuItemList = new LeftMenuItemList();
		}

		return mLeftMenuItemList;
	}

	@Override
	public int compare(MenuItemData lhs, MenuItemData rhs) {
		// Subtracting positions orders items by ascending getPos: positions 2 and 5 give -3, so
		// the item at 2 comes first.
		return lhs.getPos() - rhs.getPos();
	}

	public ArrayList<MenuItemData> getMenuItemList() {
		if (menus != null) {
			// The sort changes the stored list itself, so anyone else holding this reference also
			// sees the new order; a null list is returned unsorted as null.
			Collections.sort(menus, this);
		}

		return menus;
	}

	public void setMenuItemList(ArrayList<MenuItemData> menus) {

		this.menus = menus;
	}
}
