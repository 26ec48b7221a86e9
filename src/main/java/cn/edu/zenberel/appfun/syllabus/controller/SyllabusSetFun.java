/*
 * Keeps the timetable display type chosen on the settings screen. It starts as the week type, and
 * loadConfig replaces it with the type SyllabusList last stored, then calls onConfigLoaded.
 */
package cn.edu.zenberel.appfun.syllabus.controller;

import cn.edu.zenberel.appfun.syllabus.data.SyllabusList;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusType;
import cn.edu.zenberel.common.base.AppBaseActivity;

/**
 * 课程表设置公共函数类，保存界面上选择的显示类型
 */
public abstract class SyllabusSetFun extends AppBaseActivity {
	private int syllabusType = SyllabusType.TYPE_WEEK;// 1以周显示，2以学期显示

	public final int getSyllabusType() {
		return syllabusType;
	}

	public final void setSyllabusType(int syllabusType) {
		this.syllabusType = syllabusType;
	}

	/**
	 * 读取课程表当前的显示类型（课程表界面按保存的设置加载时记下的类型）
	 */
	public final void loadConfig() {
		syllabusType = SyllabusList.getInstance().getSyllabusType();
		onConfigLoaded();
	}

	public abstract void onConfigLoaded();
}
