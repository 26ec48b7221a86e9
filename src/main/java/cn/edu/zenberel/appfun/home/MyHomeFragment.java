/*
 * Fills a home page with the user's name and department, a balance line, an attendance tag, a grid
 * of function menu items and up to two notice sections. onCreateView inflates the layout into
 * rootView, and onActivityCreated must then look up every child view from it before refreshPage
 * fills them. refreshPage runs again on every onResume and on onUserInfoRefreshed. The overridden
 * setters and show methods each fill one section, using UserInfoData or the menu and notice lists
 * held in DashboardFragment fields. Tapping a menu cell or a notice row starts the matching
 * activity, and a pull-down gesture reloads only the notice lists.
 */
package cn.edu.zenberel.appfun.home;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.books.card.view.BookCardActivity;
import cn.edu.zenberel.appfun.bus.schedule.view.BusScheduleActivity;
import cn.edu.zenberel.appfun.checkingin.view.CheckingActivity;
import cn.edu.zenberel.appfun.contact.view.ContactListPage;
import cn.edu.zenberel.appfun.email.view.EmailListPage;
import cn.edu.zenberel.appfun.finance.query.view.FinanceQueryMainActivity;
import cn.edu.zenberel.appfun.dashboard.DashboardFragment;
import cn.edu.zenberel.appfun.meeting.view.MeetingActivity;
import cn.edu.zenberel.appfun.notice.data.CommonNotice;
import cn.edu.zenberel.appfun.notice.data.CommonNoticeList;
import cn.edu.zenberel.appfun.notice.view.XNNoticeDetailActivity;
import cn.edu.zenberel.appfun.one.card.view.OneCardQueryActivity;
import cn.edu.zenberel.appfun.syllabus.view.SyllabusListPage;
import cn.edu.zenberel.common.data.MenuItemData;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppHelper;
import cn.edu.zenberel.common.widget.NoScrollGridView;
import cn.edu.zenberel.home.view.adapter.MenuItemAdapter;

import com.baidu.mobstat.StatService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

public final class MyHomeFragment extends DashboardFragment implements OnItemClickListener, OnRefreshListener<ScrollView> {

	/**
	 * Holds the inflated layout; it is null until onCreateView runs, and every view lookup in
	 * onActivityCreated depends on it.
	 */
	private View rootView = null;
	
	private TextView userNameView = null;
	private TextView departmentView = null;
	
	private TextView checkinView = null;
	
	private TextView balanceView = null;
	
	private NoScrollGridView menuGrid = null;
	
	private TextView liangbangTitleView = null;
	private LinearLayout liangbangLayout = null;
	
	private TextView bumengTitleView = null;
	private LinearLayout bumengLayout = null;
	
	private PullToRefreshScrollView refreshScrollView = null;
	
	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		userNameView = (TextView) rootView.findViewById(R.id.tv_my_home_user_name);
		
		balanceView = (TextView) rootView.findViewById(R.id.tv_my_home_onecard_balance);
		
		menuGrid = (NoScrollGridView) rootView.findViewById(R.id.gv_my_home_page_menu);
		
		departmentView = (TextView) rootView.findViewById(R.id.tv_my_home_user_department);
		
		checkinView = (TextView) rootView.findViewById(R.id.tv_my_home_checkin);
		
