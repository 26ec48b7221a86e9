package cn.edu.zenberel.appfun.email;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.email.cache.NodeCache;
import cn.edu.zenberel.appfun.email.data.Email;
import cn.edu.zenberel.appfun.email.data.Node;
import cn.edu.zenberel.appfun.email.view.EmailDetailPage;
import cn.edu.zenberel.appfun.email.view.EmailEditPage;
import cn.edu.zenberel.appfun.email.view.EmailListPage;
import cn.edu.zenberel.appfun.email.view.EmailReceiverListPage;
import cn.edu.zenberel.appfun.email.view.FileDownLoadPage;
import cn.edu.zenberel.appfun.email.view.adapter.ReceiverAdapter;
import cn.edu.zenberel.common.data.AppState;
import cn.edu.zenberel.common.data.UserInfoData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EmailJobsTest {
    /**
     * The link for attachment a1004 as the detail page builds it, which the download test also
     * fetches. Replacing "storage-path" with "msg-path" asks for the same body with no length.
     */
    private static final String ATTACHMENT_URL = "http://oa.campus.example/dcp/FileDownLoadloadServlet"
            + "?module=oaemail&upload_path=storage-path&sName=fileDownload"
            + "&downloadname=20240315094512.txt&resource_id=a1004";
    /** One character past the editor's subject limit. */
    private static final String LONG_SUBJECT = "长".repeat(141);

    private ActivityController<EmailListPage> listController;
    private EmailListPage list;

    @Before
    public void setUp() {
        TestSupport.server();
        UserInfoData user = UserInfoData.getInstance(RuntimeEnvironment.getApplication());
        user.setUserName("zhangsan");
        user.setXm("张三");
        user.setBm("计算机科学与技术学院");
        // These singletons outlive a test, so they are cleared to keep one test's cached units and
        // picked ids out of the next.
        NodeCache.getInstance().nodes.clear();
        AppState.getInstance().allNames.clear();
        AppState.getInstance().selectedNames.clear();
    }

    /** Opens the mail list as the home menu does and waits for the inbox's first page. */
    private void openList() {
        listController = Robolectric.buildActivity(EmailListPage.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailListPage.class)
                        .putExtra("title", "办公邮件")).setup();
        list = listController.get();
        // The list loads asynchronously; one row means the inbox's first page is in.
        waitUntil(() -> rows() > 0);
    }

    private ListView listView() {
        return list.findViewById(R.id.lv_inBoxList);
    }

    private int rows() {
        android.widget.ListAdapter adapter = listView().getAdapter();
        // With a footer the adapter is wrapped, and only the mails are counted, so 20 mails show
        // as 21 in getCount().
        return adapter instanceof HeaderViewListAdapter
                ? ((HeaderViewListAdapter) adapter).getWrappedAdapter().getCount()
                : adapter == null ? 0 : adapter.getCount();
    }

    private Email mail(int row) {
        return (Email) listView().getAdapter().getItem(row);
    }

    private String rowText(int row, int id) {
        View view = listView().getAdapter().getView(row, null, listView());
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Picks an entry of the popup list shown last (folder switcher or function list). */
    private static void pickInPopup(int index) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // The folder switcher's content is itself a ListView, while the function popup holds one
        // under lv_func.
        ListView items = content instanceof ListView ? (ListView) content : content.findViewById(R.id.lv_func);
        // No view is passed, so the listener must work from the position.
        items.performItemClick(null, index, index);
    }

    private static void confirmDialog() {
        // Confirms the app's own dialog through its confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_confirm).performClick();
    }

    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Asks the stand-in directly, as another client would. */
    private static JSONObject server(String method, String query) throws Exception {
        java.net.URL url = new java.net.URL("http://m.campus.example/mobile/hsydpt/sjjk/" + method + "?" + query);
        try (java.io.InputStream in = url.openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static String chips(Activity editor) {
        ViewGroup group = (ViewGroup) ((ViewGroup) editor.findViewById(R.id.ll_emailedit_inner_recipients)).getChildAt(0);
        StringBuilder names = new StringBuilder();
        // Child 0 is skipped. Each later child is one chip, written with a ';' after it, so one
        // recipient reads "李四  X;".
        for (int i = 1; i < group.getChildCount(); i++) {
            names.append(((TextView) group.getChildAt(i)).getText()).append(';');
        }
        return names.toString();
    }

    @Test
    public void inboxListsTheUsersMailNewestFirst() {
        openList();
        assertEquals("收件箱", ((TextView) list.findViewById(R.id.tv_mailfunc)).getText().toString());
        assertEquals(20, rows());
        assertEquals("王五(wangwu)", rowText(0, R.id.tv_sender));
        assertEquals("关于本周五停水的通知", rowText(0, R.id.tv_content));
        View unread = listView().getAdapter().getView(1, null, listView());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_isRead).getVisibility());
        assertEquals(View.VISIBLE, unread.findViewById(R.id.iv_atta).getVisibility());
        assertEquals(21, listView().getCount()); // the "load more" footer
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndTheTitleSwitchesFolders() {
        openList();
        System.setProperty("http.proxyPort", "1");
        list.findViewById(7).performClick(); // a refresh that fails leaves the first page in place
        // The refresh button is disabled while a refresh runs and enabled again when it ends.
        waitUntil(() -> list.findViewById(7).isEnabled());
        // Requests succeed again before paging.
        TestSupport.server();
        ListView view = listView();
        view.setSelection(view.getCount() - 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // 0 is SCROLL_STATE_IDLE. Calling the listener directly runs its end-of-list check with
        // the footer in view.
        shadowOf(view).getOnScrollListener().onScrollStateChanged(view, 0);
        // 20 from the first page plus 3 from the second.
        waitUntil(() -> rows() == 23);
        assertEquals("饮水机维护", mail(22).getTITLE());

        list.findViewById(3).performClick(); // the title opens the folder list
        // In the popup, index 0 is the inbox, 1 the drafts and 2 the sent mail.
        pickInPopup(1);
        waitUntil(() -> rows() == 1);
        assertEquals("草稿箱", ((TextView) list.findViewById(R.id.tv_mailfunc)).getText().toString());
        assertEquals("最后编辑：张三", rowText(0, R.id.tv_sender));
        list.findViewById(3).performClick();
        pickInPopup(2);
        waitUntil(() -> rows() == 1 && "Re: 期中考试安排".equals(mail(0).getTITLE()));
        assertEquals("李四", rowText(0, R.id.tv_sender));
        list.findViewById(3).performClick();
        pickInPopup(0);
        // Asserted without a wait: the inbox comes back from the rows it kept.
        assertEquals(23, rows()); // both pages kept
    }

    @Test
    public void editModeMarksReadAndTheLongPressListDeletes() throws Exception {
        openList();
        list.findViewById(5).performClick(); // 编辑
        listView().performItemClick(null, 0, 0);
        listView().performItemClick(null, 1, 1);
        list.findViewById(12).performClick(); // 标为已读
        // Marking read is asynchronous. Once row 1 shows read, row 0 must have been marked too.
        waitUntil(() -> mail(1).isIS_READ());
        assertTrue(mail(0).isIS_READ());

        assertTrue(listView().getOnItemLongClickListener().onItemLongClick(listView(), null, 0, 0)); // no click after
        pickInPopup(0); // 删除
        confirmDialog();
        list.findViewById(3).performClick(); // the folder list stays shut while the delete runs
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The delete has finished once 1004 has moved to the top.
        waitUntil(() -> "1004".equals(mail(0).getPK().getRESOURCE_ID()));
        // The 23 mails less the one deleted.
        assertEquals(22, server("getEmailLists", "userName=zhangsan")
                .getJSONObject("data").getJSONObject("pagemanager").getInt("totalCount"));
    }

    @Test
    public void detailShowsTheMailMarksItReadRepliesAndDeletes() throws Exception {
        openList();
        listView().performItemClick(null, 1, 1);
        EmailDetailPage detail = start(EmailDetailPage.class, shadowOf(list).getNextStartedActivity());
        // The opened mail's id appearing in selectedNames shows that the detail has loaded mail
        // 1004.
        waitUntil(() -> AppState.getInstance().selectedNames.contains("1004"));
        // Row 1 of the 20 loaded mails is shown as "2/20".
        assertEquals("2/20", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("李四", ((TextView) detail.findViewById(R.id.tv_detail_sender)).getText().toString());
        assertEquals("张三", ((TextView) detail.findViewById(R.id.tv_detail_receiver)).getText().toString());
        assertEquals("张老师您好，附件是我的第三次作业，请查收。",
                ((TextView) detail.findViewById(R.id.tv_detail_content)).getText().toString());
        assertTrue(((TextView) detail.findViewById(R.id.tv_detail_theme)).getText().toString().startsWith("课程作业提交"));

        View attachment = ((ViewGroup) detail.findViewById(R.id.ll_atts)).getChildAt(0);
        assertEquals("第三次作业.txt", ((TextView) attachment.findViewById(R.id.tv_detail_fujian)).getText().toString());
        attachment.performClick();
        Intent download = shadowOf(detail).getNextStartedActivity();
        assertEquals(FileDownLoadPage.class.getName(), download.getComponent().getClassName());
        assertEquals(ATTACHMENT_URL, download.getStringExtra("url"));

        detail.findViewById(R.id.btn_replyAll).performClick();
        EmailEditPage reply = start(EmailEditPage.class, shadowOf(detail).getNextStartedActivity());
        assertEquals("回复全部", ((TextView) reply.findViewById(R.id.tv_emailedittitle)).getText().toString());
        assertEquals("回复:课程作业提交", ((EditText) reply.findViewById(R.id.et_emailtitle)).getText().toString());
        assertEquals("李四  X;", chips(reply)); // the sender; the user is not among the receivers
        String quote = ((TextView) reply.findViewById(R.id.tv_edit_detail_content)).getText().toString();
        assertEquals("主题：课程作业提交\n张老师您好，附件是我的第三次作业，请查收。", quote.substring(quote.indexOf("主题："))); // plain text

        detail.findViewById(R.id.btn_reply).performClick();
        Intent replyOne = shadowOf(detail).getNextStartedActivity();
        ((Email) replyOne.getSerializableExtra("email")).setSENDER_NAME("李四"); // a sender name without its id
        EmailEditPage answer = start(EmailEditPage.class, replyOne);
        assertEquals("回复:课程作业提交", ((EditText) answer.findViewById(R.id.et_emailtitle)).getText().toString());
        // A sender name without "(id)" gives the reply no recipient.
        assertEquals("", chips(answer));

        server("removeEmails", "userName=zhangsan&type=res&ids=1002"); // the next mail, deleted elsewhere
        detail.findViewById(R.id.btn_delete).performClick();
        confirmDialog();
        waitUntil(() -> "邮件不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The delete leaves 19 mails, and position 2 now shows the mail after the one deleted
        // elsewhere.
        assertEquals("2/19", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("图书馆开放时间调整", ((TextView) detail.findViewById(R.id.tv_detail_theme)).getText().toString());
    }

    @Test
    public void listReflectsWhatTheDetailPageReadAndDeleted() {
        openList();
        listView().performItemClick(null, 0, 0);
        // Stopped as it is when the detail page covers it; restarting it later makes it take in
        // what the detail page did.
        listController.pause().stop();
        EmailDetailPage detail = start(EmailDetailPage.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> AppState.getInstance().selectedNames.contains("1005"));
        detail.findViewById(R.id.bt_email_detail_next).performClick();
        waitUntil(() -> AppState.getInstance().selectedNames.contains("1004"));
        detail.findViewById(R.id.btn_delete).performClick();
        confirmDialog();
        // After the delete the page moves on to 1002.
        waitUntil(() -> AppState.getInstance().selectedNames.contains("1002"));
        assertEquals("2/19", ((TextView) detail.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("图书馆开放时间调整", ((TextView) detail.findViewById(R.id.tv_detail_theme)).getText().toString());

        listController.restart().resume();
        // The 20 mails less the deleted 1004.
        assertEquals(19, rows());
        assertEquals("1005", mail(0).getPK().getRESOURCE_ID());
        assertTrue(mail(0).isIS_READ());
        assertEquals("1002", mail(1).getPK().getRESOURCE_ID());
        // Once the list has taken them in, both shared lists are emptied.
        assertTrue(AppState.getInstance().allNames.isEmpty());
        assertTrue(AppState.getInstance().selectedNames.isEmpty());
    }

    @Test
    public void aMailReadInAnotherFolderMarksNoInboxMailRead() {
        openList();
        list.findViewById(3).performClick();
        pickInPopup(2); // 已发送
        waitUntil(() -> rows() == 1 && "1003".equals(mail(0).getPK().getRESOURCE_ID()));
        listView().performItemClick(null, 0, 0);
        start(EmailDetailPage.class, shadowOf(list).getNextStartedActivity());
        waitUntil(() -> AppState.getInstance().selectedNames.contains("1003"));
        listController.pause().stop().destroy(); // the system lets the list behind the detail go

        openList(); // the inbox again, whose first mail is unread
        // Coming back must not apply 1003, which was read in the sent folder, to an inbox mail.
        listController.pause().stop().restart().resume();
        assertFalse(mail(0).isIS_READ());
    }

    @Test
    public void newMailGoesToTheRecipientPickedInTheAddressBook() throws Exception {
        openList();
        list.findViewById(8).performClick(); // 写邮件
        EmailEditPage editor = start(EmailEditPage.class, shadowOf(list).getNextStartedActivity());
        assertEquals("写邮件", ((TextView) editor.findViewById(R.id.tv_emailedittitle)).getText().toString());

        editor.findViewById(R.id.b_emailrecipientsadd).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivity();
        EmailReceiverListPage picker = start(EmailReceiverListPage.class, pick);
        ListView tree = picker.findViewById(R.id.listView1);
        // Three top-level units show before any is opened.
        waitUntil(() -> tree.getAdapter() != null && tree.getCount() == 3);
        tree.performItemClick(null, 1, 1); // 外国语学院
        // Opening the unit adds its two members below it.
        waitUntil(() -> tree.getCount() == 5);
        tree.performItemClick(null, 2, 2); // 李四
        picker.findViewById(R.id.b_add).performClick();
        assertTrue(picker.isFinishing());
        // The two activities are built separately, so the picker's result is handed to the editor
        // by hand.
        shadowOf(editor).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("李四  X;", chips(editor));

        ((EditText) editor.findViewById(R.id.et_emailtitle)).setText("周三答疑改期");
        editor.findViewById(R.id.b_emaileditsend).performClick();
        waitUntil(editor::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
        JSONObject inbox = server("getEmailLists", "userName=lisi").getJSONObject("data");
        // The newest mail comes first in lisi's inbox.
        assertEquals("周三答疑改期", inbox.getJSONArray("list").getJSONObject(0).getString("TITLE"));
        assertEquals("张三(zhangsan)", inbox.getJSONArray("list").getJSONObject(0).getString("SENDER_NAME"));
    }

    /** Opens the one draft from the drafts folder and waits until the editor has loaded it. */
    private EmailEditPage openDraft() {
        openList();
        list.findViewById(3).performClick();
        pickInPopup(1); // 草稿箱
        waitUntil(() -> rows() == 1);
        listView().performItemClick(null, 0, 0);
        EmailEditPage editor = start(EmailEditPage.class, shadowOf(list).getNextStartedActivity());
        // isLoaded turns true once the draft's fields are filled.
        waitUntil(() -> editor.isLoaded);
        return editor;
    }

    /** The page reads the editor's html through JavaScript; answered here as the browser would. */
    private static void answerScript(EmailEditPage editor) {
        // The value is a JSON string literal with its quotes included, as evaluateJavascript hands
        // it back.
        shadowOf((WebView) editor.findViewById(R.id.wv_edit_content)).getLastEvaluatedJavascriptCallback()
                .onReceiveValue("\"<p>实验报告请按学院模板书写，下周一前提交。</p>\"");
    }

    @Test
    public void anEditedDraftAsksBeforeLeavingAndSaving() throws Exception {
        EmailEditPage editor = openDraft();
        EditText subject = editor.findViewById(R.id.et_emailtitle);
        assertEquals("实验报告格式要求", subject.getText().toString());
        assertEquals("李四  X;", chips(editor));

        ((EditText) editor.findViewById(R.id.et_emailcontent)).setText("请查收");
        subject.setText(LONG_SUBJECT);
        pressBack(editor);
        // The subject check runs only after the script answers, when the body is built.
        answerScript(editor);
        assertEquals("主题过长", ShadowToast.getTextOfLatestToast());
        subject.setText("实验报告格式要求（修订）");
        pressBack(editor); // a second leave builds the body afresh
        answerScript(editor);
        assertFalse(editor.isFinishing());
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否保存为草稿？", ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        assertEquals("不保存", ((TextView) ask.findViewById(R.id.btn_dialog_cancel)).getText().toString());
        confirmDialog(); // 保存
        waitUntil(editor::isFinishing);
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        JSONObject draft = server("getDraftInfos", "userName=zhangsan&resourceId=2001").getJSONObject("data");
        assertEquals("实验报告格式要求（修订）", draft.getString("TITLE"));
        // RECIEVE_ID keeps the picked chip's id.
        assertEquals("lisi", draft.getString("RECIEVE_ID"));
        // The typed text, then "<br>", then the html the script returned.
        assertEquals("请查收<br><p>实验报告请按学院模板书写，下周一前提交。</p>", draft.getString("CONTENT"));
    }

    /** A user's press of back: the key goes down and comes up again. */
    private static void pressBack(Activity page) {
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        page.dispatchKeyEvent(down);
        // Activity acts on back at key up, and only if it saw the key go down, so both events are
        // sent.
        page.dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
    }

    @Test
    public void aDraftStillSendsAfterALeaveThatWasStopped() {
        EmailEditPage editor = openDraft();
        EditText subject = editor.findViewById(R.id.et_emailtitle);
        subject.setText(LONG_SUBJECT);
        // Cancel leaves the same way back does and is stopped by the same subject check.
        editor.findViewById(R.id.b_emaileditcancel).performClick();
        answerScript(editor);
        assertEquals("主题过长", ShadowToast.getTextOfLatestToast());
        subject.setText("实验报告格式要求");
        editor.findViewById(R.id.b_emaileditsend).performClick();
        // Sending also reads the body through the script.
        answerScript(editor);
        waitUntil(editor::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
    }

    /** The icon of the row's checkbox: ico_01 none, ico_03 part, ico_02 all. */
    private static int box(ListView tree, int row) {
        View view = tree.getAdapter().getView(row, null, tree);
        // Tree rows and search-result rows give their checkbox different ids.
        android.widget.CompoundButton check = view.findViewById(
                view.findViewById(R.id.cb_contact_select) != null ? R.id.cb_contact_select : R.id.checkBox1);
        return shadowOf(check.getButtonDrawable()).getCreatedFromResId();
    }

    private static void tick(ListView tree, int row) {
        tree.getAdapter().getView(row, null, tree).findViewById(R.id.cb_contact_select).performClick();
    }

    @Test
    public void unitsTickWithTheirMembersAndSearchAddsPeople() {
        EmailReceiverListPage picker = start(EmailReceiverListPage.class,
                new Intent(RuntimeEnvironment.getApplication(), EmailReceiverListPage.class));
        ListView tree = picker.findViewById(R.id.listView1);
        waitUntil(() -> tree.getAdapter() != null && tree.getCount() == 3);
        assertEquals(View.VISIBLE, picker.findViewById(R.id.ll_email_receiverlist).getVisibility()); // no error state
        tree.performItemClick(null, 2, 2); // 后勤管理处
        waitUntil(() -> tree.getCount() == 5);
        tick(tree, 3); // 王五
        // One of the two members is ticked, so the unit is part picked.
        assertEquals(R.drawable.ico_03, box(tree, 2));
        tick(tree, 4); // 周八
        // Both members are ticked, so the unit is full.
        assertEquals(R.drawable.ico_02, box(tree, 2));
        tick(tree, 2);
        // Ticking a full unit clears its members, and ticking it again fills them.
        assertEquals(R.drawable.ico_01, box(tree, 3));
        tick(tree, 2);
        assertEquals(R.drawable.ico_02, box(tree, 4));

        ((EditText) picker.findViewById(R.id.et_addcontact_search)).setText("孙");
        picker.findViewById(R.id.ib_search_contact).performClick();
        // A search shows the matches alone, here one person for "孙".
        waitUntil(() -> tree.getAdapter() != null && tree.getCount() == 1);
        tree.performItemClick(null, 0, 0);
        // Clicking a search row ticks it.
        assertEquals(R.drawable.ico_02, box(tree, 0));
        picker.findViewById(R.id.b_add).performClick();
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("[sunqi]", result.getStringArrayListExtra("idList").toString());
        assertEquals("[孙七]", result.getStringArrayListExtra("nameList").toString());
        // The person's unit comes with the pick: u03, 后勤管理处.
        assertEquals("[u03]", result.getStringArrayListExtra("groupids").toString());
        assertEquals("[后勤管理处]", result.getStringArrayListExtra("groupnames").toString());
    }

    @Test
    public void aUnitOfPartPickedUnitsIsPartPickedAndAMemberIsAddedOnce() {
        Node school = new Node("学校", "s01", 1);
        Node unit = new Node("外国语学院", "u02", 2);
        school.addNode(unit);
        unit.setParent(school);
        // lisi is added twice and the second add is dropped, leaving 3 children.
        for (String id : new String[] {"lisi", "sunqi", "zhouba", "lisi"}) {
            // A person node carries its id in UNIT_PK, so no name is needed.
            Node person = new Node(null, "u02", 0);
            person.setUNIT_PK(person.new UnitPK());
            person.getUNIT_PK().setOBJ_ID(id);
            person.setParent(unit);
            unit.addNode(person);
        }
        assertEquals(3, unit.getChildren().size());
        // One of three members picked in full makes the unit part picked, and the school with it.
        unit.getChildren().get(0).setChecked(2);
        ReceiverAdapter.refreshParentState(unit.getChildren().get(0));
        assertEquals(1, unit.isChecked());
        assertEquals(1, school.isChecked()); // not all of the school is picked
    }

    @Test
    public void attachmentDownloadsIntoTheAttachmentFolderAndOpens() throws Exception {
        // An empty id still downloads, and the file takes its name from the "name" extra.
        FileDownLoadPage page = start(FileDownLoadPage.class,
                new Intent(RuntimeEnvironment.getApplication(), FileDownLoadPage.class)
                        .putExtra("id", "").putExtra("name", "第三次作业.txt").putExtra("url", ATTACHMENT_URL));
        assertEquals("第三次作业.txt", ((TextView) page.findViewById(R.id.tv_file_download_filename)).getText().toString());
        // The page closes itself after the download and starts a viewer.
        waitUntil(page::isFinishing);
        Intent open = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        File file = new File(open.getData().getPath());
        assertEquals("第三次作业.txt", file.getName());
        assertEquals("Attachment", file.getParentFile().getName());
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        assertTrue(text.startsWith("第三次作业"));
        android.widget.ProgressBar bar = page.findViewById(R.id.pb_tv_file_download_progress);
        // The bar counts bytes: its maximum is the file's length, so a full bar means the whole
        // file arrived.
        assertEquals(file.length(), bar.getMax());
        assertEquals(bar.getMax(), bar.getProgress());

        // The message store streams its files with no length: the whole body still makes the file.
        FileDownLoadPage streamed = start(FileDownLoadPage.class,
                new Intent(RuntimeEnvironment.getApplication(), FileDownLoadPage.class).putExtra("id", "")
                        .putExtra("name", "作业.txt").putExtra("url", ATTACHMENT_URL.replace("storage-path", "msg-path")));
        waitUntil(streamed::isFinishing);
        // Same content, written next to the first file.
        assertEquals(text, new String(Files.readAllBytes(new File(file.getParentFile(), "作业.txt").toPath()), StandardCharsets.UTF_8));
    }
}
