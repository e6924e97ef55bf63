/*
 * Tests the shop, props, VIP, free gifts, recharge and tipping screens against the backend at API,
 * each test with its own phone number. said and confirm read and accept the app's own dialog,
 * which uses edit_text and edit_queding; message and ok do the same for alert dialogs. earn gets
 * coins the way a user can: it opens the lottery activity, draws five cards through the server,
 * and signs up helper users when draws are refused. It then opens the redeem page and repeats
 * until the local coin count reaches the target. me reads the signed-in user's server row so the
 * counts shown in the app can be compared with the server.
 */
package com.evvovia;

import static com.evvovia.MapTest.rows;
import static com.evvovia.MapTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evvovia.Activity.ChoujiangActivity;
import com.evvovia.Activity.DuihuanActivity;
import com.evvovia.Activity.FreeDaojuMainActivity;
import com.evvovia.Activity.FreeSViPMainActivity;
import com.evvovia.GuanyuActivity.ChongzhiActivity;
import com.evvovia.MeunActivity.DaojuActivity;
import com.evvovia.MeunActivity.MeunsActivity;
import com.evvovia.MeunActivity.NewyonghuActivity;
import com.evvovia.MeunActivity.ShopActivity;
import com.evvovia.MeunActivity.VipActivity;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.SettingActivity.SettingsActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The ring shop, my props, VIP, the free month and ring, the new-user gift, recharge, tips. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {

    /**
     * Base of the server API; every server call in this class appends a path such as image/user to
     * it.
     */
    static final String API = "https://app.example/api/";

    /** Another user of the app, signed up through the server; answers the user's id. */
    static String other(String phone) {
        // Starts the backend first, so other can be the first server call of a test, as in the
        // tipping test.
        Backend.start();
        try {
            return App.post(API + "sms/saveuser", "phone", phone).getJSONObject("data").getString("user_id");
        } catch (Exception e) {
            // Checked exceptions from the post are rethrown unchecked, so callers need no throws
            // clause for this helper.
            throw new IllegalStateException(e);
        }
    }

    /** The signed-in user's row on the server. */
    static JSONObject me() throws Exception {
        // Reads the row of the id in Url.UserId, so it must run after sign-in; tests compare its
        // user_lebi and user_ident with what the app shows.
        return App.post(API + "image/user", "userid", Url.UserId).getJSONObject("data");
    }

    static MeunsActivity menu(MainActivity main) {
        App.tab(main, 4);
        App.tap(main.findViewById(R.id.me_show_menu));
        return App.open(main, MeunsActivity.class);
    }

    /** The text of the latest TishiDialog, and its confirm button. */
    static String said() {
        // Throws NullPointerException if there is no dialog or the latest dialog has no edit_text
        // view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edit_text)).getText().toString();
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        App.tap(dialog.findViewById(R.id.edit_queding));
    }

    /** The message of the latest alert, and its positive button. */
    static String message() {
        Dialog alert = ShadowDialog.getLatestDialog();
        // With no dialog yet, or a dialog without a message view, an empty string is returned, so
        // waits on the text keep polling instead of throwing.
        TextView message = alert == null ? null : alert.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static void ok() {
        // android.R.id.button1 is the positive button of an AlertDialog.
        App.tap(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
    }

    /**
     * Coins as the app gives them: the five lottery cards (drawn as the draw dialog asks the server,
     * with friends' help once the draws run out) traded on the redeem page, until there are enough.
     */
    static void earn(int atLeast, String friends) throws Exception {
        // Helper numbers start at 10 and grow by one for each refused draw, so earn(180,
        // "138160046") signs up 13816004610, then 13816004611, and so on. friend is local, so a
        // second call with the same prefix reuses those numbers.
        int friend = 10;
        while (Url.ledouNumber < atLeast) {
            // ChoujiangData is emptied before the activity is built, so the wait below passes only
            // once this start has loaded it again.
            Url.ChoujiangData = "";
            Robolectric.buildActivity(ChoujiangActivity.class).setup();
            Backend.await(() -> !Url.ChoujiangData.isEmpty());
            for (int card = 1; card <= 5; card++) {
                JSONObject drawn = App.post(API + "choujiang/saveData", "userid", Url.UserId, "num", String.valueOf(card));
                // A status other than 1 means the draw was not granted. A new helper is recorded
                // for the user, and card-- repeats the same card, so each round ends with all five
                // cards drawn.
                if (!"1".equals(drawn.getString("status"))) {
                    App.post(API + "choujiang/saveCodydata", "userid", other(friends + friend++), "cjuserid", Url.UserId);
                    card--;
                }
            }
            Url.ChoujiangData = "";
            // The activity is built again after drawing, so it loads the drawn cards before the
            // redeem page is opened from it.
            ChoujiangActivity cards = Robolectric.buildActivity(ChoujiangActivity.class).setup().get();
            Backend.await(() -> !Url.ChoujiangData.isEmpty());
            int before = Url.ledouNumber;
            App.tap(cards.findViewById(R.id.choujiang_show_daoju));
            App.open(cards, DuihuanActivity.class);
            // Each round must raise the coin count or the wait does not finish; the loop then
            // checks the target again.
            Backend.await(() -> Url.ledouNumber > before);
        }
        // Once the target is met, the local count must equal user_lebi on the server.
        assertEquals(Url.ledouNumber, me().getInt("user_lebi"));
    }

    @Test
    public void aRingIsBoughtWithCoinsAndTooFewCoinsLeadToRecharge() throws Exception {
        MeunsActivity menu = menu(App.signIn("13816000460"));
        App.tap(menu.findViewById(R.id.me_shangdian));
        ShopActivity shop = App.open(menu, ShopActivity.class);
        // A new user starts with 0 coins, below the ring's 180, so the buy tap asks to recharge
        // and the pay page opens with 180 filled in.
        assertEquals("我的乐币：0", text(shop, R.id.shop_mylebi));
        App.tap(shop.findViewById(R.id.but_shop_data));
        assertEquals("该道具需要180乐币，您的乐币无法购买", message());
        ok();
        assertEquals("180", text(App.open(shop, PayActivity.class), R.id.pay_num));

        earn(180, "138160046");
        // Coins are read after earning because a round can give more than 180, and the checks
        // below count from this value.
        int coins = Url.ledouNumber;
        App.tap(menu.findViewById(R.id.me_shangdian));
        ShopActivity again = App.open(menu, ShopActivity.class);
        App.tap(again.findViewById(R.id.but_shop_data));
        assertEquals("该道具需要180乐币，您需要购买吗？", message());
        ok();
        // The wait ends when the success alert replaces the question.
        Backend.await(() -> "购买成功".equals(message()));
        ok();
        // Dismissing the success alert closes the shop, and both the local and the server counts
        // drop by 180.
        assertTrue(again.isFinishing());
        assertEquals(coins - 180, Url.ledouNumber);
        assertEquals(coins - 180, me().getInt("user_lebi"));
        // The props list holds one entry with daoju_num 1 and count 1; the free-ring and gift
        // tests expect the same row.
        assertEquals("[{\"daoju_num\":\"1\",\"daoju_count\":\"1\"}]", App.post(API + "user/getmydaojuData", "userid", Url.UserId).getJSONArray("data").toString());
    }

    @Test
    public void myPropsListTheRingsIHave() {
        MeunsActivity menu = menu(App.signIn("13816000470"));
        App.tap(menu.findViewById(R.id.me_daoju));
        DaojuActivity none = App.open(menu, DaojuActivity.class);
        Backend.await(() -> none.findViewById(R.id.daoju_no_data).getVisibility() == View.VISIBLE);

        // The new-user gift supplies a ring, so the props page opened again lists one row and
        // hides the empty view.
        App.tap(Robolectric.buildActivity(NewyonghuActivity.class).setup().get().findViewById(R.id.but_new_getdata));
        Backend.await(() -> "领取成功".equals(message()));
        App.tap(menu.findViewById(R.id.me_daoju));
        DaojuActivity props = App.open(menu, DaojuActivity.class);
        Backend.await(() -> rows(props, R.id.Rc_daoju_main) == 1);
        assertEquals(View.GONE, props.findViewById(R.id.daoju_no_data).getVisibility());
        App.tap(props.findViewById(R.id.shop_more));
        App.open(props, ShopActivity.class);
    }

    @Test
    public void vipIsBoughtAtThePlansPriceAndItsExpiryShown() throws Exception {
        MainActivity main = App.signIn("13816000480");
        MeunsActivity menu = menu(main);
        // The VIP box is hidden for a user without VIP and is shown after buying.
        assertEquals(View.GONE, menu.findViewById(R.id.meuns_svip_box).getVisibility());
        App.tap(menu.findViewById(R.id.me_mylove));
        VipActivity vip = App.open(menu, VipActivity.class);
        App.tap(vip.findViewById(R.id.vip_button));
        // The default plan is 3 months; with no coins, the confirm is answered 乐币不足 and leads to
        // the pay page.
        assertEquals("确定开通 3个月 会员吗？", said());
        confirm();
        assertEquals("乐币不足", said());
        confirm();
        App.open(vip, PayActivity.class);

        earn(150, "138160048");
        int coins = Url.ledouNumber;
        // the default plan (3 months) costs 450
        App.tap(vip.findViewById(R.id.vip_button));
        confirm();
        assertEquals("乐币不足", said());
        // vip_content_bg_1 selects the 1-month plan, which costs 150 and fits the earned coins.
        App.tap(vip.findViewById(R.id.vip_content_bg_1));
        App.tap(vip.findViewById(R.id.vip_button));
        assertEquals("确定开通 1个月 会员吗？", said());
        confirm();
        Backend.await(() -> "超级会员开通成功".equals(said()));
        confirm();
        assertTrue(vip.isFinishing());
        JSONObject me = me();
        assertEquals(coins - 150, me.getInt("user_lebi"));
        // user_ident holds the expiry in seconds; 2592000 is 30 × 86400, one month from now,
        // allowed to differ by 60 seconds.
        assertEquals(System.currentTimeMillis() / 1000 + 2592000, me.getLong("user_ident"), 60);
        assertEquals(coins - 150, Url.ledouNumber);

        MeunsActivity shown = menu(main);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.meuns_svip_box).getVisibility());
        // The expiry is formatted in the default time zone from seconds times 1000, as the menu
        // shows it after 有效期：.
        String expiry = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(me.getLong("user_ident") * 1000));
        assertEquals("有效期：" + expiry, text(shown, R.id.meuns_userTime));
    }

    @Test
    public void aFreeVipMonthAndAFreeRingAreClaimedOnce() throws Exception {
        App.signIn("13816000490");
        FreeSViPMainActivity free = Robolectric.buildActivity(FreeSViPMainActivity.class).setup().get();
        App.tap(free.findViewById(R.id.free_svip_click));
        assertEquals("您要领取当月会员吗？", message());
        ok();
        // After the free month is granted, the same page shows the VIP box, and the server expiry
        // is one month out.
        Backend.await(() -> free.findViewById(R.id.meuns_svip_box).getVisibility() == View.VISIBLE);
        assertEquals(System.currentTimeMillis() / 1000 + 2592000, me().getLong("user_ident"), 60);
        App.tap(free.findViewById(R.id.free_svip_click));
        // A second claim while the user is VIP is refused with this message.
        assertEquals("您当前已经是会员了，占时无法领取。", message());

        App.tap(free.findViewById(R.id.free_daoju_button));
        FreeDaojuMainActivity ring = App.open(free, FreeDaojuMainActivity.class);
        // The free-ring page reuses the id free_svip_click for its claim button.
        App.tap(ring.findViewById(R.id.free_svip_click));
        assertEquals("您确定要领取该戒指道具吗？", message());
        ok();
        Backend.await(() -> "领取成功".equals(message()));
        App.tap(ring.findViewById(R.id.free_svip_click));
        // The second claim's question is accepted too, and it is refused, leaving one ring.
        ok();
        Backend.await(() -> "您已经拥有戒指道具了".equals(message()));
        assertEquals("[{\"daoju_num\":\"1\",\"daoju_count\":\"1\"}]", App.post(API + "user/getmydaojuData", "userid", Url.UserId).getJSONArray("data").toString());
        // Both gifts are free, so the user still has 0 coins.
        assertEquals(0, me().getInt("user_lebi"));
    }

    @Test
    public void theNewUserGiftIsARingGivenOnce() throws Exception {
        App.signIn("13816000500");
        NewyonghuActivity gift = Robolectric.buildActivity(NewyonghuActivity.class).setup().get();
        App.tap(gift.findViewById(R.id.but_new_getdata));
        Backend.await(() -> "领取成功".equals(message()));
        App.tap(gift.findViewById(R.id.but_new_getdata));
        // A second tap is refused, and the props list still holds a single ring.
        Backend.await(() -> "已经领取该道具".equals(message()));
        assertEquals("[{\"daoju_num\":\"1\",\"daoju_count\":\"1\"}]", App.post(API + "user/getmydaojuData", "userid", Url.UserId).getJSONArray("data").toString());
    }

    @Test
    public void rechargeIsAnsweredUnpaidAndTheCoinsStay() throws Exception {
        MeunsActivity menu = menu(App.signIn("13816000510"));
        App.tap(menu.findViewById(R.id.me_ledou_number));
        PayActivity pay = App.open(menu, PayActivity.class);
        assertEquals("我的乐币：0", text(pay, R.id.pay_lebi));
        // An empty amount leaves pay_result blank; 100 is answered 支付失败, and the balance stays 0
        // both locally and on the server.
        App.type(pay, R.id.pay_num, "");
        App.tap(pay.findViewById(R.id.pay_but));
        assertEquals("", text(pay, R.id.pay_result));
        App.type(pay, R.id.pay_num, "100");
        App.tap(pay.findViewById(R.id.pay_but));
        assertEquals("支付失败", text(pay, R.id.pay_result));
        assertEquals(0, Url.ledouNumber);
        assertEquals(0, me().getInt("user_lebi"));
    }

    @Test
    public void aCreatorIsTippedFromTheirProfile() throws Exception {
        String creator = other("13816000521");
        Videos.publish(creator, "tip me");
        MainActivity main = App.signIn("13816000520");
        Backend.await(() -> !Url.voVideoModelList.isEmpty());
        // Page 2 of the main pager shows the profile of the current video's creator; the wait ends
        // when Url.zhuyeId names that creator.
        Url.ViewPager.setCurrentItem(2);
        Backend.await(() -> creator.equals(Url.zhuyeId));
        androidx.fragment.app.Fragment profile = null;
        // The profile fragment may sit at the top level or inside another fragment, so both levels
        // are scanned; a top-level match, checked after its children, wins over a nested one.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment g : f.getChildFragmentManager().getFragments()) {
                profile = g instanceof com.evvovia.VoFragment.VoZhuyeFragment ? g : profile;
            }
            profile = f instanceof com.evvovia.VoFragment.VoZhuyeFragment ? f : profile;
        }
        // The tip view is read by reflection from the fragment's zhuye_show_dashan field.
        View tip = org.robolectric.util.ReflectionHelpers.getField(profile, "zhuye_show_dashan");
        App.tap(tip);
        Dialog dashan = ShadowDialog.getLatestDialog();
        // lebi_choose_num1 picks the 10-coin tip; with 0 coins the dialog answers 您的乐币不足 and leads
        // to the pay page.
        App.tap(dashan.findViewById(R.id.lebi_choose_num1));
        App.tap(dashan.findViewById(R.id.dashan_btn));
        assertEquals("您的乐币不足", said());
        confirm();
        App.open(main, PayActivity.class);

        earn(10, "138160052");
        int coins = Url.ledouNumber;
        App.tap(tip);
        Dialog again = ShadowDialog.getLatestDialog();
        // The tip dialog shows the current balance followed by 乐币.
        assertEquals(coins + " 乐币", ((TextView) again.findViewById(R.id.dashan_lebi)).getText().toString());
        App.tap(again.findViewById(R.id.lebi_choose_num1));
        App.tap(again.findViewById(R.id.dashan_btn));
        assertTrue(said().startsWith("你要给 ") && said().endsWith(" 打赏 10乐币 吗？"));
        confirm();
        Backend.await(() -> Url.ledouNumber == coins - 10);
        assertEquals(coins - 10, me().getInt("user_lebi"));
        // The creator had no coins before, so the creator's user_lebi must now equal exactly the
        // 10 tipped.
        assertEquals(10, App.post(API + "image/user", "userid", creator).getJSONObject("data").getInt("user_lebi"));

        // the creator takes the video down, so later starts do not find it
        App.post(API + "video/deleteVideoData", "userid", creator, "vioid", new JSONObject(Url.voVideoModelList.get(0).content).getString("vio_id"));
    }

    @Test
    public void theRechargeInformationPageOpensFromTheSettings() {
        MeunsActivity menu = menu(App.signIn("13816000530"));
        App.tap(menu.findViewById(R.id.me_settings));
        SettingsActivity settings = App.open(menu, SettingsActivity.class);
        App.tap(settings.findViewById(R.id.setting_chongzhi));
        ChongzhiActivity info = App.open(settings, ChongzhiActivity.class);
        // The recharge information page only needs to open from the settings row and close on
        // finish_back.
        App.tap(info.findViewById(R.id.finish_back));
        assertTrue(info.isFinishing());
    }
}
