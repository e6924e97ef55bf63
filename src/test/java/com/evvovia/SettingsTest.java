/*
 * Drives the settings screens through Robolectric. Each test signs a user in, walks 我的 → menu →
 * settings, and checks what the pages show, toast and start. The settings and cancelNotice helpers
 * hold the navigation the tests share, and cancelNotice also checks the account page on the way.
 * The cancellation tests call the server through App.post and wait with Backend.await, so their
 * outcome depends on the server state of each phone number. Every test uses its own number to keep
 * those states apart.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TextView;

import com.evvovia.GuanyuActivity.ChongzhiActivity;
import com.evvovia.GuanyuActivity.GongyueActivity;
import com.evvovia.GuanyuActivity.GuanyuYileActivity;
import com.evvovia.GuanyuActivity.XieyiActivity;
import com.evvovia.GuanyuActivity.ZhengceActivity;
import com.evvovia.MeunActivity.MeunsActivity;
import com.evvovia.SettingActivity.SettingsActivity;
import com.evvovia.SettingActivity.YileXiaogushiMainActivity;
import com.evvovia.ZhanghaoActivity.YinsiActivity;
import com.evvovia.ZhanghaoActivity.ZhanghaoActivity;
import com.evvovia.ZhanghaoActivity.ZhuxiaoAgreeMainActivity;
import com.evvovia.ZhanghaoActivity.ZhuxiaoXieyiMainActivity;
import com.evvovia.ZhanghaoActivity.ZhuxiaoZhanghaoMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, the account, cancelling it, the privacy switch and the about and rule pages. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void eachSettingsRowOpensItsPageAndThePrivacySwitchOnlyToasts() {
        SettingsActivity settings = settings(App.signIn("13810000058"));
        assertEquals("亦乐  Version 0.1.3", text(settings, R.id.setting_version));
        // rows and pages are matched by index, so both arrays must keep the same length and order;
        // if pages is shorter than rows, the loop throws ArrayIndexOutOfBoundsException.
        int[] rows = {R.id.setting_zhanghaoguanli, R.id.setting_yinsi, R.id.setting_xieyi, R.id.setting_gongyue,
                R.id.setting_zhengce, R.id.setting_chongzhi, R.id.setting_yile};
        Class<?>[] pages = {ZhanghaoActivity.class, YinsiActivity.class, XieyiActivity.class, GongyueActivity.class,
                ZhengceActivity.class, ChongzhiActivity.class, GuanyuYileActivity.class};
        for (int i = 0; i < rows.length; i++) {
            App.tap(settings.findViewById(rows[i]));
            // asSubclass turns the Class<?> entry into a Class<? extends Activity> so it can be
            // passed to App.open; it throws ClassCastException if an entry is not an Activity.
            Activity page = App.open(settings, pages[i].asSubclass(Activity.class));
            if (page instanceof YinsiActivity) {
                com.suke.widget.SwitchButton privacy = page.findViewById(R.id.switch_button1);
                // The privacy switch starts checked. The first toggle turns it off and expects 关闭,
                // and the second turns it back on and expects 开启, so the switch ends as it was
                // found.
                assertTrue(privacy.isChecked());
                for (String state : new String[] {"关闭", "开启"}) {
                    privacy.toggle();
                    // Running the main looper for a second lets the toast posted after the toggle
                    // show before it is read.
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    assertEquals(state, ShadowToast.getTextOfLatestToast());
                }
            } else if (page instanceof GuanyuYileActivity) {
                assertEquals("版本号：V0.1.3", text(page, R.id.guanyu_version));
                App.tap(page.findViewById(R.id.yile_gushi));
                App.open(page, YileXiaogushiMainActivity.class);
            }
            // Every page in the table must have a finish_back view, and tapping it must finish the
            // page before the next row is tried.
            App.tap(page.findViewById(R.id.finish_back));
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void cancellingTheAccountDeletesTheUserOnTheServerAndSignsOut() {
        ZhuxiaoZhanghaoMainActivity notice = cancelNotice(App.signIn("13810000059"), "138****0059");
        // The id is kept here because a successful cancellation clears Url.UserId to an empty
        // string, and the server check at the end needs the old id.
        String id = Url.UserId;
        App.tap(notice.findViewById(R.id.go_zhuxiaozhanghao));
        App.open(notice, ZhuxiaoXieyiMainActivity.class);
        // Tapping the agree button before the zhuxiao_agree box is ticked must only toast the
        // notice; the tick on the next line lets the second tap open the agree page.
        App.tap(notice.findViewById(R.id.zhuxiaozhanghao_agree_button));
        assertEquals("尚未同意《亦乐注销须知》", ShadowToast.getTextOfLatestToast());
        App.tap(notice.findViewById(R.id.zhuxiao_agree));
        App.tap(notice.findViewById(R.id.zhuxiaozhanghao_agree_button));
        ZhuxiaoAgreeMainActivity agree = App.open(notice, ZhuxiaoAgreeMainActivity.class);
        App.tap(agree.findViewById(R.id.zhuxiao_agree));
        App.tap(agree.findViewById(R.id.zhuxiao_agree_button));
        // Confirming the alert starts the cancellation; the asserts below then expect the local
        // user data cleared and MainActivity started.
        App.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));

        assertEquals("", Url.UserId);
        assertNull(agree.getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", null));
        assertEquals(MainActivity.class.getName(), shadowOf(agree).getNextStartedActivity().getComponent().getClassName());
        // The server is polled until it answers status 0 for the old id, whereas a live user
        // answers 1, as in the love-link test.
        Backend.await(() -> App.post("https://api.example/api/image/user", "userid", id).optString("status").equals("0"));
    }

    @Test
    public void aCancellationTheNetworkLosesIsReported() {
        ZhuxiaoZhanghaoMainActivity notice = cancelNotice(App.signIn("13810000159"), "138****0159");
        App.tap(notice.findViewById(R.id.zhuxiao_agree));
        App.tap(notice.findViewById(R.id.zhuxiaozhanghao_agree_button));
        ZhuxiaoAgreeMainActivity agree = App.open(notice, ZhuxiaoAgreeMainActivity.class);
        App.tap(agree.findViewById(R.id.zhuxiao_agree));
        App.tap(agree.findViewById(R.id.zhuxiao_agree_button));
        // Only the confirm tap and the wait run inside App.offline, so the earlier steps still
        // reach the server and only the cancellation request meets the lost network.
        App.offline(() -> {
            App.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
            Backend.await(() -> "✖ 注销失败，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        });
    }

    @Test
    public void cancellingIsRefusedWhileInALoveLink() {
        // Links the two users first, so the account being cancelled is in a love link when the
        // notice is agreed to.
        App.loveLink("13810000060", "13810000070");
        ZhuxiaoZhanghaoMainActivity notice = cancelNotice(App.signIn("13810000060"), "138****0060");
        App.tap(notice.findViewById(R.id.zhuxiao_agree));
        App.tap(notice.findViewById(R.id.zhuxiaozhanghao_agree_button));
        assertEquals("您正处于爱情关联中", ShadowToast.getTextOfLatestToast());
        // No activity may start after the refusal, and the server still answers status 1 for the
        // user, so nothing was deleted.
        assertNull(shadowOf(notice).getNextStartedActivity());
        assertEquals("1", App.post("https://api.example/api/image/user", "userid", Url.UserId).optString("status"));
    }

    /** 我的 → the menu → 设置. */
    private static SettingsActivity settings(MainActivity main) {
        // Tab 4 holds the me_show_menu button; the menu then leads to the settings page, which is
        // returned.
        App.tab(main, 4);
        App.tap(main.findViewById(R.id.me_show_menu));
        MeunsActivity menu = App.open(main, MeunsActivity.class);
        App.tap(menu.findViewById(R.id.me_settings));
        return App.open(menu, SettingsActivity.class);
    }

    /** Settings → the account page (its 亦乐号 and masked phone checked) → cancel the account. */
    private static ZhuxiaoZhanghaoMainActivity cancelNotice(MainActivity main, String maskedPhone) {
        SettingsActivity settings = settings(main);
        App.tap(settings.findViewById(R.id.setting_zhanghaoguanli));
        ZhanghaoActivity account = App.open(settings, ZhanghaoActivity.class);
        assertEquals(Url.userYileid, text(account, R.id.zh_User_id));
        // The phone is shown masked, keeping the first three and last four digits, so 13810000059
        // is expected as 138****0059.
        assertEquals(maskedPhone, text(account, R.id.zh_user_phone));
        App.tap(account.findViewById(R.id.zhanghao_zhuxiao));
        return App.open(account, ZhuxiaoZhanghaoMainActivity.class);
    }

    private static String text(Activity activity, int id) {
        // Throws ClassCastException if the view with that id is not a TextView, and
        // NullPointerException if the activity has no view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
