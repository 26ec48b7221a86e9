/*
 * Opens the week meeting page in Robolectric and checks the date range in its header and the
 * meetings or messages on its pager's pages, for this week and after the next and previous buttons
 * move it. week builds the header text the page is expected to show. shown flattens every page the
 * pager holds into strings, so a wait can poll it until a week's load has arrived.
 */
package cn.edu.zenberel.appfun.meeting;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.meeting.view.MeetingActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MeetingActivityTest {

    /** Opens the meetings as menu key 106 does. */
    private static MeetingActivity open() {
        // TestSupport.server() runs before the activity exists, ahead of its first load.
        TestSupport.server();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeetingActivity.class)
                .putExtra("title", "一周会议");
        return Robolectric.buildActivity(MeetingActivity.class, intent).setup().get();
    }

    /** " M/d - M/d " of the week that is weeks away from this one. */
    private static String week(int weeks) {
        Calendar c = Calendar.getInstance();
        // (DAY_OF_WEEK + 5) % 7 counts days since Monday: Monday (2) gives 0, Wednesday (4) gives
        // 2, Sunday (1) gives 6. Stepping back that far lands on Monday, then 7 days per week
        // reach the wanted week.
        c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7) + 7 * weeks);
        // Calendar months start at 0, hence the +1; month and day are not zero-padded.
        String from = (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH);
        // Six days on from Monday is that week's Sunday, so a week starting 3/30 reads " 3/30 -
        // 4/5 " across the month end.
        c.add(Calendar.DAY_OF_MONTH, 6);
        return " " + from + " - " + (c.get(Calendar.MONTH) + 1) + "/" + c.get(Calendar.DAY_OF_MONTH) + " ";
    }

    /** The title and time of each meeting row, and each page message shown, over the pager's pages. */
    private static List<String> shown(MeetingActivity activity) {
        List<String> shown = new ArrayList<>();
        ViewGroup pager = activity.findViewById(R.id.vp_week_meetings);
        // Every page the pager has created is read, not only the one in view, so a neighbouring
        // week's rows or messages can appear too.
        for (int p = 0; p < pager.getChildCount(); p++) {
            ListView list = pager.getChildAt(p).findViewById(R.id.lv_meeting_list);
            // Starts after the header views so only meeting rows become "title time" strings.
            for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
                View row = list.getAdapter().getView(i, null, list);
                shown.add(text(row, R.id.tv_meeting_title) + " " + text(row, R.id.tv_meeting_time));
            }
            View loading = pager.getChildAt(p).findViewById(R.id.progress_meeting_loading);
            // A visible loading view adds its message as its own entry, such as the loading text
            // or the empty-week text.
            if (loading.getVisibility() == View.VISIBLE) {
                shown.add(text(loading, R.id.tv_page_inner_loading_text));
            }
        }
        return shown;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsThisWeeksMeetings() {
        MeetingActivity activity = open();
        assertEquals(week(0), ((TextView) activity.findViewById(R.id.Top_Date)).getText().toString());
        waitUntil(() -> shown(activity).stream().anyMatch(s -> s.startsWith("教学工作例会")));
        Calendar c = Calendar.getInstance();
        // Meeting times start with today's date padded to two digits and an opening parenthesis,
        // e.g. "03/05(" for March 5.
        String day = String.format("%02d/%02d(", c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
        List<String> shown = shown(activity);
        // Loading messages from held pages are dropped so that index 0 is the first meeting row.
        shown.removeIf(s -> s.startsWith("正在加载"));
        assertTrue(shown.toString(), shown.get(0).startsWith("校务会 时间：" + day));
        assertTrue(shown.get(0).endsWith(")09:00至11:00"));
        assertTrue(shown.get(1).startsWith("教学工作例会 时间：" + day));
    }

    @Test
    public void nextAndPreviousMoveTheDatesAndLoadThatWeek() {
        MeetingActivity activity = open();
        TextView header = activity.findViewById(R.id.Top_Date);
        activity.findViewById(R.id.btn_next_month).performClick();
        assertEquals(week(1), header.getText().toString());
        waitUntil(() -> shown(activity).stream().anyMatch(s -> s.startsWith("财务预算布置会")));

        activity.findViewById(R.id.btn_next_month).performClick();
        assertEquals(week(2), header.getText().toString());
        waitUntil(() -> shown(activity).contains("本周暂无会议安排"));

        // Three steps back from week 2 end on the week before this one.
        for (int i = 0; i < 3; i++) {
            activity.findViewById(R.id.btn_pre_month).performClick();
        }
        assertEquals(week(-1), header.getText().toString());
        waitUntil(() -> shown(activity).stream().anyMatch(s -> s.startsWith("安全工作会议")));
        // Checked after the wait for week -1's meeting, so this title must be absent from every
        // held page by then.
        assertTrue(shown(activity).stream().noneMatch(s -> s.startsWith("后勤服务座谈会")));
    }
}
