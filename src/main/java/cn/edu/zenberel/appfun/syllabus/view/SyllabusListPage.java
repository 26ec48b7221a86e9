/*
 * Activity that shows the timetable in one of two modes. Week mode uses a pager with one page per
 * day button, a week bar and previous and next week buttons. Semester mode uses a single list.
 * onCreate builds the day pages and calls loadSemesters. setWeekInfo stores the inherited
 * weekInfo, sets the current school week and loads the timetable in the display type saved in
 * preferences. The overridden callbacks prepareView, prepareRequest, refreshView, resetLoadingView
 * and onRequestFailed move the screen between the loading view and the content of the active mode.
 * The settings page is started for a result. Item taps in either mode go to openDetail.
 */
package cn.edu.zenberel.appfun.syllabus.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.syllabus.controller.SyllabusListFun;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusType;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusWeekInfo;
import cn.edu.zenberel.appfun.syllabus.view.adapter.LayoutPagerAdapter;
import cn.edu.zenberel.appfun.syllabus.view.adapter.SyllabusListAdapter;
import cn.edu.zenberel.common.util.DateFormatUtil;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 课程表界面
 * 
 */
public class SyllabusListPage extends SyllabusListFun implements
		OnPageChangeListener, OnGestureListener, OnClickListener,
		OnItemClickListener {
	private ImageButton backButton = null;// 返回按钮
	private ImageButton setButton = null;// 设置按钮
	private TextView weekText = null;// 周数
	private ImageButton previousWeekButton = null;// 上一周按钮
	private ImageButton nextWeekButton = null;// 下一周按钮
	private RelativeLayout contentLayout = null;// 列表布局
	private RadioGroup weekGroup = null;// 周数Group
	private ViewPager pager = null;// 页视图
	private List<RadioButton> radioButtons = null;// 页按钮列表
	private List<RelativeLayout> pageLayouts = null;// 页布局
	private RadioButton sundayButton = null;// 周日按钮
	private RadioButton mondayButton = null;// 周一按钮
	private RadioButton tuesdayButton = null;// 周二按钮
	private RadioButton wednesdayButton = null;// 周三按钮
	private RadioButton thursdayButton = null;// 周四按钮
	private RadioButton fridayButton = null;// 周五按钮
	private RadioButton saturdayButton = null;// 周六按钮
	private GestureDetector gestureDetector = null;// 手势识别器
	private PageInnerLoadingView loadingView = null;// 加载页面
	private ListView semesterListView = null;// 课程表列表
	private View semesterLayout = null;// 课程表页面

	/**
	 * 构造器
	 */
	public SyllabusListPage() {
		super();
	}

	/**
	 * 分发触摸事件
	 * 
	 * @param e
	 *            传递事件
	 * @return 事件是否被处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}

	/**
	 * 设置标签按钮的内边距
	 * 
	 * @param button
	 *            标签按钮
	 */
	private void setTabPadding(RadioButton button) {
		// Converts 1dp horizontal and 2dp vertical padding to pixels, adding 0.5 to round. At
		// density 1.5 this gives (int)2.0 = 2 pixels horizontal and (int)3.5 = 3 pixels vertical.
		float density = getResources().getDisplayMetrics().density;
		int horizontalPadding = (int) (1.0f * density + 0.5f);
		int verticalPadding = (int) (2.0F * density + 0.5F);
		button.setPadding(horizontalPadding, verticalPadding, horizontalPadding,
				verticalPadding);
	}

	/**
	 * 隐藏课程表，显示加载中或加载失败的提示
	 * 
	 */
	private void showLoadStatus(boolean isSuccess) {
		// These views are null before onCreate binds them and after onDestroy clears pager and
		// loadingView.
		if (pager == null || semesterLayout == null || loadingView == null) {
			return;
		}

		// The default is the loading text. It is replaced by the mode's failure message only when
		// isSuccess is false.
		String msg = getString(R.string.msg_loadWord);
		View llWeekBar = findViewById(R.id.ll_syllabus_week_bar);
		// 如果课程表以周视图显示
		if (this.getSyllabusType() == SyllabusType.TYPE_WEEK) {
			llWeekBar.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			if (!isSuccess) {
				msg = getString(R.string.str_week_syllabus_load_fail);
			}
		} else if (this.getSyllabusType() == SyllabusType.TYPE_SEMESTER) {
			semesterLayout.setVisibility(View.GONE);
			if (!isSuccess) {
				msg = getString(R.string.str_semester_syllabus_load_fail);
			}
		} else {
			llWeekBar.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			semesterLayout.setVisibility(View.GONE);
			if (!isSuccess) {
				msg = getString(R.string.str_tv_get_data_err_text);
			}
		}
		loadingView.setVisibility(View.VISIBLE);
		loadingView.setStatus(msg, true, isSuccess);
	}

	/**
	 * 加载页面
	 * 
	 * @param index
	 *            页面索引
	 * 
	 */
	private void refreshPage(int index) {
		// In week mode, index is the day page. In semester mode, refreshView passes the fixed
		// index 3.
		SyllabusListAdapter adapter = buildAdapter(index);

		// 如果课程表以周视图显示
		if (this.getSyllabusType() == SyllabusType.TYPE_WEEK) {
			// Each day page carries its own list and no-course background, taken from pageLayouts
			// at the same index as the pager page.
			ListView listView = (ListView) pageLayouts.get(index).findViewById(
					R.id.lv_curriculum_list);
			View noCourseLayout = pageLayouts.get(index).findViewById(
					R.id.ll_no_course_bg);
			// An empty day shows the no-course background and detaches the list's adapter, so the
			// previous day's rows are not left behind.
			if (adapter.getCount() == 0) {
				if (!noCourseLayout.isShown()) {
					noCourseLayout.setVisibility(View.VISIBLE);
				}
				listView.setAdapter(null);
			} else {
				if (noCourseLayout.isShown()) {
					noCourseLayout.setVisibility(View.GONE);
				}
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(this);
				// Rows are shown with no divider and a transparent cache color hint.
				listView.setDividerHeight(0);
				listView.setCacheColorHint(0);
			}
		} else if (adapter != null && adapter.getCount() > 0) {
			// In semester mode a non-empty list replaces the adapter. An empty or missing one falls
			// to the branch below and hides the list behind the empty-semester message.
			semesterListView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			// This branch touches the shared loading view, so it needs the same guard as
			// showLoadStatus.
			if (pager == null || semesterLayout == null || loadingView == null) {
				return;
			}
			// INVISIBLE hides the list but keeps its space in the layout.
			semesterLayout.setVisibility(View.INVISIBLE);
			loadingView.setVisibility(View.VISIBLE);
			String msg = getString(R.string.str_semester_syllabus_empty);
			loadingView.setStatus(msg, true, false);
		}
	}

	/**
	 * 显示课程表界面
	 * 
	 */
	private void showContent() {
		// The guard also covers calls that arrive after onDestroy has cleared pager and
		// loadingView.
		if (pager == null || semesterLayout == null || loadingView == null) {
			return;
		}
		// 如果课程表以周视图显示
		if (this.getSyllabusType() == SyllabusType.TYPE_WEEK) {
			findViewById(R.id.ll_syllabus_week_bar).setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
		} else if (this.getSyllabusType() == SyllabusType.TYPE_SEMESTER) {
			semesterLayout.setVisibility(View.VISIBLE);
		}
		// The loading view stops its animation and is hidden in both modes.
		loadingView.stopLoadingAnimation();
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * 页面刷新
	 * 
	 */
	@Override
	public final void refreshView() {
		// pager is null after onDestroy, so a late refresh ends here.
		if (pager == null) {
			return;
		}
		showContent();
		if (this.getSyllabusType() == SyllabusType.TYPE_WEEK) {
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), and pages run from Monday at 0 to
			// Sunday at 6. Wednesday (4) gives 4 - 2 = 2, and Sunday (1) takes the else branch and
			// gives 1 + 5 = 6.
			Calendar c = Calendar.getInstance();
			int index = c.get(Calendar.DAY_OF_WEEK);
			if (index != 0 && index != Calendar.SUNDAY) {
				index -= 2;
			} else {
				index += 5;
			}
			setWeekIndex(index);
			// 选中当天的页面
			onPageSelected(index);
			pager.setCurrentItem(index, true);
		} else {
			refreshPage(3);
		}
	}

	/**
	 * 切换课程表的显示类型
	 * 
	 */
	@Override
	public final void onTypeChanged(int type) {
		// Toggles only visibility between the week bar with the pager and the semester layout; no
		// data is reloaded.
		if (pager == null || semesterLayout == null) {
			return;
		}
		View llWeekBar = findViewById(R.id.ll_syllabus_week_bar);
		if (type == SyllabusType.TYPE_SEMESTER) {
			llWeekBar.setVisibility(View.GONE);
			pager.setVisibility(View.GONE);
			semesterLayout.setVisibility(View.VISIBLE);
		} else {
			llWeekBar.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
			semesterLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置周次信息，当前周次有效时按保存的类型加载课程表
	 * 
	 */
	@Override
	public final void setWeekInfo(SyllabusWeekInfo info) {
		// showContent hides the loading view first. A missing week info, or a current week of 0 or
		// less, then shows the load failure instead of loading.
		showContent();
		weekInfo = info;
		if (info == null || info.getCurSchoolWeek() <= 0) {
			showLoadStatus(false);
		} else {
			setSchoolWeek(info.getCurSchoolWeek());
			// SyllabusSetPage saves the type as a decimal string under this key. A missing or
			// empty value falls back to week mode, and Integer.parseInt throws on any non-numeric
			// value.
			String tempString = DateFormatUtil
					.getPreference(this, "zfsoft_mobileapp_smu_configs",
							"key_syllabus_type");
			int type = SyllabusType.TYPE_WEEK;
			if (tempString != null && !tempString.equals("")) {
				type = Integer.parseInt(tempString);
			}
			loadSyllabus(type);
		}
	}

	/**
	 * 重置非成功的加载界面
	 * 
	 */
	@Override
	public final void resetLoadingView() {
		showLoadStatus(false);

	}

	/**
	 * 显示加载中状态
	 * 
	 */
	@Override
	public final void prepareView() {
		showLoadStatus(true);
	}

	/**
	 * 更新标题，以及上一周、下一周按钮的显示
	 * 
	 */
	@Override
	public final void prepareRequest() {
		String msg = "";
		if (weekInfo == null | weekText == null
				|| this.previousWeekButton == null
				|| nextWeekButton == null) {
			return;
		}
		if (this.getSyllabusType() == SyllabusType.TYPE_WEEK) {
			msg = getWeekTitle();
			weekText.setText(msg);
			if (weekInfo == null | previousWeekButton == null|| nextWeekButton == null) {
				return;
			}
			// A button is hidden once the current week reaches the range end on its side. With
			// begin 1, end 20 and current week 1, previous is invisible and next is visible.
			int beginWeek = weekInfo.getBeginSchoolWeek();
			int endWeek = weekInfo.getEndSchoolWeek();
			int schoolWeek = getSchoolWeek();
			if (schoolWeek <= beginWeek) {
				previousWeekButton.setVisibility(View.INVISIBLE);
			} else {
				previousWeekButton.setVisibility(View.VISIBLE);
			}
			if (schoolWeek >= endWeek) {
				nextWeekButton.setVisibility(View.INVISIBLE);
			} else {
				nextWeekButton.setVisibility(View.VISIBLE);
			}
		} else {
			// In semester mode the title is the semester name, and both week buttons are removed
			// from the layout with GONE.
			if (weekInfo != null) {
				msg = weekInfo.getSemester();
			}
			weekText.setText(msg);
			previousWeekButton.setVisibility(View.GONE);
			nextWeekButton.setVisibility(View.GONE);
		}
	}

	/**
	 * 服务器访问失败
	 * 
	 */
	@Override
	public final void onRequestFailed() {
		showLoadStatus(false);
	}

	/**
	 * 按键模块
	 * 
	 * @param v
	 *            点击的按钮
	 */
	@Override
	public void onClick(View v) {
		if (v instanceof RadioButton) {
			// The button's child index in weekGroup is its page index, because onCreate builds one
			// page per child. The page change then reaches onPageSelected.
			pager.setCurrentItem(weekGroup.indexOfChild(v), true);
		} else if (v.getId() == R.id.btn_back) {
			finish();
		} else if (v.getId() == R.id.ib_set) {
			Intent intent = new Intent(this, SyllabusSetPage.class);
			// settingRequestCode is also the result code that SyllabusSetPage passes to setResult.
			startActivityForResult(intent, settingRequestCode);
		} else if (v == loadingView) {
			if (!loadingView.isLoading()) {
				// Without week info or a valid current week, the whole chain restarts from
				// loadSemesters; otherwise refresh is called.
				if (weekInfo == null || getSchoolWeek() <= 0) {
					loadSemesters();
				} else {
					refresh();
				}
			}
		} else if (v.getId() == R.id.ib_pre_week) {
			if (this.weekInfo == null || this.getSchoolWeek() < 0) {
				return;
			}
			// The week moves by one with no range check here. The range is kept only by
			// prepareRequest hiding the buttons at the first and last week.
			setSchoolWeek(getSchoolWeek() - 1);
			loadSyllabus(SyllabusType.TYPE_WEEK);
		} else if (v.getId() == R.id.ib_next_week) {
			if (this.weekInfo == null || this.getSchoolWeek() < 0) {
				return;
			}
			setSchoolWeek(getSchoolWeek() + 1);
			loadSyllabus(SyllabusType.TYPE_WEEK);
		}
	}

	// 加载创建
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_syllabuslist);
		this.gestureDetector = new GestureDetector(this, this);
		this.contentLayout = (RelativeLayout) findViewById(R.id.ll_syllabus_content);
		weekText = (TextView) findViewById(R.id.tv_week);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		previousWeekButton = (ImageButton) findViewById(R.id.ib_pre_week);
		nextWeekButton = (ImageButton) findViewById(R.id.ib_next_week);
		setButton = (ImageButton) findViewById(R.id.ib_set);
		weekGroup = (RadioGroup) findViewById(R.id.rg_weekGroup);
		pager = (ViewPager) findViewById(R.id.vp_SyllabusPageList);
		radioButtons = new ArrayList<RadioButton>();

		// 每天的按钮
		mondayButton = (RadioButton) findViewById(R.id.rb_Monday);
		tuesdayButton = (RadioButton) findViewById(R.id.rb_Tuesday);
		wednesdayButton = (RadioButton) findViewById(R.id.rb_Wednesday);
		thursdayButton = (RadioButton) findViewById(R.id.rb_Thursday);
		fridayButton = (RadioButton) findViewById(R.id.rb_Friday);
		saturdayButton = (RadioButton) findViewById(R.id.rb_Saturday);
		sundayButton = (RadioButton) findViewById(R.id.rb_Sunday);

		// 为每天创建页面布局
		pageLayouts = new ArrayList<RelativeLayout>();

		// One page layout is created for each child of weekGroup, so page i always matches day
		// button i.
		for (int i = 0; i < weekGroup.getChildCount(); i++) {
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this)
					.inflate(R.layout.adapter_syllabus_view, null);
			pageLayouts.add(layout);
		}
		// 为页视图设置适配器
		LayoutPagerAdapter aAdapter = new LayoutPagerAdapter(pageLayouts);
		pager.setAdapter(aAdapter);

		loadingView = (PageInnerLoadingView) findViewById(R.id.ll_syllabus_loading);

		this.semesterLayout = findViewById(R.id.ll_semester);
		// The semester layout starts hidden, so the screen opens in the week-mode layout until the
		// type is known.
		semesterLayout.setVisibility(View.GONE);
		this.semesterListView = (ListView) findViewById(R.id.lv_semester_list);
		// Semester rows go through WeekItemClickListener, and week rows use this activity as their
		// listener in refreshPage. Both end in openDetail(position).
		semesterListView.setOnItemClickListener(new WeekItemClickListener(this));

		// 添加监听
		backButton.setOnClickListener(this);
		setButton.setOnClickListener(this);
		pager.setOnPageChangeListener(this);
		sundayButton.setOnClickListener(this);
		mondayButton.setOnClickListener(this);
		tuesdayButton.setOnClickListener(this);
		wednesdayButton.setOnClickListener(this);
		thursdayButton.setOnClickListener(this);
		fridayButton.setOnClickListener(this);
		saturdayButton.setOnClickListener(this);
		previousWeekButton.setOnClickListener(this);
		nextWeekButton.setOnClickListener(this);
		loadingView.setOnClickListener(this);
		// 重新读取学期
		loadSemesters();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The null guards in showLoadStatus, refreshView, onTypeChanged and onPageSelected rely on
		// these fields being cleared here.
		backButton = null;
		weekText = null;
		contentLayout = null;
		weekGroup = null;
		pager = null;
		radioButtons = null;
		pageLayouts = null;
		sundayButton = null;
		mondayButton = null;
		tuesdayButton = null;
		wednesdayButton = null;
		thursdayButton = null;
		fridayButton = null;
		saturdayButton = null;
		loadingView = null;
		gestureDetector = null;
	}

	/**
	 * 手势监听
	 */
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// handleFling is inherited, and the fling is still reported as not handled.
		handleFling();
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public void onItemClick
	(AdapterView<?> parent, View view, int position, long id){
		// Used by the week-mode day lists, where the position is the row in the tapped day's list.
		openDetail(position);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 事件为后退 返回到前一页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The page finishes on back, and the key event still goes on to the superclass.
			finish();
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	/**
	 * 天数被选择
	 */
	@Override
	public void onPageSelected(int position) {
		// weekGroup is null after onDestroy, so a late page event ends here.
		if (weekGroup == null) {
			return;
		}
		// 设置当前使用的页面号码
		this.setSelectedIndex(position);
		if (weekGroup != null && weekGroup.getChildCount() != 0) {
			// Every tab is first reset to the normal color with no background. Padding is set
			// again after each background change, because changing a view's background can alter
			// its padding.
			for (int i = 0; i < weekGroup.getChildCount(); i++) {
				RadioButton rb_dayDisplayed = (RadioButton) weekGroup
						.getChildAt(i);
				rb_dayDisplayed.setTextColor(getResources().getColor(
						R.color.color_Radiobuttontext));
				// 去掉背景
				rb_dayDisplayed.setBackgroundResource(0);
				setTabPadding(rb_dayDisplayed);
			}
		}
		// A position past the last day button returns before anything is highlighted or loaded.
		if (position >= weekGroup.getChildCount())
			// 索引超出范围时不处理
			return;
		// 为当前页面设置字体色背景
		RadioButton rb_dayDisplayed = (RadioButton) weekGroup.getChildAt(position);
		rb_dayDisplayed.setTextColor(Color.WHITE);
		rb_dayDisplayed.setBackgroundResource(R.drawable.tab_sel_02);
		setTabPadding(rb_dayDisplayed);
		for (int i = 0; i < radioButtons.size(); i++) {
			if (i == position) {
				radioButtons.get(i).setChecked(true);
			} else {
				radioButtons.get(i).setChecked(false);

			}
		}
		// Loads the selected day's lessons into its page through buildAdapter.
		refreshPage(position);
	}

	/**
	 * 移动
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPause() {
		// StatService page tracking under the name "view_wdkb" is ended here and started again in
		// onResume.
		StatService.onPageEnd(this, "view_wdkb");
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "view_wdkb");
	}
}
