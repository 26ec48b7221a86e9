package cn.edu.zenberel.home;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.TestSupport;
import cn.edu.zenberel.common.data.MenuItemData;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.home.data.LeftMenuItemList;
import cn.edu.zenberel.home.view.HomeSlideMenuActivity;
import cn.edu.zenberel.home.view.LoginActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The launcher as a user starts it from its launch intent, its menus, and the login page. */
public final class Launcher {
    /**
     * Not final: turn() replaces it with the recreated activity.
     */
    FragmentActivity activity;
    private final ActivityController<HomeSlideMenuActivity> controller;

    private Launcher(ActivityController<HomeSlideMenuActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Re-seeds the stand-in and forgets a saved user. */
    static void loggedOut() {
        TestSupport.server();
        UserInfoData.getInstance(context()).onDestroy();
    }

    /** Fills in and sends the login page started with intent. */
    static LoginActivity login(Intent intent, String userName, String password) {
        // setup() runs the page through create, start and resume before its fields are filled.
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) page.findViewById(R.id.et_login_user_name)).setText(userName);
        ((EditText) page.findViewById(R.id.et_login_user_password)).setText(password);
        page.findViewById(R.id.btn_login).performClick();
        return page;
    }

    /** Logs in as the login page does; then, as after a restart, the user is only saved. */
    static void savedUser(String userName, String password) throws ReflectiveOperationException {
        loggedOut();
        LoginActivity page = login(new Intent(context(), LoginActivity.class), userName, password);
        waitUntil(page::isFinishing);
        // Both statics are cleared, so the next start has to read the user back as after a
        // restart.
        for (Field held : new Field[] {UserInfoData.class.getDeclaredField("instance"),
                LeftMenuItemList.class.getDeclaredField("mLeftMenuItemList")}) {
            held.setAccessible(true);
            held.set(null, null);
        }
    }

    static Intent launchIntent() {
        return context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
    }

    /** Starts the launcher and waits for its left menu. */
    static Launcher start() {
        Launcher launcher = new Launcher(
                Robolectric.buildActivity(HomeSlideMenuActivity.class, launchIntent()).setup());
        // The left menu fills in asynchronously; start returns only once it has rows.
        waitUntil(() -> !launcher.leftRows().isEmpty());
        return launcher;
    }

    /**
     * The view once the content area shows it: a cached menu may show its rows before the
     * re-login brings the personal home.
     */
    View shown(int id) {
        waitUntil(() -> activity.findViewById(id) != null);
        return activity.findViewById(id);
    }

    /** Taps the user button while logged out and logs in on the login page it opens. */
    void loginFromUserButton(String userName, String password) {
        activity.findViewById(R.id.btn_menu_right_user_buttton).performClick();
        // The login page is started for a result, and its intent is reused to build that page.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // The launcher stops while the login page is in front and restarts before the result comes
        // back, in the platform's order.
        controller.pause().stop();
        LoginActivity page = login(new Intent(request.intent), userName, password);
        waitUntil(page::isFinishing);
        controller.restart();
        // The result is delivered before resume, as when returning to a page that started another
        // for a result.
        shadowOf(activity).receiveResult(request.intent, shadowOf(page).getResultCode(),
                shadowOf(page).getResultIntent());
        controller.resume();
    }

    /** Turns the phone: the launcher is made again from its saved state. */
    void turn() {
        // recreate gives a new activity. Later lookups must go to it, not to the destroyed one.
        activity = controller.recreate().get();
    }

    /** Leaves the launcher for another screen and comes back to it. */
    void comeBack() {
        controller.pause().stop().restart().resume();
    }

    ListView list(int frame) {
        return (ListView) activity.findViewById(frame).findViewById(android.R.id.list);
    }

    private static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // A list with no adapter yet gives no names, which is what start() waits past.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            names.add(((MenuItemData) list.getAdapter().getItem(i)).getName());
        }
        return names;
    }

    List<String> leftRows() {
        return names(list(R.id.menu_frame_left));
    }

    List<String> rightRows() {
        return names(list(R.id.menu_frame_right));
    }

    /** The row of the right menu as shown. */
    View rightRow(String name) {
        ListView list = list(R.id.menu_frame_right);
        // getView builds a new row for the position. The texts read from it are those the adapter
        // gives now.
        return list.getAdapter().getView(rightRows().indexOf(name), null, list);
    }

    void tapLeft(String name) {
        ListView list = list(R.id.menu_frame_left);
        list.getAdapter().getView(leftRows().indexOf(name), null, list).performClick();
        waitUntil(() -> true);
    }

    void tapRight(String name) {
        ListView list = list(R.id.menu_frame_right);
        int position = rightRows().indexOf(name);
        // The position is passed as both position and id.
        list.performItemClick(rightRow(name), position, position);
    }

    String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts shown in the content area. */
    List<String> content() {
        return texts(activity.findViewById(R.id.fl_slidemenu_content_frame));
    }

    /** The texts of the shown, non-empty TextViews under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Only VISIBLE views count, so a hidden parent also hides its children's texts.
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            } else if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
