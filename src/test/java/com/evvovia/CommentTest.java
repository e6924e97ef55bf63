/*
 * Exercises the comment sheet of the signed-in user's own video and the reply thread under a
 * comment, through the screens and checked against the server's comment endpoints. signInWithVideo
 * resets the feed's statics and publishes a video, openComments then goes from the profile grid to
 * the video page and its comment sheet, and shown finds the sheet or thread fragment on
 * Url.ImageFragmentManager. text flattens a row into its visible texts, each followed by "|", so a
 * whole row can be compared as one string. Statics in Url such as UserId, VideoComCount and the
 * feed list carry over between steps and tests, which is why every test goes through
 * signInWithVideo first.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Adapter.VoDialogAdapter;
import com.evvovia.Adapter.VoHuifuCommentAdapter;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.Dialog.VioCommentDialog;
import com.evvovia.Dialog.VoCommentDialog;
import com.evvovia.DialogFrament.HuifuCommentDialogFragment;
import com.evvovia.DialogFrament.SendCommtentFragment;
import com.evvovia.DialogFrament.VideoCommentDialogFragment;
import com.evvovia.ShowVideoActivity.ShowVoVideoActivity;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.time.Duration;


import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A video's comments and a comment's replies. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest {

    @Test
    public void theAuthorReadsPostsLikesAndCopiesComments() throws Exception {
        Backend.start();
        // The other user is made only through the API, so only the signed-in user acts on screen.
        String other = App.post("https://app.example/api/sms/saveuser", "phone", "13813000002").getJSONObject("data").getString("user_id");
        MainActivity main = signInWithVideo("13813000001");
        // Posted as the other user before the sheet opens, so its first load shows this as the
        // only row; tieziuserid names the signed-in author.
        App.post("https://app.example/api/video/saveVideoComment", "userid", other, "tieziid", myVideo(), "tieziuserid", Url.UserId,
                "content", "nice", "image", "");
        VoCommentDialog sheet = openComments(main);
        RecyclerView list = sheet.findViewById(R.id.Rc_vo_dialog_main);
        Backend.await(() -> list.getChildCount() == 1);
        assertEquals("1 条评论", ((TextView) sheet.findViewById(R.id.vo_dialog_title)).getText().toString());
        // Any shown time followed by "|" is stripped, so a row read as "用户0002|09:15|nice|"
        // becomes "用户0002|nice|".
        assertEquals("用户0002|nice|", text(list.getChildAt(0)).replaceAll("\\d+:\\d+\\|", ""));

        // my comment: a picture from the panel's public pictures, then text naming a user and a topic
        App.post("https://app.example/api/image/savesendimage", "userid", other, "imgurl", "https://images.example/round_imager.png");
        App.tap(sheet.findViewById(R.id.vo_dialog_editText));
        SendCommtentFragment composer = shown(SendCommtentFragment.class);
        View box = composer.getView();
        App.tap(box.findViewById(R.id.choose_image));
        RecyclerView pictures = box.findViewById(R.id.Rc_picture_main);
        Backend.await(() -> pictures.getChildCount() > 0);
        App.tap(pictures.getChildAt(0).findViewById(R.id.love_Image));
        // Picking a picture shows the preview box that goes out with the text.
        assertTrue(box.findViewById(R.id.send_image_box).isShown());
        ((TextView) box.findViewById(R.id.et_sengmessage_dialog)).setText("@用户0002 #好看");
        App.tap(box.findViewById(R.id.mv_true_sengmessage_seng));
        // Waits on the adapter's count rather than on laid-out children, since the list only has
        // to know about the second comment.
        Backend.await(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("2 条评论", ((TextView) sheet.findViewById(R.id.vo_dialog_title)).getText().toString());
        View mine = list.getChildAt(0);
        // The new comment sits at position 0, above the other user's, and is marked as the
        // author's.
        assertTrue(text(mine).startsWith("用户0001|作者|@用户0002 #好看|"));
        JSONObject stored = App.post("https://app.example/api/video/getvideoComment", "tieziid", myVideo(), "page", "1")
                .getJSONArray("data").getJSONObject(0);
        assertEquals("@用户0002 #好看", stored.getString("com_content"));
        // The chosen picture is stored with the comment as a URL.
        assertTrue(stored.getString("com_img").startsWith("http"));

        // the author likes the other's comment: it shows the author's like
        View theirs = list.getChildAt(1);
        App.tap(theirs.findViewById(R.id.star_button));
        Backend.await(() -> theirs.findViewById(R.id.vo_dialog_zuozhe_zan).isShown());
        assertEquals("1", ((TextView) theirs.findViewById(R.id.comment_count)).getText().toString());
        // Index 1 on the server is the other user's comment, matching its place on screen, and its
        // zuozhe_zan flag records the author's like.
        assertEquals("1", App.post("https://app.example/api/video/getvideoComment", "tieziid", myVideo(), "page", "1")
                .getJSONArray("data").getJSONObject(1).getString("zuozhe_zan"));
        App.tap(theirs.findViewById(R.id.star_button)); // a second tap takes the like back
        Backend.await(() -> !theirs.findViewById(R.id.vo_dialog_zuozhe_zan).isShown());
        assertEquals("0", ((TextView) theirs.findViewById(R.id.comment_count)).getText().toString());

        // copying a comment (a long press does not also open the answer box), and viewing its picture
        longPress(theirs);
        // The long press opens the copy dialog rather than the answer box; its copy button puts
        // the comment's text on the clipboard.
        assertTrue(ShadowDialog.getLatestDialog() instanceof VioCommentDialog);
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.vio_comment_fuzhi_dialog));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("nice", clip.getPrimaryClip().getItemAt(0).getText().toString());
        // My comment carries the picture chosen earlier, and tapping it opens the full-size
        // picture dialog.
        App.tap(mine.findViewById(R.id.vo_dialog_com_image));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserImagerDialog);

        // a second comment counts on from the first
        App.tap(sheet.findViewById(R.id.vo_dialog_editText));
        box = shown(SendCommtentFragment.class).getView();
        ((TextView) box.findViewById(R.id.et_sengmessage_dialog)).setText("again");
        App.tap(box.findViewById(R.id.mv_true_sengmessage_seng));
        Backend.await(() -> list.getAdapter().getItemCount() == 3);
        assertEquals("3 条评论", ((TextView) sheet.findViewById(R.id.vo_dialog_title)).getText().toString());
        // Url.VideoComCount is a shared TextView outside the sheet that must follow the sheet's
        // count.
        assertEquals("3", Url.VideoComCount.getText().toString());

        // a row bound again to a comment with no likes keeps neither the star nor the count
        VoDialogAdapter comments = (VoDialogAdapter) list.getAdapter();
        // A holder built by hand, outside the list's own recycling, so one holder can be bound to
        // position 2, liked there, then bound to position 0.
        VoDialogAdapter.LinearViewHolder row = comments.createViewHolder(list, 0);
        ShineButton star = row.itemView.findViewById(R.id.star_button);
        comments.bindViewHolder(row, 2);
        App.tap(star);
        // The star is checked only once the like has been handled.
        Backend.await(star::isChecked);
        comments.bindViewHolder(row, 0);
        assertFalse(star.isChecked());
        assertEquals(View.GONE, row.itemView.findViewById(R.id.comment_count).getVisibility());
    }

    @Test
    public void aCommentsReplyThreadListsTakesAndLikesReplies() throws Exception {
        Backend.start();
        String other = App.post("https://app.example/api/sms/saveuser", "phone", "13813000004").getJSONObject("data").getString("user_id");
        MainActivity main = signInWithVideo("13813000003");
        String comid = App.post("https://app.example/api/video/saveVideoComment", "userid", other, "tieziid", myVideo(),
                "tieziuserid", Url.UserId, "content", "nice", "image", "").getJSONArray("data").getJSONObject(0).getString("com_id");
        // One reply seeded through the API gives the comment a reply count of one.
        App.post("https://app.example/api/comment/savehuifu", "userid", other, "comid", comid, "content", "first reply");
        RecyclerView list = openComments(main).findViewById(R.id.Rc_vo_dialog_main);
        Backend.await(() -> list.getChildCount() == 1);
        TextView more = list.getChildAt(0).findViewById(R.id.vo_dialog_chakan);
        assertEquals("点击查看1条回复", more.getText().toString());
        App.tap(more);
        // The thread's list reuses the id Rc_vo_dialog_main, but is looked up inside the thread
        // fragment's own view.
        View thread = shown(HuifuCommentDialogFragment.class).getView();
        RecyclerView replies = thread.findViewById(R.id.Rc_vo_dialog_main);
        Backend.await(() -> replies.getChildCount() == 1);
        assertTrue(text(replies.getChildAt(0)).contains("|first reply|"));

        // my reply: the send button shows only once there is text
        App.tap(thread.findViewById(R.id.vo_dialog_editText));
        Dialog input = ShadowDialog.getLatestDialog();
        // The send button stays hidden while the input is empty.
        assertFalse(input.findViewById(R.id.mv_true_sengmessage_seng).isShown());
        ((TextView) input.findViewById(R.id.et_sengmessage_dialog)).setText("thanks");
        App.tap(input.findViewById(R.id.mv_true_sengmessage_seng));
        Backend.await(() -> replies.getAdapter().getItemCount() == 2);
        // The count is the seeded reply plus mine.
        assertEquals("相关评论共2条", ((TextView) thread.findViewById(R.id.vo_dialog_com_count)).getText().toString());
        // The newest reply is first in the server's thread.
        assertEquals("thanks", thread(comid).getJSONObject(0).getString("huifu_content"));

        // liking the other's reply, as the video's author; answering it joins the same thread
        Backend.await(() -> replies.getChildCount() == 2);
        View theirs = replies.getChildAt(1);
        App.tap(theirs.findViewById(R.id.comment_zan));
        Backend.await(() -> theirs.findViewById(R.id.comment_count).isShown());
        assertEquals("1", ((TextView) theirs.findViewById(R.id.comment_count)).getText().toString());
        assertTrue(theirs.findViewById(R.id.vo_dialog_zuozhe_zan).isShown());
        JSONObject liked = thread(comid).getJSONObject(1);
        // One like counted and, as it came from the video's author, the author flag set.
        assertEquals("1", liked.getString("huifu_up"));
        assertEquals("1", liked.getString("zuozhe_zan"));
        longPress(theirs.findViewById(R.id.vodialog_comment));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VioCommentDialog);
        // A plain tap on the same text opens the answer box, whose hint names the reply's author.
        App.tap(theirs.findViewById(R.id.vodialog_comment));
        input = ShadowDialog.getLatestDialog();
        assertEquals("回复 @用户0004:", ((TextView) input.findViewById(R.id.et_sengmessage_dialog)).getHint().toString());
        ((TextView) input.findViewById(R.id.et_sengmessage_dialog)).setText("welcome");
        App.tap(input.findViewById(R.id.mv_true_sengmessage_seng));
        // The answer to a reply is stored in the comment's thread, taking it to three entries.
        Backend.await(() -> thread(comid).length() == 3);

        // an answer the network loses is reported
        App.offline(() -> {
            App.tap(theirs.findViewById(R.id.vodialog_comment));
            Dialog box = ShadowDialog.getLatestDialog();
            ((TextView) box.findViewById(R.id.et_sengmessage_dialog)).setText("lost");
            App.tap(box.findViewById(R.id.mv_true_sengmessage_seng));
            // The failure is reported as a toast with this exact text.
            Backend.await(() -> "回复失败".equals(ShadowToast.getTextOfLatestToast()));
        });

        // a row bound again to a reply with no likes drops the count it showed
        VoHuifuCommentAdapter answers = (VoHuifuCommentAdapter) replies.getAdapter();
        // The same hand-bound holder check as for comments: liked while bound to position 0, then
        // bound to position 1.
        VoHuifuCommentAdapter.LinearViewHolder row = answers.createViewHolder(replies, 0);
        answers.bindViewHolder(row, 0);
        App.tap(row.itemView.findViewById(R.id.comment_zan));
        Backend.await(() -> row.itemView.findViewById(R.id.comment_count).getVisibility() == View.VISIBLE);
        answers.bindViewHolder(row, 1);
        assertEquals(View.GONE, row.itemView.findViewById(R.id.comment_count).getVisibility());
    }

    /** Holds a finger on the view past the long-press time, then lifts it, as on the device. */
    static void longPress(View view) {
        // The down and up events share this down time, so they form one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Advancing the main looper's clock by a second passes the platform's long-press timeout,
        // letting the pending long-press fire before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        // Runs whatever the up event posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A comment the server does not save (spaces only) leaves the count as it was. */
    @Test
    public void aCommentTheServerRefusesIsNotCounted() throws Exception {
        MainActivity main = signInWithVideo("13813000095");
        VoCommentDialog sheet = openComments(main);
        RecyclerView list = sheet.findViewById(R.id.Rc_vo_dialog_main);
        // The spaces-only comment goes first, then "ok"; only "ok" may be counted.
        for (String words : new String[]{"   ", "ok"}) {
            App.tap(sheet.findViewById(R.id.vo_dialog_editText));
            View box = shown(SendCommtentFragment.class).getView();
            ((TextView) box.findViewById(R.id.et_sengmessage_dialog)).setText(words);
            App.tap(box.findViewById(R.id.mv_true_sengmessage_seng));
        }
        // The adapter can still be null until the sheet's first load returns.
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals("1 条评论", ((TextView) sheet.findViewById(R.id.vo_dialog_title)).getText().toString());
        assertEquals("1", Url.VideoComCount.getText().toString());
    }

    static JSONArray thread(String comid) {
        try {
            // Only page 1 of the thread is read; the checked JSONException is rethrown unchecked
            // so this can be called inside await conditions.
            return App.post("https://app.example/api/comment/gethuifucomment", "comid", comid, "page", "1").getJSONArray("data");
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs in a user who has published a video (from another of their devices, before this start). */
    static MainActivity signInWithVideo(String phone) throws Exception {
        Backend.start();
        // the main feed's list and pages live in statics of the app's process: start them as a fresh process would
        Url.voVideoModelList.clear();
        // Dropping the adapter and marking data new makes the feed load again, as on a first
        // start.
        Url.voVideoAdapter = null;
        Url.isNewdata = true;
        // pageVideo is set through reflection so the feed asks for its first page.
        ReflectionHelpers.setStaticField(VideoData.class, "pageVideo", 1);
        // Published before sign-in, so the video already exists when the app loads.
        Videos.publish(App.user(phone).getString("user_id"), "my video");
        return App.signIn(phone);
    }

    static String myVideo() throws Exception {
        // Relies on sign-in having filled Url.UserId with the signed-in user's id.
        return Videos.newest(Url.UserId).getString("vio_id");
    }

    /** My profile's works grid, my video, its comment button. */
    static VoCommentDialog openComments(MainActivity main) {
        // Tab 4 is the profile, whose grid holds the user's video as child 0.
        App.tab(main, 4);
        RecyclerView grid = main.findViewById(R.id.Rc_me_grid);
        Backend.await(() -> grid.getChildCount() > 0);
        App.tap(grid.getChildAt(0));
        ShowVoVideoActivity show = App.open(main, ShowVoVideoActivity.class);
        // Waits until the video page has laid out its comment button.
        Backend.await(() -> show.findViewById(R.id.vo_video_com) != null);
        App.tap(show.findViewById(R.id.vo_video_com));
        // The sheet is the dialog of the comment fragment, cast to its own dialog class.
        return (VoCommentDialog) shown(VideoCommentDialogFragment.class).getDialog();
    }

    /** The dialog fragment of that class the app shows on Url.ImageFragmentManager. */
    static <T> T shown(Class<T> type) {
        // Only this one manager's fragments are searched; the first instance of the class wins,
        // and none at all fails the test.
        for (Object f : Url.ImageFragmentManager.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    static String text(View view) {
        if (view instanceof TextView) {
            // A hidden TextView adds nothing, so labels that are gone or invisible never reach the
            // compared string.
            return view.isShown() ? ((TextView) view).getText() + "|" : "";
        }
        StringBuilder b = new StringBuilder();
        // Children are read depth-first in their order; a view that is neither a TextView nor a
        // ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            b.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return b.toString();
    }

}