		liangbangTitleView = (TextView) rootView.findViewById(R.id.tv_my_home_page_liangbangg_text);
		liangbangLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_home_page_liangbangg);
		
		bumengTitleView = (TextView) rootView.findViewById(R.id.tv_my_home_page_bumengg_text);
		bumengLayout = (LinearLayout) rootView.findViewById(R.id.ll_my_home_page_bumengg);
		
		refreshScrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.sv_my_home_page);
		
		// A ColorDrawable of 0 is fully transparent, so pressed grid cells show no selection
		// highlight.
		menuGrid.setSelector(new ColorDrawable(0));
		menuGrid.setOnItemClickListener(this);
		
		refreshScrollView.setOnRefreshListener(this);
		
		// Saved state is restored before the first refreshPage fills the page; onResume calls
		// refreshPage again, so the page is filled twice when the fragment first appears.
		restoreState(savedInstanceState);
		refreshPage();
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout root's own layout_ attributes have no parent to apply to;
		// the view is kept in rootView for onActivityCreated.
		rootView = inflater.inflate(R.layout.my_home_page,null);
		return rootView;
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Page statistics under one page name are ended when the fragment is hidden and started
		// when it is shown, matching the onPause and onResume pair.
		if (hidden) {
			StatService.onPageEnd(getActivity(), "view_grsy");
		} else {
			StatService.onPageStart(getActivity(), "view_grsy");
		}
	}

	private void refreshPage() {
		// Nothing is filled unless UserInfoData's getCacheck flag is true, so the views otherwise
		// keep their previous content.
		if (UserInfoData.getInstance(getActivity()).getCacheck()) {
			showUserInfo();
			
			loadOneCardInfo();
			loadBookExceedInfo();
			loadNewEmailCount();
			
			showMenu();
			// Menu key 2001 gates the liang-ban notice section and 2003 the department section; a
			// missing key hides both the section's title and its list.
			if (UserInfoData.getInstance(getActivity()).findLoginAfterLeftMenuListItemByKey(2001) != null) {
				ensureLiangBanNotices();
			} else {
				liangbangTitleView.setVisibility(View.GONE);
				liangbangLayout.setVisibility(View.GONE);
			}
			if (UserInfoData.getInstance(getActivity()).findLoginAfterLeftMenuListItemByKey(2003) != null) {
				ensureDepartmentNotices();
			} else {
				bumengTitleView.setVisibility(View.GONE);
				bumengLayout.setVisibility(View.GONE);
			}
		}
	}

	private void showUserInfo() {
		userNameView.setText(UserInfoData.getInstance(getActivity()).getXm());
		departmentView.setText(UserInfoData.getInstance(getActivity()).getBm());
	}
	
	private void showMenu() {
		// The menu list is taken from UserInfoData only while rightMenuList is still null; later
		// calls reuse the existing rightMenuList.
		if (rightMenuList == null && UserInfoData.getInstance(getActivity()).getRightMenuList() != null) {
			rightMenuList = copyMenuList(UserInfoData.getInstance(getActivity()).getRightMenuList());
		}
		
		if (rightMenuList != null) {
			// The adapter is created only on the first call; later calls only notify it, so
			// changed tip texts on existing items get redrawn.
			if (menuGrid.getAdapter() == null) {
				MenuItemAdapter menuAdapter = new MenuItemAdapter(getActivity());
				menuAdapter.setItems(rightMenuList);
				menuGrid.setAdapter(menuAdapter);
			} else {
				MenuItemAdapter menuAdapter = (MenuItemAdapter) menuGrid.getAdapter();
				menuAdapter.notifyDataSetChanged();
			}
			menuGrid.setVisibility(View.VISIBLE);
		} else {
			// GONE removes the grid from the layout when no menu list is available.
			menuGrid.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final void setBalance(String balance) {
		// Null or empty input is shown as 0.
		if (balance == null || "".equals(balance)) balance = "0";
		String balanceText = String.format(getString(R.string.str_tv_my_home_page_balance_text), balance);
		SpannableString spannableOneCardBalanceString = new SpannableString(balanceText);
		// The color span runs from the first space to the last space of the formatted text, end
		// exclusive, so the resource string needs a space on each side of the amount. For a text
		// such as "a 5 b" the span covers indexes 1 to 3, the characters " 5". With no space,
		// indexOf returns -1 and setSpan throws.
		spannableOneCardBalanceString.setSpan(
				new ForegroundColorSpan(getResources().getColor(R.color.color_about_text_color)),
				balanceText.indexOf(" "), 
				balanceText.lastIndexOf(" "),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		balanceView.setText(spannableOneCardBalanceString);
	}

	@Override
	public final void setAttendance(boolean attendance) {
		// 101 is the attendance menu item key
		if (findMenuItem(101) != null) {
			String attendanceStatus;
			// Yellow is the default for no attendance, and green replaces it when attendance is
			// true.
			int color = R.color.color_menu_tips_yellow;
			if (attendance){
				color = R.color.color_menu_tips_green;
				attendanceStatus = getString(R.string.str_tv_my_home_page_attendance_text);
			} else {
				attendanceStatus = getString(R.string.str_tv_my_home_page_no_attendance_text);
			}
			SpannableString spannableStringAttendance = new SpannableString(attendanceStatus);
			// Here the span runs from the first space to the end of the string, so only the part
			// after the first space is colored.
			spannableStringAttendance.setSpan(
					new ForegroundColorSpan(getResources().getColor(color)),
					attendanceStatus.indexOf(" "), 
					attendanceStatus.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			checkinView.setText(spannableStringAttendance);
			checkinView.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the view's space in the layout, unlike the GONE used for the other
			// sections.
			checkinView.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public final void updateBookExceedDateInfo() {
		MenuItemData menuItem = findMenuItem(103);
		// The count is read even when menu key 103 is absent. A zero or negative count leaves any
		// earlier tip text unchanged rather than clearing it.
		int jys = UserInfoData.getInstance(getActivity()).getBookExceedDateInfo().getJys();
		if (menuItem != null && jys > 0) {
			menuItem.mMenuItemTipsText = String.format(getString(R.string.str_tv_book_borrow_info_text), jys);
			showMenu();
		}
	}
	
	@Override
	public final void updateNewEmailCountInfo() {
		MenuItemData menuItem = findMenuItem(104);
		if (menuItem != null) {
			int newEmailNumber = UserInfoData.getInstance(getActivity()).getNewEmailCountInfo().getNewEmailNum();
			// Unlike the book tip, this tip is set for every count, including 0.
			menuItem.mMenuItemTipsText = String.format(getString(R.string.str_tv_new_email_count_info), newEmailNumber);
			showMenu();
		}
	}

	@Override
	public final void showLiangBanNotices() {
		// A null list leaves the section as it was. Otherwise the title and list are shown, and
		// the rows are built with option 9, which openNoticeDetail uses to pick
		// liangBanNoticeList.
		if (liangBanNoticeList != null) {
			liangbangTitleView.setVisibility(View.VISIBLE);
			liangbangLayout.setVisibility(View.VISIBLE);
			
			populateNotices(liangbangLayout, liangBanNoticeList, 9);
			// invalidate and requestLayout make the scroll view redraw and remeasure after its
			// content changes.
			refreshScrollView.invalidate();
			refreshScrollView.requestLayout();
		}
	}
	
	/**
	 * Rebuilds one notice section from the list's getSortByList result and tags each row with
	 * option, so a tap can be routed back to the right list.
	 */
	private void populateNotices(LinearLayout listViewLayout, CommonNoticeList commonNoticeList, int option) {
		// The pull-to-refresh indicator is ended first, even when the list turns out to be empty.
		refreshScrollView.onRefreshComplete();
		
		ArrayList<CommonNotice> list = commonNoticeList.getSortByList();
		
		// A null or empty list leaves the rows already in the layout untouched; otherwise the old
		// rows are removed before the new ones are added.
		if (list != null && list.size() > 0) {
			if (listViewLayout.getChildCount() > 0) {
				listViewLayout.removeAllViews();
			}
			
			// Walks from the last index down to 0. With 10 items it shows indexes 9 down to 3, which
			// is 7 rows.
			for (int i = list.size() - 1; i >= 0; i--) {
				View listItem = LayoutInflater.from(getActivity()).inflate(R.layout.my_home_page_notice_list_item_layout, null);
				TextView titleView = (TextView) listItem.findViewById(R.id.tv_my_home_notice_list_title);
				TextView timeView = (TextView) listItem.findViewById(R.id.tv_my_home_notice_list_date);
				TextView departView = (TextView) listItem.findViewById(R.id.tv_my_home_notice_list_department);
				
				CommonNotice item = list.get(i);
				
				String date = "";
				
				// The creation time is preferred and the modification time is the fallback; an
				// empty string is shown when both are missing.
				if (item.getCreateTime() != null) {
					date = item.getCreateTime().getTime();
				} else if (item.getModifyTime() != null) {
					date = item.getModifyTime().getTime();
				}
				
				titleView.setText(item.getTitle());
				timeView.setText(date);
				departView.setText(item.getUnitName());
				
				// the view id holds the notice index, the tag holds the list option
				listItem.setId(i);
				listItem.setTag(option);
				// Each row gets its own listener that holds this fragment.
				listItem.setOnClickListener(
						new NoticeClickListener(this)
				);
				listViewLayout.addView(listItem);
				
				// show at most 7 notices
				if (listViewLayout.getChildCount() == 7) {
					break;
				}
			}
			
		}
	}
	
	public final void openNoticeDetail(int id, int option) {
		String noticeID = null;
		String pageTitle = null;
		
		// Option 9 reads liangBanNoticeList and 8 reads departmentNoticeList; any other option
		// leaves noticeID null, so nothing is started.
		switch(option) {
			case 9:
				if (liangBanNoticeList != null && liangBanNoticeList.getList() != null && liangBanNoticeList.getList().size() > 0) {
					// An id beyond the list size throws.
					CommonNotice item = liangBanNoticeList.getList().get(id);
					if (item != null) {
						noticeID = item.getPK().getRESOURCE_ID();
						// The detail page title is the section's current heading with a fixed
						// suffix.
						pageTitle = liangbangTitleView.getText() + "详情";
					}
				}
				break;
			case 8:
				if (departmentNoticeList != null && departmentNoticeList.getList() != null && departmentNoticeList.getList().size() > 0) {
					CommonNotice item = departmentNoticeList.getList().get(id);
					if (item != null) {
						noticeID = item.getPK().getRESOURCE_ID();
						pageTitle = bumengTitleView.getText() + "详情";
					}
				}
				break;
		}
		
		if (noticeID != null) {
			// The notice id and title are passed through static fields of XNNoticeDetailActivity
			// rather than intent extras, and both are set before startActivity.
			XNNoticeDetailActivity.noticeId = noticeID;
			XNNoticeDetailActivity.pageTitle = pageTitle;
			
			startActivity(new Intent(getActivity(), XNNoticeDetailActivity.class));
		}
	}
	
	@Override
	public final void showDepartmentNotices() {
		if (departmentNoticeList != null) {
			bumengTitleView.setVisibility(View.VISIBLE);
			bumengLayout.setVisibility(View.VISIBLE);
			
			populateNotices(bumengLayout, departmentNoticeList, 8);
			refreshScrollView.invalidate();
			refreshScrollView.requestLayout();
		}
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The tapped position indexes UserInfoData's right menu list directly, and the item's key
		// chooses the activity. Keys outside 101 to 109 leave activityClass null, so the tap does
		// nothing.
		MenuItemData menuItem = UserInfoData.getInstance(getActivity()).getRightMenuList().get(position);
		if (menuItem != null) {
			Class<?> activityClass = null;
			switch(menuItem.getKey()) {
				case 101:
					activityClass = CheckingActivity.class;
					break;
				case 102:
					activityClass = OneCardQueryActivity.class;
					break;
				case 103:
					activityClass = BookCardActivity.class;
					break;
				case 104:
					activityClass = EmailListPage.class;
					break;
				case 105:
					activityClass = BusScheduleActivity.class;
					break;
				case 106:
					activityClass = MeetingActivity.class;
					break;
				case 107:
					activityClass = FinanceQueryMainActivity.class;
					break;
				case 108:
					activityClass = ContactListPage.class;
					break;
				case 109:
					activityClass = SyllabusListPage.class;
					break;
				default:
					break;
			}
			if (activityClass != null) {
				// A disabled item shows a toast instead of opening; an enabled one passes its name
				// as the "title" extra.
				boolean isEnable = menuItem.isEnable();
				String menuName = menuItem.getName();
				if (isEnable) {
					Intent intent = new Intent(getActivity(), activityClass);
					intent.putExtra("title", menuName);
					startActivity(intent);
				} else {
					AppHelper.showToast(getActivity(), getString(R.string.msg_function_model_no_dev));
				}
			}
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		StatService.onPageEnd(getActivity(), "view_grsy");
	}

	@Override
	public final void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Only lists whose menu key is present are reloaded; with neither key, the refresh ends here.
		boolean hasLiangBan = UserInfoData.getInstance(getActivity()).findLoginAfterLeftMenuListItemByKey(2001) != null;
		boolean hasDepartment = UserInfoData.getInstance(getActivity()).findLoginAfterLeftMenuListItemByKey(2003) != null;
		if (hasLiangBan) {
			reloadLiangBanNotices();
		}
		if (hasDepartment) {
			reloadDepartmentNotices();
		}
		if (!hasLiangBan && !hasDepartment) {
			refreshView.onRefreshComplete();
		}
	}

	@Override
	public final void onResume() {
		super.onResume();
		StatService.onPageStart(getActivity(), "view_grsy");
		// Each resume redraws the whole page and runs every load call in refreshPage again.
		refreshPage();
	}
	
	@Override
	public final void onUserInfoRefreshed() {
		refreshPage();
	}

	@Override
	public final void updateUserInfoData() {
		// Only the name and department are redrawn here, not the rest of the page.
		showUserInfo();
	}
}
