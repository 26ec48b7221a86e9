/*
 * Drives a timetable screen: it requests the term's week information, then the timetable for
 * either one school week or the whole term, and hands every outcome to abstract view hooks. Parsed
 * lists are kept in the shared SyllabusList singleton along with the chosen display type, and both
 * buildAdapter and openDetail read them from there. For the week type, loadSyllabus needs
 * weekInfo, which the screen sets in setWeekInfo, and a school week set through setSchoolWeek.
 * Each request cancels the earlier one of the same kind, and both are cancelled on destroy.
 */
package cn.edu.zenberel.appfun.syllabus.controller;

import android.content.Intent;

import cn.edu.zenberel.appfun.syllabus.data.SyllabusInfo;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusList;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusNode;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusType;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusWeekInfo;
import cn.edu.zenberel.appfun.syllabus.request.SyllabusRequest;
import cn.edu.zenberel.appfun.syllabus.view.SyllabusDetailPage;
import cn.edu.zenberel.appfun.syllabus.view.adapter.SyllabusListAdapter;
import cn.edu.zenberel.common.base.AppBaseActivity;
import cn.edu.zenberel.common.data.StringPair;
import cn.edu.zenberel.common.net.ResultCallback;

import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONObject;

/**
 * 课程表列表公共函数类：请求学期周次和课程表，结果通过抽象方法交给界面
 */
public abstract class SyllabusListFun extends AppBaseActivity {
	/**
	 * 设置页面的请求码，设置页面也以它作为结果码
	 */
	public static final int settingRequestCode = 1;

	/**
	 * 学期周次信息，由界面在setWeekInfo中赋值
	 */
	protected SyllabusWeekInfo weekInfo = null;
	private int schoolWeek = -1;// 当前显示的校历周
	/**
	 * This must follow the page on screen, because openDetail uses it to pick that day's list.
	 */
	private int selectedIndex = 0;// 当前显示的页面索引
	private SyllabusRequest weekInfoRequest = null;
	private SyllabusRequest syllabusRequest = null;

	/**
	 * @return 当前显示类型：1以周显示，2以学期显示
	 */
	public final int getSyllabusType() {
		return SyllabusList.getInstance().getSyllabusType();
	}

	public final int getSchoolWeek() {
		return schoolWeek;
	}

	public final void setSchoolWeek(int schoolWeek) {
		this.schoolWeek = schoolWeek;
	}

