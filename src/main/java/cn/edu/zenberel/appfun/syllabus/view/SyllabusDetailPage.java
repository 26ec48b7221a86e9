/*
 * Activity that shows one course's details, loaded by the lesson id passed in the "lessonid"
 * intent extra. onCreate binds the views and starts loadLessonDetail. The overridden callbacks
 * showProgress, showNoData and showSyllabusDetail switch between the loading view and the scroll
 * view. Tapping the loading view retries the load. Tapping the add icon opens a confirm dialog,
 * which AddResultListener handles. onDestroy clears most view fields, and the null checks in the
 * callbacks rely on this.
 */
package cn.edu.zenberel.appfun.syllabus.view;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.syllabus.controller.SyllabusDetailFun;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusDetailNode;
import cn.edu.zenberel.common.widget.ConfirmDialogListener;
import cn.edu.zenberel.common.widget.MessageDialog;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import java.util.List;

/**
 * 详情界面
 * 
 */
public class SyllabusDetailPage extends SyllabusDetailFun implements
		OnClickListener {
	private ImageButton backButton = null;// 返回按钮
	private TextView nameText = null;// 课程名
	private ImageView addButton = null;// 添加到系统日历
	private TextView codeText = null;// 课程号
	private TextView teacherText = null;// 教师
	private TextView typeText = null;// 课程类型
	private TextView creditsText = null;// 学分
	private LinearLayout timeAndPlaceLayout = null;// 上课时间地点
	private GestureDetector gestureDetector = null;// 手势识别器
	private ScrollView scrollView = null;// 滚动视图
	private PageInnerLoadingView loadingView = null;// 加载
	
	/**
	 * 构造器，使用继承的构造器
	 */
	public SyllabusDetailPage() {
		super();
	}

	/**
	 * 添加到日历的确认对话框
	 */
	MessageDialog dialog=null;
	/**
	 * Built once with the page and reused by every dialog that onClick creates; it reaches back
	 * through this page's dialog field and addCourseToCalendar.
	 */
	private ConfirmDialogListener dialogListener=new AddResultListener(this);

	/**
	 * 分发触摸事件
	 * 
	 * @param e 传递事件
	 * 
	 * @return 事件是否被处理
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent e) {
		return super.dispatchTouchEvent(e);
	}

	/**
	 * 点击事件
	 * 
	 * @param v
	 *            被点击的视图控件
	 * 
	 */
	@Override
	public void onClick(View v) {
		// 后退
		if (v.getId() == R.id.btn_common_back) {
			finish();
		} else if (v.getId() == R.id.iv_syllabus_detail_add) {
	
			// The confirm dialog opens only when the course can be added; the calendar call runs on
			// confirm. The dialog field must be set before show(), because AddResultListener.onCancel
			// reads page.dialog.
			boolean flag=canAddToCalendar();
			if (flag) {
				dialog=new MessageDialog(this);
				dialog.getMessageView().setText(R.string.str_tv_meeting_alert);
				
				dialog.setListener(dialogListener);
				dialog.show();
			}

		} else if (v == this.loadingView) {
			// Taps are ignored while a load is running; otherwise the same "lessonid" extra is
			// read again and the load restarts.
			if (!loadingView.isLoading()) {
				Intent intent = getIntent();
				String lessonId = intent.getStringExtra("lessonid");
				loadLessonDetail(lessonId);
			}
		}
	}

	/**
	 * 加载课程详细信息
	 * 
	 * @param savedInstanceState
	 *            保存的状态
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_syllabus_detail);
		((TextView) findViewById(R.id.tv_common_back_title))
				.setText(getString(R.string.str_syllabus_detail));
		backButton = (ImageButton) findViewById(R.id.btn_common_back);

		nameText = (TextView) findViewById(R.id.tv_syllabus_detail_name);
		addButton = (ImageView) findViewById(R.id.iv_syllabus_detail_add);
		codeText = (TextView) findViewById(R.id.tv_syllabus_detail_code);
		teacherText = (TextView) findViewById(R.id.tv_syllabus_detail_teacher);
		typeText = (TextView) findViewById(R.id.tv_syllabus_detail_type);
		creditsText = (TextView) findViewById(R.id.tv_syllabus_detail_credits);
		timeAndPlaceLayout = (LinearLayout) findViewById(R.id.ll_syllabus_detail_timeAndPlace);

		scrollView = (ScrollView) findViewById(R.id.sv_syllabus_detail);
		loadingView = (PageInnerLoadingView) findViewById(R.id.loading_syllabus_detail);
		// The loading view is clickable so it can serve as the retry button described in onClick.
		loadingView.setOnClickListener(this);
		// 后退按钮监听
		backButton.setOnClickListener(this);
		addButton.setOnClickListener(this);
		Intent intent = getIntent();
		String lessonId = intent.getStringExtra("lessonid");
		loadLessonDetail(lessonId);
	}

	/**
	 * 隐藏内容，显示加载/提示视图
	 * 
	 * @param message
	 *            提示信息
	 * @param loading
	 *            是否正在加载
	 * 
	 */
	@Override
	public final void showProgress(String message, boolean loading) {
		// scrollView is cleared in onDestroy, so a callback that arrives after destruction changes
		// no views.
		if (scrollView != null && loadingView != null) {
			scrollView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			// The loading flag is forwarded unchanged; showNoData passes false.
			loadingView.setStatus(message, true, loading);
		}
	}

	/**
	 * 显示课程详情
	 * 
	 * @param node
	 *            课程详情列表
	 * 
	 */
	@Override
	public final void showSyllabusDetail(List<SyllabusDetailNode> node) {
		if (scrollView != null && loadingView != null) {
			scrollView.setVisibility(View.VISIBLE);
			loadingView.stopLoadingAnimation();
			loadingView.setVisibility(View.GONE);
		}
		// These fields are cleared in onDestroy, so a late result after destruction returns here
		// without touching the views.
		if (nameText == null || codeText == null || teacherText == null
				|| creditsText == null || timeAndPlaceLayout == null) {
			return;
		}
		// Each node overwrites the name, code, teacher and credit labels, so the last node's
		// values stay on screen, and each node adds one time-and-place row. With three nodes the
		// labels show the third node and three rows are added.
		for (int i = 0; i < node.size(); i++) {
			nameText.setText(node.get(i).course_name);
			// 设置阴影效果
			nameText.getPaint().setShadowLayer(0.1f, -0.7f, -0.7f, Color.BLACK);
			codeText.setText(node.get(i).lesson_no);
			teacherText.setText(node.get(i).teachers);
			creditsText.setText(node.get(i).credits);

			timeAndPlaceLayout.addView(createTimeAndPlaceView(node.get(i)));

		}
	}

	/** 加载创建上课时间和地点 */
	private View createTimeAndPlaceView(SyllabusDetailNode detail) {
		// 导入时间和位置的页面
		View view = LayoutInflater.from(this).inflate(
				R.layout.adapter_syllabusdetail_item, null);
		TextView timeText = (TextView) view
				.findViewById(R.id.tv_syllabus_detail_time);
		TextView placeText = (TextView) view
				.findViewById(R.id.tv_syllabus_detail_place);
		// The time comes from the node's getTime method and the place from its rooms field; both
		// strings are set as given.
		String time = detail.getTime();
		String place = detail.rooms;
		timeText.setText(time);
		placeText.setText(place);
		return view;
	}

	/**
	 * 暂无数据时显示提示
	 */
	@Override
	public final void showNoData() {
		// Reuses the progress view with loading set to false, so the no-data message appears in
		// place of the content.
		showProgress(getString(R.string.str_tv_common_no_data_text), false);
	}

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After this the null guards in showProgress and showSyllabusDetail make late callbacks do
		// nothing.
		this.backButton = null;// 返回按钮
		this.nameText = null;// 课程名
		this.addButton = null;// 添加到系统日历
		this.codeText = null;// 课程号
		this.teacherText = null;// 教师
		this.typeText = null;// 课程类型
		this.creditsText = null;// 学分
		this.timeAndPlaceLayout = null;// 上课时间地点
		this.scrollView = null;// 滚动视图
	}

	/**
	 * 不处理滑动手势
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Returns false, so a fling on this page is reported as not handled.
		return false;
	}

	/**
	 * 按键事件，返回键关闭页面
	 * 
	 * @param keyCode
	 *            按键码
	 * @param event
	 *            按键事件
	 * @return 事件是否被处理
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The page finishes on back, and the key event still goes on to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

}
