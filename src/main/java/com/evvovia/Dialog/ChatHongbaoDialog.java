/*
 * Shows a hongbao entry in a dialog. setContent must run before show(), because onCreate reads
 * status, userId, title, hongbaoNumb and time directly. A status of "5" only displays the stored
 * values. Any other status is split on the owner. When userId differs from Url.UserId, a claim is
 * posted with status "4". On success, the response is forwarded through UserManager,
 * Url.ledouNumber is refreshed, and matching rows in Url.chattingModelList are set to "5". When
 * userId equals Url.UserId, the dialog just shows an unclaimed note. In every display path, the
 * owner's name and avatar come from Url.userName and Url.userImager if userId equals Url.UserId,
 * and otherwise from Url.chatUserName and Url.chatUserImage.
 */
package com.evvovia.Dialog;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.R;
import com.evvovia.Url;
import com.evvovia.common.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.nio.charset.StandardCharsets;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatHongbaoDialog extends Dialog  {
    /**
     * These values come from setContent. onCreate calls equals on status and userId, and the
     * request sends time and hongbaoNumb as parameters.
     */
    private String userId,title,status,hongbaoNumb,time;

    private TextView username,hongbaoTV,hongbaoDesc,mConfirm,hongbaoNote;

    private ImageView userImage;

    public ChatHongbaoDialog(Context context) { super(context, R.style.dialog); }

    public ChatHongbaoDialog setContent(String userId,String hongbaoNumb,String title,String time, String status) {
        this.userId = userId;
        this.hongbaoNumb = hongbaoNumb;
        this.title = title;
        this.time = time;
        this.status = status;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_hongbao);
        username = findViewById(R.id.hongbao_username);
        userImage = findViewById(R.id.hongbao_user_image);
        hongbaoTV = findViewById(R.id.hongbao_num);
        hongbaoDesc = findViewById(R.id.hongbao_desc);
        hongbaoNote = findViewById(R.id.hongbao_note);
        // Status "5" makes no network call. It shows the note with its layout text, plus the
        // title, amount and owner.
        if (status.equals("5")) {
            hongbaoNote.setVisibility(View.VISIBLE);
            hongbaoDesc.setText(title);
            hongbaoTV.setText(hongbaoNumb);
            if (userId.equals(Url.UserId)) {
                // Each avatar load follows the same steps: Glide fetches the URL, shows
                // round_imager while loading, and crops the image to a circle.
                Glide.with(getContext()).load(Url.userImager)
                        .placeholder(R.mipmap.round_imager)
                        .apply(bitmapTransform(new CircleCrop())).into(userImage);
                username.setText(Url.userName + "的红包");
            } else {
                Glide.with(getContext()).load(Url.chatUserImage)
                        .placeholder(R.mipmap.round_imager)
                        .apply(bitmapTransform(new CircleCrop())).into(userImage);
                username.setText(Url.chatUserName + "的红包");
            }
        } else {
            hongbaoNote.setVisibility(View.GONE);
            // A claim request goes out only when the entry belongs to someone other than the
            // current user. It posts userid, lebi, time and a fixed status of "4".
            if (!userId.equals(Url.UserId)) {
                OkHttpUtils.post().url("https://chat-server.example/api/chat/savehongbao")
                        .addParams("userid", userId)
                        .addParams("lebi", hongbaoNumb)
                        .addParams("time", time)
                        .addParams("status", "4")
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The network failure path uses the Url.chatUser values directly,
                                // since this callback exists only in the branch where userId
                                // differs from Url.UserId. The note text is replaced with an error
                                // message.
                                hongbaoNote.setVisibility(View.VISIBLE);
                                hongbaoNote.setText("网络错误，红包领取失败");
                                hongbaoDesc.setText(title);
                                hongbaoTV.setText(hongbaoNumb);
                                Glide.with(getContext()).load(Url.chatUserImage)
                                        .placeholder(R.mipmap.round_imager)
                                        .apply(bitmapTransform(new CircleCrop())).into(userImage);
                                username.setText(Url.chatUserName + "的红包");
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    // Only a top-level "status" of "1" is treated as success. Any
                                    // other value takes the else branch below.
                                    if (jsonObject.getString("status").equals("1")) {
                                        UserManager userManager = UserManager.getInstance();
                                        MIMCUser mimcUser = userManager.getMIMCUser();
                                        if(null != mimcUser) {
                                            // The raw response text is forwarded as UTF-8 bytes
                                            // with type "TEXT" to Url.chatUserPhone. This happens
                                            // only when UserManager already has a MIMC user.
                                            userManager.sendMsg(Url.chatUserPhone, response.getBytes(StandardCharsets.UTF_8), "TEXT");
                                        }
                                        hongbaoDesc.setText(title);
                                        hongbaoTV.setText(hongbaoNumb);
                                        // Overwrites the global Url.ledouNumber with the integer
                                        // in data.user_lebi from the response.
                                        Url.ledouNumber = Integer.parseInt(jsonObject.getJSONObject("data").getString("user_lebi"));
                                        if (userId.equals(Url.UserId)) {
                                            Glide.with(getContext()).load(Url.userImager)
                                                    .placeholder(R.mipmap.round_imager)
                                                    .apply(bitmapTransform(new CircleCrop())).into(userImage);
                                            username.setText(Url.userName + "的红包");
                                        } else {
                                            Glide.with(getContext()).load(Url.chatUserImage)
                                                    .placeholder(R.mipmap.round_imager)
                                                    .apply(bitmapTransform(new CircleCrop())).into(userImage);
                                            username.setText(Url.chatUserName + "的红包");
                                        }
                                        // The message time works as the row key. Every row whose
                                        // ChattingTime equals time gets status "5" and is redrawn
                                        // by index. If two rows share that time, both change.
                                        for (int i = 0; i< Url.chattingModelList.size(); i++) {
                                            if (Url.chattingModelList.get(i).ChattingTime.equals(time)) {
                                                Url.chattingModelList.get(i).ChatStatus = "5";
                                                Url.chattingAdapter.notifyItemChanged(i);
                                            }
                                        }
                                    } else {
                                        // A non-"1" reply still fills in the views. The note
                                        // becomes visible with its layout text, not an error
                                        // message.
                                        hongbaoNote.setVisibility(View.VISIBLE);
                                        hongbaoDesc.setText(title);
                                        hongbaoTV.setText(hongbaoNumb);
                                        if (userId.equals(Url.UserId)) {
                                            Glide.with(getContext()).load(Url.userImager)
                                                    .placeholder(R.mipmap.round_imager)
                                                    .apply(bitmapTransform(new CircleCrop())).into(userImage);
                                            username.setText(Url.userName + "的红包");
                                        } else {
                                            Glide.with(getContext()).load(Url.chatUserImage)
                                                    .placeholder(R.mipmap.round_imager)
                                                    .apply(bitmapTransform(new CircleCrop())).into(userImage);
                                            username.setText(Url.chatUserName + "的红包");
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // The current user's own entry, with any status other than "5", shows the
                // unclaimed note and sends nothing.
                hongbaoNote.setVisibility(View.VISIBLE);
                hongbaoNote.setText("红包未领取");
                hongbaoDesc.setText(title);
                hongbaoTV.setText(hongbaoNumb);
                if (userId.equals(Url.UserId)) {
                    Glide.with(getContext()).load(Url.userImager)
                            .placeholder(R.mipmap.round_imager)
                            .apply(bitmapTransform(new CircleCrop())).into(userImage);
                    username.setText(Url.userName + "的红包");
                } else {
                    Glide.with(getContext()).load(Url.chatUserImage)
                            .placeholder(R.mipmap.round_imager)
                            .apply(bitmapTransform(new CircleCrop())).into(userImage);
                    username.setText(Url.chatUserName + "的红包");
                }
            }
        }
    }
}
