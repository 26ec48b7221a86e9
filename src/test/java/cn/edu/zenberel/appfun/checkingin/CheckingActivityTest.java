/*
 * Drives the check-in calendar screen. open() starts it with a title extra and a user name in the
 * shared UserInfoData, then waits until the loading view is gone. Every month change must wait the
 * same way before the grid is read. cell() and assertGrid() place day 1 after the same count of
 * Monday-first blanks, so a cell index maps to a day the way the screen is expected to lay it out.
 */
package cn.edu.zenberel.appfun.checkingin;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.checkingin.view.CheckingActivity;
import cn.edu.zenberel.common.data.UserInfoData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CheckingActivityTest {

    /** Opens the calendar as menu key 101 does, for zhangsan, and waits for the month's records. */
    private static CheckingActivity open() {
        TestSupport.server();
        Context context = RuntimeEnvironment.getApplication();
        UserInfoData.getInstance(context).setUserName("zhangsan");
        Intent intent = new Intent(context, CheckingActivity.class).putExtra("title", "考勤");
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait below.
        CheckingActivity activity = Robolectric.buildActivity(CheckingActivity.class, intent).setup().get();
        waitForRecords(activity);
        return activity;
    }

    private static void waitForRecords(CheckingActivity activity) {
        // The loading view going GONE is the only sign the test uses that the month's records have
        // arrived.
        waitUntil(() -> activity.findViewById(R.id.pl_checking_loading).getVisibility() == View.GONE);
    }

    /** The cell of day (1-based) in a Monday-first grid starting with the month of c. */
    private static View cell(CheckingActivity activity, Calendar c, int day) {
        Calendar first = (Calendar) c.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Calendar numbers Sunday 1 through Saturday 7, so (n + 5) % 7 counts Monday-first blanks:
        // a month starting on Monday (2) gets 0, on Saturday (7) gets 5, on Sunday (1) gets 6.
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        return ((GridView) activity.findViewById(R.id.gv_checking_calendar)).getChildAt(blanks + day - 1);
    }

    private static int background(View cell) {
        // The shadow reports which resource the background drawable was created from, which tells
        // the green and white day backgrounds apart.
        return shadowOf(cell.getBackground()).getCreatedFromResId();
    }

    @Test
    public void marksTheDaysTheUserCheckedIn() {
        CheckingActivity activity = open();
        Calendar today = Calendar.getInstance();
        assertEquals("考勤", ((TextView) activity.findViewById(R.id.tv_common_back_title)).getText());
        assertEquals(today.get(Calendar.YEAR) + "年" + (today.get(Calendar.MONTH) + 1) + "月",
                ((TextView) activity.findViewById(R.id.tv_checking_month)).getText());
        View cell = cell(activity, today, today.get(Calendar.DAY_OF_MONTH));
        assertEquals(String.valueOf(today.get(Calendar.DAY_OF_MONTH)),
                ((TextView) cell.findViewById(R.id.gridview_txt)).getText());
        assertEquals(R.drawable.checkin_day_grid_item_green, background(cell));
    }

    /** Blanks before the 1st and after the last day, day numbers in Monday-first columns, weekends grey. */
    private static void assertGrid(CheckingActivity activity, Calendar month) {
        GridView grid = activity.findViewById(R.id.gv_checking_calendar);
        Calendar first = (Calendar) month.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        int blanks = (first.get(Calendar.DAY_OF_WEEK) + 5) % 7;
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        // Five rows unless the month overflows them: a month starting on Sunday has 6 blanks, and
        // with 31 days that is 37 cells, so the grid must show 42.
        assertEquals(blanks + days <= 35 ? 35 : 42, grid.getChildCount());
        int gray = activity.getColor(R.color.color_checkin_gray);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.gridview_txt);
            // Cell i holds day i - blanks + 1; values below 1 or above the month length are
            // padding cells, which must be empty.
            int day = i - blanks + 1;
            assertEquals("cell " + i, day < 1 || day > days ? "" : String.valueOf(day), text.getText());
            if (day >= 1 && day <= days) {
                // Columns 5 and 6 are Saturday and Sunday in a Monday-first week, and only those
                // days are grey.
                assertEquals("cell " + i, i % 7 >= 5, text.getCurrentTextColor() == gray);
            }
        }
    }

    @Test
    public void monthGridPlacesDaysAndMovesByMonth() {
        CheckingActivity activity = open();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        assertGrid(activity, month);
        // Two steps forward and three back end one month before the current one; the expected
        // month moves with each click.
        for (int step : new int[] {1, 1, -1, -1, -1}) {
            activity.findViewById(step < 0 ? R.id.btn_pre_month : R.id.btn_next_month).performClick();
            month.add(Calendar.MONTH, step);
            waitForRecords(activity);
            assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月",
                    ((TextView) activity.findViewById(R.id.tv_checking_month)).getText());
            assertGrid(activity, month);
            // Only forward steps land after the current month, where the 1st is expected to carry
            // the white background.
            if (step > 0) {
                assertEquals(R.drawable.checkin_day_grid_item_white, background(cell(activity, month, 1)));
            }
        }
        // A Saturday cell recycled for a Wednesday gets the weekday colour back.
        GridView grid = activity.findViewById(R.id.gv_checking_calendar);
        // Position 9 is column 2 (Wednesday) and child 12 is column 5 (Saturday). With at most 6
        // blanks both hold real days, so the adapter rebinds a grey cell as a weekday.
        View reused = grid.getAdapter().getView(9, grid.getChildAt(12), grid);
        assertEquals(activity.getColor(R.color.color_checkin_day),
                ((TextView) reused.findViewById(R.id.gridview_txt)).getCurrentTextColor());
    }
}
