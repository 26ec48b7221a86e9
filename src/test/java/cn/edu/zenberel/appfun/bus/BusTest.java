/*
 * Robolectric tests of bus booking against a CampusServer reset before each test: the booked-trips
 * list, cancelling a trip, booking a line and time, and the BookingTimeWindow rules. Helpers build
 * each screen from an intent, then poll the main looper with waitUntil until network answers land.
 * rows, cancelRow, pickDate and pick drive the list, the confirm dialog, the date dialog and the
 * popup menus the way a user would. Row counts assume the trips the server seeds for the user set
 * in setUp.
 */
package cn.edu.zenberel.appfun.bus;

import static cn.edu.zenberel.TestSupport.waitFor;
import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.bus.schedule.booking.BookingTimeWindow;
import cn.edu.zenberel.appfun.bus.schedule.view.BusBookActivity;
import cn.edu.zenberel.appfun.bus.schedule.view.BusScheduleActivity;
import cn.edu.zenberel.common.data.UserInfoData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusTest {

    /**
     * Re-seeds the server so bookings or cancellations from one test do not leak into the next,
     * then sets the user name on the shared UserInfoData instance.
     */
    @Before
    public void setUp() {
        TestSupport.server();
        UserInfoData.getInstance(RuntimeEnvironment.getApplication()).setUserName("zhangsan");
    }

    /** The booked-trips screen as menu key 105 starts it, once its list has loaded. */
    private static BusScheduleActivity schedule() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusScheduleActivity.class)
                .putExtra("title", "班车预订");
        BusScheduleActivity a = Robolectric.buildActivity(BusScheduleActivity.class, intent).setup().get();
        // Done when the list shows or the loading text has changed from its initial value, which
        // also covers the empty-state message.
        waitUntil(() -> a.findViewById(R.id.lv_buslist).getVisibility() == View.VISIBLE
                || !text(a.findViewById(R.id.tv_page_inner_loading_text)).equals("正在加载…"));
        return a;
    }

    /** The text of each booked row: "line | date week (time)". */
    private static List<String> rows(Activity a) {
        ListView list = a.findViewById(R.id.lv_buslist);
        List<String> rows = new ArrayList<>();
        // Starts after the header views so only trip rows are read; a null convertView makes
        // getView build a fresh row each time.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(text(row.findViewById(R.id.btn_busschedule_subscribe_busline)) + " | "
                    + text(row.findViewById(R.id.btn_busschedule_subscribe_date)));
        }
        return rows;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /** The latest toast when it is not the one given, else null. */
    private static String toast(String not) {
        String t = ShadowToast.getTextOfLatestToast();
        // Returns null both when no toast exists and when the latest one equals not, so
        // toast(null) != null just means some toast has appeared.
        return t == null || t.equals(not) ? null : t;
    }

    /** Presses the cancel icon of row i and answers the confirm dialog. */
    private static String cancelRow(Activity a, int i) {
        ListView list = a.findViewById(R.id.lv_buslist);
        // Adapter position i + 1 skips the one header view, so i is the row index as rows() counts
        // it.
        list.getAdapter().getView(i + 1, null, list).findViewById(R.id.btn_cancelbook).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        // The message is read before confirming so callers can check which trip the dialog named.
        String message = text(d.findViewById(R.id.tv_dialog_message));
        d.findViewById(R.id.btn_dialog_confirm).performClick();
        return message;
    }

    /**
     * Formats today plus offset days; rows show a zero-padded date, while the booking form and
     * server parameters use the unpadded form.
     */
    private static String day(int offset, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new java.text.SimpleDateFormat(pattern).format(c.getTime());
    }

    private static BusBookActivity book() {
        BusScheduleActivity s = schedule();
        s.findViewById(R.id.btn_book).performClick();
        // Robolectric only records the started intent, so the booking screen is built from it by
        // hand.
        Intent next = shadowOf(s).getNextStartedActivity();
        BusBookActivity a = Robolectric.buildActivity(BusBookActivity.class, next).setup().get();
        assertEquals("班车预订", text(a.findViewById(R.id.tv_common_back_title)));
        // ll_book becomes visible once the lines for the default date have loaded.
        waitUntil(() -> a.findViewById(R.id.ll_book).getVisibility() == View.VISIBLE);
        return a;
    }

    /** Picks a date in the date dialog, then waits for that date's lines. */
    private static void pickDate(BusBookActivity a, int offset) {
        a.findViewById(R.id.btn_busschedule_subscribe_date).performClick();
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        // updateDate followed by the positive button runs the activity's date listener as a user's
        // pick would.
        d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> a.findViewById(R.id.ll_book).getVisibility() == View.VISIBLE);
    }

    /** Opens the popup of a button and picks item i. */
    private static void pick(BusBookActivity a, int button, int i) {
        a.findViewById(button).performClick();
        // Only the most recently shown popup is used, so the button's click must open it just
        // before.
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = p.getContentView().findViewById(R.id.lv_func);
        // performItemClick runs the list's item listener with position and id both set to i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    @Test
    public void bookedTripsShowEachLineAndTimeOnceAndTheEmptyStateReloads() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusScheduleActivity.class)
                .putExtra("title", "班车预订");
        BusScheduleActivity a = Robolectric.buildActivity(BusScheduleActivity.class, intent).setup().get();
        // A tap while a load runs starts another one; only one answer fills the list.
        a.findViewById(R.id.busschedule_busbooked_loading).performClick();
        a.findViewById(R.id.busschedule_busbooked_loading).performClick();
        // waitUntil returns on the first answer that fills three rows.
        waitUntil(() -> rows(a).size() == 3);
        // The extra wait lets a second answer arrive, so a fill that appended rows would change
        // the count checked next.
        waitFor(300);
        assertEquals("班车预订", text(a.findViewById(R.id.tv_common_back_title)));
        assertEquals(3, rows(a).size());
        // Row 0 is a trip from yesterday, so past trips stay listed; the date is zero-padded and
        // followed by the weekday.
        assertTrue(rows(a).get(0).startsWith("1号线(本部—东校区)教工通勤 | " + day(-1, "yyyy-MM-dd") + "周"));
        // The departure time closes each row in parentheses.
        assertTrue(rows(a).get(1).endsWith(" (18:00)"));

        UserInfoData.getInstance().setUserName("wangwu");
        BusScheduleActivity empty = schedule();
        // A user with no trips gets the empty-state text, which also serves as the reload target.
        assertTrue(text(empty.findViewById(R.id.tv_page_inner_loading_text)).startsWith("暂无班车预订记录"));
        // Books a trip directly on the server with a plain request, through the proxy settings
        // server() set, so the tap below must refetch rather than reuse the empty answer.
        new java.net.URL("http://m.campus.example/mobile/hsydpt/sjjk/addBcyd?userName=wangwu&bcxlid=L1&sjdid=T0730&date="
                + day(1, "yyyy-M-d")).openStream().close();
        empty.findViewById(R.id.busschedule_busbooked_loading).performClick();
        // One row proves the empty state reloaded from the server.
        waitUntil(() -> rows(empty).size() == 1);
    }

    @Test
    public void cancelAfterConfirmRemovesTheRow() {
        BusScheduleActivity a = schedule();
        // Row 1 is the second trip; its line appears in the confirm dialog's message.
        String message = cancelRow(a, 1);
        assertTrue(message, message.contains("班车线路：2号线(本部—南湖校区)教工通勤"));
        // Waits for any toast, since none was shown earlier in this test.
        waitUntil(() -> toast(null) != null);
        assertEquals("退订成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rows(a).size());
        // A fresh screen reloads from the server, so the removal holds beyond the local list.
        assertEquals(2, rows(schedule()).size());
    }

    @Test
    public void bookTheFirstLineAndTimeOfTomorrow() {
        BusBookActivity a = book();
        pickDate(a, 1);
        // The date button shows the unpadded date, a space and then the weekday.
        assertTrue(text(a.findViewById(R.id.btn_busschedule_subscribe_date)).startsWith(day(1, "yyyy-M-d") + " 周"));
        pick(a, R.id.btn_busschedule_subscribe_busline, 0);
        pick(a, R.id.btn_busschedule_subscribe_time, 0);
        assertEquals("7:30", text(a.findViewById(R.id.btn_busschedule_subscribe_time)));
        a.findViewById(R.id.btn_busschedule_subscribe).performClick();
        waitUntil(() -> toast(null) != null);
        assertEquals("班车预订成功", ShadowToast.getTextOfLatestToast());
        // The new booking appears as a fourth row once the list reloads.
        assertEquals(4, rows(schedule()).size());
    }

    @Test
    public void timeWindowEdges() {
        // Both checks take a moment now plus minutes; margins of a minute or an hour either side
        // keep the asserts stable while the clock moves during the test.
        Calendar c = Calendar.getInstance();
        // 31 minutes ahead is still open and 29 ahead is past the cut-off, so the cut-off lies
        // between them; an hour ago is past it too.
        assertFalse(locked(c, 31));
        assertTrue(locked(c, 29));
        assertTrue(locked(c, -60));
        // The week window accepts 31 minutes ahead and one week less an hour, but rejects one week
        // plus an hour and any past time.
        assertTrue(withinWeek(c, 31));
        assertTrue(withinWeek(c, 7 * 24 * 60 - 60));
        assertFalse(withinWeek(c, 7 * 24 * 60 + 60));
        assertFalse(withinWeek(c, -60));
    }

    private static Calendar plus(Calendar now, int minutes) {
        // Clones so every call offsets from the same now instead of accumulating.
        Calendar c = (Calendar) now.clone();
        c.add(Calendar.MINUTE, minutes);
        return c;
    }

    private static boolean locked(Calendar now, int minutes) {
        Calendar c = plus(now, minutes);
        // Calendar fields pass through as they are, so the month is 0-based, with January as 0.
        return BookingTimeWindow.isPastCutOff(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    private static boolean withinWeek(Calendar now, int minutes) {
        Calendar c = plus(now, minutes);
        return BookingTimeWindow.isWithinWeek(c.get(Calendar.YEAR), c.get(Calendar.MONTH),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
    }

    @Test
    public void cancelOfAPastTripIsRefused() {
        BusScheduleActivity a = schedule();
        // Row 0 is the past trip, so cancelling it must be refused.
        cancelRow(a, 0);
        assertEquals("不符合时间规则的班车退订", ShadowToast.getTextOfLatestToast());
        // A reload still lists all three trips, so nothing was removed on the server.
        assertEquals(3, rows(schedule()).size());
    }

    @Test
    public void bookingIsRefusedWithoutATimeOrPastTheCutOff() {
        BusBookActivity a = book();
        pickDate(a, 2);
        pick(a, R.id.btn_busschedule_subscribe_busline, 2);
        pick(a, R.id.btn_busschedule_subscribe_time, 0);
        // Another line: its time must be picked anew.
        pick(a, R.id.btn_busschedule_subscribe_busline, 0);
        a.findViewById(R.id.btn_busschedule_subscribe).performClick();
        // The toast is checked without waiting, so this refusal happens before any request.
        assertEquals("请先选择班车线路及时间", ShadowToast.getTextOfLatestToast());

        pickDate(a, -1);
        // Changing the date reloads the lines and resets the line button to its prompt.
        assertEquals("选择班车线路", text(a.findViewById(R.id.btn_busschedule_subscribe_busline)));
        pick(a, R.id.btn_busschedule_subscribe_busline, 0);
        pick(a, R.id.btn_busschedule_subscribe_time, 0);
        a.findViewById(R.id.btn_busschedule_subscribe).performClick();
        // A trip dated yesterday breaks the time rules; checked without waiting, this refusal is
        // also made before any request.
        assertEquals("不符合时间规则的班车预订", ShadowToast.getTextOfLatestToast());
    }
}
