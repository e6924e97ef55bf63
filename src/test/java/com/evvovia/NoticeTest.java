/*
 * Exercises the message tab's notification lists, friend requests and user search against the test
 * backend. Each test sets up data as another user through direct API posts, signs in as a second
 * user with App.signIn, drives the screens and then reads the server back to see what the screens
 * stored. The list helper serves the notification test, which opens the comment list and then the
 * two like lists, each from its own icon. Read state is checked by polling the server after each
 * list screen is destroyed.
 */
package com.evvovia;

import static com.evvovia.ChatTest.API;
import static com.evvovia.ChatTest.row;
import static com.evvovia.ChatTest.text;
import static com.evvovia.App.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.AddFriendActivity;
import com.evvovia.Activity.MsgCommentActivity;
import com.evvovia.Activity.MsgZanActivity;
import com.evvovia.Activity.MsgZanCommentActivity;
import com.evvovia.Activity.SearceFriendActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Activity.ZhuyeMoreActivity;
import com.evvovia.Dialog.VideoDialog;
import com.evvovia.TongzhiActivity.FriendNotingActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The notification lists, friend requests sent and accepted, and the user search. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {

    /** Opens the notification list an icon of the message tab starts, and waits for its rows. */
    static ActivityController<? extends MsgCommentActivity> list(MainActivity main, int icon, Class<? extends MsgCommentActivity> type) {
        // The tap only records the start intent. The activity is then built from that same intent,
        // after checking that it names the expected class, so the screen receives exactly the
        // extras the app put in.
        App.tap(main.findViewById(icon));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<? extends MsgCommentActivity> screen = Robolectric.buildActivity(type, intent).setup();
        // Callers read the adapter's item count right after this returns, so the helper waits
        // until an adapter is attached.
        Backend.await(() -> ((RecyclerView) screen.get().findViewById(R.id.Rc_msg_main)).getAdapter() != null);
        return screen;
    }

    @Test
    public void notificationListsShowCommentsAndLikesOnMineAndMarkThemRead() throws Exception {
        JSONObject b = user("13815000371");
        String bId = b.getString("user_id");
        MainActivity main = App.signIn("13815000370");
        String me = Url.UserId;
        String video = Videos.publish(me, "海边").getString("vio_id");
        // User b comments on my video, likes it and then likes my own reply. These three events
        // feed the comment list, the like list and the comment-like list, and each list is
        // expected to hold exactly one row.
        App.post(API + "video/saveVideoComment", "userid", bId, "tieziid", video, "content", "拍得真好", "image", "");
        App.post(API + "video/zan", "userid", bId, "vioid", video);
        // My own comment is posted only to get a comment id for b to like; the id is read from the
        // first element of the reply's data array. This comment must not appear in my comment
        // list, which the count of 1 below checks.
        String mine = App.post(API + "video/saveVideoComment", "userid", me, "tieziid", video, "content", "谢谢", "image", "")
                .getJSONArray("data").getJSONObject(0).getString("com_id");
        App.post(API + "video/setcommentzan", "userid", bId, "comid", mine);
        App.tab(main, 3);

        ActivityController<? extends MsgCommentActivity> comments = list(main, R.id.msg_ioc_pinglun, MsgCommentActivity.class);
        RecyclerView rows = comments.get().findViewById(R.id.Rc_msg_main);
        assertEquals(1, rows.getAdapter().getItemCount());
        assertEquals(b.getString("user_username"), text(row(rows, 0), R.id.msg_comment_username));
        assertEquals("拍得真好", text(row(rows, 0), R.id.msg_comment_com));
        // The unread marker must be visible before the row is opened.
        assertEquals(View.VISIBLE, row(rows, 0).findViewById(R.id.msg_comment_notic).getVisibility());
        App.tap(row(rows, 0));
        assertTrue(ShadowDialog.getLatestDialog() instanceof VideoDialog);
        ShadowDialog.getLatestDialog().dismiss();
        // The screen is destroyed before the server is checked. The check is polled until the
        // reply of zuijin/getcom holds com_status 1.
        comments.pause().stop().destroy();
        Backend.await(() -> App.post(API + "zuijin/getcom", "userid", me, "page", "1").toString().contains("\"com_status\":\"1\""));

        for (Class<? extends MsgCommentActivity> type : java.util.List.of(MsgZanActivity.class, MsgZanCommentActivity.class)) {
            ActivityController<? extends MsgCommentActivity> likes = list(main,
                    type == MsgZanActivity.class ? R.id.msg_ioc_zan : R.id.msg_ioc_aite, type);
            rows = likes.get().findViewById(R.id.Rc_msg_main);
            assertEquals(1, rows.getAdapter().getItemCount());
            assertEquals(b.getString("user_username"), text(row(rows, 0), R.id.msg_comment_username));
            likes.pause().stop().destroy();
        }
        // Both like lists must have left their own status field at 1 on the server.
        Backend.await(() -> App.post(API + "zuijin/getzan", "userid", me, "page", "1").toString().contains("\"zan_status\":\"1\"")
                && App.post(API + "zuijin/getcomzan", "userid", me, "page", "1").toString().contains("\"com_status\":\"1\""));
    }

    @Test
    public void aFriendRequestIsSentFromTheProfileCardAndAnEmptyNoteCannotBeSent() throws Exception {
        JSONObject b = user("13815000381");
        MainActivity main = App.signIn("13815000380");
        String me = Url.UserId;
        // The profile card receives user b's whole JSON record as its zhuyeData extra.
        Intent card = new Intent(main, ZhuyeMoreActivity.class).putExtra("zhuyeData", b.toString());
        ZhuyeMoreActivity more = Robolectric.buildActivity(ZhuyeMoreActivity.class, card).setup().get();
        assertEquals(b.getString("user_username"), text(more.getWindow().getDecorView(), R.id.zhuye_more_username));
        App.tap(more.findViewById(R.id.more_addfriend));
        AddFriendActivity add = App.open(more, AddFriendActivity.class);
        View send = add.findViewById(R.id.add_friend_send);

        // An empty note hides the send button and shows the Nosend one; typing text swaps them
        // back.
        App.type(add, R.id.add_friend_noting, "");
        assertEquals(View.GONE, send.getVisibility());
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_friend_Nosend).getVisibility());
        App.type(add, R.id.add_friend_noting, "一起看海吧");
        assertEquals(View.VISIBLE, send.getVisibility());
        App.tap(send);
        Backend.await(add::isFinishing);
        assertEquals("请求已发送", ShadowToast.getTextOfLatestToast());
        // The request is read back from b's side through friend/addfriend. Its first entry must
        // name me as the sender and carry the typed note.
        JSONObject request = App.post(API + "friend/addfriend", "userId", b.getString("user_id"), "page", "1").getJSONArray("data").getJSONObject(0);
        assertEquals(me, request.getString("user_id"));
        assertEquals("一起看海吧", request.getString("friend_noting"));
    }

    @Test
    public void friendRequestsAreListedAndAccepted() throws Exception {
        JSONObject b = user("13815000391");
        MainActivity main = App.signIn("13815000390");
        String me = Url.UserId;
        // b sends me a request directly through friend/index, so the list opened next has one row.
        App.post(API + "friend/index", "userId", b.getString("user_id"), "pengyouId", me, "noting", "交个朋友");
        FriendNotingActivity requests = Robolectric.buildActivity(FriendNotingActivity.class, new Intent(main, FriendNotingActivity.class)).setup().get();
        RecyclerView rows = requests.findViewById(R.id.Rc_friend_add);
        Backend.await(() -> rows.getAdapter() != null);
        assertEquals(b.getString("user_username"), text(row(rows, 0), R.id.add_friend_username));
        assertEquals("交个朋友", text(row(rows, 0), R.id.add_friend_noting));
        App.tap(row(rows, 0).findViewById(R.id.add_friend_allow));
        Backend.await(() -> row(rows, 0).findViewById(R.id.add_friend_tonyi).getVisibility() == View.VISIBLE);
        // Once accepted, the request leaves my pending list and b's name appears in the reply of
        // zuijin/getdata.
        assertEquals(0, App.post(API + "friend/addfriend", "userId", me, "page", "1").getJSONArray("data").length());
        assertTrue(App.post(API + "zuijin/getdata", "userid", me, "page", "1").toString().contains(b.getString("user_username")));
    }

    @Test
    public void anAcceptedRequestKeepsItsMarkOnItsOwnRowWhileTheListScrolls() throws Exception {
        MainActivity main = App.signIn("13815000899");
        // The %02d format makes fifteen requests from phones 13815000900 to 13815000914, enough
        // rows that scrolling reuses row views.
        for (int i = 0; i < 15; i++) {
            App.post(API + "friend/index", "userId", user(String.format("138150009%02d", i)).getString("user_id"), "pengyouId", Url.UserId, "noting", "你好");
        }
        FriendNotingActivity requests = Robolectric.buildActivity(FriendNotingActivity.class, new Intent(main, FriendNotingActivity.class)).setup().get();
        RecyclerView rows = requests.findViewById(R.id.Rc_friend_add);
        Backend.await(() -> rows.getChildCount() > 0);
        // Only the row at adapter position 0 is accepted; every other row must keep its allow
        // button.
        App.tap(rows.getChildAt(0).findViewById(R.id.add_friend_allow));
        Backend.await(() -> rows.getChildAt(0).findViewById(R.id.add_friend_tonyi).getVisibility() == View.VISIBLE);
        // down the list and back: rows take the views of rows that left the screen
        for (int dy : new int[] {64, -64}) {
            // Fifteen steps of 64 pixels down and then fifteen back up return the list to its top.
            for (int i = 0; i < 15; i++) {
                rows.scrollBy(0, dy);
                for (int c = 0; c < rows.getChildCount(); c++) {
                    // The check goes by each child's adapter position, not its child index,
                    // because a reused view can be showing any position.
                    boolean accepted = rows.getChildAdapterPosition(rows.getChildAt(c)) == 0;
                    assertEquals(accepted ? View.VISIBLE : View.GONE, rows.getChildAt(c).findViewById(R.id.add_friend_tonyi).getVisibility());
                    assertEquals(accepted ? View.GONE : View.VISIBLE, rows.getChildAt(c).findViewById(R.id.add_friend_allow).getVisibility());
                }
            }
        }
    }

    @Test
    public void searchFindsUsersByTheirNumberAndOpensTheProfile() throws Exception {
        JSONObject b = user("13815000401");
        MainActivity main = App.signIn("13815000400");
        App.tab(main, 3);
        App.tap(main.findViewById(R.id.xiaoxi_searce));
        SearceFriendActivity search = App.open(main, SearceFriendActivity.class);
        RecyclerView rows = search.findViewById(R.id.Rc_searce_main);

        // A query with no match must show the no-data view before the real search is made.
        App.type(search, R.id.searce_edit, "没有这个人");
        App.tap(search.findViewById(R.id.searce_but));
        Backend.await(() -> search.findViewById(R.id.searce_nodata).getVisibility() == View.VISIBLE);
        // The real search uses b's user_yileid taken from the server record.
        App.type(search, R.id.searce_edit, b.getString("user_yileid"));
        App.tap(search.findViewById(R.id.searce_but));
        Backend.await(() -> rows.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, search.findViewById(R.id.searce_nodata).getVisibility());
        assertEquals(b.getString("user_username"), text(row(rows, 0), R.id.add_friend_username));
        App.tap(row(rows, 0));
        assertEquals(ZhuyeActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
        // Opening the row starts the profile screen and leaves b's id in Url.zhuyeId.
        assertEquals(b.getString("user_id"), Url.zhuyeId);
    }
}
