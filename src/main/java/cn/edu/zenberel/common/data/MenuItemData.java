/*
 * Describes one menu entry as plain integer and string fields, with helper tests that turn the 1/0
 * flags and the L/R direction into booleans. A static table shared by all instances maps the
 * entry's key to its icon drawable. Public fields hold colour resources and tip text for display.
 */
package cn.edu.zenberel.common.data;

import android.util.SparseIntArray;

import cn.edu.zenberel.R;

import java.io.Serializable;

public class MenuItemData implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Static and mutable, so any change is seen by every instance; being static it is not part of
	 * serialized state.
	 */
	public static final SparseIntArray mMenuItemIcoSparseArray = new SparseIntArray();

	static {
		mMenuItemIcoSparseArray.append(101, R.drawable.menu_row_kq);
		mMenuItemIcoSparseArray.append(102, R.drawable.menu_row_ykt);
		mMenuItemIcoSparseArray.append(103, R.drawable.menu_row_tsg);
		mMenuItemIcoSparseArray.append(104, R.drawable.menu_row_yj);
		mMenuItemIcoSparseArray.append(105, R.drawable.menu_row_bc);
		mMenuItemIcoSparseArray.append(106, R.drawable.menu_row_hy);
		mMenuItemIcoSparseArray.append(107, R.drawable.menu_row_cw);
		mMenuItemIcoSparseArray.append(108, R.drawable.menu_row_txl);
		mMenuItemIcoSparseArray.append(109, R.drawable.menu_row_kb);
	}

	private int action;
	private String direction;
	private int hot;
	private int key;
	private String name;
	private int pos;
	private int show;
	private int tips;

	public int titleColorResId = R.color.menutext_color;
	public int tipsColorResId = R.color.color_menu_tips_gray;

	public CharSequence mMenuItemTipsText = null;

	private String url_str = null;

	public int getAction() {
		return action;
	}

	public String getDirection() {
		return direction;
	}

	public int getHot() {
		return hot;
	}

	public int getKey() {
		return key;
	}

	/**
	 * Looks the key up in the static table, for example key 103 gives R.drawable.menu_row_tsg; a
	 * key with no entry returns 0, SparseIntArray's default.
	 */
	public int getMenuItemIcoResId() {
		return mMenuItemIcoSparseArray.get(key);
	}

	public String getName() {
		return name;
	}

	public int getPos() {
		return pos;
	}

	public int getShow() {
		return show;
	}

	public int getTips() {
		return tips;
	}

	public String getUrl_str() {
		return url_str;
	}

	/**
	 * Only the value 1 counts as enabled; 0, 2 or negative values all give false, and isShow and
	 * isShowTips follow the same rule.
	 */
	public boolean isEnable() {
		return action == 1;
	}

	/**
	 * A null or any other direction makes both this and isRightMenuItem false.
	 */
	public boolean isLeftMenuItem() {
		return "L".equals(direction);
	}

	public boolean isRightMenuItem() {
		return "R".equals(direction);
	}

	public boolean isShow() {
		return show == 1;
	}

	public boolean isShowTips() {
		return tips == 1;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setDirection(String direction) {
		this.direction = direction;
	}

	public void setHot(int hot) {
		this.hot = hot;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}

	public void setShow(int show) {
		this.show = show;
	}

	public void setTips(int tips) {
		this.tips = tips;
	}

	public void setUrl_str(String url_str) {
		this.url_str = url_str;
	}
}
