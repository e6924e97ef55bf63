/*
 * Tests the cash card page and the card-draw page against the backend's choujiang endpoints. The
 * lottery helper reads the signed-in user's record, which holds the cash amount, share code, draws
 * left, count and the number of each of five cards, choujiang_1 to choujiang_5. The tests compare
 * that record with what the screens show after a friend's help, a redeem attempt without cards, a
 * single draw, and two quick taps on the last draw. Url.UserId, set by sign-in, is the user every
 * helper call uses, so signing in comes first.
 */
package com.evvovia;

import static com.evvovia.MapTest.row;
import static com.evvovia.MapTest.rows;
import static com.evvovia.MapTest.text;
import static com.evvovia.ShopTest.API;
import static com.evvovia.ShopTest.other;
import static com.evvovia.ShopTest.said;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.evvovia.Activity.ChoujiangActivity;
import com.evvovia.Activity.ChoujiangJiluActivity;
import com.evvovia.Activity.ChoujiangKaActivity;
import com.evvovia.Activity.DuihuanActivity;
import com.evvovia.Dialog.ChoujiangDialog;
import com.evvovia.Dialog.ShowChoujiangDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The cash card page and its help records, card collection and redeem, the card draw. */
@RunWith(RobolectricTestRunner.class)
public class LotteryTest {

    /**
     * Throws if the reply lacks a data object.
     */
    static JSONObject lottery() throws Exception {
        return App.post(API + "choujiang/getData", "userid", Url.UserId).getJSONObject("data");
    }

    @Test
    public void theCashCardPageShowsTheGiftTheCodeAndTheFriendsHelp() throws Exception {
        MainActivity main = App.signIn("13816000430");
        assertEquals(View.VISIBLE, main.findViewById(R.id.go_fen10yi).getVisibility());
        App.tap(main.findViewById(R.id.go_fen10yi));
        ChoujiangKaActivity card = App.open(main, ChoujiangKaActivity.class);
        Backend.await(() -> card.findViewById(R.id.ll_setmoney).getVisibility() == View.VISIBLE);
        JSONObject mine = lottery();
        String money = mine.getString("choujiang_money");
        assertEquals(money, text(card, R.id.choujiang_money));
        // said reads the latest message shown; opening the card page shows the gift amount.
        assertEquals("亦乐赠送你" + money + "元现金", said());
        App.tap(card.findViewById(R.id.choujiang_show_kouling));
        String share = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.kouling_codydata)).getText().toString();
        // The share text must begin with the user's code wrapped in $# on both sides.
        assertTrue(share.startsWith("$#" + mine.getString("choujiang_cody") + "$#"));
        App.tap(card.findViewById(R.id.tiqu_money_btn));
        assertEquals("满188元才能提取现金", said());

        String friend = other("13816000431");
        // A second user helps on the backend; the amount added comes back in data.
        JSONObject help = App.post(API + "choujiang/saveCodydata", "userid", friend, "cjuserid", Url.UserId);
        App.tap(card.findViewById(R.id.choujiang_jilu));
        ChoujiangJiluActivity records = App.open(card, ChoujiangJiluActivity.class);
        Backend.await(() -> rows(records, R.id.Rc_follow_main) == 1);
        View row = row(records.findViewById(R.id.Rc_follow_main), 0);
        assertEquals("助力" + help.getString("data") + "元", ((TextView) row.findViewById(R.id.chouka_number)).getText().toString());
        // The help adds to the cash: a page amount of 5 and a help of 2 must leave 7 in the
        // record.
        assertEquals(Integer.parseInt(money) + help.getInt("data"), lottery().getInt("choujiang_money"));
    }

    @Test
    public void fiveDifferentCardsAreRedeemedForCoinsAndFewerAreNot() throws Exception {
        App.signIn("13816000440");
        ChoujiangActivity cards = Robolectric.buildActivity(ChoujiangActivity.class).setup().get();
        // A new user starts with 3 draws and no cards shown.
        Backend.await(() -> "抽奖：3次".equals(text(cards, R.id.choujiang_number)));
        assertEquals(View.GONE, cards.findViewById(R.id.choujiang_noti1).getVisibility());
        App.tap(cards.findViewById(R.id.choujiang_show_daoju));
        DuihuanActivity none = App.open(cards, DuihuanActivity.class);
        // Two seconds of main looper time before reading the redeem screen's text.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("不够次数抽卡", text(none, R.id.duihuan_text));
        assertEquals(0, Url.ledouNumber);

        ShopTest.earn(1, "138160044");
        int coins = Url.ledouNumber;
        // After earn, the coins must be a multiple of 10 from 10 to 100, e.g. 10, 50 or 100.
        assertTrue(coins >= 10 && coins <= 100 && coins % 10 == 0);
        JSONObject after = lottery();
        for (int i = 1; i <= 5; i++) {
            // All five card counts must be 0 in the record after that.
            assertEquals(0, after.getInt("choujiang_" + i));
        }
    }

    @Test
    public void theCardDrawDialogUsesADrawAndShowsTheCard() throws Exception {
        App.signIn("13816000450");
        ChoujiangActivity cards = Robolectric.buildActivity(ChoujiangActivity.class).setup().get();
        Backend.await(() -> "抽奖：3次".equals(text(cards, R.id.choujiang_number)));
        // The dialog is built from the draw data the card page stored in Url.ChoujiangData once
        // loaded.
        ChoujiangDialog draw = new ChoujiangDialog(cards).setContent(Url.ChoujiangData);
        draw.show();
        assertEquals("抽奖次数：3次", ((TextView) draw.findViewById(R.id.chouka_number)).getText().toString());
        App.tap(draw.findViewById(R.id.chouka_button));
        // One tap uses one draw: 3 becomes 2 in Url and on the page.
        Backend.await(() -> Url.ChoujiangNumber == 2);
        assertEquals("抽奖：2次", text(cards, R.id.choujiang_number));
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShowChoujiangDialog);
        JSONObject mine = lottery();
        // choujiang_count is awaited to be 2 on the backend, matching Url.ChoujiangNumber.
        assertEquals(2, mine.getInt("choujiang_count"));
        int drawn = 0;
        for (int i = 1; i <= 5; i++) {
            drawn += mine.getInt("choujiang_" + i);
        }
        // Exactly one card was drawn in all, summing the five counts.
        assertEquals(1, drawn);
    }

    @Test
    public void quickTapsOnTheLastDrawUseItOnce() throws Exception {
        App.signIn("13816000455");
        lottery();
        // With these two saves, the page must then show one draw left.
        App.post(API + "choujiang/saveData", "userid", Url.UserId, "num", "1");
        App.post(API + "choujiang/saveData", "userid", Url.UserId, "num", "2");
        ChoujiangActivity cards = Robolectric.buildActivity(ChoujiangActivity.class).setup().get();
        Backend.await(() -> "抽奖：1次".equals(text(cards, R.id.choujiang_number)));
        ChoujiangDialog draw = new ChoujiangDialog(cards).setContent(Url.ChoujiangData);
        draw.show();
        // performClick and a tap back to back, both before any reply arrives.
        draw.findViewById(R.id.chouka_button).performClick();
        App.tap(draw.findViewById(R.id.chouka_button));
        Backend.await(() -> Url.ChoujiangNumber <= 0);
        // The sleep and idle give a second click's reply time to land before the label is read; it
        // must read 0, not a negative count.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals("抽奖：0次", text(cards, R.id.choujiang_number));
    }
}
