/*
 * Builds the left menu list and keeps track of its selection. refreshMenu uses the logged-in menu
 * from UserInfoData when getCacheck() is true and that list is non-null; otherwise it uses the
 * public menu held by the LeftMenuItemList singleton. When neither exists, it sends the menu and
 * user-info requests; onSuccess or onData then store the menu reply in the singleton and call
 * refreshMenu again. Selection is kept as a key (selectedKey), which survives rebuilds and saved
 * instance state, and as a position found by matching that key.
 */
package cn.edu.zenberel.home.controller;

import android.os.Bundle;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.BaseListFragment;
import cn.edu.zenberel.common.data.MenuItemData;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.DataCallback;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.home.callback.LoginStateCallback;
import cn.edu.zenberel.home.callback.RefreshListener;
import cn.edu.zenberel.home.callback.request.LeftMenuRequest;
import cn.edu.zenberel.home.callback.request.UserInfoRequest;
import cn.edu.zenberel.home.data.LeftMenuItemList;
import cn.edu.zenberel.home.view.adapter.MenuAdapter;

import com.android.volley.VolleyError;

import java.util.ArrayList;

/** 左侧菜单 */
public abstract class LeftMenuFragment extends BaseListFragment implements DataCallback, LoginStateCallback, RefreshListener {
	
	/** 菜单项 */
	public ArrayList<MenuItemData> menuItems = null;
	
	/** 菜单项适配器 */
	public MenuAdapter menuAdapter = null;
	
	/** 已选中KEY */
	private int selectedKey = 0;
	
	/** 已选中项 */
	private int selectedPosition = 0;
	
	public abstract void onMenuPositionSelected(int position);
	
	public abstract void onMenuUpdated();
	
	public abstract void onKeyInitialized();
	
	public abstract void onMenuRefreshed();
	
	public abstract void onMenuVisible();
	
	/**
	 * Highlights the first item whose key equals selectedKey and returns true. It returns false
	 * for a null list or no match and leaves the highlight untouched; menuAdapter must already
	 * exist.
	 */
	private boolean selectItemByKey(final ArrayList<MenuItemData> menuItems) {
		if (menuItems != null) {
			final int menuSize = menuItems.size();
			
			for (int i = 0; i < menuSize; i++) {
				final int key = menuItems.get(i).getKey();
				
				if (key == selectedKey) {
					menuAdapter.setSelectedIndex(i);
					return true;
				}
			}
		}
		
		return false;
	}
	
	/**
	 * Attaches the adapter on the first call; after that it only requests a redraw.
	 */
	private void updateListView() {
		{
			if (getListAdapter() == null) {
				setListAdapter(menuAdapter);
			} else {
				menuAdapter.notifyDataSetChanged();
			}
		}
	}
	
	private void addMenuItemsToAdapter() {
		final int menuSize = menuItems.size();
		
		for (int i = 0; i < menuSize; i++) {
			final MenuItemData item = menuItems.get(i);
			menuAdapter.add(item);
		}
	}
	
	/**
	 * Clearing an existing adapter keeps the later add calls from duplicating items.
	 */
	private void resetAdapter() {
		if (menuAdapter == null) {
			menuAdapter = new MenuAdapter(getActivity());
		} else {
			menuAdapter.clear();
		}
	}
	
	@Override
	public final void onError(final VolleyError error) {
		final String errorMsg = error.getMessage();
		String msg = null;
		// A null or empty error message falls back to the generic data-error string.
		if (errorMsg == null || "".equals(errorMsg)) {
			msg = getString(R.string.msg_get_data_error);
		} else {
			msg = errorMsg;
		}
		
		AppHelper.showToast(getActivity(), msg);
	}
	
	@Override
	public final void onData(final Object data) {
		final LeftMenuItemList leftMenuItemList = (LeftMenuItemList) data;
		// A null reply or null item list is ignored. The list goes into the singleton first
		// because refreshMenu reads the logged-out menu from there.
		if (leftMenuItemList != null && leftMenuItemList.getMenuItemList() != null) {
			LeftMenuItemList.getInstance().setMenuItemList(leftMenuItemList.getMenuItemList());
			refreshMenu();
			onMenuRefreshed();
		}
	}
	
	@Override
	public final void onFinish() {
	}
	
	@Override
	public final void onSuccess(final Object result) {
		final LeftMenuItemList leftMenuItemList = (LeftMenuItemList) result;
		if (leftMenuItemList != null && leftMenuItemList.getMenuItemList() != null) {
			LeftMenuItemList.getInstance().setMenuItemList(leftMenuItemList.getMenuItemList());
			refreshMenu();
			onMenuRefreshed();
		}
	}
	
	/**
	 * position must be a valid index into menuItems, which must already be built.
	 */
	public final int selectAndGetKey(final int position) {
		selectedPosition = position;
		return menuItems.get(position).getKey();
	}
	
	public final String getNameAt(final int position) {
		return menuItems.get(position).getName();
	}
	
	public final void setSelectedKey(final int selectedKey) {
		this.selectedKey = selectedKey;
	}
	
	public final void setSelectedPosition(final int selectedPosition) {
		this.selectedPosition = selectedPosition;
		// Before the adapter exists, only the field changes.
		if (menuAdapter != null) {
			menuAdapter.setSelectedIndex(selectedPosition);
			menuAdapter.notifyDataSetChanged();
		}
	}
	
	public final void loadMenu() {
		// A null menuItems means no menu has been built yet, so the menu and the user information
		// are requested. Otherwise the menu is rebuilt from the stored data.
		if (menuItems == null) {
			// 菜单
			new LeftMenuRequest(getActivity(), this);
			
			// 用户信息
			new UserInfoRequest(getActivity(), this);
		} else {
			refreshMenu();
		}
	}
	
