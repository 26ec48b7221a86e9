/*
 * Robolectric tests of the campus card screens: spending queries over a date span, the more screen
 * leading to loss reporting, and the loss report itself. start() resets the server, sets the user
 * name and builds the activity with the title extra; pick() sets a date through a date dialog;
 * query() presses the query button and returns the result list. In result counts position 0 is not
 * a record, so 1 + 6 means six records.
 */
package cn.edu.zenberel.appfun.card;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.one.card.view.OneCardLostReportActivity;
import cn.edu.zenberel.appfun.one.card.view.OneCardMoreActivity;
import cn.edu.zenberel.appfun.one.card.view.OneCardQueryActivity;
import cn.edu.zenberel.common.data.UserInfoData;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OneCardTest {

    /** Logs userName in and starts the screen as the menu (key 102) does. */
    static <T extends Activity> T start(Class<T> cls, String userName) {
        TestSupport.server();
        UserInfoData.getInstance(RuntimeEnvironment.getApplication()).setUserName(userName);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("title", "一卡通");
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Picks a date offset days from today with the begin (or end) date button's dialog. */
    static void pick(Activity a, int buttonId, int offset) {
        a.findViewById(buttonId).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the date listener's updates land before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ListView query(Activity a) {
        // The list is looked up before the click so callers can wait on it filling; the answer
        // arrives later through the main looper.
        ListView list = a.findViewById(R.id.lv_onecard_bill_listView2);
        a.findViewById(R.id.btn_onecard_query).performClick();
        return list;
    }

    @Test
    public void spendingOfTheLastWeekIsListed() {
        OneCardQueryActivity a = start(OneCardQueryActivity.class, "zhangsan");
        assertEquals("一卡通", text(a.getWindow().getDecorView(), R.id.tv_onecard_title_text));
        ListView list = query(a);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        // The default span returns six records for this user, the first at position 1.
        assertEquals(1 + 6, list.getAdapter().getCount());
        View first = list.getAdapter().getView(1, null, list);
        assertEquals("第一食堂", text(first, R.id.tv_onecard_item_shop));
        assertEquals("6.50", text(first, R.id.tv_onecard_item_amount));
        // The detail tips line shows when records came back; noSpendingIsTold checks the opposite
        // case.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_onecard_txtDetailBillTips).getVisibility());
    }

    @Test
    public void moreOpensTheLossReport() {
        OneCardQueryActivity a = start(OneCardQueryActivity.class, "zhangsan");
        a.findViewById(R.id.ibtn_onecard_query_more).performClick();
        // Robolectric records started intents without launching them, so each next screen is built
        // from its intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OneCardMoreActivity.class.getName(), next.getComponent().getClassName());
        OneCardMoreActivity more = Robolectric.buildActivity(OneCardMoreActivity.class, next).setup().get();
        more.findViewById(R.id.btn_oncard_more_loss).performClick();
        Intent loss = shadowOf(more).getNextStartedActivity();
        assertEquals(OneCardLostReportActivity.class.getName(), loss.getComponent().getClassName());
        // The title extra is carried forward to the loss-report screen.
        assertEquals("一卡通", loss.getStringExtra("title"));
    }

    @Test
    public void lossReportShowsTheServersAnswerAndCloses() {
        OneCardLostReportActivity a = start(OneCardLostReportActivity.class, "zhangsan");
        ((EditText) a.findViewById(R.id.lost_report_pwd)).setText("802315");
        a.findViewById(R.id.btn_lost_report).performClick();
        waitUntil(a::isFinishing);
        // The accepted password finishes the screen and toasts the server's message with the card
        // number.
        assertEquals("一卡通（卡号100231）已挂失", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lossReportRefusesEmptyAndWrongPasswords() {
        OneCardLostReportActivity a = start(OneCardLostReportActivity.class, "zhangsan");
        a.findViewById(R.id.btn_lost_report).performClick();
        // An empty password is refused at once, since the toast is checked without waiting.
        assertEquals("请输入一卡通密码", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.lost_report_pwd)).setText("000000");
        a.findViewById(R.id.btn_lost_report).performClick();
        waitUntil(() -> "挂失失败".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong password brings the failure toast and leaves the screen open for another try.
        assertFalse(a.isFinishing());
    }

    @Test
    public void dateSpanMustBeOrderedAndAtMostFortyDays() {
        OneCardQueryActivity a = start(OneCardQueryActivity.class, "zhangsan");
        // A begin date of tomorrow lies after the end date, left at its default, so the order
        // check fires.
        pick(a, R.id.btn_onecard_query_begin_date, 1);
        ListView list = query(a);
        assertEquals("开始日期不能晚于结束日期", ShadowToast.getTextOfLatestToast());
        // 41 days back exceeds the limit, while 40 days back is accepted below, so a span of
        // exactly 40 days is allowed.
        pick(a, R.id.btn_onecard_query_begin_date, -41);
        query(a);
        assertEquals("查询时间跨度不能超过40天", ShadowToast.getTextOfLatestToast());
        pick(a, R.id.btn_onecard_query_begin_date, -40);
        query(a);
        waitUntil(() -> list.getAdapter().getCount() > 1);
        // The 40-day span returns eight records.
        assertEquals(1 + 8, list.getAdapter().getCount());
    }

    @Test
    public void noSpendingIsTold() {
        OneCardQueryActivity a = start(OneCardQueryActivity.class, "wangwu");
        query(a);
        waitUntil(() -> "未查询到消费记录".equals(ShadowToast.getTextOfLatestToast()));
        // A user with no spending gets the toast, and the tips line stays hidden.
        assertTrue(a.findViewById(R.id.tv_onecard_txtDetailBillTips).getVisibility() != View.VISIBLE);
    }
}
