/*
 * Checks UserInfoData, the per-application holder of the logged-in user, against a login reply
 * written in the server's JSON shape. The first test feeds it in the same order as the login page,
 * then empties the in-memory fields to show that the getters read the saved values back, and that
 * onDestroy clears them. The second test checks that replacing the new-mail count object keeps the
 * observers that were registered on it. Both tests share the one instance that getInstance
 * returns.
 */
package cn.edu.zenberel.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import cn.edu.zenberel.common.data.NewEmailCountMessageResult;
import cn.edu.zenberel.common.data.UserInfoData;
import cn.edu.zenberel.common.json.GsonUtils;
import cn.edu.zenberel.common.protocol.NewEmailCountInfoDataObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserInfoDataTest {
    /**
     * Of the three entries with direction "R", one has show 0; the pos values fix the order within
     * each side.
     */
    private static final String LOGIN = "{\"cacheck\":true,\"jsName\":\"教师\",\"userid\":\"20050123\","
            + "\"xm\":\"张三\","
            + "\"bm\":\"计算机科学与技术学院\",\"role\":1,\"menus\":["
            + "{\"key\":104,\"name\":\"办公邮件\",\"pos\":2,\"direction\":\"R\",\"show\":1,\"action\":1},"
            + "{\"key\":1001,\"name\":\"个人主页\",\"pos\":1,\"direction\":\"L\",\"show\":1,\"action\":1},"
            + "{\"key\":101,\"name\":\"考勤\",\"pos\":1,\"direction\":\"R\",\"show\":1,\"action\":1},"
            + "{\"key\":105,\"name\":\"班车\",\"pos\":3,\"direction\":\"R\",\"show\":0,\"action\":1}]}";

    @Test
    public void loggedInUserSurvivesReloadAndIsForgottenOnDestroy() {
        Context context = RuntimeEnvironment.getApplication();
        UserInfoData user = UserInfoData.getInstance(context);
        // As the login page does: the typed name and password first, then the server's answer.
        user.setUserName("zhangsan");
        user.setPassword("zs123456");
        user.setUserInstanceInfo(GsonUtils.fromJson(LOGIN, UserInfoData.class));
        // Expects two right rows with key 101 first: the show 0 entry is left out, and pos 1 comes
        // before pos 2. The only "L" entry becomes the left row.
        assertEquals(2, user.getRightMenuList().size());
        assertEquals(101, user.getRightMenuList().get(0).getKey());
        assertEquals(1001, user.getLeftMenuList().get(0).getKey());

        // As after a restart: the fields are empty until read back from the database.
        user.setUserName("");
        user.setPassword("");
        user.setXm("");
        user.setCacheck(false);
        // Set to false just above, yet expected true, so getCacheck also comes from the saved
        // state.
        assertTrue(user.getCacheck());
        assertEquals("zhangsan", user.getUserName());
        assertEquals("zs123456", user.getPassword());
        assertEquals("张三", user.getXm());
        assertEquals("20050123", user.getUserid());

        // After onDestroy the saved state is gone too, so the getters fall back to false and empty
        // strings.
        user.onDestroy();
        assertFalse(user.getCacheck());
        assertEquals("", user.getUserName());
        assertEquals("", user.getPassword());
    }

    @Test
    public void newMailCountKeepsItsObservers() {
        UserInfoData user = UserInfoData.getInstance(RuntimeEnvironment.getApplication());
        int[] updates = new int[1];
        // Counts notifications; an int array because a lambda can only change a value held in an
        // effectively final variable.
        NewEmailCountInfoDataObserver observer = () -> updates[0]++;
        user.getNewEmailCountInfo().registerDataObserver(observer);
        NewEmailCountMessageResult first = new NewEmailCountMessageResult();
        first.setNewEmailNum(3);
        user.setNewEmailCount(first);
        // The count before replacement, so the check below needs at least one notification for the
        // second object, whatever the first one caused.
        int afterFirst = updates[0];
        user.setNewEmailCount(new NewEmailCountMessageResult());
        assertTrue(updates[0] > afterFirst);
        // The fresh result replaces the old one: the count reads 0, not 3.
        assertEquals(0, user.getNewEmailCountInfo().getNewEmailNum());
        // Unregistered because the instance outlives this test and would otherwise keep notifying
        // this observer in later tests.
        user.getNewEmailCountInfo().unregisterDataObserver(observer);
    }
}
