/*
 * Covers sign-in by SMS code and registration reached from the login screen, with each flow
 * started by tapping 我的 while signed out. Each test types a phone, taps send-code, reads the code
 * the activity keeps in its private ETnumberCode field and types it back. The login test refuses a
 * wrong code, then checks what the right one stores: the user JSON in the data preferences,
 * Url.UserId, the messaging user's status and account, and the partner's id. The register test
 * runs twice with one phone, so only the first attempt succeeds.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.LoginActivity.RegisterActivity;
import com.evvovia.common.UserManager;
import com.xiaomi.mimc.common.MIMCConstant;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Login with an SMS code, and registering from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void aWrongCodeIsRefusedAndTheRightOneSignsInWithThePartner() throws Exception {
        // Links the phone to a partner first; the returned id must reach Url.loveUserId after
        // login.
        String partner = App.loveLink("13810000063", "13810000073");
        LoginActivity login = loginScreen();
        App.type(login, R.id.et_login_userphone, "13810000063");
        App.tap(login.findViewById(R.id.bt_yanzm));
        // Polls until the field holds something other than that literal, then reads it as the
        // code.
        Backend.await(() -> !"0x011199".equals(ReflectionHelpers.getField(login, "ETnumberCode")));
        String code = ReflectionHelpers.getField(login, "ETnumberCode");

        // A leading 0 makes a string that differs from the real code, so the login must be
        // refused.
        App.type(login, R.id.et_yanzm, "0" + code);
        App.tap(login.findViewById(R.id.bt_lg_login));
        assertEquals("✖ 手机号或验证码不正确", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the user signed out and the screen open.
        assertEquals("", Url.UserId);
        assertFalse(login.isFinishing());

        App.type(login, R.id.et_yanzm, code);
        App.tap(login.findViewById(R.id.bt_lg_login));
        Backend.await(login::isFinishing);
        // The signed-in user is kept as JSON under user in the data preferences; the {} default
        // makes a missing entry fail on getString rather than on parsing.
        JSONObject stored = new JSONObject(login.getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", "{}"));
        assertEquals("13810000063", stored.getString("user_phone"));
        assertEquals(stored.getString("user_id"), Url.UserId);
        assertEquals(MIMCConstant.OnlineStatus.ONLINE, UserManager.getInstance().getStatus());
        assertEquals("13810000063", UserManager.getInstance().getMIMCUser().getAppAccount());
        assertEquals(partner, Url.loveUserId);
    }

    @Test
    public void theRegisterLinkRegistersANewPhoneOnce() throws Exception {
        // The same phone twice: the first pass must succeed and close the register screen, the
        // second must be told the phone is registered and stay open.
        for (String answer : new String[] {"登录成功", "您的手机已经注册"}) {
            LoginActivity login = loginScreen();
            App.tap(login.findViewById(R.id.goRerister));
            RegisterActivity register = App.open(login, RegisterActivity.class);
            App.type(register, R.id.et_login_userphone, "13810000064");
            App.tap(register.findViewById(R.id.bt_yanzm));
            Backend.await(() -> !"123".equals(ReflectionHelpers.getField(register, "ETnumberCode")));
            App.type(register, R.id.et_yanzm, ReflectionHelpers.getField(register, "ETnumberCode"));
            App.tap(register.findViewById(R.id.bt_savedata));
            Backend.await(() -> answer.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(answer.equals("登录成功"), register.isFinishing());
        }
        JSONObject stored = new JSONObject(RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", "{}"));
        assertEquals("13810000064", stored.getString("user_phone"));
        // The backend's user record for the stored id must mention the phone.
        assertTrue(App.post("https://api.example/api/image/user", "userid", stored.getString("user_id")).toString().contains("13810000064"));
    }

    /** The login screen a signed-out user's tap on 我的 opens. */
    private static LoginActivity loginScreen() {
        // Cleared after start, so the 我的 tab sees no user and opens the login screen.
        MainActivity main = App.start();
        Url.UserId = "";
        App.tab(main, 4);
        return App.open(main, LoginActivity.class);
    }
}
