/*
 * Main screen, with a sliding menu on both sides of the content. The left menu fragment switches
 * the content through show, and the right user menu opens only for a logged-in user. onCreate
 * wires the title buttons, the first-use tip images, both menu fragments and the SlidingMenu in
 * LEFT_RIGHT mode. Before opening the right menu, the sliding menu asks OnShowRightMenuBefore,
 * which calls ensureLoggedIn; without a cached login that starts LoginActivity with request code
 * 10001, and onActivityResult completes the flow. The content-shown flag, the title and the
 * left-menu selection are saved and restored when the activity is recreated.
 */
package cn.edu.zenberel.home.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.home.MyHomeFragment;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.home.callback.HomeMenuListener;
import cn.edu.zenberel.home.controller.HomeSlideMenuActivityFun;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove.OnShowMenuBeforeLinstener;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 
 * 左右滑动菜单主页Activity
 */
public class HomeSlideMenuActivity extends HomeSlideMenuActivityFun implements
		View.OnClickListener, View.OnTouchListener, FragmentSwitcher, TitleCallback,
		OnShowMenuBeforeLinstener {

	private ImageButton leftMenuButton = null; // 左菜单展示按钮
	private ImageButton rightUserButton = null; // 右菜单展示按钮
	private TextView titleView = null; // 标题
	private MenuLeftFragment leftMenuFragment = null; // 左菜单项
	private MenuFragment rightMenuFragment = null; // 右菜单项
	private SlidingMenu slidingMenu = null; // slidingMenu 控件
	private FragmentManager fragmentManager = null; // fragment管理器
	private Fragment currentFragment = null; // 当前显示Fragment
	private ImageView homeTipsView = null; // 主页使用提示图片
	private ImageView rightMenuTipsView = null; // 右菜单提示图片
	/**
	 * Holds the left menu fragment, assigned in onCreate, so it can rebuild its items after a
	 * login.
	 */
	private HomeMenuListener menuController = null;// 登录成功后通知菜单刷新
	/**
	 * Starts at 0, so the first back press is always more than the interval away and only shows
	 * the exit hint.
	 */
	private long lastBackPressTime = 0; // 上一次按返回键的时间
	private int exitIntervalSeconds = 2; // 退出间隔时间阀值 秒单位

	/**
	 * 
	 * @return true:已经登录
	 */
	private boolean ensureLoggedIn() {

		// Returns true after opening the right menu when a cached login exists. Otherwise it
		// starts the login page and returns false, and OnShowRightMenuBefore passes that value
		// back to the sliding menu.
		boolean hasLogin = false;
		if (UserInfoData.getInstance(this).getCacheck()) {
			showRightTips();
			showSecondaryMenu();
			hasLogin = true;
		} else {
			Intent intent = new Intent(HomeSlideMenuActivity.this,
					LoginActivity.class);
			// Request code 10001 must match the check in onActivityResult, or a successful login
			// never opens the right menu.
			startActivityForResult(intent, 10001); // 登录请求码
		}

		return hasLogin;
	}

	/**
	 * 
	 * 隐藏主页提示
	 */
	private void hideHomeTips() {
		if (homeTipsView != null && homeTipsView.isShown()) {
			homeTipsView.setVisibility(View.GONE);
			// onCreate blocks swiping with TOUCHMODE_NONE while the tip is visible, so closing the
			// tip restores full-screen swiping and records the dismissal that isHomeTipsDismissed
			// later reads.
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			AppUtils.setHomeTipsDismissed(this);
		}
	}

	/**
	 * 
	 * 流程：判断右菜单是否已经显示过提示界面，没有–>显示提示界面
	 */
	private void showRightTips() {
		if (!AppUtils.isRightTipsDismissed(this)) {
			// The view is removed before it is added, because adding a view that already has a
			// parent throws; this lets the tip be shown again on repeated opens.
			slidingMenu.removeView(rightMenuTipsView);
			slidingMenu.addView(rightMenuTipsView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		}
	}

	/**
	 * 
	 * 隐藏右侧菜单提示
	 */
	private void hideRightTips() {
		slidingMenu.removeView(rightMenuTipsView);
		AppUtils.setRightTipsDismissed(this);
	}

	@Override
	public boolean OnShowLeftMenuBefore() {
		return true;
	}

	@Override
	public boolean OnShowRightMenuBefore() {
		return ensureLoggedIn();
	}

	@Override
	public final void show(Fragment fragment) {
		// Compares references, so asking for the current fragment again does nothing and the menu
		// stays as it is.
		if (currentFragment == fragment) // 没有切换位置，直接返回
			return;

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// The previous fragment is hidden only if the manager still finds it, not removed, so its
		// state survives the switch.
		if (currentFragment != null
				&& currentFragment != fragment
				&& fragmentManager.findFragmentById(currentFragment.getId()) != null) {
			transaction.hide(currentFragment);
		}

		// A fragment the manager already finds is shown again instead of being added a second time
		// to the content frame.
		if (fragmentManager.findFragmentById(fragment.getId()) != null) { // 过去添加过，直接显示
			transaction.show(fragment);
		} else { // 否则添加到容器中
			transaction.add(R.id.fl_slidemenu_content_frame, fragment);
		}
		// Allowing state loss lets a switch go ahead even after state has been saved, instead of
		// throwing.
		transaction.commitAllowingStateLoss();

		currentFragment = fragment;
		// 把主页Fragment传给右菜单
		if (currentFragment instanceof MyHomeFragment) {
			// The right menu keeps a reference to the home fragment whenever that fragment becomes
			// current.
			rightMenuFragment.setHomeFragment((MyHomeFragment) currentFragment);
		}
		
		contentShown = true;
		if (contentShown) {
			// Closes any open menu so the newly shown fragment is visible.
			slidingMenu.showContent();
		}
	}

	@Override
	public final void setTitle(String title) {
		// A null or empty title falls back to the home title string.
		title = (title == null || "".equals(title)) ? getString(R.string.str_tv_home_title) : title;
		titleView.setText(title);
	}

	/**
	 *   当处理完后，设置SlidingMenu展示登录成功页面
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a successful login result counts; a cancelled login leaves both menus unchanged.
		if (requestCode == 10001
				&& resultCode == RESULT_OK) {

			if (menuController != null) {
				// The left menu is refreshed before the right menu opens, so it reflects the
				// logged-in state.
				menuController.onMenuChanged();
			}

			showRightTips();
			showSecondaryMenu();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_menu_left_menu_buttton: // 点击主页左上角按钮
			toggle();
			break;

		case R.id.btn_menu_right_user_buttton: // 点击用户图标按钮
			// The result is ignored here; ensureLoggedIn either opens the right menu or starts the
			// login page.
			ensureLoggedIn();
			break;
		}

	}

	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_slidemenu_page);

		leftMenuButton = (ImageButton) findViewById(R.id.btn_menu_left_menu_buttton);
		rightUserButton = (ImageButton) findViewById(R.id.btn_menu_right_user_buttton);
		titleView = (TextView) findViewById(R.id.tv_slide_menu_title);
		homeTipsView = (ImageView) findViewById(R.id.iv_home_using_tips);

		// The tip is inflated with no parent because showRightTips attaches it to slidingMenu only
		// when it is needed.
		rightMenuTipsView = (ImageView) LayoutInflater.from(this).inflate(
				R.layout.right_menu_using_tips, null);
		rightMenuTipsView.setOnClickListener(this);

		leftMenuButton.setOnClickListener(this);
		rightUserButton.setOnClickListener(this);
		homeTipsView.setOnTouchListener(this);
		rightMenuTipsView.setOnTouchListener(this);

		fragmentManager = getSupportFragmentManager();

		// Fragment初始化
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		// 初始化侧滑菜单状态
		// TouchModeAbove 触摸打开状态
		slidingMenu = getSlidingMenu();
		// On first use the tip image covers the screen and swipe gestures stay off until
		// hideHomeTips runs.
		if (!AppUtils.isHomeTipsDismissed(this)) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			homeTipsView.setVisibility(View.VISIBLE);
			homeTipsView.setBackgroundResource(R.drawable.home_using_tips);
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			homeTipsView.setVisibility(View.GONE);
		}

		if (rightMenuFragment == null) {
			rightMenuFragment = new MenuFragment();
		}

		// 创建并设置左菜单显示
		if (leftMenuFragment == null) {
			leftMenuFragment = new MenuLeftFragment();
		}
		// The left menu is also the listener that onActivityResult notifies after a login.
		menuController = leftMenuFragment;

		// 设置左侧页面内容
		setBehindContentView(R.layout.menu_frame_left);
		// The left menu gets the fragment manager, this activity as its fragment switcher, and
		// this activity as its title callback.
		leftMenuFragment.setFragmentManager(fragmentManager);
		leftMenuFragment.setFragmentSwitcher(this);
		leftMenuFragment.setCallback(this);

		rightMenuFragment.setLeftMenuFragment(leftMenuFragment);
		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		slidingMenu.setSecondaryMenu(R.layout.menu_frame_right);
		// Registers this activity for the before-show hooks, which is how the right menu's login
		// check runs.
		slidingMenu.setOnShowMenuBeforeLinstener(this);

		// 如果初始化，加载所有的Fragment,后面再根据点击事件来显示隐藏（不重新创建Fragment）
		if (fragmentManager
				.findFragmentById(leftMenuFragment.getId()) != null) {
			transaction.show(leftMenuFragment);
		} else {
			transaction.replace(R.id.menu_frame_left, leftMenuFragment);
		}
		if (fragmentManager
				.findFragmentById(rightMenuFragment.getId()) != null) {
			transaction.show(rightMenuFragment);
		} else {
			transaction.replace(R.id.menu_frame_right, rightMenuFragment);
		}
		transaction.commit();

		// 配置侧滑属性
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		// A fade degree of 0 means the menu behind is not faded as it slides.
		slidingMenu.setFadeDegree(0.0f);
	}

	/**
	 * 按返回键时先关闭提示图片；菜单未显示时需连按两次才退出，否则执行默认操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {

			// A positive index means the right-menu tip is currently attached to slidingMenu.
			if (slidingMenu.indexOfChild(rightMenuTipsView) > 0) {
				hideRightTips();
			}

			hideHomeTips();

			// With a menu open, the key falls through to super.onKeyDown, and the two-press exit
			// check is skipped.
			if (!slidingMenu.isMenuShowing()) {
				long thisTime = System.currentTimeMillis();
				// For example, a press at 10000 ms with the last press at 0 shows the hint and
				// stores 10000. A press at 11500 is 1500 ms later, within 2000, and exits. A press
				// at 13000 instead of 11500 would be 3000 ms later and would show the hint again.
				if ((thisTime - lastBackPressTime) > (exitIntervalSeconds * 1000)) {
					lastBackPressTime = thisTime;
					Toast.makeText(this, "再按一次退出", exitIntervalSeconds).show();
				} else {
					if (currentFragment != null) {
						FragmentTransaction transaction = fragmentManager
								.beginTransaction();
						transaction.remove(currentFragment);
						transaction.commitAllowingStateLoss();
					}

					finish();
					// killProcess followed by System.exit ends the whole process, not only this
					// activity.
					android.os.Process.killProcess(android.os.Process.myPid());
					System.exit(0);
				}

				return true; // 屏蔽默认（finish）操作
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 *   
	 *    当屏幕旋转后，重新创建的时候调用，恢复数据
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {

			// 更新主页展示内容
			contentShown = savedInstanceState.getBoolean(
					"isShowContentFragment", true);

			// 更新主页标题
			if (titleView != null) {
				titleView.setText(savedInstanceState.getCharSequence("title"));
			} else {
				titleView.setText(R.string.str_tv_home_title);
			}

			// 更新左菜单选中项
			leftMenuFragment.setSelectedPosition(savedInstanceState
					.getInt("currentSelsectIndex"));
			leftMenuFragment.setSelectedKey(savedInstanceState
					.getInt("currentSelsectMenuItemKey"));
			leftMenuFragment.refreshMenu();
		}
	}

	/**
	 *     当屏幕旋转时，保存数据
	 * @param outState	  
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (outState != null) {
			// 主页Content展示状态
			outState.putBoolean("isShowContentFragment", contentShown);

			// 保存当前标题
			if (titleView != null) {
				outState.putCharSequence("title", titleView.getText());
			}
			// 保存当前选中按钮
			outState.putInt("currentSelsectIndex",
					leftMenuFragment.getSelectedPosition());
			outState.putInt("currentSelsectMenuItemKey",
					leftMenuFragment.getSelectedKey());
		}
	}

	/*
	 *   处理 图片提示点击关闭图片 事件  
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.iv_home_using_tips:
			hideHomeTips();
			break;

		case R.id.iv_right_menu_using_tips:
			hideRightTips();
			break;
		}
		// Returning false leaves the touch unconsumed, so other handlers of the same event still
		// receive it.
		return false;
	}

	/**
	 * Set to true by show and saved under isShowContentFragment.
	 */
	private boolean contentShown; // 当前主页内容是否显示
}
