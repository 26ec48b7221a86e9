/*
 * Drives the login and settings pages under Robolectric, and each test starts logged out through
 * Launcher. The login test stores a user name in the preferences before the page is built. It then
 * checks that a blank password is refused by a toast and that a wrong one leaves the page open.
 * The settings test walks through the version dialog, cache clearing and the account switch in
 * order. Each started Intent is taken off the shadow queue, so every assertion sees the activity
 * that the click just before it launched.
 */
package cn.edu.zenberel.home;

import static cn.edu.zenberel.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.edu.zenberel.R;
import cn.edu.zenberel.appfun.setting.view.SettingActivity;
import cn.edu.zenberel.common.util.AppUtils;
import cn.edu.zenberel.common.util.DateFormatUtil;
import cn.edu.zenberel.common.widget.MessageDialog;
import cn.edu.zenberel.home.view.LoginActivity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The login page's own rules, and the settings page. */
@RunWith(RobolectricTestRunner.class)
public class LoginAndSettingTest {

    @Test
    public void loginFillsTheLastNameAndRefusesBlanksAndWrongPasswords() {
        Launcher.loggedOut();
        // The preference is written before the activity is built, so the user-name field already
        // holds "lisi" once setup() returns.
        DateFormatUtil.setPreference(Launcher.context(), "zfsoft_mobileapp_smu_configs", "key_username", "lisi");
        LoginActivity page = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals("lisi", ((TextView) page.findViewById(R.id.et_login_user_name)).getText().toString());
        // The password field is still empty here, so the click must produce the prompt toast.
        page.findViewById(R.id.btn_login).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());

        LoginActivity wrong = Launcher.login(new Intent(), "lisi", "zs123456");
        // The wrong-password reply arrives asynchronously, so the test polls for its toast before
        // checking that the page did not finish.
        waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(wrong.isFinishing());
    }

    @Test
    public void settingsOfferTheNewVersionClearTheCacheAndSwitchTheAccount() throws Exception {
        Launcher.loggedOut();
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        page.findViewById(R.id.tv_setting_check_version).performClick();
        // The version check answers asynchronously, and its dialog's message begins with the first
        // release note.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof MessageDialog);
        MessageDialog dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.getMessageView().getText().toString().startsWith("1. 新增校车预约功能"));
        // Confirming the dialog starts an activity whose data string is the download URL.
        dialog.findViewById(R.id.btn_dialog_confirm).performClick();
        assertEquals("http://m.campus.example/download/zenberel.apk",
                shadowOf(page).getNextStartedActivity().getDataString());

        File cached = new File(AppUtils.getCacheDir(page), "menus");
        // createNewFile returns false for an existing file, so a leftover cache file fails the
        // test here.
        assertTrue(cached.createNewFile());
        page.findViewById(R.id.tv_setting_clear_cache).performClick();
        waitUntil(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());

        page.findViewById(R.id.tv_setting_account).performClick();
        // The intent is popped off the queue, and its "isSettingPage" extra makes a successful
        // login finish the login page and start SettingActivity instead.
        Intent account = shadowOf(page).getNextStartedActivity();
        assertEquals("isSettingPage", account.getStringExtra("isSettingPage"));
        LoginActivity login = Launcher.login(account, "wangwu", "ww123456");
        waitUntil(login::isFinishing);
        assertEquals(SettingActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }
}
