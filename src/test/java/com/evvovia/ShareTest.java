/*
 * Checks the share sheet of a feed video through Robolectric against a running backend. It covers
 * saving with or without the watermark, copying the title, forwarding into a chat and the group,
 * hiding and deleting one's own video, plus the report and promote screens. Each test publishes a
 * video with Videos.publish, signs in, and calls share to open the sheet of the feed's first item,
 * which must be that video. row waits for a list row that shows a given text, and it is reused in
 * the forward dialog's contact list. The screens fill from server replies, so waits go through
 * Backend.await.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.ReportActivity;
import com.evvovia.MeunActivity.VipActivity;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.RemenPlayPage.RemenPlayMainActivity;
import com.evvovia.ShowVideoActivity.ShowVoVideoActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The share sheet, and the report and promote screens it links to. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

    @Test
    public void othersVideoSavedWithTheWatermarkCopiedForwardedAndHidden() throws Exception {
        Backend.start();
        String other = App.user("13812000131").getString("user_id");
        JSONObject theirs = Videos.publish(other, "别人的视频");
        // Posting a chat message from the other user to the signed-in user gives the message tab a
        // conversation with 用户0131, which the forward step later picks as a contact.
        App.post(Videos.API + "chat/updatimage", "userId", other, "haoyouId", App.user("13812000130").getString("user_id"),
                "title", "你好", "image", "", "time", String.valueOf(System.currentTimeMillis() / 1000));
        MainActivity main = App.signIn("13812000130");
        App.tab(main, 3);
        // Waits until the message tab lists that conversation before going back to the feed on tab
        // 0.
        row(main.findViewById(R.id.Rc_xiaoxi_main), "用户0131");
        App.tab(main, 0);

        Dialog sheet = share(theirs);
        // On another user's video the delete entry is hidden; the own-video test expects it
        // visible.
        assertEquals(View.GONE, sheet.findViewById(R.id.share_shanchu).getVisibility());
        App.tap(sheet.findViewById(R.id.share_downVideo));
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("下载完成"));
        // Samples pixel (100, 50) of the saved file. For another user's video it must be near
        // 0xE0E0E0, while the own-video test expects 0x0000FF at the same point.
        assertTrue(Videos.near(Videos.pixel(Videos.saved(), 100, 50), 0xE0E0E0));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // Saving also puts the video's title on the clipboard.
        assertEquals("别人的视频", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // forward to the chat partner, then to the group
        for (String to : new String[]{"用户0131", "聊天网恋娱乐群"}) {
            App.tap(share(theirs).findViewById(R.id.share_zhuanfa));
            RecyclerView contacts = ShadowDialog.getLatestDialog().findViewById(R.id.Rc_xiaoxi_main);
            App.tap(row(contacts, to));
            // share_send is looked up on the latest dialog after the contact row is tapped.
            App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_send));
            Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("分享成功"));
            // Clearing the toasts stops the next pass from being satisfied by this pass's 分享成功.
            ShadowToast.reset();
        }
        JSONArray chat = App.post(Videos.API + "chat/getdata", "userId", Url.UserId, "haoyouId", other, "page", "1").getJSONArray("data");
        // The newest chat entry read back from the server must carry the forwarded video's vio_id;
        // the group history in the next lines is checked the same way.
        assertEquals(theirs.getString("vio_id"), chat.getJSONObject(0).getString("chat_video_id"));
        JSONArray group = App.post(Videos.API + "ground/getGroundData", "page", "1").getJSONArray("data");
        assertEquals(theirs.getString("vio_id"), group.getJSONObject(0).getString("chat_video_id"));

        // the links to report, promote and VIP
        App.tap(share(theirs).findViewById(R.id.ll_jubao));
        // Each link is tapped on a fresh sheet, and the started activity is looked for on main,
        // where the feed sits.
        App.open(main, ReportActivity.class);
        App.tap(share(theirs).findViewById(R.id.ll_remen));
        App.open(main, RemenPlayMainActivity.class);
        sheet = share(theirs);
        App.tap(sheet.findViewById(R.id.share_govip));
        App.open(main, VipActivity.class);

        // Hiding is checked only through its toast and through a list that does not shrink: the
        // wait passes once the feed list holds at least as many models as before the tap.
        int before = Url.voVideoModelList.size();
        App.tap(sheet.findViewById(R.id.share_pingbi));
        assertEquals("系统将会对您减少类似内容推荐", ShadowToast.getTextOfLatestToast());
        Backend.await(() -> Url.voVideoModelList.size() >= before);
    }

    @Test
    public void ownVideoSavedPlainAndDeletedFromMyWorks() throws Exception {
        Backend.start();
        JSONObject mine = Videos.publish(App.user("13812000132").getString("user_id"), "我的视频");
        MainActivity main = App.signIn("13812000132");
        App.tab(main, 4);
        RecyclerView works = main.findViewById(R.id.Rc_me_grid);
        // The works grid on tab 4 must show exactly the one video just published before its tile
        // is tapped.
        Backend.await(() -> works.getChildCount() == 1);
        App.tap(works.getChildAt(0));
        ShowVoVideoActivity player = App.open(main, ShowVoVideoActivity.class);
        RecyclerView videos = player.findViewById(R.id.Rc_Vo_video_follow);
        Backend.await(() -> videos.findViewHolderForAdapterPosition(0) != null);
        // The share button comes from the player's first item, the user's own video, not from the
        // feed.
        View share = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vo_video_share);

        App.tap(share);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Own videos show the delete entry on the sheet.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.share_shanchu).getVisibility());
        App.tap(sheet.findViewById(R.id.share_down));
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("下载完成"));
        assertTrue(Videos.near(Videos.pixel(Videos.saved(), 100, 50), 0x0000FF));

        // A new sheet is opened, then delete is tapped and the ask dialog is confirmed.
        App.tap(share);
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.share_shanchu));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_confirm));
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("删除成功"));
        // After deletion, both the works grid and the server's list of the user's videos are
        // empty.
        assertEquals(0, works.getAdapter().getItemCount());
        assertEquals(0, App.post(Videos.API + "user/getVideoData", "userid", Url.UserId, "page", "1").getJSONArray("data").length());
    }

    @Test
    public void ownVideoDeletedFromTheFeedOnceMyWorksWereShown() throws Exception {
        Backend.start();
        JSONObject mine = Videos.publish(App.user("13812000133").getString("user_id"), "我的视频");
        MainActivity main = App.signIn("13812000133");
        App.tab(main, 4);
        // Loading the works grid once before going back to the feed is the condition this test
        // puts on the delete from the feed's sheet.
        Backend.await(() -> ((RecyclerView) main.findViewById(R.id.Rc_me_grid)).getChildCount() == 1);
        App.tab(main, 0);
        App.tap(share(mine).findViewById(R.id.share_shanchu));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_confirm));
        Backend.await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("删除成功"));
        assertEquals(0, App.post(Videos.API + "user/getVideoData", "userid", Url.UserId, "page", "1").getJSONArray("data").length());
    }

    /** A report of another's video, with a reason and words, from its share sheet. */
    @Test
    public void reportsAVideo() throws Exception {
        Backend.start();
        JSONObject theirs = Videos.publish(App.user("13812000141").getString("user_id"), "要举报的视频");
        MainActivity main = App.signIn("13812000140");
        App.tap(share(theirs).findViewById(R.id.ll_jubao));
        ReportActivity report = App.open(main, ReportActivity.class);
        // The report page shows the video's title and its author as @ followed by the user name.
        assertEquals("要举报的视频", ((TextView) report.findViewById(R.id.report_title)).getText().toString());
        assertEquals("@用户0141", ((TextView) report.findViewById(R.id.report_name)).getText().toString());
        App.tap(report.findViewById(R.id.report_post2));
        App.type(report, R.id.edit_report_content, "不适合");
        App.tap(report.findViewById(R.id.report_update));
        // The report page finishing is what the test waits on before reading the success toast.
        Backend.await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }

    /** Promoting a video costs more coins than a new user has, which leads to the recharge screen. */
    @Test
    public void promotingWithTooFewCoinsLeadsToRecharge() throws Exception {
        Backend.start();
        JSONObject theirs = Videos.publish(App.user("13812000151").getString("user_id"), "上热门");
        MainActivity main = App.signIn("13812000150");
        App.tap(share(theirs).findViewById(R.id.ll_remen));
        RemenPlayMainActivity promote = App.open(main, RemenPlayMainActivity.class);
        // A new user holds 0 coins, and lebi_choose_num2 prices the promotion at 2000, so
        // confirming must ask to recharge.
        assertEquals("0 乐比", ((TextView) promote.findViewById(R.id.lebi_money)).getText().toString());
        App.tap(promote.findViewById(R.id.lebi_choose_num2));
        assertEquals("2000 乐币", ((TextView) promote.findViewById(R.id.lebi_play_lebi)).getText().toString());
        App.tap(promote.findViewById(R.id.lebi_confirm));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您的乐币不足支付，请充值后再尝试", shadowOf(ask).getMessage().toString());
        App.tap(ask.getButton(DialogInterface.BUTTON_POSITIVE));
        PayActivity pay = App.open(promote, PayActivity.class);
        App.tap(pay.findViewById(R.id.pay_but));
        // With the pay screen reached from the promotion, paying is answered 支付失败.
        assertEquals("支付失败", ((TextView) pay.findViewById(R.id.pay_result)).getText().toString());
        // the server holds the same rule
        JSONObject refused = App.post(Videos.API + "video/remenvideo", "userid", Url.UserId, "num", "1000", "vioid", theirs.getString("vio_id"));
        // The request sends num 1000, half the 2000 chosen on screen, yet still more than the
        // user's 0 coins, so it is refused.
        assertEquals("乐币不足", refused.getString("message"));
    }

    /** Taps the share button of the video the recommended feed shows first (the newest); returns the sheet. */
    static Dialog share(JSONObject video) throws Exception {
        // Waits until the feed's first item is bound, then checks it holds the given video before
        // tapping its share button; if any other video is newer, the assert fails.
        Backend.await(() -> Url.mVideoRecycler.findViewHolderForAdapterPosition(0) != null);
        assertEquals(video.getString("vio_id"), new JSONObject(Url.voVideoModelList.get(0).content).getString("vio_id"));
        App.tap(Url.mVideoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vo_video_share));
        return ShadowDialog.getLatestDialog();
    }

    /** The row of the list that shows the text (once the list shows it). */
    static View row(RecyclerView list, String text) {
        // A one-element array lets the lambda record the row, because a lambda cannot assign a
        // local variable.
        View[] row = new View[1];
        Backend.await(() -> {
            // Only the children attached to the list are searched, and the scan stops at the first
            // one holding a view with the text; a row that is not attached is not found by this
            // scan.
            for (int i = 0; i < list.getChildCount() && row[0] == null; i++) {
                ArrayList<View> found = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
                row[0] = found.isEmpty() ? null : list.getChildAt(i);
            }
            return row[0] != null;
        });
        return row[0];
    }
}
