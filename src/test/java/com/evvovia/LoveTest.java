/*
 * Tests the love-link flow: sending a request with a ring, the request inbox reached from a chat,
 * the user's own couple page, and another user's couple page. ring posts a new-user grant and link
 * makes a request and accepts it on the backend; the tests apply both to users before signing in.
 * profile reaches another user's profile by leaving a footprint as that user in 四川省 and tapping
 * its avatar on the map page, so the footprint must be the first row there. The last test checks
 * that inbox rows scrolled in after a withdrawal stay visible.
 */
package com.evvovia;

import static com.evvovia.MapTest.FOOT;
import static com.evvovia.MapTest.locate;
import static com.evvovia.MapTest.row;
import static com.evvovia.MapTest.rows;
import static com.evvovia.MapTest.text;
import static com.evvovia.ShopTest.API;
import static com.evvovia.ShopTest.message;
import static com.evvovia.ShopTest.ok;
import static com.evvovia.ShopTest.other;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Activity.LoveActivity;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Activity.MeLoveMainActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Activity.ZhuyeLoveMainActivity;
import com.evvovia.MeunActivity.NewyonghuActivity;
import com.evvovia.MeunActivity.ShopActivity;
import com.evvovia.TongzhiActivity.LoveNoticeActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A love request with a ring, the request inbox, my couple page, another user's. */
@RunWith(RobolectricTestRunner.class)
public class LoveTest {

    static void ring(String userid) {
        App.post(API + "user/saveXinyonghuData", "userid", userid);
    }

    /** Two users linked, as they do it themselves. */
    static void link(String from, String to) {
        // The sender must have a ring first; num 1 is sent with the request and accepted from the
        // other side.
        ring(from);
        App.post(API + "Love/getLoveData", "userId", from, "herId", to, "num", "1");
        App.post(API + "love/loveDataAllow", "userId", to, "herId", from);
    }

    /** The profile of the user who left the latest footprint in 四川省, opened from it. */
    static ZhuyeActivity profile(MainActivity main, String userid) {
        App.post(FOOT + "savecom", "userid", userid, "address", "四川省", "com", "来过", "img", "");
        App.tap(main.findViewById(R.id.vo_main_map));
        MapCommentActivity footprints = App.open(main, MapCommentActivity.class);
        Backend.await(() -> rows(footprints, R.id.rv_map_comment) > 0);
        App.tap(row(footprints.findViewById(R.id.rv_map_comment), 0).findViewById(R.id.vo_dialog_image));
        ZhuyeActivity profile = App.open(footprints, ZhuyeActivity.class);
        // Waits for both the profile's user id and the love button, which the caller taps next.
        Backend.await(() -> userid.equals(Url.zhuyeId) && profile.findViewById(R.id.zhuye_show_love).getVisibility() == View.VISIBLE);
        return profile;
    }

