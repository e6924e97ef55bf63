/*
 * Plays two users against each other through the chat features, under Robolectric. One user signs
 * in on the emulated phone through App.signIn. The other acts only through server posts (say,
 * App.post) and, where live delivery matters, a Device: a separate MIMC login whose handler
 * records the "data" object of each payload. Each step's effect lands in statics on Url, for
 * example chattingModelList or msgChatModels. Backend.await runs the main looper until the
 * expected change shows, so every assertion follows an await or a tap that idles the looper. Each
 * test signs up its own phone numbers against the one server process the JVM shares.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Activity.ChattingMoreActivity;
import com.evvovia.Activity.MsgZanActivity;
import com.evvovia.Activity.RoundChattingActivity;
import com.evvovia.Activity.UserReportMainActivity;
import com.evvovia.PictureFrament.NetworkPictureFragment;
import com.evvovia.TongzhiActivity.LoveNoticeActivity;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.xiaomi.mimc.MIMCUser;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The message tab, one-to-one chat, its settings and the group chat, between two users. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    /**
     * Base of the chat, image, ground and lottery calls; a different host from App.API, the same
     * as App.loveLink's.
     */
    static final String API = "https://api.example/api/";

    /** Another user's phone as the chat service sees it: logged in to the relay, in the group, keeping what arrives. */
    static final class Device implements MIMCUser.MessageHandler {
        /**
         * Logged in by the constructor; the tests use it to send as the other user, both
         * one-to-one and to the group.
         */
        final MIMCUser user;
        /**
         * Filled by the handler callbacks and read by await conditions on the test thread; a
         * copy-on-write list lets a read run while a callback adds, without a lock.
         */
        final List<JSONObject> got = new CopyOnWriteArrayList<>();

        /**
         * Needs Url.groupId to hold a decimal number; anything else makes Long.parseLong throw
         * here, before the test starts.
         */
        Device(String phone) {
            user = new MIMCUser(phone);
            user.setMessageHandler(this);
            user.login();
            user.joinUnlimitedGroup(Long.parseLong(Url.groupId), null);
        }

        /**
         * One-to-one payloads are recorded the same way as group ones; the topic id is not read
         * there, so 0 is passed.
         */
        @Override
        public void handleMessage(String from, byte[] payload, String bizType) {
            handleGroupMessage(0, from, payload, bizType);
        }

        @Override
        public void handleGroupMessage(long topicId, String from, byte[] payload, String bizType) {
            // Only payloads that are JSON with a "data" object are recorded; an empty or non-JSON
            // payload makes this throw instead of adding.
            try {
                got.add(new JSONObject(new String(payload, StandardCharsets.UTF_8)).getJSONObject("data"));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        /** Sends what the app sends after a server reply: the reply itself. */
        void forward(String toPhone, JSONObject reply) {
            // UserManager.receiveChat reads the "data" row of exactly this reply, and routes every
            // bizType other than the video_* notices to it, so "TEXT" lands in the open chat page
            // or the message list.
            user.sendMessage(toPhone, reply.toString().getBytes(StandardCharsets.UTF_8), "TEXT");
        }
    }

    /**
     * Whole seconds since the epoch, the unit the "time" fields are posted in.
     */
    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** A message from one user to another, as the other user's app stores it. */
    static JSONObject say(JSONObject from, String toId, String text) throws Exception {
        // The server's reply is returned whole: forward needs all of it, and emptyChat reads
        // data.create_time from it to delete the message again.
        return App.post(API + "chat/updatimage", "userId", from.getString("user_id"), "haoyouId", toId,
                "title", text, "image", "", "time", now(), "status", "1");
    }

    /** Lays the whole list out, as the screen would while scrolling, and gives the row's view. */
    static View row(RecyclerView list, int position) {
        // A 20000-pixel height lets every row of these short lists get a view holder;
        // findViewHolderForAdapterPosition gives null for a row left unlaid, which would make the
        // next line throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The first row whose user name matches, or -1 while the list lacks it, which openChat's await
     * relies on.
     */
    static int chatRow(String name) {
        for (int i = 0; i < Url.msgChatModels.size(); i++) {
            if (Url.msgChatModels.get(i).MsgChatUserName.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** The message tab, then the conversation with the user of this name. */
    static ChattingActivity openChat(MainActivity main, String name) {
        // Tab 3 is the message tab; its list fills from the server, hence the wait before the row
        // is tapped.
        App.tab(main, 3);
        Backend.await(() -> chatRow(name) >= 0);
        App.tap(row(main.findViewById(R.id.Rc_xiaoxi_main), chatRow(name)));
        return App.open(main, ChattingActivity.class);
    }

    /** What the gallery gives back for one picked picture. */
    static void pick(Activity activity, boolean cropped) throws Exception {
        // The picture is copied to a temp file because the app reads the picked path; a null cut
        // path reports the picture as left uncropped.
        File png = File.createTempFile("pick", ".png");
        Files.write(png.toPath(), Files.readAllBytes(new File("src/main/res/mipmap/round_imager.png").toPath()));
        LocalMedia media = new LocalMedia();
        media.setCompressPath(png.getPath());
        media.setCutPath(cropped ? png.getPath() : null);
        // Takes the gallery intent the earlier tap started and answers it with RESULT_OK, so pick
        // must follow the tap that opens the gallery.
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
    }

    /** Taps the first picture of the public picture panel under the input box. */
    static void sticker(FragmentActivity activity, int chooseImage) throws Exception {
        // Saves one picture for the signed-in user first, so the panel's grid has an item; its URL
        // is what other.got later shows.
        App.post(API + "image/savesendimage", "userid", Url.UserId, "imgurl", "https://images.example/round_imager.png");
        App.tap(activity.findViewById(chooseImage));
        // The panel is found by its exact class; if no NetworkPictureFragment is attached the
        // helper fails with AssertionError.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getClass() == NetworkPictureFragment.class) {
                RecyclerView grid = page.getView().findViewById(R.id.Rc_picture_main);
                Backend.await(() -> grid.getAdapter().getItemCount() > 0);
                App.tap(row(grid, 0).findViewById(R.id.love_Image));
                return;
            }
        }
        throw new AssertionError("no picture panel");
    }

    @Test
    public void messageTabListsRecentChatsDeletesAndPinsAndCountsNotices() throws Exception {
        // Two senders write to the signed-in user before the tab opens; the list then holds three
        // rows, the group row first and the two chats in either order, hence the comparison as
        // sets.
        JSONObject b = App.user("13815000321"), c = App.user("13815000322");
        MainActivity main = App.signIn("13815000320");
        String me = Url.UserId;
        say(b, me, "早");
        say(c, me, "晚上好");
        App.tab(main, 3);
        RecyclerView list = main.findViewById(R.id.Rc_xiaoxi_main);
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        assertEquals("聊天网恋娱乐群", text(row(list, 0), R.id.msg_chat_username));
        assertEquals(new HashSet<>(Arrays.asList(b.getString("user_username"), c.getString("user_username"))),
                new HashSet<>(Arrays.asList(text(row(list, 1), R.id.msg_chat_username), text(row(list, 2), R.id.msg_chat_username))));

        // pin: the long-pressed conversation goes to the top
        String pinned = text(row(list, 2), R.id.msg_chat_username);
        // A long press opens Url.mZuijinPop; its tv_comment item pins and tv_shanchu deletes.
        assertTrue(row(list, 2).performLongClick());
        App.tap(Url.mZuijinPop.findViewById(R.id.tv_comment));
        assertEquals(pinned, text(row(list, 0), R.id.msg_chat_username));
        assertEquals("聊天网恋娱乐群", text(row(list, 1), R.id.msg_chat_username));
        // delete: gone from the list and from the server's recent chats
        assertTrue(row(list, 0).performLongClick());
        App.tap(Url.mZuijinPop.findViewById(R.id.tv_shanchu));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("聊天网恋娱乐群", text(row(list, 0), R.id.msg_chat_username));
        // The server removes the chat after the list does, so this waits until one of the two
        // chats is left there.
        Backend.await(() -> App.post(API + "zuijin/getdata", "userid", me, "page", "1").optJSONArray("data").length() == 1);

        // notices from another user's app: two likes of my videos, one new fan
        Device other = new Device(b.getString("user_phone"));
        // pointCount is static and may carry a count from earlier in the JVM, so it is checked
        // against the value taken here: two likes plus one fan add 3.
        int before = Url.pointCount;
        other.user.sendMessage(Url.userPhone, new byte[0], "video_zan");
        other.user.sendMessage(Url.userPhone, new byte[0], "video_zan");
        other.user.sendMessage(Url.userPhone, new byte[0], "video_fensi");
        Backend.await(() -> Url.pointCount == before + 3);
        assertEquals("2", Url.noticeVideoZan.getText().toString());
        assertEquals(View.VISIBLE, Url.noticeVideoZan.getVisibility());
        assertEquals("1", Url.noticeFensi.getText().toString());
        TextView tabBadge = (TextView) ((ViewGroup) ((ViewGroup) Url.navigationBar.getChildAt(2)).getChildAt(3)).getChildAt(1);
        assertEquals(String.valueOf(before + 3), tabBadge.getText().toString());
        // Opening the like notices hides that badge and takes its count of 2 off the tab: before +
        // 3 - 2 = before + 1.
        App.tap(main.findViewById(R.id.msg_ioc_zan));
        App.open(main, MsgZanActivity.class);
        assertEquals(View.GONE, Url.noticeVideoZan.getVisibility());
        assertEquals(String.valueOf(before + 1), tabBadge.getText().toString());
    }

    @Test
    public void twoUsersChatLiveWithTextPictureStickerRecallAndCopy() throws Exception {
        JSONObject b = App.user("13815000331");
        // The Device logs in before signIn, so it is already listening when the app sends.
        Device other = new Device("13815000331");
        MainActivity main = App.signIn("13815000330");
        String me = Url.UserId, myPhone = Url.userPhone;
        say(b, me, "你好");
        ChattingActivity chat = openChat(main, b.getString("user_username"));
        RecyclerView list = chat.findViewById(R.id.Rc_chatting_main);
        Backend.await(() -> Url.chattingModelList.size() == 1);
        assertEquals("你好", text(row(list, 0), R.id.chatting_left_content));

        // live from the other user's app
        other.forward(myPhone, say(b, me, "在吗"));
        Backend.await(() -> Url.chattingModelList.size() == 2);
        assertEquals("在吗", text(row(list, 1), R.id.chatting_left_content));

        App.type(chat, R.id.et_sengmessage_dialog, "在的");
        // A sent text reaches the other user as a chat row whose chat_title is the text.
        App.tap(chat.findViewById(R.id.bt_true_send));
        Backend.await(() -> other.got.size() == 1);
        assertEquals("在的", other.got.get(0).getString("chat_title"));
        assertEquals("在的", text(row(list, 2), R.id.chatting_right_content));

        App.tap(chat.findViewById(R.id.chat_choose_image));
        pick(chat, false);
        Backend.await(() -> other.got.size() == 2);
        // The picked picture arrives as an uploaded URL under "/files/", not as the local path.
        assertTrue(other.got.get(1).getString("chat_img").contains("/files/"));

        sticker(chat, R.id.choose_image);
        Backend.await(() -> other.got.size() == 3);
        assertEquals("https://images.example/round_imager.png", other.got.get(2).getString("chat_img"));
        // Five rows: 你好, 在吗, 在的, the picture and the sticker; the other user's stored history has
        // the same five.
        assertEquals(5, list.getAdapter().getItemCount());
        // the stored conversation, newest first
        JSONObject history = App.post(API + "chat/getdata", "userId", b.getString("user_id"), "haoyouId", me, "page", "1");
        assertEquals(5, history.getJSONArray("data").length());

        // copy the other user's message
        row(list, 0).performLongClick();
        // Row 0 is the partner's message, so the menu offers copy but hides recall.
        assertEquals(View.GONE, Url.mChatPop.findViewById(R.id.tv_chehui).getVisibility());
        App.tap(Url.mChatPop.findViewById(R.id.tv_fuzhi));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("你好", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // recall my own text within five minutes
        row(list, 2).performLongClick();
        assertEquals(View.VISIBLE, Url.mChatPop.findViewById(R.id.tv_chehui).getVisibility());
        App.tap(Url.mChatPop.findViewById(R.id.tv_chehui));
        Backend.await(() -> ShadowToast.getTextOfLatestToast().endsWith("撤回一条消息"));
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("在吗", text(row(list, 1), R.id.chatting_left_content));
        assertTrue(!App.post(API + "chat/getdata", "userId", me, "haoyouId", b.getString("user_id"), "page", "1").toString().contains("在的"));
    }

    /** Signs in and opens the chat with the partner, which a recalled message leaves in the recent chats, empty. */
    private static ChattingActivity emptyChat(String phone, String partnerPhone) throws Exception {
        JSONObject b = App.user(partnerPhone);
        MainActivity main = App.signIn(phone);
        // Sending and then deleting by create_time leaves the conversation in the recent chats
        // with no history, so the page opens on its empty state.
        String time = say(b, Url.UserId, "嗨").getJSONObject("data").getString("create_time");
        App.post(API + "chat/deletedata", "times", time);
        ChattingActivity chat = openChat(main, b.getString("user_username"));
        Backend.await(() -> chat.findViewById(R.id.chatting_nomore).getVisibility() == View.VISIBLE);
        return chat;
    }

    @Test
    public void theFirstMessageOfAnEmptyChatCanBeCopied() throws Exception {
        ChattingActivity chat = emptyChat("13815000510", "13815000511");
        App.type(chat, R.id.et_sengmessage_dialog, "第一句");
        App.tap(chat.findViewById(R.id.bt_true_send));
        row(chat.findViewById(R.id.Rc_chatting_main), 0).performLongClick();
        App.tap(Url.mChatPop.findViewById(R.id.tv_fuzhi));
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("第一句", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aStickerCanBeTheFirstMessageOfAnEmptyChat() throws Exception {
        ChattingActivity chat = emptyChat("13815000540", "13815000541");
        sticker(chat, R.id.choose_image);
        RecyclerView list = chat.findViewById(R.id.Rc_chatting_main);
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void pullingDownPutsTheOlderMessagesAboveTheShownOnes() throws Exception {
        JSONObject b = App.user("13815000521");
        MainActivity main = App.signIn("13815000520");
        // Sixteen messages while the first page shows 15: the newest ones, 第2条 to 第16条. Pulling
        // down loads 第1条 above them, so the list ends with 16 rows and 第16条 at row 15.
        for (int i = 1; i <= 16; i++) {
            say(b, Url.UserId, "第" + i + "条");
        }
        ChattingActivity chat = openChat(main, b.getString("user_username"));
        RecyclerView list = chat.findViewById(R.id.Rc_chatting_main);
        Backend.await(() -> Url.chattingModelList.size() == 15);
        assertEquals("第2条", text(row(list, 0), R.id.chatting_left_content));
        ((RefreshLayout) chat.findViewById(R.id.chatting_refreshLayout)).autoRefresh();
        Backend.await(() -> Url.chattingModelList.size() == 16);
        assertEquals("第1条", text(row(list, 0), R.id.chatting_left_content));
        assertEquals("第2条", text(row(list, 1), R.id.chatting_left_content));
        assertEquals("第16条", text(row(list, 15), R.id.chatting_left_content));
    }

    /** Coins as the lottery gives them: two friends' help buys the two draws a full set of five cards lacks. */
    static void coins(JSONObject u) throws Exception {
        // 13815000910 and 13815000920 are the two helpers, from "138150009" + i + "0"; the 100
        // coins go to u.
        String id = u.getString("user_id");
        App.post(API + "choujiang/getData", "userid", id);
        for (int i = 1; i <= 2; i++) {
            App.post(API + "choujiang/saveCodydata", "userid", App.user("138150009" + i + "0").getString("user_id"), "cjuserid", id);
        }
        for (int card = 1; card <= 5; card++) {
            App.post(API + "choujiang/saveData", "userid", id, "num", String.valueOf(card));
        }
        App.post(API + "choujiang/savelebiData", "userid", id, "num", "100");
    }

    @Test
    public void redPacketsGoBothWaysAndALoveRequestShowsItsCard() throws Exception {
        JSONObject b = App.user("13815000341");
        String bId = b.getString("user_id");
        coins(b);
        Device other = new Device("13815000341");
        MainActivity main = App.signIn("13815000340");
        String me = Url.UserId, myPhone = Url.userPhone;
        say(b, me, "发红包啦");
        ChattingActivity chat = openChat(main, b.getString("user_username"));
        RecyclerView list = chat.findViewById(R.id.Rc_chatting_main);
        Backend.await(() -> Url.chattingModelList.size() == 1);

        // no coins yet: the dialog says so and sends nothing
        App.tap(chat.findViewById(R.id.chat_hongbao));
        View send = chat.getSupportFragmentManager().findFragmentByTag("edit").getView();
        ((TextView) send.findViewById(R.id.hongbao_edit_num)).setText("30");
        App.tap(send.findViewById(R.id.hongbao_send));
        assertEquals("乐币不足", ShadowToast.getTextOfLatestToast());

        // the other user's red packet, claimed here
        other.forward(myPhone, App.post(API + "chat/sendhongbao", "userId", bId, "haoyouId", me, "title", "恭喜发财",
                "lebi", "100", "time", now(), "status", "4"));
        Backend.await(() -> Url.chattingModelList.size() == 2);
        assertEquals("恭喜发财", text(row(list, 1), R.id.hongbao_title_left));
        App.tap(row(list, 1).findViewById(R.id.ll_hongbao_left));
        Backend.await(() -> Url.ledouNumber == 100 && other.got.size() == 1);
        assertEquals("5", other.got.get(0).getString("chat_status"));
        assertEquals("已领取红包", text(row(list, 1), R.id.tv_hongbao_desc_left));

        // mine, claimed by the other user's app
        App.tap(send.findViewById(R.id.hongbao_send));
        Backend.await(() -> other.got.size() == 2);
        JSONObject packet = other.got.get(1);
        assertEquals("4", packet.getString("chat_status"));
        assertEquals("30", packet.getString("chat_hongbao"));
        assertEquals(70, Url.ledouNumber);
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.ll_hongbao_right).getVisibility());
        JSONObject claim = App.post(API + "chat/savehongbao", "userid", me, "lebi", "30", "time", packet.getString("create_time"), "status", "4");
        assertEquals("30", claim.getJSONObject("data").getString("user_lebi"));
        // A second claim of the same packet answers status "0".
        assertEquals("0", App.post(API + "chat/savehongbao", "userid", me, "lebi", "30", "time", packet.getString("create_time"), "status", "4").getString("status"));

        // a love request from the other user's app shows its card, which opens the love notices
        App.post(API + "user/saveXinyonghuData", "userid", bId);
        other.forward(myPhone, App.post(API + "love/getLoveData", "userId", bId, "herId", me, "num", "1"));
        Backend.await(() -> Url.chattingModelList.size() == 4);
        App.tap(row(list, 3).findViewById(R.id.ll_love_left));
        assertEquals(LoveNoticeActivity.class.getName(), shadowOf(chat).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void chatSettingsShowThePartnerReportBlockAndSetTheWallpaper() throws Exception {
        JSONObject b = App.user("13815000351");
        // The partner's description set here is what the settings page shows under the name.
        App.post(API + "image/upuserdata", "userid", b.getString("user_id"), "desc", "爱旅行");
        MainActivity main = App.signIn("13815000350");
        say(b, Url.UserId, "嗨");
        ChattingActivity chat = openChat(main, b.getString("user_username"));
        App.tap(chat.findViewById(R.id.chat_more));
        ChattingMoreActivity more = App.open(chat, ChattingMoreActivity.class);
        View card = more.getWindow().getDecorView();
        assertEquals(b.getString("user_username"), text(card, R.id.chat_more_username));
        assertEquals("爱旅行", text(card, R.id.chat_more_desc));

        App.tap(more.findViewById(R.id.chat_jubao));
        UserReportMainActivity report = App.open(more, UserReportMainActivity.class);
        assertEquals("@" + b.getString("user_username"), text(report.getWindow().getDecorView(), R.id.report_name));
        // A reason and a text are filled in before submitting; the report page finishes on
        // success.
        App.tap(report.findViewById(R.id.report_post3));
        App.type(report, R.id.edit_report_content, "骂人");
        App.tap(report.findViewById(R.id.report_update));
        Backend.await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());

        App.tap(more.findViewById(R.id.chatting_lahei));
        App.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("已拉黑"));

        App.tap(more.findViewById(R.id.chat_background));
        // A cropped picture is stored under the "background" preferences' "image" key; the delete
        // button empties that key and hides itself.
        pick(more, true);
        String wallpaper = more.getSharedPreferences("background", Context.MODE_PRIVATE).getString("image", "");
        assertTrue(new File(wallpaper).exists());
        assertEquals(View.VISIBLE, more.findViewById(R.id.chattiing_more_background).getVisibility());
        App.tap(more.findViewById(R.id.chat_background_delete));
        assertEquals("", more.getSharedPreferences("background", Context.MODE_PRIVATE).getString("image", ""));
        assertEquals(View.GONE, more.findViewById(R.id.chat_background_delete).getVisibility());
    }

    @Test
    public void aPictureLeftUncroppedBecomesTheWallpaper() throws Exception {
        JSONObject b = App.user("13815000531");
        MainActivity main = App.signIn("13815000530");
        say(b, Url.UserId, "嗨");
        ChattingActivity chat = openChat(main, b.getString("user_username"));
        App.tap(chat.findViewById(R.id.chat_more));
        ChattingMoreActivity more = App.open(chat, ChattingMoreActivity.class);
        // a GIF, for one, is not cropped
        App.tap(more.findViewById(R.id.chat_background));
        // A null cut path still yields a stored file, and the wallpaper is shown.
        pick(more, false);
        assertTrue(new File(more.getSharedPreferences("background", Context.MODE_PRIVATE).getString("image", "")).exists());
        assertEquals(View.VISIBLE, more.findViewById(R.id.chattiing_more_background).getVisibility());
    }

    @Test
    public void groupChatHistorySendStickerAndRecallReachTheOtherMembers() throws Exception {
        JSONObject b = App.user("13815000361");
        Device other = new Device("13815000361");
        // Stored in the group's history before sign-in, so it is the newest row the group page
        // loads.
        App.post(API + "ground/saveGroundData", "userId", b.getString("user_id"), "content", "大家好", "img", "0");
        Videos.publish(b.getString("user_id"), "群里见");
        MainActivity main = App.signIn("13815000360");
        // the tab bar acts (and the message tab joins the group) once the feed has its videos
        Backend.await(() -> Url.voVideoAdapter != null);
        App.tab(main, 3);
        Backend.await(() -> chatRow("聊天网恋娱乐群") == 0);
        App.tap(row(main.findViewById(R.id.Rc_xiaoxi_main), 0));
        RoundChattingActivity group = App.open(main, RoundChattingActivity.class);
        RecyclerView list = group.findViewById(R.id.Rc_round_chatting_main);
        // history is the group's row count on opening; my text then lands at history, the sticker
        // at history + 1 and the other member's message at history + 2.
        Backend.await(() -> Url.roundchattingModelList.size() > 0);
        int history = Url.roundchattingModelList.size();
        assertEquals("大家好", text(row(list, history - 1), R.id.chatting_left_content));

        App.type(group, R.id.et_sengmessage_dialog, "晚上一起打游戏");
        App.tap(group.findViewById(R.id.bt_true_send));
        // Each group send reaches the other member as a row whose user_desc is the text and
        // user_id is the sender's.
        Backend.await(() -> other.got.size() == 1);
        assertEquals("晚上一起打游戏", other.got.get(0).getString("user_desc"));
        assertEquals(Url.UserId, other.got.get(0).getString("user_id"));
        sticker(group, R.id.choose_image);
        Backend.await(() -> other.got.size() == 2);
        assertEquals("[表情图片]", other.got.get(1).getString("user_desc"));
        String stored = App.post(API + "ground/getGroundData", "page", "1").toString();
        // toString of the JSON writes '/' as "\/", hence the escaped URL.
        assertTrue(stored.contains("晚上一起打游戏") && stored.contains("images.example\\/round_imager.png"));
        assertEquals(0, chatRow("聊天网恋娱乐群"));
        // Sending in the group leaves exactly one row for it in the message list, still at the
        // top.
        assertEquals(1, Url.msgChatModels.stream().filter(m -> m.MsgChatUserid.equals("0123")).count());

        // the other member's message arrives live
        other.user.sendGroupMessage(Long.parseLong(Url.groupId), new JSONObject().put("data", new JSONObject()
                .put("user_img", b.getString("user_img")).put("user_id", b.getString("user_id")).put("user_desc", "来了"))
                .toString().getBytes(StandardCharsets.UTF_8), "TEXT");
        Backend.await(() -> Url.roundchattingModelList.size() == history + 3);
        assertEquals("来了", text(row(list, history + 2), R.id.chatting_left_content));

        // recall my text
        row(list, history).performLongClick();
        assertEquals(View.VISIBLE, Url.mChatPop.findViewById(R.id.tv_chehui).getVisibility());
        App.tap(Url.mChatPop.findViewById(R.id.tv_chehui));
        Backend.await(() -> ShadowToast.getTextOfLatestToast().endsWith("撤回一条消息"));
        assertEquals(history + 2, list.getAdapter().getItemCount());
        assertTrue(!App.post(API + "ground/getGroundData", "page", "1").toString().contains("晚上一起打游戏"));
    }
}
