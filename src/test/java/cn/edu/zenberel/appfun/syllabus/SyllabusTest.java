/*
 * Opens the timetable, its setting page and the course detail page in Robolectric with user
 * zhangsan. It checks the week view, the term view, switching views through the setting page's
 * result, adding a course to the calendar, and a failed load with its retry. It also checks the
 * week conversion and folding rules. openTimetable and openMondayCourse build pages and wait on
 * their loading views through waitLoaded; rows and dayPage read what a list shows, dayPage
 * reaching the private pageLayouts field by reflection. The calendar test registers
 * FakeCalendarProvider so the detail page's inserts land in its in-memory tables.
 */
package cn.edu.zenberel.appfun.syllabus;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusInfo;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusList;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusType;
import cn.edu.zenberel.appfun.syllabus.data.SyllabusWeekInfo;
import cn.edu.zenberel.appfun.syllabus.view.SyllabusDetailPage;
import cn.edu.zenberel.appfun.syllabus.view.SyllabusListPage;
import cn.edu.zenberel.appfun.syllabus.view.SyllabusSetPage;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.widget.PageInnerLoadingView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SyllabusTest {
    private Context ctx;

    @Before
    public void setUp() {
        TestSupport.server();
        ctx = RuntimeEnvironment.getApplication();
        // The loads succeed for this user name; the failed-load test swaps in another name to make
        // the load fail.
        UserInfoData.getInstance().setUserName("zhangsan");
        // A new app process starts in week view.
        SyllabusList.getInstance().setSyllabusType(SyllabusType.TYPE_WEEK);
    }

    /** Opens the timetable as the menu does (key 109) and waits for its load to end. */
    private SyllabusListPage openTimetable() {
        Intent intent = new Intent(ctx, SyllabusListPage.class).putExtra("title", "我的课表");
        SyllabusListPage page = Robolectric.buildActivity(SyllabusListPage.class, intent).setup().get();
        waitLoaded(page);
        return page;
    }

    private static void waitLoaded(Activity page) {
        // The timetable and the detail page keep their loading views under different ids.
        int id = page instanceof SyllabusListPage ? R.id.ll_syllabus_loading : R.id.loading_syllabus_detail;
        PageInnerLoadingView loading = page.findViewById(id);
        // A failed load leaves the view visible but no longer loading, so the wait also ends on
        // failure and the caller then checks the failure text.
        waitUntil(() -> loading.getVisibility() == View.GONE || !loading.isLoading());
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The rows a list shows, each as its visible texts joined by "|". */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        // A list with no adapter gives an empty result.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            StringBuilder b = new StringBuilder();
            for (int id : new int[] {R.id.tv_syllabus_name, R.id.tv_teacher, R.id.tv_code,
                    R.id.tv_start_section, R.id.tv_end_section}) {
                View v = row.findViewById(id);
                CharSequence text = ((TextView) v).getText();
                // Walks up from the text view towards the row while each view is VISIBLE; reaching
                // the row means the text and all its parents inside the row are shown.
                while (v != row && v.getVisibility() == View.VISIBLE) {
                    v = (View) v.getParent();
                }
                // Hidden texts, or texts in a hidden parent, are skipped, so a term row yields
                // only two parts, as in "数据结构|第1~16周".
                if (v == row) {
                    b.append(b.length() > 0 ? "|" : "").append(text);
                }
            }
            rows.add(b.toString());
        }
        return rows;
    }

    private static RelativeLayout dayPage(SyllabusListPage page, int day) {
        // pageLayouts holds one layout per weekday with Monday at index 0 and Sunday at 6,
        // matching the tabs from rb_Monday to rb_Sunday.
        List<RelativeLayout> pages = ReflectionHelpers.getField(page, "pageLayouts");
        return pages.get(day);
    }

    private static List<String> dayRows(SyllabusListPage page, int tabId, int day) {
        page.findViewById(tabId).performClick();
        return rows(dayPage(page, day).findViewById(R.id.lv_curriculum_list));
    }

    /** Picks a view on the setting page opened as the timetable opens it; returns the page. */
    private SyllabusSetPage chooseView(Intent intent, int rowId) {
        SyllabusSetPage set = Robolectric.buildActivity(SyllabusSetPage.class, intent).setup().get();
        set.findViewById(rowId).performClick();
        // The back button finishes the page, and the caller reads its result from the returned
        // page when it needs it.
        set.findViewById(R.id.btn_back).performClick();
        assertTrue(set.isFinishing());
        return set;
    }

    @Test
    public void weekViewShowsTheWeekByDayFromTodayAndStepsWeeks() {
        SyllabusListPage page = openTimetable();
        assertEquals("第5周", text(page, R.id.tv_week));
        // Days since Monday: (DAY_OF_WEEK + 5) % 7, e.g. Thursday (5) gives 3, the fourth tab.
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        RadioGroup tabs = page.findViewById(R.id.rg_weekGroup);
        assertEquals(Color.WHITE, ((RadioButton) tabs.getChildAt(today)).getCurrentTextColor());

        assertEquals(Arrays.asList("数据结构|张三|信息楼B101|1|2"), dayRows(page, R.id.rb_Monday, 0));
        // Sunday has no course, so its list is empty and its page shows the no-course background.
        assertEquals(Arrays.asList(), dayRows(page, R.id.rb_Sunday, 6));
        assertEquals(View.VISIBLE, dayPage(page, 6).findViewById(R.id.ll_no_course_bg).getVisibility());

        // Each step to another week is a new load, so the test waits before reading week 6.
        page.findViewById(R.id.ib_next_week).performClick();
        waitLoaded(page);
        assertEquals("第6周", text(page, R.id.tv_week));
        assertEquals(Arrays.asList("数据结构|张三|信息楼B101|1|2", "编译原理|张三,赵六|信息楼A203|5|6"),
                dayRows(page, R.id.rb_Monday, 0));
    }

    @Test
    public void termViewListsTheCoursesWithFoldedWeeks() {
        // The term view is chosen on a separate setting page before the timetable opens, so the
        // check shows that the choice is kept for the next page.
        chooseView(new Intent(ctx, SyllabusSetPage.class), R.id.rl_type_term);
        SyllabusListPage page = openTimetable();
        assertTrue(text(page, R.id.tv_week).matches("\\d{4}-\\d{4}第[12]学期"));
        // The term view has no week stepping, so the next-week button is gone.
        assertEquals(View.GONE, page.findViewById(R.id.ib_next_week).getVisibility());
        // Weeks fold into ranges, with a lone week after a comma, as in "第1~3,7周".
        assertEquals(Arrays.asList("数据结构|第1~16周", "编译原理|第6~18周", "计算机导论|第1~3,7周"),
                rows(page.findViewById(R.id.lv_semester_list)));
    }

    @Test
    public void settingPicksTheViewKeepsItAndTheTimetableReloads() {
        SyllabusListPage page = openTimetable();
        page.findViewById(R.id.ib_set).performClick();
        // The setting page is started for a result; the test builds it from that same intent and
        // feeds its result code and intent back by hand.
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(SyllabusSetPage.class.getName(), started.intent.getComponent().getClassName());

        SyllabusSetPage set = chooseView(started.intent, R.id.rl_type_term);
        shadowOf(page).receiveResult(started.intent, shadowOf(set).getResultCode(),
                shadowOf(set).getResultIntent());
        // The result makes the timetable reload, here into the term view.
        waitLoaded(page);
        assertTrue(text(page, R.id.tv_week).endsWith("学期"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_semester).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.ll_syllabus_week_bar).getVisibility());

        // A fresh setting page built from the same intent marks the term view as the current one.
        SyllabusSetPage again = Robolectric.buildActivity(SyllabusSetPage.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, again.findViewById(R.id.iv_syllabus_term).getVisibility());
        assertEquals(View.INVISIBLE, again.findViewById(R.id.iv_syllabus_week).getVisibility());
    }

    /** Taps Monday's course in the week view and opens the detail page it starts. */
    private SyllabusDetailPage openMondayCourse() {
        SyllabusListPage page = openTimetable();
        page.findViewById(R.id.rb_Monday).performClick();
        ListView list = dayPage(page, 0).findViewById(R.id.lv_curriculum_list);
        // Position 0 is Monday's only course in week 5.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(page).getNextStartedActivity();
        // The course reaches the detail page by its lesson id.
        assertEquals("JSJ2001", intent.getStringExtra("lessonid"));
        SyllabusDetailPage detail = Robolectric.buildActivity(SyllabusDetailPage.class, intent).setup().get();
        waitLoaded(detail);
        return detail;
    }

    @Test
    public void courseDetailShowsTheCourseAndOneRowPerSlot() {
        SyllabusDetailPage detail = openMondayCourse();
        assertEquals("数据结构", text(detail, R.id.tv_syllabus_detail_name));
        assertEquals("JSJ2001", text(detail, R.id.tv_syllabus_detail_code));
        assertEquals("张三", text(detail, R.id.tv_syllabus_detail_teacher));
        assertEquals("4", text(detail, R.id.tv_syllabus_detail_credits));
        android.view.ViewGroup slots = detail.findViewById(R.id.ll_syllabus_detail_timeAndPlace);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < slots.getChildCount(); i++) {
            View row = slots.getChildAt(i);
            shown.add(((TextView) row.findViewById(R.id.tv_syllabus_detail_time)).getText() + " "
                    + ((TextView) row.findViewById(R.id.tv_syllabus_detail_place)).getText());
        }
        // One row per weekly slot, each with its day, periods and weeks, then its place.
        assertEquals(Arrays.asList("星期一第1,2节[第1~16周] 信息楼B101", "星期三第3,4节[第1~16周] 信息楼B101"), shown);
    }

    private int events() {
        // try-with-resources closes the cursor, and the count covers every event row in the
        // provider.
        try (Cursor c = ctx.getContentResolver().query(CalendarContract.Events.CONTENT_URI, null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void addToCalendarAsksFirstThenAddsEachLesson() {
        // Registered before the detail page opens so that its calendar inserts go to the in-memory
        // provider.
        Robolectric.setupContentProvider(FakeCalendarProvider.class, CalendarContract.AUTHORITY);
        SyllabusDetailPage detail = openMondayCourse();
        detail.findViewById(R.id.iv_syllabus_detail_add).performClick();
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定将课程添加到系统日历吗？", ((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText());
        // Cancelling the dialog adds nothing.
        dialog.findViewById(R.id.btn_dialog_cancel).performClick();
        assertEquals(0, events());

        detail.findViewById(R.id.iv_syllabus_detail_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("添加完成", ShadowToast.getTextOfLatestToast());
        // The course meets twice a week, Monday and Wednesday, over weeks 1 to 16, so 2 × 16 = 32
        // events.
        assertEquals(32, events());
        // The first lesson: Monday of school week 1 (four weeks before this week), periods 1-2.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) + 5) % 7) - 28);
        // Periods 1-2 start at 08:00 local time; seconds are set here and milliseconds below,
        // because getInstance carries the current ones.
        start.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 8, 0, 0);
        start.set(Calendar.MILLISECOND, 0);
        try (Cursor c = ctx.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[] {"title", "eventLocation", "dtstart", "dtend"}, null, null, "dtstart")) {
            c.moveToFirst();
            assertEquals("数据结构", c.getString(0));
            assertEquals("信息楼B101", c.getString(1));
            assertEquals(start.getTimeInMillis(), c.getLong(2));
            // The end is 100 minutes after the start, so 08:00 to 09:40.
            assertEquals(start.getTimeInMillis() + 100 * 60000L, c.getLong(3));
        }
    }

    @Test
    public void failedLoadIsShownAndRetriedByATap() {
        // A user the load fails for, so the page stays on its failure text.
        UserInfoData.getInstance().setUserName("nobody");
        SyllabusListPage page = openTimetable();
        PageInnerLoadingView loading = page.findViewById(R.id.ll_syllabus_loading);
        assertEquals("周课表加载失败，点击重试", text(page, R.id.tv_page_inner_loading_text));

        UserInfoData.getInstance().setUserName("zhangsan");
        // Tapping the loading view retries with the user set back to one that loads.
        loading.performClick();
        waitLoaded(page);
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals("第5周", text(page, R.id.tv_week));
    }

    @Test
    public void weeksConvertAcrossTheYearEndAndFold() throws Exception {
        SyllabusWeekInfo info = SyllabusWeekInfo.getInstance();
        // A retcode other than 0 makes parse return false.
        assertFalse(info.parse(new JSONObject("{\"retcode\":\"1\",\"activitys\":[]}")));
        assertTrue(info.parse(new JSONObject("{\"retcode\":\"0\",\"activitys\":[{\"base_week\":48,"
                + "\"last_week\":52,\"begin_week\":1,\"end_week\":18,\"week_now\":3}]}")));
        // With base week 48 and last week 52, school week 3 is natural week 51 (48 + 3) and school
        // week 6 runs past 52 into natural week 2 (48 + 6 - 52); the next two lines go back the
        // other way.
        assertEquals(51, info.getNaturalWeekFromSchoolWeek(3));
        assertEquals(2, info.getNaturalWeekFromSchoolWeek(6));
        assertEquals(3, info.getSchoolWeekFromNaturalWeek(51));
        assertEquals(6, info.getSchoolWeekFromNaturalWeek(2));
        // Natural weeks become school weeks; runs fold, single-parity lists show three and "...".
        assertEquals("3~6,9", SyllabusInfo.foldContinuousWeek("51,52,1,2,5"));
        // 51,52,1,2,5 maps to school weeks 3,4,5,6,9, so 3 to 6 folds and 9 stands alone; for
        // 52,51,52 order and duplicates do not matter, since school weeks 4,3,4 fold to 3~4.
        assertEquals("3~4", SyllabusInfo.foldContinuousWeek("52,51,52"));
        // 49,51,1,3 is school weeks 1,3,5,7, all odd and more than three, so three are shown
        // before "..."; 49,51 gives only two and shows both.
        assertEquals("1,3,5,...", SyllabusInfo.foldContinuousWeek("49,51,1,3"));
        assertEquals("1,3", SyllabusInfo.foldContinuousWeek("49,51"));

        // An activity without weeks, first or later, leaves the course's other weeks whole.
        SyllabusInfo term = new SyllabusInfo();
        // The expected weeks depend on the week info parsed above, so this block must stay after
        // it; single quotes are swapped for double quotes to make valid JSON.
        term.parse(new JSONObject(("{'retcode':'0','activitys':[{'course_name':'A','lesson_no':'1','activities':["
                + "{'week_of_year':[],'year':'2024'},{'week_of_year':[51,52],'year':'2024'}]},"
                + "{'course_name':'B','lesson_no':'2','activities':[{'week_of_year':[1],'year':'2025'},"
                + "{'week_of_year':[],'year':'2025'},{'week_of_year':[2],'year':'2025'}]}]}").replace('\'', '"')));
        // A's weeks 51 and 52 give 3~4 and B's weeks 1 and 2 give 5~6, with the empty activities
        // adding nothing.
        assertEquals("3~4", SyllabusInfo.foldContinuousWeek(term.getList().get(0).week_of_year));
        assertEquals("5~6", SyllabusInfo.foldContinuousWeek(term.getList().get(1).week_of_year));
    }
}
