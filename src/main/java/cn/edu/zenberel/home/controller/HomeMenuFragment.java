/*
 * Fills a list with menu items taken from UserInfoData and writes status tips onto four of them:
 * check-in and balance from the card info, plus the book item and the email count. refreshMenu is
 * the entry point. When getCacheck() is true it rebuilds the shown items, records where each keyed
 * item sits, then shows cached replies or sends requests; otherwise it drops all cached data.
 * Replies arrive through this fragment (card), BookExceedHandler and EmailCountHandler, which
 * cache them in the public fields and call the show methods. relogin sends a login whose reply,
 * through UserInfoHandler, calls refreshMenu again.
 */
package cn.edu.zenberel.home.controller;

import cn.edu.zenberel.R;
import cn.edu.zenberel.common.base.BaseListFragment;
import cn.edu.zenberel.common.data.BookExceedDateInfo;
import cn.edu.zenberel.common.data.MenuItemData;
import cn.edu.zenberel.common.data.NewEmailCountMessageResult;
import cn.edu.zenberel.common.data.OneCardBaseInfo;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.ResultCallback;
import cn.edu.zenberel.common.protocol.OneCardBaseInfoCallback;
import cn.edu.zenberel.common.protocol.request.BookExceedRequest;
import cn.edu.zenberel.common.protocol.request.EmailCountRequest;
import cn.edu.zenberel.common.protocol.request.OneCardRequest;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.home.callback.RefreshListener;
import cn.edu.zenberel.home.callback.UserInfoCallback;
import cn.edu.zenberel.home.request.LoginRequest;
import cn.edu.zenberel.home.view.adapter.MenuItemAdapter;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Vector;

