/*
 * Shows a grid of image tiles whose Content is JSON with img_url and img_id. A tile whose url
 * lacks "http" acts as an add tile that opens ManagePicturesActivity. Tapping a real image either
 * sends it straight into the open chat through updatacommentImage or previews it in the compose
 * area, depending on Url.manageImageStatus. The close box asks the server to delete the image and
 * drops it from Url.manageImageModel on success. Chat state, views and adapters are shared through
 * static fields on Url, which the chat screen must have filled before any tap.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.Activity.ManagePicturesActivity;
import com.evvovia.Model.ChattingModel;
import com.evvovia.Model.MsgChatModel;
import com.evvovia.Model.SendImageModel;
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

public class ChatImageAdapter  extends RecyclerView.Adapter<ChatImageAdapter.LinearViewHolder>{
    /**
     * Replaced in the constructor by the caller's list reference.
     */
    private List<SendImageModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    public ChatImageAdapter(Context context, List<SendImageModel> list) {
        super();
        this.mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_send_image, parent,false));
    }
    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        final SendImageModel sendImageModel = mList.get(position);
        // isShow belongs to the holder, not the row, and only the close box tap below clears it.
        if (holder.isShow){
            holder.manageBox.setVisibility(View.VISIBLE);
        }else {
            holder.manageBox.setVisibility(View.INVISIBLE);
        }
        try {
            // Content must be JSON with img_url and img_id. If parsing fails, the holder keeps
            // whatever the previous bind stored, and a fresh holder gets an empty url.
            JSONObject jsonObject = new JSONObject(sendImageModel.Content);
            holder.imageUrl = jsonObject.getString("img_url");
            holder.imgId = jsonObject.getString("img_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Covers a first bind whose Content failed to parse, so the contains checks below never
        // see null.
        if (holder.imageUrl == null) {
            holder.imageUrl = "";
        }
        if (Url.isShowCloseBox){
            holder.closeBoxManage.setVisibility(View.VISIBLE);
        }else {
            holder.closeBoxManage.setVisibility(View.GONE);
        }
        // Add tiles never get a close box, even when Url.isShowCloseBox is on; this runs after
        // that toggle, so it wins.
        if (! holder.imageUrl.contains("http")){
            holder.closeBoxManage.setVisibility(View.GONE);
        }
        if (!holder.imageUrl.contains("http")){
        // The add tile shows a fixed icon as its background; Glide is not used for it.
        holder.sendImage.setBackgroundResource(R.mipmap.tianjia_image);
        }else {
            Glide.with(mContext)
                    .load(holder.imageUrl)
                    .placeholder(R.mipmap.round_imager)
                    .thumbnail(0.2f)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                    .into(holder.sendImage);
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        holder.sendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the same "http" test as binding, so tapping an add tile opens the picture
                // manager instead of sending.
                if (holder.imageUrl.contains("http")){
                    // Status 1 sends at once, and 0 shows a preview with the send button switched
                    // on; any other status ignores the tap.
                    if (Url.manageImageStatus == 1){
                        Url.chatCommentText = "[表情图片]";
                        Url.chatSendImage = holder.imageUrl;
                        updatacommentImage(holder.imageUrl);
                    }else  if (Url.manageImageStatus == 0){
                        Url.sendComImageBox.setVisibility(View.VISIBLE);
                        Url.noSendMessage.setVisibility(View.GONE);
                        Url.trueSendMessage.setVisibility(View.VISIBLE);
                        // Stored for the compose area to send later; the preview loads the same
                        // url.
                        Url.comMessageImage = holder.imageUrl;
                        Glide.with(mContext).load(holder.imageUrl)
                                .apply(RequestOptions.bitmapTransform(new RoundedCorners(20)))
                                .into(Url.setSendImage);
                    }
                }else {
                    Intent intent = new Intent(mContext, ManagePicturesActivity.class);
                    mContext.startActivity(intent);
                }
            }
        });
        holder.closeBoxManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the manage box right away, before the server answers.
                holder.isShow = false;
                holder.manageBox.setVisibility(View.INVISIBLE);
                // Scans the shared list rather than mList and posts one delete for every entry
                // whose img_id matches this tile. An entry whose Content fails to parse is
                // skipped.
                for (int i = 0; i < Url.manageImageModel.size(); i++) {
                    // The callback needs an effectively final reference to the entry.
                    final SendImageModel item = Url.manageImageModel.get(i);

                    try {
                        JSONObject jsonObjectmodel = new JSONObject(Url.manageImageModel.get(i).Content);
                        if (jsonObjectmodel.getString("img_id").equals(holder.imgId)){
                            RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://app-server.example/api/image/deletesendimage",
                                    new com.android.volley.Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                if (jsonObject.getString("status").equals("1")){
                                                    // Removes by object rather than by index, since
                                                    // indexes can shift before the reply arrives. Only
                                                    // status "1" removes the entry; any other status, or
                                                    // an error, leaves it in place.
                                                    Url.manageImageModel.remove(item);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new com.android.volley.Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    Map<String,String> map = new HashMap<>();
                                    // Url.UserId and holder.imgId are read when Volley builds the
                                    // body.
                                    map.put("userid",Url.UserId);
                                    map.put("imgid",holder.imgId);
                                    return map;
                                }
                            };
                            requestQueue.add(stringRequest);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final ImageView sendImage;
        private final RelativeLayout closeBoxManage;
        private RelativeLayout manageBox;
        private boolean isShow = true;
        private String  imageUrl;
        private String imgId;

        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            sendImage = itemView.findViewById(R.id.love_Image);
            closeBoxManage = itemView.findViewById(R.id.close_box_manage);
            manageBox = itemView.findViewById(R.id.mannage_box);
        }
        public   interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
    /**
     * Appends the image as a sent message to the shared chat list, rebuilds and reattaches the
     * chat adapter, then posts the message to the server. The message shows locally before the
     * server replies. On reply, the raw response is forwarded over MIMC and the conversation list
     * is refreshed.
     */
    private void updatacommentImage(String image) {
        Url.chatCommentText = "[表情图片]";
        Url.chatSendImage = image;
        Url.chattingModelList.add(new ChattingModel(Url.chatVideoId,"1",image,Url.userImager,
                Url.chatCommentText, String.valueOf(System.currentTimeMillis() / 1000),
                Url.UserId,"0"
        ));
        // Each call replaces the old ChattingAdapter with a new one over the same list, so the
        // click and long-press listeners below are set again on every send.
        Url.chattingAdapter = new ChattingAdapter(Url.chattingActivity,Url.chattingModelList);
        Url.chatRecycler.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        Url.chatRecycler.setAdapter(Url.chattingAdapter);
        Url.chattingAdapter.setOnItemClickListener(new ChattingAdapter.LinearViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

            }
        });
        Url.chattingAdapter.OnItemLongListener(new ChattingAdapter.LinearViewHolder.OnItemLongListener() {
            @Override
            public void onItemClick(int position) {
                // A long press keeps the pressed row in Url.chatPosition.
                Url.chatPosition = position;
            }
        });
        RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST,  "https://app-server.example/api/chat/updatimage",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        UserManager userManager = UserManager.getInstance();
                        MIMCUser mimcUser = userManager.getMIMCUser();
                        if (mimcUser != null) {
                            // Forwards the server's response body, UTF-8 encoded, as a TEXT
                            // message to the chat partner; nothing is sent when no MIMC user is
                            // logged in.
                            userManager.sendMsg(Url.chatUserPhone, response.getBytes(StandardCharsets.UTF_8),"TEXT");
                            for (int i = 0; i < Url.msgChatModels.size(); i++) {
                                if (Url.msgChatModels.get(i).MsgChatUserid.equals(Url.chatUserId)){
                                    // The i-- keeps the scan on the element that slid into the
                                    // freed slot. With entries A at 0 and B at 1 for this user,
                                    // removing index 0 moves B to 0, and i-- followed by ++ checks
                                    // index 0 again.
                                    Url.msgChatModels.remove(i--);
                                }
                            }
                            // Puts this conversation first, with the image and its text marker as
                            // its latest message.
                            Url.msgChatModels.add(0,new MsgChatModel(Url.chatSendImage,0,Url.chatUserPhone,Url.chatUserName, String.valueOf(System.currentTimeMillis() / 1000),Url.chatUserId,Url.chatCommentText,Url.chatUserImage,Url.chatUserIdent));
                            Url.msgChatAdapter.notifyDataSetChanged();
                            // Scrolls the image grid to the last index of Url.manageImageModel: 8
                            // images gives position 7.
                            Url.chatImageRecycler.smoothScrollToPosition(Url.manageImageModel.size() - 1);
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Without a user id the request goes out with an empty body.
                if (Url.UserId != null   ){
                    map.put("haoyouId",Url.chatUserId);
                    map.put("userId",Url.UserId);
                    map.put("title","");
                    map.put("image",image);
                    // Seconds since the epoch, so 12345 ms becomes "12", the same scale used for
                    // the local ChattingModel.
                    map.put("time", String.valueOf(System.currentTimeMillis()/1000 ));
                    map.put("status","1");
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
        // Runs right after queueing, before any reply, so the new local message is shown at once:
        // with 6 messages the list scrolls to index 5.
        Url.chatRecycler.scrollToPosition( Url.chattingModelList.size() - 1);
    }
}
