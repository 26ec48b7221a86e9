/*
 * Settings activity where the user picks week or semester display for the timetable. onCreate
 * binds the two option rows and calls loadConfig. onConfigLoaded then shows the check mark for the
 * current type. Tapping a row moves the mark and sets the type. Leaving through the back button or
 * the back key saves the type to the same preference key that SyllabusListPage.setWeekInfo reads.
 * It also sets a result that carries the type in the "setting_page_choice" extra.
 */
package cn.edu.zenberel.appfun.syllabus.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.syllabus.controller.SyllabusSetFun;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusType;
import cn.edu.zenberel.common.util.DateFormatUtil;

/**
 * 课程表设置界面，提供以周/学期显示课程表的选择
 * 
 */
public class SyllabusSetPage extends SyllabusSetFun implements OnClickListener {
	private ImageButton backButton = null;// 返回按钮
	private ImageButton noticeButton = null;// 说明按钮
	private RelativeLayout weekLayout = null;// 按钮:以周显示课程表
	private RelativeLayout termLayout = null;// 按钮:以学期显示课程表
	private ImageView weekIcon=null;// 以周显示的选中标记
	private ImageView termIcon=null;// 以学期显示的选中标记

	/**
	 * 构造器
	 * 
	 */
	public SyllabusSetPage() {
		super();
	}

	/**
	 * 保存设置并返回结果
	 */
	private void saveSetting() {
		int type = this.getSyllabusType();
		// The intent only carries the choice back through setResult and is never started.
		Intent intent = new Intent(this, SyllabusSetPage.class);
		intent.putExtra("setting_page_choice", type);
		// The list page's request code is used as the result code.
		setResult(SyllabusListPage.settingRequestCode, intent);
		// The type is stored as a decimal string, for example type 2 becomes "2", which the list
		// page parses back with Integer.parseInt.
		DateFormatUtil.setPreference(
				this,
				"zfsoft_mobileapp_smu_configs",
				"key_syllabus_type",
				type + "");
	}

	/**
	 * 配置加载完成后更新选中标记
	 * 
	 */
	@Override
	public final void onConfigLoaded() {
		// A type that is neither week nor semester leaves both marks as they are in the layout.
		if (this.getSyllabusType() == SyllabusType.TYPE_WEEK) {
			weekIcon.setVisibility(View.VISIBLE);
			termIcon.setVisibility(View.INVISIBLE);
		} else if (this.getSyllabusType() == SyllabusType.TYPE_SEMESTER) {
			weekIcon.setVisibility(View.INVISIBLE);
			termIcon.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Saving comes before finish, so the result is already set when the page closes.
		if (v.getId() == R.id.btn_back) {
			saveSetting();
			finish();
		} else if (v.getId() == R.id.ib_syllabus_notice) {

		} else if (v.getId() == R.id.rl_type_week) {
			weekIcon.setVisibility(View.VISIBLE);
			termIcon.setVisibility(View.INVISIBLE);
			this.setSyllabusType(SyllabusType.TYPE_WEEK);
		} else if (v.getId() == R.id.rl_type_term) {
			weekIcon.setVisibility(View.INVISIBLE);
			termIcon.setVisibility(View.VISIBLE);
			this.setSyllabusType(SyllabusType.TYPE_SEMESTER);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.page_syllabus_set);
		backButton = (ImageButton) findViewById(R.id.btn_back);
		noticeButton = (ImageButton) findViewById(R.id.ib_syllabus_notice);
		weekLayout = (RelativeLayout) findViewById(R.id.rl_type_week);
		termLayout = (RelativeLayout) findViewById(R.id.rl_type_term);
		weekIcon = (ImageView) findViewById(R.id.iv_syllabus_week);
		termIcon = (ImageView) findViewById(R.id.iv_syllabus_term);
		backButton.setOnClickListener(this);
		noticeButton.setOnClickListener(this);
		weekLayout.setOnClickListener(this);
		termLayout.setOnClickListener(this);
		loadConfig();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	 //手势控制
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回上一页
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The key path saves before finish as well, so both exits save the same way.
			saveSetting();
			finish();
		}

		return super.onKeyDown(keyCode, event);

	}

}