public class HomeMenuFragment extends BaseListFragment implements
		OneCardBaseInfoCallback {

	/**
	 * The items actually shown, in display order; the adapter is handed this list.
	 */
	public ArrayList<MenuItemData> menuItems = null;

	public MenuItemAdapter menuAdapter = null;

	/**
	 * Cached replies; a null entry makes the refresh path request it instead of showing it.
	 */
	public OneCardBaseInfo oneCardInfo = null;

	public BookExceedDateInfo bookExceedInfo = null;

	public NewEmailCountMessageResult emailCountResult = null;

	/**
	 * Set when refreshMenu meets key 101 or 102, key 103 or key 104 among the shown items; the tip
	 * setters also check them before writing.
	 */
	private boolean hasCardMenu = false, hasBookMenu = false, hasEmailMenu = false;

	/**
	 * Positions of the keyed items in menuItems. The defaults apply until refreshMenu finds the
	 * items, which is why every setter also checks the item's key before writing.
	 */
	private int balanceIndex = 1, checkinIndex = 0, bookIndex = 2,
			emailIndex = 3;

	public boolean loaded = false;

	/**
	 * Called by UserInfoHandler after a successful login, before the menu is rebuilt.
	 */
	Vector<RefreshListener> refreshListeners = new Vector<RefreshListener>();

	private UserInfoCallback userInfoCallback = new UserInfoHandler(this);

	private ResultCallback<NewEmailCountMessageResult> emailCountCallback = new EmailCountHandler(
			this);

	/**
	 * Picks one count by priority: getGqs() if positive (red), else getDqs() if positive
	 * (jacinth), else getJys() if not negative (deep blue). For example, gqs 2 and dqs 5 show 2 in
	 * red. If all three tests fail, the tip is left as it was.
	 */
	void showBookInfo(final BookExceedDateInfo bookInfo) {
		// getString needs an attached activity, so a reply that arrives after detach is dropped.
		if (getActivity() == null) {
			return;
		}
		// Runs before the tip checks, so the refresh ends even when the book item is absent.
		showRefreshFinished();

		if (bookInfo != null) {
			if (bookInfo.getGqs() > 0) {
				setBookTip(String.format(
						getString(R.string.str_tv_book_borrow_info_text),
						bookInfo.getGqs()), R.color.color_red);
			} else if (bookInfo.getDqs() > 0) {
				setBookTip(String.format(
						getString(R.string.str_tv_book_borrow_info_text),
						bookInfo.getDqs()), R.color.color_jacinth);
			} else if (bookInfo.getJys() >= 0) {
				setBookTip(String.format(
						getString(R.string.str_tv_book_borrow_info_text),
						bookInfo.getJys()), R.color.color_deepblue);
			}
		} else {
			setBookTip(getString(R.string.msg_get_error), R.color.color_white);
		}
	}

	/**
	 * A null result shows the error text; setEmailTip writes nothing unless the email item is
	 * shown.
	 */
	void showEmailCount(final NewEmailCountMessageResult result) {
		if (getActivity() == null) {
			return;
		}
		if (result != null) {
			setEmailTip(String.format(
					getString(R.string.str_tv_new_email_count_info),
					result.getNewEmailNum()));
		} else {
			setEmailTip(getString(R.string.msg_get_error));
		}
	}

	/**
	 * 根据一卡通信息更新签到和余额菜单的提示
	 */
	private void showCardInfo(final OneCardBaseInfo cardInfo) {

		// Colours start at deep blue for the balance and yellow for check-in; only an attended
		// check-in changes one of them, to green.
		String balanceInfo = "", checkinInfo = "";

		int balanceTipColor = R.color.color_deepblue;

		int checkinTipColor = R.color.color_menu_tips_yellow;

		if (getActivity() == null) {
			return;
		}

		if (cardInfo != null) {
			if (cardInfo.isattendance()) {
				checkinInfo = getString(R.string.str_tv_checkin_tips_attendance_text);
				checkinTipColor = R.color.color_menu_tips_green;
			} else {
				checkinInfo = getString(R.string.str_tv_checkin_tips_no_attendance_text);
			}
			final String balanceString = cardInfo.getBalance();
			// A null or blank balance is shown as 0 in the same format string rather than as an
			// empty value.
			if (balanceString != null && !"".equals(balanceString.trim())) {
				balanceInfo = String.format(
						getString(R.string.str_tv_balance_tips_text),
						balanceString);
			} else {
				balanceInfo = String.format(
						getString(R.string.str_tv_balance_tips_text), 0);
			}

		} else {
			checkinInfo = getString(R.string.msg_get_error);
			balanceInfo = getString(R.string.msg_get_error);
			checkinTipColor = R.color.color_menu_tips_yellow;
		}

		// Each tip is written only if the item at the recorded position still has the expected
		// key, and the adapter is notified once, only when at least one tip changed.
		if (menuItems != null && menuItems.size() > 0 && hasCardMenu) {
			final int size = menuItems.size();
			boolean isChanged = false;

			if (checkinIndex < size) {
				final MenuItemData item = menuItems.get(checkinIndex);
				// 签到
				if (item != null && item.getKey() == 101) {
					item.mMenuItemTipsText = checkinInfo;
					item.tipsColorResId = checkinTipColor;
					isChanged = true;
				}
			}

			if (balanceIndex < size) {
				final MenuItemData item = menuItems.get(balanceIndex);
				// 余额
				if (item != null && item.getKey() == 102) {
					item.mMenuItemTipsText = balanceInfo;
					item.tipsColorResId = balanceTipColor;
					isChanged = true;
				}
			}

			if (menuAdapter != null && isChanged) {
				menuAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Writes into the item at bookIndex only when that index is in range, the book menu is shown
	 * and the item's key is 103; otherwise the call has no effect.
	 */
	private void setBookTip(final String bookInfo, int color) {

		if (menuItems != null && menuItems.size() > 0
				&& bookIndex < menuItems.size() && hasBookMenu) {
			final MenuItemData item = menuItems.get(bookIndex);
			if (item != null && item.getKey() == 103) {
				item.mMenuItemTipsText = bookInfo;
				item.tipsColorResId = color;

				if (menuAdapter != null) {
					menuAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Same guards as setBookTip but with key 104; the colour is always deep blue.
	 */
	private void setEmailTip(final String emailInfo) {

		if (menuItems != null && menuItems.size() > 0
				&& emailIndex < menuItems.size() && hasEmailMenu) {
			final MenuItemData item = menuItems.get(emailIndex);
			if (item != null && item.getKey() == 104) {
				item.mMenuItemTipsText = emailInfo;
				item.tipsColorResId = R.color.color_deepblue;

				if (menuAdapter != null) {
					menuAdapter.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * The request object is not kept; its reply comes back to this fragment's onSuccess or
	 * onError.
	 */
	private void loadOneCardInfo() {
		if (hasCardMenu) {
			new OneCardRequest(getActivity(), UserInfoData.getInstance(
					getActivity()).getUserName(), this);
		}
	}

	/**
	 * A new BookExceedHandler is made for each request.
	 */
	private void loadBookInfo() {
		if (hasBookMenu) {
			new BookExceedRequest(getActivity(), UserInfoData.getInstance(
					getActivity()).getUserName(), new BookExceedHandler(this));
		}
	}

	/**
	 * 显示新邮件数量，尚未读取时请求
	 */

	private void refreshEmailCount() {
		// Requests only when nothing is cached and the email item is shown. Otherwise it shows the
		// cache, which is null when no email item exists and then changes nothing.
		if (emailCountResult == null && hasEmailMenu) {
			loadEmailCount();
		} else {
			showEmailCount(emailCountResult);
		}
	}

	private void loadEmailCount() {
		if (hasEmailMenu) {
			new EmailCountRequest(getActivity(), emailCountCallback);
		}
	}

	/**
	 * 根据登录状态刷新右侧菜单
	 */
	public final void refreshMenu() {

		// The adapter and list are created on the first refresh where getCacheck() is true and are
		// kept across later refreshes.
		if (UserInfoData.getInstance(getActivity()).getCacheck()) {
			if (menuAdapter == null) {
				menuAdapter = new MenuItemAdapter(getActivity());
			}
			if (menuItems == null) {
				menuItems = new ArrayList<MenuItemData>();
			}

			// A cached count is discarded, so each refresh that finds one requests a fresh count.
			if (emailCountResult != null) {
				emailCountResult = null;
				menuAdapter.notifyDataSetChanged();
				refreshEmailCount();
			}

			final ArrayList<MenuItemData> itemList = UserInfoData.getInstance(
					getActivity()).getRightMenuList();
			if (itemList != null && itemList.size() > 0) {
				// The list is refilled, not appended to, whenever it differs from the configuration
				// (e.g. after a login as another user), so repeated calls add no duplicates.
				if (!menuItems.equals(itemList)) {
					menuItems.clear();
					// 在显示列表中的位置
					int position = 0;

					for (MenuItemData item : itemList) {
						if (item != null && item.isShow()) {
							menuItems.add(item);

							// Keys 101 and 102 both depend on the card reply, so either one sets
							// hasCardMenu.
							switch (item.getKey()) {
							case 102:
								balanceIndex = position;
								hasCardMenu = true;
								break;
							case 101:
								checkinIndex = position;
								hasCardMenu = true;
								break;
							case 103:
								bookIndex = position;
								hasBookMenu = true;
								break;
							case 104:
								emailIndex = position;
								hasEmailMenu = true;
								break;
							}
							// position counts only the shown items, as menuItems holds them.
							position++;
						}
					}
				}
			}

			// The adapter gets the list only when it has none yet or fewer items than menuItems.
			if (menuAdapter.getItems() == null
					|| menuAdapter.getItems().size() < menuItems.size()) {
				menuAdapter.setItems(menuItems);

			}

			// Cached card info is shown; only a null cache triggers a request.
			if (oneCardInfo == null) {
				loadOneCardInfo();
			} else {
				showCardInfo(oneCardInfo);
			}

			// With no book item, showBookInfo(null) still runs: its tip write is skipped, but the
			// refresh is still ended.
			if (bookExceedInfo == null && hasBookMenu) {
				loadBookInfo();
			} else {
				showBookInfo(bookExceedInfo);
			}

			refreshEmailCount();
		} else {
			// When getCacheck() is false, cached replies are dropped so the next refresh fetches
			// them again, and the flags and positions return to their initial values.
			oneCardInfo = null;
			bookExceedInfo = null;
			emailCountResult = null;

			hasCardMenu = false;
			checkinIndex = 0;
			hasCardMenu = false;
			balanceIndex = 1;
			hasBookMenu = false;
			bookIndex = 2;
			hasEmailMenu = false;
			emailIndex = 3;

			if (menuItems != null) {
				menuItems.clear();
			}
			if (menuAdapter != null) {
				menuAdapter.clear();
			}
		}
		// The first call attaches menuAdapter to the list, and it may be null if getCacheck() has
		// never been true; later calls only notify it.
		if (getListAdapter() == null) {
			setListAdapter(menuAdapter);
		} else if (menuAdapter != null) {

			menuAdapter.notifyDataSetChanged();
		}
	}

	public final void addRefreshListener(final RefreshListener listener) {
		// Vector allows the same listener to be added more than once, and it is then called once
		// per entry.
		refreshListeners.addElement(listener);
	}

	@Override
	public final void onError(final VolleyError error) {

		// The card request failed, so the loading dialog is hidden and the error text goes into
		// both card tips.
		AppHelper.dismissLoadingDialog();

		showCardInfo(null);
	}

	@Override
	public final void onSuccess(final Object result) {
		final OneCardBaseInfo data = (OneCardBaseInfo) result;
		// Cached in UserInfoData and in oneCardInfo, so refreshMenu can show it without a new
		// request.
		UserInfoData.getInstance(getActivity()).setOneCardBaseInfo(data);
		oneCardInfo = data;

		showCardInfo(data);
	}

	/**
	 * 刷新菜单的所有信息
	 */
	public final void refreshAll() {
		// Each load method sends nothing unless its menu item is present. The book reply ends the
		// dialog; with no book item, the refresh ends here.
		final String message = getString(R.string.msg_menu_is_refreshing);
		AppHelper.showLoadingDialog(getActivity(), message);

		loadOneCardInfo();

		loadBookInfo();
		if (!hasBookMenu) {
			showRefreshFinished();
		}

		// Unlike refreshMenu, this asks for the email count whenever the email item is shown, even
		// with one cached; the reply replaces it.
		loadEmailCount();
	}

	public final void relogin() {
		final boolean isCheck = UserInfoData.getInstance(getActivity())
				.getCacheck();
		final String username = UserInfoData.getInstance(getActivity())
				.getUserName();
		final String password = UserInfoData.getInstance(getActivity())
				.getPassword();

		// Logs in again only when getCacheck() is true and both stored credentials are non-blank;
		// otherwise nothing is sent. The reply goes to UserInfoHandler.
		if (isCheck && username != null && !"".equals(username.trim())
				&& password != null && !"".equals(password.trim())) {
			new LoginRequest(getActivity(), username, password, userInfoCallback);
		}
	}

}
