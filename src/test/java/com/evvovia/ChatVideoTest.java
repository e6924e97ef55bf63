/*
 * Walks a video shared into a chat from the sender's side to the receiver's screens under
 * Robolectric. Two users are created, one publishes a video and the server is told it was shared
 * into the other's chat. The receiver signs in, opens the conversation from the messages tab and
 * taps the shared picture to get the video dialog. There it likes the video, comments through the
 * composer, finds the comment both on the server and in the comment list, and checks that share
 * opens a ShareDialog. Each dialog is read back with ShadowDialog.getLatestDialog, so the taps
 * must keep this order.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Dialog.ChatVideoDialog;
import com.evvovia.Dialog.ShareDialog;
import com.evvovia.Dialog.VoCommentDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A video another user shared in a chat, opened from the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatVideoTest {

    @Test
    public void sharedVideoOpensFromTheChatToLikeAndComment() throws Exception {
        Backend.start();
        String me = App.user("13812000170").getString("user_id");
        String other = App.user("13812000171").getString("user_id");
        JSONObject theirs = Videos.publish(other, "聊天里的视频");
        String vid = theirs.getString("vio_id");
        // The share goes from the other user to me (userId other, haoyouId me), so in my chat it
        // is a received message, which is why the row is later read through
        // chatting_left_sendImage; the video's own vio_video value serves as the picture.
        App.post(Videos.API + "chat/sharevideo", "userId", other, "haoyouId", me, "image", theirs.getString("vio_video"),
                "videoid", vid, "time", String.valueOf(System.currentTimeMillis() / 1000), "status", "2");
        MainActivity main = App.signIn("13812000170");
        App.tab(main, 3);
        // ShareTest.row picks the conversation row by the sender's shown name in the message list
        // of tab 3.
        App.tap(ShareTest.row(main.findViewById(R.id.Rc_xiaoxi_main), "用户0171"));
        ChattingActivity chat = App.open(main, ChattingActivity.class);
        RecyclerView messages = chat.findViewById(R.id.Rc_chatting_main);
        // The conversation holds just this one shared message, so child 0 is the video.
        Backend.await(() -> messages.getChildCount() == 1);
        App.tap(messages.getChildAt(0).findViewById(R.id.chatting_left_sendImage));
        ChatVideoDialog video = (ChatVideoDialog) ShadowDialog.getLatestDialog();
        TextView title = video.findViewById(R.id.vo_video_title);
        Backend.await(() -> "聊天里的视频".equals(title.getText().toString()));

        App.tap(video.findViewById(R.id.ll_vo_video_zan));
        // A video published moments ago has no likes, so one tap must show exactly "1".
        Backend.await(() -> "1".equals(((TextView) video.findViewById(R.id.vo_video_zan)).getText().toString()));

        App.tap(video.findViewById(R.id.video_dialog_comment));
        Dialog composer = ShadowDialog.getLatestDialog();
        ((TextView) composer.findViewById(R.id.et_sengmessage_dialog)).setText("不错");
        App.tap(composer.findViewById(R.id.mv_true_sengmessage_seng));
        // Checked on the server, not on screen: page 1 of this video's comments must hold exactly
        // the one comment just sent.
        Backend.await(() -> App.post(Videos.API + "video/getvideoComment", "tieziid", vid, "page", "1").optJSONArray("data").length() == 1);

        App.tap(video.findViewById(R.id.vo_video_com));
        VoCommentDialog list = (VoCommentDialog) ShadowDialog.getLatestDialog();
        // Looks up the new comment's row in the comment list by its text.
        ShareTest.row(list.findViewById(R.id.Rc_vo_dialog_main), "不错");
        // The list is closed first so the next tap goes to the video dialog's own share button.
        list.dismiss();
        App.tap(video.findViewById(R.id.vo_video_share));
        assertEquals(ShareDialog.class, ShadowDialog.getLatestDialog().getClass());
    }
}
