/*
 * Shows a list of images whose URLs come from each model's JSON Content. An entry without "http"
 * in its URL acts as an add tile that opens ManagePicturesActivity. Tapping a real image does one
 * of three things, chosen by the global Url.manageImageStatus: send it in a one-to-one chat (1),
 * stage it in a compose preview held in static Url views (0), or post it to the group chat (2).
 * Both send paths work the same way: they first add a local row and scroll, then POST through the
 * shared Volley queue. When that POST succeeds, they relay a message through UserManager, but only
 * while a messaging user is logged in.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.Activity.ManagePicturesActivity;
import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Model.ChattingModel;
import com.evvovia.Model.GroundChattingModel;
import com.evvovia.Model.MsgChatModel;
import com.evvovia.Model.NetworkImageModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkImageAdapter extends RecyclerView.Adapter<NetworkImageAdapter.LinearViewHolder> {
    private final LayoutInflater inflater;
    private final Context mContext;
    private List<NetworkImageModel> mList = new ArrayList<>();
    /**
     * The listener is checked only inside onBindViewHolder, so rows bound before it is set get no
     * row click handler.
     */
    private LinearViewHolder.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public NetworkImageAdapter(Context context, List<NetworkImageModel> data) {
        this.mContext = context;
        this.mList = data;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_network_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, final int position) {
        final NetworkImageModel networkImageModel = mList.get(position);
        try {
            JSONObject jsonObject = new JSONObject(networkImageModel.Content);
            holder.imageUrl = jsonObject.getString("img_url");
            holder.imgId = jsonObject.getString("img_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The same "http" substring test decides both how the row is drawn and what a tap does, so
        // the add tile gets a background resource instead of a Glide load.
        if (holder.imageUrl.contains("http")) {
            Glide.with(mContext)
                    .load(holder.imageUrl)
                    .thumbnail(0.1f)
                    .placeholder(R.mipmap.round_imager)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(holder.sendImage);
        } else {
            holder.sendImage.setBackgroundResource(R.mipmap.tianjia_image);
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, not read when it is clicked.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        holder.sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.imageUrl.contains("http")) {
                    // Any manageImageStatus other than 1, 0 or 2 makes a tap on a real image do
                    // nothing.
                    if (Url.manageImageStatus == 1) {
                        updatacommentImage(holder.imageUrl);
                    } else if (Url.manageImageStatus == 0) {
                        // Status 0 sends nothing: it reveals the preview box, swaps the two send
                        // controls, keeps the URL in Url.comMessageImage and draws the image into
                        // Url.setSendImage.
                        Url.sendComImageBox.setVisibility(View.VISIBLE);
                        Url.noSendMessage.setVisibility(View.GONE);
                        Url.trueSendMessage.setVisibility(View.VISIBLE);
                        Url.comMessageImage = holder.imageUrl;
                        Glide.with(mContext)
                                .load(holder.imageUrl)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                .into(Url.setSendImage);
                    } else if (Url.manageImageStatus == 2) {
                        upGroundImage(holder.imageUrl);
                    }
                } else {
                    Intent intent = new Intent(mContext, ManagePicturesActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
    }

    private void upGroundImage(String upUserImage) {
        Url.chatCommentText = "[表情图片]";
        // The row is appended before the request goes out, so it appears whether or not the server
        // accepts it; the time is in whole seconds, for example 1234567890 ms becomes 1234567.
        Url.roundchattingModelList.add(new GroundChattingModel("0", "0", upUserImage, Url.userImager, Url.chatCommentText, String.valueOf(System.currentTimeMillis() / 1000), Url.UserId));
        // The layout manager and adapter are set again on every send, which rebinds the whole
        // list, and the empty click listener replaces any earlier one.
        Url.mroundRecycler.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        Url.mroundRecycler.setAdapter(Url.roundchattingAdapter);
        Url.roundchattingAdapter.setOnItemClickListener(new RoundChattingAdapter.LinearViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        // Every send goes through the app's shared Volley queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/api/ground/saveGroundData", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                UserManager instance = UserManager.getInstance();
                MIMCUser user = instance.getMIMCUser();
                if (user != null) {
                    // The group payload is built by joining strings from static Url fields, and
                    // groupId must be numeric because Long.parseLong throws otherwise.
                    String content = "{ data:{ user_img:\"" + Url.userImager + "\", user_ident:\"" + Url.isVip + "\", user_username:\"" + Url.userName + "\", user_id:\"" + Url.UserId + "\", user_desc:\"" + Url.chatCommentText + "\" } }";
                    instance.sendGroupMsg(Long.parseLong(Url.groupId), content.getBytes(), "TEXT", true);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Without a UserId the POST goes out with an empty parameter map.
                if (Url.UserId != null) {
                    map.put("userId", Url.UserId);
                    map.put("img", upUserImage);
                    map.put("content", "");
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
        // After the add the list has at least one element, so the scroll index is never negative.
        Url.mroundRecycler.scrollToPosition(Url.roundchattingModelList.size() - 1);
    }

    private void updatacommentImage(String updataImage) {
        Url.chatCommentText = "[表情图片]";
        Url.chatSendImage = updataImage;
        Url.chattingModelList.add(new ChattingModel(Url.chatVideoId, "1", updataImage, Url.userImager, Url.chatCommentText, String.valueOf(System.currentTimeMillis() / 1000), Url.UserId, "0"));
        // The open chat screen is reached only through the static Url.chattingActivity.
        ChattingActivity.showNewMessage(Url.chattingActivity);
        RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-server.example/api/chat/updatimage", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                UserManager instance = UserManager.getInstance();
                MIMCUser user = instance.getMIMCUser();
                if (user != null) {
                    String to = Url.chatUserPhone;
                    // The server's response body is forwarded unchanged as the message text,
                    // encoded as UTF-8, to the partner's phone id.
                    String msg = s;
                    instance.sendMsg(to, msg.getBytes(StandardCharsets.UTF_8), "TEXT");
                    // This partner's old rows leave the list, and the full refresh below rebinds
                    // everything.
                    for (int i = 0; i < Url.msgChatModels.size(); i++) {
                        if (Url.msgChatModels.get(i).MsgChatUserid.equals(Url.chatUserId)) {
                            // Decrementing i after remove makes the next pass recheck the slot the
                            // next element moved into; for example, [A, A, B] with A as the
                            // partner is removed twice and ends as [B].
                            Url.msgChatModels.remove(i--);
                        }
                    }
                    // Inserting at index 0 puts this partner's refreshed summary at the top of the
                    // conversation list.
                    Url.msgChatModels.add(0, new MsgChatModel(Url.chatSendImage, 0, Url.chatUserPhone, Url.chatUserName, String.valueOf(System.currentTimeMillis() / 1000), Url.chatUserId, Url.chatCommentText, Url.chatUserImage, Url.chatUserIdent));
                    Url.msgChatAdapter.notifyDataSetChanged();
                    // The scroll target is taken from the size of Url.manageImageModel, not from
                    // the size of the list that was just changed.
                    Url.chatImageRecycler.smoothScrollToPosition(Url.manageImageModel.size() - 1);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                if (Url.UserId != null) {
                    map.put("haoyouId", Url.chatUserId);
                    map.put("userId", Url.UserId);
                    map.put("title", "");
                    map.put("image", updataImage);
                    // The time is sent in seconds, the same unit as the local row's timestamp.
                    map.put("time", String.valueOf(System.currentTimeMillis() / 1000));
                    map.put("status", "1");
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
        // This scroll runs as soon as the request is queued, before any response arrives.
        Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final ImageView sendImage;
        private String imageUrl, imgId;
        private RelativeLayout manageBox;
        private boolean isShow = true;

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        /**
         * Both views are looked up once per holder and reused every time the holder is bound.
         */
        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            sendImage = itemView.findViewById(R.id.love_Image);
            manageBox = itemView.findViewById(R.id.mannage_box);
        }
    }
}
