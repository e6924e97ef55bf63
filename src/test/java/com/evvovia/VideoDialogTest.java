/*
 * Follows a comment notification into the video pop-up, and checks from there the like count,
 * posting a comment, the comment list, the comment draft, sharing, and opening the author's page.
 * The test server holds the state for all of these: one user publishes a clip through
 * Videos.publish, and a second user comments on it through the API, which is what puts the notice
 * row on the first user's comment list. Server-side effects are confirmed either by waiting on the
 * pop-up's own counters or by asking the comment API directly.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.MsgCommentActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.ShareDialog;
import com.evvovia.Dialog.VideoDialog;
import com.evvovia.Dialog.VoCommentDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The video pop-up opened from a notification row. */
@RunWith(RobolectricTestRunner.class)
public class VideoDialogTest {

    @Test
    public void commentNoticeOpensTheVideoToLikeCommentAndShare() throws Exception {
        // This test starts the server itself, because it has no class-level setup.
        Backend.start();
        String me = App.user("13812000160").getString("user_id");
        String other = App.user("13812000161").getString("user_id");
        JSONObject mine = Videos.publish(me, "我的视频");
        String vid = mine.getString("vio_id");
        // The other user's comment "好看" is the row later tapped on the notices list.
        App.post(Videos.API + "video/saveVideoComment", "userid", other, "tieziid", vid, "content", "好看");
        MainActivity main = App.signIn("13812000160");
        // Tab 3 is the screen holding the msg_ioc_pinglun entry that opens the comment notices.
        App.tab(main, 3);
        App.tap(main.findViewById(R.id.msg_ioc_pinglun));
        MsgCommentActivity notices = App.open(main, MsgCommentActivity.class);
        RecyclerView rows = notices.findViewById(R.id.Rc_msg_main);
        App.tap(ShareTest.row(rows, "好看"));
        VideoDialog video = (VideoDialog) ShadowDialog.getLatestDialog();
        assertEquals("我的视频", ((TextView) video.findViewById(R.id.vo_video_title)).getText().toString());

        App.tap(video.findViewById(R.id.ll_vo_video_zan));
        // The video is new and has no likes yet, so the count reaching "1" shows the server took
        // this one like.
        Backend.await(() -> "1".equals(((TextView) video.findViewById(R.id.vo_video_zan)).getText().toString()));

        App.tap(video.findViewById(R.id.video_dialog_comment));
        Dialog composer = ShadowDialog.getLatestDialog();
        ((TextView) composer.findViewById(R.id.et_sengmessage_dialog)).setText("谢谢");
        App.tap(composer.findViewById(R.id.mv_true_sengmessage_seng));
        // The server is asked directly, and it must list two comments: the notice's "好看" and this
        // reply.
        Backend.await(() -> App.post(Videos.API + "video/getvideoComment", "tieziid", vid, "page", "1").optJSONArray("data").length() == 2);

        App.tap(video.findViewById(R.id.vo_video_com));
        VoCommentDialog list = (VoCommentDialog) ShadowDialog.getLatestDialog();
        // The reply only has to be found among the list's rows.
        ShareTest.row(list.findViewById(R.id.Rc_vo_dialog_main), "谢谢");
        list.dismiss();
        // a draft typed and wiped again is not brought back on the next open
        App.tap(video.findViewById(R.id.video_dialog_comment));
        TextView draft = ShadowDialog.getLatestDialog().findViewById(R.id.et_sengmessage_dialog);
        draft.setText("草稿");
        draft.setText("");
        ShadowDialog.getLatestDialog().dismiss();
        App.tap(video.findViewById(R.id.video_dialog_comment));
        // The wiped draft must open empty, not as "草稿".
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_sengmessage_dialog)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        App.tap(video.findViewById(R.id.vo_video_share));
        assertEquals(ShareDialog.class, ShadowDialog.getLatestDialog().getClass());
        ShadowDialog.getLatestDialog().dismiss();
        App.tap(video.findViewById(R.id.vo_video_userimage));
        // Tapping the author's picture must start the profile screen from the notices activity.
        App.open(notices, ZhuyeActivity.class);
    }
}
