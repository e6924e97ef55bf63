package com.evvovia.common;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Model.ChattingModel;
import com.evvovia.Model.GroundChattingModel;
import com.evvovia.Model.MsgChatModel;
import com.evvovia.Url;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * 消息账号: one MIMC user whose account is the phone number. What arrives goes, on the main thread,
 * to the open chat page, the message list and its badges, or the open group page.
 */
public class UserManager implements MIMCUser.MessageHandler {

    private static final UserManager instance = new UserManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private MIMCUser mimcUser;

    public static UserManager getInstance() {
        return instance;
    }

    public MIMCConstant.OnlineStatus getStatus() {
        return mimcUser == null ? MIMCConstant.OnlineStatus.OFFLINE : mimcUser.getOnlineStatus();
    }

    /**
     * The caller logs the new user in. An earlier user is logged out and dropped first.
     */
    public MIMCUser newMIMCUser(String appAccount) {
        if (mimcUser != null) {
            mimcUser.destroy();
        }
        mimcUser = new MIMCUser(appAccount);
        mimcUser.setMessageHandler(this);
        return mimcUser;
    }

    public MIMCUser getMIMCUser() {
        return mimcUser;
    }

    public void sendMsg(String toAccount, byte[] payload, String bizType) {
        if (mimcUser != null) {
            mimcUser.sendMessage(toAccount, payload, bizType);
        }
    }

    /**
     * The app joins only unlimited groups (MainActivity), so isUnlimitedGroup changes nothing.
     */
    public void sendGroupMsg(long topicId, byte[] payload, String bizType, boolean isUnlimitedGroup) {
        if (mimcUser != null) {
            mimcUser.sendGroupMessage(topicId, payload, bizType);
        }
    }

    /**
     * bizType "TEXT" carries the app server's reply to the sender, with the chat row in "data";
     * the video_* types are the notices SendUserData sends.
     */
    @Override
    public void handleMessage(final String fromAccount, byte[] payload, final String bizType) {
        final String text = new String(payload, StandardCharsets.UTF_8);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bizType.equals("video_fensi")) {
                    Url.msgIsFensiNum++;
                    showNotice(Url.noticeFensi, Url.msgIsFensiNum);
                } else if (bizType.equals("video_zan")) {
                    Url.msgVideoZanNum++;
                    showNotice(Url.noticeVideoZan, Url.msgVideoZanNum);
                } else if (bizType.equals("video_comzan")) {
                    Url.msgIsComZanNum++;
                    showNotice(Url.noticeComzan, Url.msgIsComZanNum);
                } else {
                    receiveChat(fromAccount, text);
                }
            }
        });
    }

    private void receiveChat(String fromAccount, String text) {
        JSONObject row;
        ChattingModel model;
        try {
            // Read like a row of ChattingActivity's history.
            row = new JSONObject(text).getJSONObject("data");
            model = new ChattingModel(row.getString("chat_video_id"), row.getString("chat_status"),
                    row.getString("chat_img"), row.getString("user_img"), row.getString("chat_title"),
                    row.getString("create_time"), row.getString("user_id"), row.getString("chat_hongbao"));
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (Url.isChatPage && fromAccount.equals(Url.chatUserPhone)) {
            Url.chattingModelList.add(model);
            ChattingActivity.showNewMessage(Url.chattingActivity);
            Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
            return;
        }
        // The list exists once XiaoxiFragment has loaded it; the conversation moves to the top.
        if (Url.msgChatAdapter != null) {
            MsgChatModel chat = null;
            for (int i = 0; i < Url.msgChatModels.size(); i++) {
                if (Url.msgChatModels.get(i).MsgChatUserid.equals(model.ChattingUserId)) {
                    chat = Url.msgChatModels.remove(i);
                    break;
                }
            }
            if (chat == null) {
                chat = new MsgChatModel("", 0, fromAccount, row.optString("user_username", fromAccount), "",
                        model.ChattingUserId, "", model.ChattingUserImage, row.optString("user_ident", "0"));
            }
            chat.MsgChatCount++;
            chat.MsgChatTime = model.ChattingTime;
            chat.MsgChatDesc = model.ChattingContent.length() > 0 ? model.ChattingContent : "[表情图片]";
            Url.msgChatModels.add(0, chat);
            Url.msgChatAdapter.notifyDataSetChanged();
        }
        addPoint();
        if (Url.vibrator != null) {
            Url.vibrator.vibrate(300);
        }
    }

    private void showNotice(TextView notice, int count) {
        if (notice != null) {
            notice.setText(String.valueOf(count));
            notice.setVisibility(View.VISIBLE);
        }
        addPoint();
    }

    /**
     * One more unread on the message tab; XiaoxiFragment takes the counts off again when read.
     */
    private void addPoint() {
        Url.pointCount++;
        if (Url.navigationBar != null) {
            Url.navigationBar.setHintPoint(2, true);
            Url.navigationBar.setMsgPointCount(2, Url.pointCount);
        }
    }

    /**
     * The payload is the sender's own {data:{user_img, user_id, user_desc, ...}}, shown like the
     * sender's local row in RoundChattingActivity.
     */
    @Override
    public void handleGroupMessage(long topicId, String fromAccount, byte[] payload, String bizType) {
        final String text = new String(payload, StandardCharsets.UTF_8);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!Url.isRoundChatPage) {
                    return;
                }
                try {
                    JSONObject data = new JSONObject(text).getJSONObject("data");
                    Url.roundchattingModelList.add(new GroundChattingModel("0", "0", "1",
                            data.getString("user_img"), data.getString("user_desc"),
                            String.valueOf(System.currentTimeMillis() / 1000), data.getString("user_id")));
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                if (Url.roundchattingAdapter != null) {
                    Url.roundchattingAdapter.notifyItemInserted(Url.roundchattingModelList.size() - 1);
                    Url.mroundRecycler.scrollToPosition(Url.roundchattingModelList.size() - 1);
                }
            }
        });
    }
}
