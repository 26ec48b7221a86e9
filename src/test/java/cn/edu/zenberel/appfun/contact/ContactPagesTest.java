/*
 * Exercises the office directory. openList() starts the list page with its title extra and waits
 * until the adapter has rows. rows() turns the list into the text a user reads, taking the
 * department header where it is visible and the person's name otherwise. The tests cover the
 * letter bar, search filtering, and the detail page reached by tapping a person, rebuilt from the
 * intent the list started. The shared contact cache is emptied before each test so none starts
 * from contacts another left behind.
 */
package cn.edu.zenberel.appfun.contact;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.contact.data.CacheContact;
import cn.edu.zenberel.appfun.contact.data.Contact;
import cn.edu.zenberel.appfun.contact.view.ContactDetailPage;
import cn.edu.zenberel.appfun.contact.view.ContactListPage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactPagesTest {

    @Before
    public void setUp() {
        TestSupport.server();
        CacheContact.getInstance().setAllContacts(new ArrayList<Contact>());
    }

    /** Opens the directory as menu key 108 does and waits for the list. */
    private static ContactListPage openList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactListPage.class)
                .putExtra("title", "办公电话");
        ContactListPage page = Robolectric.buildActivity(ContactListPage.class, intent).setup().get();
        ListView list = page.findViewById(R.id.lv_contact);
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return page;
    }

    /** The text each row shows: "B  保卫处" for a department, the name for a person. */
    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView group = row.findViewById(R.id.tv_contact_list_group_name_index);
            TextView name = row.findViewById(R.id.tv_contect_list_item_contect_name);
            // A department row shows its group header with letter and name, and a person row
            // leaves it hidden. So row 0 reads as the department and the rows after it as its
            // people.
            rows.add((group.getVisibility() == View.VISIBLE ? group : name).getText().toString());
        }
        return rows;
    }

    @Test
    public void directoryListsDepartmentsWithPeopleAndTheLetterBarReachesTheFirst() {
        ContactListPage page = openList();
        ListView list = page.findViewById(R.id.lv_contact);
        assertEquals("办公电话", ((TextView) page.findViewById(R.id.tv_common_back_title)).getText());
        List<String> rows = rows(list);
        assertEquals("B  保卫处", rows.get(0));
        assertEquals("消防值班室", rows.get(1));
        assertEquals("C  财务处", rows.get(2));
        assertEquals(16, rows.size());
        assertTrue(rows.indexOf("J  计算机科学与技术学院") < rows.indexOf("张三"));
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_refresh_contact_list).getVisibility());

        // Scrolled down, touching "B" on the letter bar brings the first department back; sliding
        // on to "C" brings its department to the top.
        list.setSelection(12);
        // Idling the main looper runs the posted layout so the scroll has taken effect before the
        // bar is touched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        View bar = page.findViewById(R.id.lv_contact_index);
        // The bar is treated as 27 equal slots and y is the middle of the second one. On a
        // 270-pixel bar a slot is 10 pixels and y is 15, which the test expects to be B.
        float y = bar.getHeight() * 1.5f / 27;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, list.getFirstVisiblePosition());
        // y * 5 / 3 is 2.5 slots down, the middle of the third slot, expected to be C; moving
        // there scrolls the C department to the top.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 5, y * 5 / 3, 0));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(rows.indexOf("C  财务处"), list.getFirstVisiblePosition());
    }

    @Test
    public void searchKeepsMatchingPeopleUnderTheirDepartment() {
        ContactListPage page = openList();
        ListView list = page.findViewById(R.id.lv_contact);
        EditText search = page.findViewById(R.id.et_contact_list_search);

        // Each search keeps matching people under their department row and hides the letter bar.
        // No match leaves an empty list, and clearing the text restores all 16 rows.
        search.setText("ZHANG");
        assertEquals(List.of("J  计算机科学与技术学院", "张三"), rows(list));
        assertEquals(View.GONE, page.findViewById(R.id.lv_contact_index).getVisibility());
        search.setText("财务");
        assertEquals(List.of("C  财务处", "钱进", "孙丽"), rows(list));
        search.setText("无此人");
        assertEquals(List.of(), rows(list));
        search.setText("");
        assertEquals(16, rows(list).size());
    }

    @Test
    public void detailShowsNumbersDialsAndSavesOrSaysItHasNone() {
        ContactListPage list = openList();
        ListView listView = list.findViewById(R.id.lv_contact);
        List<String> rows = rows(listView);
        // performItemClick with a null view still reaches the list's item click listener. The test
        // catches the intent it starts rather than running it.
        listView.performItemClick(null, rows.indexOf("张三"), 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(ContactDetailPage.class.getName(), intent.getComponent().getClassName());

        // Built from the started intent, so the page gets exactly the extras the list passed.
        ContactDetailPage page = Robolectric.buildActivity(ContactDetailPage.class, intent).setup().get();
        assertEquals("张三", ((TextView) page.findViewById(R.id.tv_contact_name_title)).getText());
        ViewGroup numbers = page.findViewById(R.id.ll_contact_detail);
        // Three rows: two phone numbers and an email address.
        assertEquals(3, numbers.getChildCount());
        assertEquals("直线电话:", text(numbers.getChildAt(0), R.id.tv_contact_detail_phone_name));
        assertEquals("58855411", text(numbers.getChildAt(0), R.id.tv_contact_detail_phone_num));
        assertEquals("分机:", text(numbers.getChildAt(1), R.id.tv_contact_detail_phone_name));
        assertEquals("zhangsan@campus.example", text(numbers.getChildAt(2), R.id.tv_contact_detail_email_text));

        // Each number row carries its own call icon, and the one on the second row dials that
        // row's number.
        numbers.getChildAt(1).findViewById(R.id.iv_contact_detail_call_phone_ico).performClick();
        Intent call = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:02158858411", call.getDataString());

        // Saving hands the contact to the system contacts insert screen, with the first number as
        // the phone.
        page.findViewById(R.id.btn_contact_detail_save).performClick();
        Intent save = shadowOf(page).getNextStartedActivity();
        assertEquals(ContactsContract.Intents.Insert.ACTION, save.getAction());
        assertEquals("张三", save.getStringExtra(ContactsContract.Intents.Insert.NAME));
        assertEquals("02158855411", save.getStringExtra(ContactsContract.Intents.Insert.PHONE));

        listView.performItemClick(null, rows.indexOf("古籍部"), 0);
        // This contact has no numbers, and the activity is also given window focus before its
        // views are checked.
        Activity empty = Robolectric.buildActivity(ContactDetailPage.class,
                shadowOf(list).getNextStartedActivity()).setup().windowFocusChanged(true).get();
        // With nothing to save, the save button is hidden and the loading view stays shown with a
        // no-contact message.
        assertEquals(View.INVISIBLE, empty.findViewById(R.id.btn_contact_detail_save).getVisibility());
        View message = empty.findViewById(R.id.pl_contact_detail_page_loading_view);
        assertTrue(message.isShown());
        assertEquals("暂无联系方式", text(message, R.id.tv_page_inner_loading_text));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