    @Test
    public void aLoveRequestIsSentWithARing() throws Exception {
        String her = other("13816000541");
        locate(30.6570, 104.0750);
        MainActivity main = App.signIn("13816000540");
        ZhuyeActivity profile = profile(main, her);
        App.tap(profile.findViewById(R.id.zhuye_show_love));
        LoveActivity none = App.open(profile, LoveActivity.class);
        // Without a ring the love page shows the shop button instead of a ring list.
        Backend.await(() -> none.findViewById(R.id.btn_go_shop).getVisibility() == View.VISIBLE);
        App.tap(none.findViewById(R.id.btn_go_shop));
        App.open(none, ShopActivity.class);

        App.tap(Robolectric.buildActivity(NewyonghuActivity.class).setup().get().findViewById(R.id.but_new_getdata));
        Backend.await(() -> "领取成功".equals(message()));
        App.tap(profile.findViewById(R.id.zhuye_show_love));
        LoveActivity love = App.open(profile, LoveActivity.class);
        Backend.await(() -> rows(love, R.id.Rc_love_ChoiceRing) == 1);
        App.tap(row(love.findViewById(R.id.Rc_love_ChoiceRing), 0));
        App.tap(love.findViewById(R.id.love_jiezhi_confirm));
        assertEquals("确定要对 " + Url.zhuyeUserName + " 发起爱情关联吗？",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.zhuye_dialog_text)).getText().toString());
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.zhuye_dialog_queding));
        // Sending puts the page into the waiting state, and her pending list gets the request with
        // love_desc and love_ring set to 1.
        Backend.await(() -> love.findViewById(R.id.love_waitLove).getVisibility() == View.VISIBLE);
        JSONObject waiting = App.post(API + "love/herwaitGetloveData", "userId", her).getJSONArray("data").getJSONObject(0);
        assertEquals(Url.UserId, waiting.getString("user_id"));
        assertEquals("1", waiting.getString("love_desc"));
        assertEquals("1", waiting.getString("love_ring"));
        // The ring is used by the request, so the user's item list is empty.
        assertEquals(0, App.post(API + "user/getmydaojuData", "userid", Url.UserId).getJSONArray("data").length());
    }

    @Test
    public void theInboxAcceptsOneRequestAndWithdrawsMine() throws Exception {
        String her = other("13816000551"), him = other("13816000552");
        MainActivity main = App.signIn("13816000550");
        ring(Url.UserId);
        // Two pending requests for this user: one sent to her, one received from him.
        App.post(API + "Love/getLoveData", "userId", Url.UserId, "herId", her, "num", "1");
        ring(him);
        App.post(API + "Love/getLoveData", "userId", him, "herId", Url.UserId, "num", "1");

        // his request arrives as a love card in our chat
        App.tab(main, 3);
        Backend.await(() -> Url.msgChatAdapter != null && Url.msgChatAdapter.getItemCount() > 0);
        int his = 0;
        // Finds his conversation by user id; the loop has no bound, so his conversation must be in
        // the list.
        while (!him.equals(Url.msgChatModels.get(his).MsgChatUserid)) {
            his++;
        }
        App.tap(row(Url.msgRecyclerView, his));
        ChattingActivity chat = App.open(main, ChattingActivity.class);
        Backend.await(() -> rows(chat, R.id.Rc_chatting_main) > 0);
        App.tap(row(chat.findViewById(R.id.Rc_chatting_main), 0).findViewById(R.id.ll_love_left));
        LoveNoticeActivity inbox = App.open(chat, LoveNoticeActivity.class);
        // The inbox lists both requests, the one to accept first and the user's own second.
        Backend.await(() -> rows(inbox, R.id.Rc_friend_add) == 2);
        View asked = row(inbox.findViewById(R.id.Rc_friend_add), 0), mine = row(inbox.findViewById(R.id.Rc_friend_add), 1);
        assertEquals(View.VISIBLE, asked.findViewById(R.id.add_friend_allow).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.add_friend_wait).getVisibility());

        App.tap(mine.findViewById(R.id.add_friend_wait));
        assertEquals("您要取消等待爱情关联吗？", message());
        ok();
        // Withdrawing hides the row's box and clears her pending list on the backend.
        Backend.await(() -> mine.findViewById(R.id.get_love_box).getVisibility() == View.GONE);
        assertEquals(0, App.post(API + "love/herwaitGetloveData", "userId", her).getJSONArray("data").length());

        App.tap(asked.findViewById(R.id.add_friend_allow));
        // Accepting sets Url.loveUserId to him and the backend link names him as her_id.
        Backend.await(() -> him.equals(Url.loveUserId));
        assertEquals("关联成功", message());
        assertEquals(him, App.post(API + "love/getLoveName", "user_id", Url.UserId).getJSONArray("data").getJSONObject(0).getString("her_id"));
        ok();
        // Confirming the success message returns to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(inbox).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void myCouplePageShowsUsTheRingAndTheWallpaperAndBreaksTheLink() throws Exception {
        String me = other("13816000560"), her = other("13816000561");
        link(me, her);
        MainActivity main = App.signIn("13816000560");
        App.tab(main, 4);
        App.tap(App.me(main).findViewById(R.id.zhuye_show_love));
        MeLoveMainActivity couple = App.open(main, MeLoveMainActivity.class);
        JSONObject partner = App.post(API + "love/getLoveName", "user_id", me).getJSONArray("data").getJSONObject(0);
        assertEquals(partner.getString("user_username"), text(couple, R.id.love_user_name));
        assertEquals(Url.userName, text(couple, R.id.me_user_name));
        // The date text includes the congratulation line.
        assertTrue(text(couple, R.id.love_Time).contains("恭喜你们关联爱情啦"));

        // a wallpaper from the picker, kept, then removed
        App.tap(couple.findViewById(R.id.melove_moreview));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.melove_change_bizhi));
        // The wallpaper button starts a picker for a result; the test answers it with one
        // LocalMedia whose crop path is set.
        Intent picker = shadowOf(couple).getNextStartedActivityForResult().intent;
        LocalMedia picked = new LocalMedia();
        picked.setCutPath("/sdcard/love.jpg");
        shadowOf(couple).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(picked))));
        // The picked crop path is kept under image in the loveimage preferences; removing it sets
        // that entry to an empty string.
        assertEquals("/sdcard/love.jpg", RuntimeEnvironment.getApplication().getSharedPreferences("loveimage", Context.MODE_PRIVATE).getString("image", ""));
        App.tap(couple.findViewById(R.id.melove_moreview));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.melove_delete_bizhi));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("loveimage", Context.MODE_PRIVATE).getString("image", ""));

        App.tap(couple.findViewById(R.id.melove_moreview));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.melove_cancel_love));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.zhuye_dialog_queding));
        // Breaking the link closes the page, clears Url.loveUserId and empties the backend's link
        // list to [].
        Backend.await(couple::isFinishing);
        assertEquals("", Url.loveUserId);
        assertEquals(new JSONArray().toString(), App.post(API + "love/getLoveName", "user_id", me).getJSONArray("data").toString());
    }

    @Test
    public void anotherUsersCouplePageShowsThem() throws Exception {
        String him = other("13816000571"), her = other("13816000572");
        link(him, her);
        locate(30.6570, 104.0750);
        MainActivity main = App.signIn("13816000570");
        ZhuyeActivity profile = profile(main, him);
        // The profile loads his partner's id into Url.zhuyeloveUserId, which the couple page
        // needs.
        Backend.await(() -> her.equals(Url.zhuyeloveUserId));
        App.tap(profile.findViewById(R.id.zhuye_show_love));
        ZhuyeLoveMainActivity couple = App.open(profile, ZhuyeLoveMainActivity.class);
        JSONObject partner = App.post(API + "love/getLoveName", "user_id", him).getJSONArray("data").getJSONObject(0);
        assertEquals(partner.getString("user_username"), text(couple, R.id.love_user_name));
        assertEquals(Url.zhuyeUserName, text(couple, R.id.me_user_name));
        // Linked just now, so the day count is 0.
        assertEquals("相爱 0 天", text(couple, R.id.love_Time));
    }

    @Test
    public void rowsScrolledInAfterAWithdrawalAreShown() {
        MainActivity main = App.signIn("13816000580");
        String me = Url.UserId;
        // Users 582 to 599 each send a request, 18 in all; the user's own request to 581 makes 19
        // rows.
        for (int i = 582; i < 600; i++) {
            String him = other("13816000" + i);
            ring(him);
            App.post(API + "Love/getLoveData", "userId", him, "herId", me, "num", "1");
        }
        ring(me);
        App.post(API + "Love/getLoveData", "userId", me, "herId", other("13816000581"), "num", "1");
        // the inbox, as the love card in a chat opens it
        LoveNoticeActivity inbox = Robolectric.buildActivity(LoveNoticeActivity.class).setup().get();
        Backend.await(() -> rows(inbox, R.id.Rc_friend_add) == 19);
        RecyclerView list = inbox.findViewById(R.id.Rc_friend_add);
        // The user's own request is the first row.
        View mine = row(list, 0);
        App.tap(mine.findViewById(R.id.add_friend_wait));
        ok();
        // The withdrawn row is hidden, not removed, so the list still has 19 positions.
        Backend.await(() -> mine.getVisibility() == View.GONE);
        // Scrolling far down binds views for rows below; each shown row must be VISIBLE, so a
        // hidden state must not carry over to a reused view.
        list.scrollBy(0, 10000);
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(View.VISIBLE, list.getChildAt(i).getVisibility());
        }
    }
}