	public final void refreshMenu() {
		final boolean cacheck = UserInfoData.getInstance(getActivity()).getCacheck();
		final ArrayList<MenuItemData> leftMenuList = UserInfoData.getInstance(getActivity()).getLeftMenuList();
		if (cacheck && leftMenuList != null) {
			// 登录后的菜单
			final int menuSize = leftMenuList.size();
			
			if (this.menuItems == null) {
				this.menuItems = new ArrayList<MenuItemData>();
			} else {
				this.menuItems.clear();
			}
			
			// Null entries of the logged-in list are skipped, and the order is kept.
			for (int i = 0; i < menuSize; i++) {
				final MenuItemData menuItem = leftMenuList.get(i);
				if (menuItem != null) {
					this.menuItems.add(menuItem);
				}
			}
			
			resetAdapter();
			
			// The highlight index is set before items are added. findSelectedPosition already sees
			// the refilled menuItems, and it keeps the last position when no key matches.
			menuAdapter.setSelectedIndex(findSelectedPosition());
			
			// 菜单项添加至适配器
			addMenuItemsToAdapter();
			
			menuAdapter.initSelection();
			updateListView();
			
			onMenuUpdated();
		}
		// 未登录
		else {
			// 重置适配器
			resetAdapter();
			
			// 获取的菜单数据不为空
			if (LeftMenuItemList.getInstance().getMenuItemList() != null) {
				// The copy means later clearing of menuItems leaves the singleton's list alone.
				this.menuItems = new ArrayList<MenuItemData>(LeftMenuItemList.getInstance().getMenuItemList());
				
				// 菜单项添加至适配器
				addMenuItemsToAdapter();
				
				// 按已选中KEY选中菜单项
				final boolean selectSucc = selectItemByKey(menuItems);
				
				// With no match and no key chosen (0), the first item is highlighted.
				if (!selectSucc && selectedKey == 0) {
					menuAdapter.setSelectedIndex(0);
				}
				
				menuAdapter.initSelection();
				updateListView();
				
				onMenuUpdated();
				
				if (!isHidden()) {
					onMenuVisible();
				}
				
				// Example: selectedKey 20 found at index 1 calls onMenuPositionSelected(1). With
				// no match, or with key 1005, position 0 is passed instead.
				if (selectSucc && selectedKey != 1005) {
					onMenuPositionSelected(findSelectedPosition());
				} else {
					onMenuPositionSelected(0);
				}
			} else {
				// 菜单
				new LeftMenuRequest(getActivity(), this);
				
				// 用户信息
				new UserInfoRequest(getActivity(), this);
			}
		}
	}
	
	@Override
	public final void onMenuChanged() {
		// 默认
		if (AppUtils.getSavedMenuKey(getActivity()) == 0) {
			// When the saved key is 0, the first logged-in item's key is used; this needs a
			// non-null, non-empty logged-in list.
			selectedKey = UserInfoData.getInstance(getActivity()).getLeftMenuList().get(0).getKey();
		} else {
			selectedKey = AppUtils.getSavedMenuKey(getActivity());
		}
		
		refreshMenu();
		// onKeyInitialized runs only after the menu has been rebuilt with the new key.
		onKeyInitialized();
	}
	
	public final int getSelectedKey() {
		return selectedKey;
	}
	
	/**
	 * Example: keys [10, 20, 30] with selectedKey 20 sets and returns position 1. With no match,
	 * the previous selectedPosition is returned unchanged.
	 */
	public final int findSelectedPosition() {
		// 遍历左侧菜单
		if (menuItems != null) {
			for (int i = 0, size = menuItems.size(); i < size; i++) {
				final MenuItemData item = menuItems.get(i);
				if (item != null && item.getKey() == selectedKey) {
					selectedPosition = i;
					break;
				}
			}
		}
		
		return selectedPosition;
	}
	
	public final int getSelectedPosition() {
		return selectedPosition;
	}
	
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Restores the two lists written by onSaveInstanceState into their singletons, then the
		// selected key. Only the ArrayList type is checked before the cast.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey("login_before_list")) {
				final Object tempMenus = savedInstanceState.getSerializable("login_before_list");
				if (tempMenus != null && (tempMenus instanceof ArrayList<?>)) {
					LeftMenuItemList.getInstance().setMenuItemList((ArrayList<MenuItemData>) tempMenus);
				}
			}
			
			if (savedInstanceState.containsKey("login_after_list")) {
				final Object tempMenus = savedInstanceState.getSerializable("login_after_list");
				if (tempMenus != null && (tempMenus instanceof ArrayList<?>)) {
					UserInfoData.getInstance(getActivity()).setLeftMenuList((ArrayList<MenuItemData>) tempMenus);
				}
			}
			
			// After a restore, an empty adapter exists.
			resetAdapter();
			
			if (savedInstanceState.containsKey("menu_item_key")) {
				selectedKey = savedInstanceState.getInt("menu_item_key");
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		
		// The key is saved only once an adapter exists.
		if (menuAdapter != null) {
			outState.putInt("menu_item_key", selectedKey);
		}
		
		if (LeftMenuItemList.getInstance().getMenuItemList() != null) {
			outState.putSerializable("login_before_list", LeftMenuItemList.getInstance().getMenuItemList());
		}
		
		// Saves UserInfoData's logged-in list, not menuItems, and only after a menu has been
		// built.
		if (menuItems != null) {
			outState.putSerializable("login_after_list", UserInfoData.getInstance(getActivity()).getLeftMenuList());
		}
	}
}
