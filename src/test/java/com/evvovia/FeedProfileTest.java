/*
 * Drives the author profile page reached from the recommended feed under Robolectric, with a
 * backend reached through App and Backend helpers. One user publishes a video and another signs
 * in, and the test taps through the page in order: works and liked tabs, following, the follow and
 * fan lists, copying the id, the avatar and more-menu dialogs, and a tip that ends on the pay
 * screen. Later steps depend on earlier ones: the liked tab needs the like posted before the
 * avatar tap, and each dialog check reads ShadowDialog's latest dialog, so dialogs are dismissed
 * or replaced in sequence.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.ViewGroup;

import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Activity.FensiActivity;
import com.evvovia.Activity.FollowActivity;
import com.evvovia.Activity.LoveActivity;
import com.evvovia.Dialog.DashanDialog;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.Dialog.ZhuyeMoreDialog;
import com.evvovia.PayActivity.PayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The author's profile page inside the feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedProfileTest {

    @Test
    public void authorPageShowsWorksAndLikesAndOffersFollowListsMenuTipLoveAndCopy() {
        // The returned value is used as the author's user id, compared later with Url.followUserId
        // and Url.chatUserId.
        String author = App.publish("13811000091", "林间小路", "0", "0");
        MainActivity main = App.signIn("13811000090");
        Backend.await(() -> Url.mVideoRecycler.getChildCount() > 0 && !Url.videoId.isEmpty());
        App.post(App.API + "video/zan", "userid", author, "vioid", Url.videoId);
        App.tap(Url.mVideoRecycler.getChildAt(0).findViewById(R.id.vo_video_userimage));
        assertEquals(2, Url.ViewPager.getCurrentItem());
        // The expected name is the prefix plus the last four digits of the author's phone, e.g.
        // 13811000091 gives 用户0091.
        assertEquals("用户0091", FeedTest.text(main.getWindow().getDecorView(), R.id.preson_username));
        ViewGroup works = main.findViewById(R.id.Rc_zuopin_main), liked = main.findViewById(R.id.Rc_love_main);
        Backend.await(() -> works.getChildCount() == 1);
        App.tap(main.findViewById(R.id.zhuye_i_love));
        Backend.await(() -> liked.getChildCount() == 1);

        // Following is checked on the backend: the author's fan list must come to hold the
        // signed-in user's id, captured into an effectively final local for the lambda.
        App.tap(main.findViewById(R.id.vozhuye_gz_sure));
        String me = Url.UserId;
        Backend.await(() -> App.post(App.API + "guanzhu/getfensi", "userid", author).toString().contains("\"user_id\":\"" + me + "\""));
        FeedTest.opens(main, main.findViewById(R.id.guanzhu_follow), FollowActivity.class);
        FeedTest.opens(main, main.findViewById(R.id.zhuye_fensi), FensiActivity.class);
        assertEquals(author, Url.followUserId);

        App.tap(main.findViewById(R.id.copy_yileid));
        String copied = ((ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        // The label and the clipboard hold the same id, the label with a fixed prefix, so prefix
        // plus copied text must equal the label.
        assertEquals("亦乐号：" + copied, FeedTest.text(main.getWindow().getDecorView(), R.id.preson_id));
        App.tap(main.findViewById(R.id.preson_userimage));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserImagerDialog);
        // Dismissed so the next getLatestDialog check sees the more-menu dialog rather than this
        // one.
        ShadowDialog.getLatestDialog().dismiss();

        App.tap(main.findViewById(R.id.zhuye_show_more));
        Dialog more = ShadowDialog.getLatestDialog();
        assertTrue(more instanceof ZhuyeMoreDialog);
        FeedTest.opens(main, more.findViewById(R.id.zhuyemore_send), ChattingActivity.class);
        // The chat opened from the more menu must target the page's author.
        assertEquals(author, Url.chatUserId);
        FeedTest.opens(main, main.findViewById(R.id.zhuye_show_love), LoveActivity.class);

        // a tip with no coins asks to recharge
        App.tap(main.findViewById(R.id.zhuye_show_dashan));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof DashanDialog);
        App.tap(tip.findViewById(R.id.dashan_btn));
        // Tapping tip with no coins replaces the latest dialog with a recharge prompt whose text
        // and confirm button are checked next.
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("您的乐币不足", FeedTest.text(ask.getWindow().getDecorView(), R.id.edit_text));
        FeedTest.opens(main, ask.findViewById(R.id.edit_queding), PayActivity.class);
    }
}
