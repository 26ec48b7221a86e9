/*
 * Drives the launcher activity through the Launcher helper as a user would: starting logged out or
 * as a saved user, logging in, tapping rows of both slide menus, pulling the personal home page,
 * turning the phone and leaving the screen. Most steps start work that ends asynchronously, so the
 * tests wait with waitUntil on what is shown rather than asserting at once. Several tests clear
 * static fields by reflection or set http.proxyPort to 1 to make the server unreachable, and
 * TestSupport.server() restores reachable replies afterwards.
 */
package cn.edu.zenberel.home;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.appfun.dashboard.DashboardFragment;
import cn.edu.zenberel.appfun.email.view.EmailListPage;
import cn.edu.zenberel.appfun.notice.view.XNNoticeDetailActivity;
import cn.edu.zenberel.appfun.setting.view.SettingActivity;
import cn.edu.zenberel.common.cache.CacheManager;
import cn.edu.zenberel.common.data.MenuItemData;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.net.RequestQueueHolder;
import cn.edu.zenberel.common.widget.MessageDialog;
import cn.edu.zenberel.home.data.LeftMenuItemList;
import cn.edu.zenberel.home.view.HomeSlideMenuActivity;
import cn.edu.zenberel.home.view.LoginActivity;

import campus.stub.UsersApi;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher, its menus, the login from it and the personal home, as a user goes. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * The left menu rows seen while nobody is logged in, in their shown order.
     */
    private static final java.util.List<String> PUBLIC_ROWS = asList("校务快道", "通知公告", "活动微博", "校园助手");

    /**
     * Takes the next intent that this activity started; it fails if none was started.
     */
    private static String nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Pulls the page down, as a user asks for a refresh. */
    private static void pull(View page) {
        // The down event is at y 10 and the move and up at y 400, a downward drag of 390 pixels at
        // x 100, with event times of 0.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float y = action == MotionEvent.ACTION_DOWN ? 10 : 400;
            page.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
        }
    }

    @Test
    public void startsOnTheNewsWithThePublicMenuAndTheFirstRunTip() throws Exception {
        Launcher.loggedOut();
        assertEquals(HomeSlideMenuActivity.class.getName(), Launcher.launchIntent().getComponent().getClassName());
        Launcher launcher = Launcher.start();
        assertEquals(PUBLIC_ROWS, launcher.leftRows());
        assertEquals("校务快道", launcher.text(R.id.tv_slide_menu_title));
        // The news content loads asynchronously, so the test waits for its heading to be shown.
        waitUntil(() -> launcher.content().contains("图片新闻"));

        View tips = launcher.activity.findViewById(R.id.iv_home_using_tips);
        assertEquals(View.VISIBLE, tips.getVisibility());
        // One touch anywhere on the tip hides it.
        tips.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.GONE, tips.getVisibility());
        // A second start must not show the tip again, so its dismissal outlasts the activity.
        assertEquals(View.GONE, Launcher.start().activity.findViewById(R.id.iv_home_using_tips).getVisibility());

        launcher.activity.findViewById(R.id.btn_menu_left_menu_buttton).performClick();
        assertTrue(((HomeSlideMenuActivity) launcher.activity).getSlidingMenu().isMenuShowing());
    }

    @Test
    public void loginFromTheLauncherSwitchesToTheUsersMenus() throws Exception {
        Launcher.loggedOut();
        Launcher launcher = Launcher.start();
        // This waits for the login page to finish and passes its result back to the launcher.
        launcher.loginFromUserButton("zhangsan", "zs123456");
        assertEquals(asList("个人主页", "两办通知公告", "校领导工作报告", "部门通知公告", "学生活动", "部门动态", "文件下载"),
                launcher.leftRows());
        assertEquals("个人主页", launcher.text(R.id.tv_slide_menu_title));
        // After login the sliding menu is expected to be open.
        assertTrue(((HomeSlideMenuActivity) launcher.activity).getSlidingMenu().isMenuShowing());
        assertEquals(9, launcher.rightRows().size());
    }

    @Test
    public void leftRowsShowTheirScreensAndTheMissingAppIsOfferedForDownload() throws Exception {
        Launcher.loggedOut();
        Launcher launcher = Launcher.start();
        launcher.tapLeft("通知公告");
        assertEquals("通知公告", launcher.text(R.id.tv_slide_menu_title));
        waitUntil(() -> launcher.content().contains("关于元旦放假安排的通知"));

        // Makes Robolectric's startActivity fail for intents that no activity resolves, so tapping
        // the assistant row behaves as on a phone without that app.
        shadowOf(launcher.activity.getApplication()).checkActivities(true); // the app is not installed
        launcher.tapLeft("校园助手");
        shadowOf(launcher.activity.getApplication()).checkActivities(false);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The failed start leads to this dialog instead of a crash.
        assertEquals("您尚未安装校园助手，是否下载？", dialog.getMessageView().getText().toString());
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        // Confirming opens the download address as the data of a view intent.
        assertEquals("http://m.campus.example/download/assistant.apk",
                shadowOf(launcher.activity).getNextStartedActivity().getDataString());

        Launcher.savedUser("zhangsan", "zs123456");
        // The saved user is logged in again at start, so the user's rows arrive later than the
        // start, which itself only waits for any left rows.
        Launcher user = Launcher.start(); // logged in again at start
        waitUntil(() -> user.leftRows().contains("部门通知公告"));
        user.tapLeft("部门通知公告");
        assertEquals("部门通知公告", user.text(R.id.tv_slide_menu_title));
        waitUntil(() -> user.content().contains("人事处关于职称评审的通知"));
    }

    @Test
    public void rightMenuShowsTheUserAndTheTipsAndOpensTheFunctions() throws Exception {
        Launcher.savedUser("zhangsan", "zs123456");
        Launcher launcher = Launcher.start();
        waitUntil(() -> launcher.rightRows().size() == 9
                && Launcher.texts(launcher.rightRow("办公邮件")).contains("2封新邮件"));
        assertEquals("张三", launcher.text(R.id.tv_right_menu_user_name_text));
        assertEquals("计算机科学与技术学院", launcher.text(R.id.tv_right_menu_user_department_text));
        assertEquals(asList("考勤", "已签到"), Launcher.texts(launcher.rightRow("考勤")));
        assertEquals(asList("一卡通", "余额56.30元"), Launcher.texts(launcher.rightRow("一卡通")));
        // Each row's texts are its name followed by its tip.
        assertEquals(asList("图书卡", "1本"), Launcher.texts(launcher.rightRow("图书卡"))); // one overdue

        launcher.tapRight("办公邮件");
        // The row's name is passed as the title of the screen it opens.
        Intent mail = shadowOf(launcher.activity).getNextStartedActivity();
        assertEquals(EmailListPage.class.getName(), mail.getComponent().getClassName());
        assertEquals("办公邮件", mail.getStringExtra("title"));
        launcher.activity.findViewById(R.id.btn_right_menu_setting).performClick();
        assertEquals(SettingActivity.class.getName(), nextStarted(launcher.activity));

        Launcher.savedUser("lisi", "ls123456");
        Launcher student = Launcher.start();
        waitUntil(() -> student.rightRows().contains("个人财务"));
        student.tapRight("个人财务");
        // This row belongs to a function that is not yet open, so tapping it only shows a toast.
        assertEquals("该功能模块尚未开放", ShadowToast.getTextOfLatestToast());

        Launcher.savedUser("wangwu", "ww123456"); // no 图书卡 row
        Launcher staff = Launcher.start();
        waitUntil(() -> staff.rightRows().contains("办公邮件"));
        // Three idle seconds let the refresh started by the menu itself end before the manual
        // refresh, so the dialog checked below belongs to the tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // the menu's own refresh ends
        staff.activity.findViewById(R.id.ivbtn_right_menu_top_refresh).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // 正在刷新… ends
    }

    @Test
    public void personalHomeShowsTheUserTheFunctionsAndEveryNoticeOfBothLists() throws Exception {
        Launcher.savedUser("zhangsan", "zs123456");
        Launcher launcher = Launcher.start();
        LinearLayout department = (LinearLayout) launcher.shown(R.id.ll_my_home_page_bumengg);
        LinearLayout offices = (LinearLayout) launcher.activity.findViewById(R.id.ll_my_home_page_liangbangg);
        // All three notices of type 8, newest first; seven of type 9.
        waitUntil(() -> department.getChildCount() == 3 && offices.getChildCount() == 7);
        assertEquals("张三", launcher.text(R.id.tv_my_home_user_name));
        assertEquals("计算机科学与技术学院", launcher.text(R.id.tv_my_home_user_department));
        assertEquals("今日考勤 已签到", launcher.text(R.id.tv_my_home_checkin));
        assertEquals("一卡通余额 56.30 元", launcher.text(R.id.tv_my_home_onecard_balance));
        // The first child is the newest notice.
        assertEquals("人事处关于职称评审的通知",
                ((TextView) department.getChildAt(0).findViewById(R.id.tv_my_home_notice_list_title)).getText().toString());

        // The list is emptied so that only a refresh can bring its three rows back.
        department.removeAllViews();
        pull(launcher.activity.findViewById(R.id.sv_my_home_page));
        waitUntil(() -> department.getChildCount() == 3);

        department.getChildAt(2).performClick();
        assertEquals(XNNoticeDetailActivity.class.getName(), nextStarted(launcher.activity));
        // The detail screen reads the notice id and title from static fields, which the click
        // sets.
        assertEquals("8015", XNNoticeDetailActivity.noticeId);
        assertEquals("部门通知公告详情", XNNoticeDetailActivity.pageTitle);

        GridView grid = (GridView) launcher.activity.findViewById(R.id.gv_my_home_page_menu);
        assertEquals(9, grid.getAdapter().getCount());
        // Grid position 3 opens the mail list, as the right menu's mail row does.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        Intent mail = shadowOf(launcher.activity).getNextStartedActivity();
        assertEquals("办公邮件", mail.getStringExtra("title"));
    }

    @Test
    public void aPullOnThePersonalHomeEndsOfflineAndWithoutNoticeLists() throws Exception {
        Launcher.savedUser("zhangsan", "zs123456");
        Launcher launcher = Launcher.start();
        LinearLayout department = (LinearLayout) launcher.shown(R.id.ll_my_home_page_bumengg);
        waitUntil(() -> department.getChildCount() == 3);
        View page = launcher.activity.findViewById(R.id.sv_my_home_page);
        // The pull then fails, and the test expects the lists it already shows to stay.
        System.setProperty("http.proxyPort", "1"); // the server can't be reached
        pull(page);
        // Waits until the refreshing text is gone, so the refresh has ended despite the failure.
        waitUntil(() -> !launcher.content().contains("正在刷新…"));
        assertEquals(3, department.getChildCount());

        TestSupport.server();
        UserInfoData.getInstance(launcher.activity).getLeftMenuList()
                .removeIf(row -> row.getKey() == 2001 || row.getKey() == 2003); // a menu without them
        // With neither list's row in the menu, the pull must end at once; the assertion below does
        // not wait.
        pull(page);
        assertFalse(launcher.content().contains("正在刷新…"));
    }

    @Test
    public void thePersonalHomeOutlivesATurnOfThePhone() throws Exception {
        Launcher.savedUser("zhangsan", "zs123456");
        Launcher launcher = Launcher.start();
        waitUntil(() -> launcher.content().contains("今日考勤 已签到"));
        // Rebuilds the activity from its saved state; the personal home's notices must come back
        // afterwards.
        launcher.turn();
        waitUntil(() -> launcher.content().contains("人事处关于职称评审的通知"));
    }

    @Test
    public void anAccountSwitchedInTheSettingsGetsItsOwnRightMenu() throws Exception {
        Launcher.savedUser("lisi", "ls123456");
        Launcher launcher = Launcher.start();
        // Seven right rows belong to the first user, so the nine expected later show that the menu
        // changed.
        waitUntil(() -> launcher.rightRows().size() == 7);
        // The extra marks the login as started from the settings page, which switches the account
        // without passing through the launcher.
        Intent account = new Intent(Launcher.context(), LoginActivity.class).putExtra("isSettingPage", "isSettingPage");
        LoginActivity login = Launcher.login(account, "zhangsan", "zs123456");
        waitUntil(login::isFinishing);
        // The launcher learns of the new account only when it comes back to the front.
        launcher.comeBack();
        assertEquals(asList("考勤", "一卡通", "图书卡", "办公邮件", "班车预订", "一周会议", "个人财务", "办公电话", "我的课表"),
                launcher.rightRows());
    }

    @Test
    public void aHiddenRightRowIsLeftOutAndTheTipsStayOnTheirRows() throws Exception {
        Launcher.savedUser("zhangsan", "zs123456");
        Launcher launcher = Launcher.start();
        waitUntil(() -> Launcher.texts(launcher.rightRow("一卡通")).contains("余额56.30元"));
        // Works on a copy, so the rows held by UserInfoData change only through setRightMenuList.
        ArrayList<MenuItemData> rows = DashboardFragment.copyMenuList(UserInfoData.getInstance(launcher.activity).getRightMenuList());
        for (MenuItemData row : rows) {
            if (row.getKey() == 101) {
                row.setShow(0); // a configuration that hides 考勤
            }
            // Tips are cleared so that the check below shows they are worked out again when the
            // launcher comes back.
            row.mMenuItemTipsText = null;
        }
        UserInfoData.getInstance(launcher.activity).setRightMenuList(rows);
        launcher.comeBack();
        launcher.comeBack();
        assertEquals(asList("一卡通", "图书卡", "办公邮件", "班车预订", "一周会议", "个人财务", "办公电话", "我的课表"),
                launcher.rightRows());
        // The 一卡通 tip is shown again on its own row even though the row above it is gone.
        assertEquals(asList("一卡通", "余额56.30元"), Launcher.texts(launcher.rightRow("一卡通")));
    }

    @Test
    public void aFirstStartWithoutTheServerOutlivesTwoTurnsOfThePhone() throws Exception {
        Launcher.loggedOut();
        for (Field kept : new Field[] {LeftMenuItemList.class.getDeclaredField("mLeftMenuItemList"),
                CacheManager.class.getDeclaredField("instance")}) { // a first start: no menu kept
            kept.setAccessible(true);
            kept.set(null, null);
        }
        RequestQueueHolder.getQueue().getCache().clear();
        System.setProperty("http.proxyPort", "1");
        ActivityController<HomeSlideMenuActivity> controller =
                Robolectric.buildActivity(HomeSlideMenuActivity.class, Launcher.launchIntent()).setup();
        // With the server unreachable, the start ends in this toast rather than with a menu.
        waitUntil(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
        // Two rebuilds from saved state without any menu must not crash the activity.
        controller.recreate();
        controller.recreate();

        TestSupport.server();
        // The test expects that coming back to the front with the server reachable again makes the
        // launcher load the public menu.
        controller.pause().resume();
        ListView left = (ListView) controller.get().findViewById(R.id.menu_frame_left).findViewById(android.R.id.list);
        waitUntil(() -> left.getAdapter() != null && left.getAdapter().getCount() == PUBLIC_ROWS.size());
    }

    @Test
    public void aSavedUserWhoseReloginFailsIsForgotten() throws Exception {
        Launcher.savedUser("zhangsan", "zs123456");
        // The server's password for this user no longer matches the saved one, so the login at
        // start fails.
        UsersApi.user("zhangsan").addProperty("password", "changed"); // changed since
        Launcher launcher = Launcher.start();
        // A failed login at start clears the saved login flag, and the launcher falls back to the
        // public menu.
        waitUntil(() -> !UserInfoData.getInstance(launcher.activity).getCacheck());
        assertEquals(PUBLIC_ROWS, launcher.leftRows());
        launcher.activity.findViewById(R.id.btn_menu_right_user_buttton).performClick();
        // Logged out, the user button opens the login page for a result again.
        assertEquals(LoginActivity.class.getName(),
                shadowOf(launcher.activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