	public final void setWeekIndex(int weekIndex) {
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	public final String getWeekTitle() {
		return "第" + schoolWeek + "周";
	}

	/**
	 * 生成某天（周视图）或整个学期（学期视图）的课程适配器
	 * 
	 * @param index
	 *            页面索引，0为星期一；学期视图不使用
	 */
	public final SyllabusListAdapter buildAdapter(int index) {
		SyllabusListAdapter adapter = new SyllabusListAdapter(this);
		List<SyllabusNode> nodes;
		if (getSyllabusType() == SyllabusType.TYPE_WEEK) {
			adapter.setDisplayMode(1);
			nodes = SyllabusList.getInstance().getWeekSyllabusList(index);
		} else {
			adapter.setDisplayMode(2);
			nodes = SyllabusList.getInstance().getSemesterList();
		}
		// A null list from SyllabusList gives an empty adapter.
		for (int i = 0; nodes != null && i < nodes.size(); i++) {
			adapter.addNode(nodes.get(i));
		}
		return adapter;
	}

	/**
	 * 打开所点课程的详情
	 * 
	 * @param position
	 *            课程在当前列表中的位置
	 */
	public void openDetail(int position) {
		List<SyllabusNode> nodes;
		if (getSyllabusType() == SyllabusType.TYPE_WEEK) {
			nodes = SyllabusList.getInstance().getWeekSyllabusList(selectedIndex);
		} else {
			nodes = SyllabusList.getInstance().getSemesterList();
		}
		Intent intent = new Intent(this, SyllabusDetailPage.class);
		// The position must index the same list the shown adapter was built from, or a different
		// lesson opens.
		intent.putExtra("lessonid", nodes.get(position).lesson_no);
		startActivity(intent);
	}

	/**
	 * 请求学期周次信息，成功后交给setWeekInfo，解析失败时交给setWeekInfo(null)
	 */
	public final void loadSemesters() {
		prepareView();
		if (weekInfoRequest != null) {
			weekInfoRequest.cancelRequest();
		}
		weekInfoRequest = new SyllabusRequest("getXLZs",
				new ResultCallback<JSONObject>() {
					@Override
					public void onSuccess(Object result) {
						SyllabusWeekInfo info = SyllabusWeekInfo.getInstance();
						// parse fills the shared SyllabusWeekInfo instance; when it returns false
						// the screen gets null instead.
						setWeekInfo(info.parse((JSONObject) result) ? info : null);
					}

					@Override
					public void onError(VolleyError error) {
						onRequestFailed();
					}
				});
	}

	/**
	 * 按类型请求课程表：1为当前校历周的课程，2为整个学期的课程
	 */
	public final void loadSyllabus(final int type) {
		// The type is stored before the request is sent, so getSyllabusType and refresh use it
		// even if the request fails.
		SyllabusList.getInstance().setSyllabusType(type);
		prepareRequest();
		prepareView();
		if (syllabusRequest != null) {
			syllabusRequest.cancelRequest();
		}
		ResultCallback<JSONObject> callback = new ResultCallback<JSONObject>() {
			@Override
			public void onSuccess(Object result) {
				SyllabusInfo parser = new SyllabusInfo();
				parser.parse((JSONObject) result);
				if (parser.getRetCode() == null
						|| !"0".equals(parser.getRetCode().first)) {
					// On a missing or non-zero code nothing is stored, and neither the
					// type-changed hook nor the refresh hook is called.
					resetLoadingView();
					return;
				}
				if (type == SyllabusType.TYPE_WEEK) {
					SyllabusList.getInstance().setWeekList(parser.getList());
				} else {
					SyllabusList.getInstance().setSemesterList(parser.getList());
				}
				onTypeChanged(type);
				// onTypeChanged runs before refreshView, after the list for that type has been
				// stored.
				refreshView();
			}

			@Override
			public void onError(VolleyError error) {
				onRequestFailed();
			}
		};
		// The week request needs a non-null weekInfo from setWeekInfo.
		if (type == SyllabusType.TYPE_WEEK) {
			// 按自然周请求，服务器换算回校历周
			int naturalWeek = weekInfo.getNaturalWeekFromSchoolWeek(schoolWeek);
			syllabusRequest = new SyllabusRequest("getZKBs", callback,
					new StringPair("week_of_year", String.valueOf(naturalWeek)));
		} else {
			// The term request sends only the user name that SyllabusRequest adds.
			syllabusRequest = new SyllabusRequest("getXQKBs", callback);
		}
	}

	/**
	 * 加载失败后重试当前的显示类型
	 */
	public final void refresh() {
		loadSyllabus(getSyllabusType());
	}

	/**
	 * 滑动由页视图处理，这里不做任何事
	 */
	public final void handleFling() {
	}

	/**
	 * 设置页面返回后按所选类型重新加载
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the settings page returned data and the week info and a positive
		// school week are already known, since the week request needs both.
		if (requestCode == settingRequestCode && data != null && weekInfo != null
				&& schoolWeek > 0) {
			// Without the choice extra, the current type is kept and reloaded.
			int type = data.getIntExtra("setting_page_choice", getSyllabusType());
			onTypeChanged(type);
			loadSyllabus(type);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (weekInfoRequest != null) {
			weekInfoRequest.cancelRequest();
		}
		if (syllabusRequest != null) {
			syllabusRequest.cancelRequest();
		}
	}

	public abstract void refreshView();

	public abstract void onTypeChanged(int type);

	public abstract void setWeekInfo(SyllabusWeekInfo info);

	public abstract void resetLoadingView();

	public abstract void prepareView();

	public abstract void prepareRequest();

	public abstract void onRequestFailed();
}
