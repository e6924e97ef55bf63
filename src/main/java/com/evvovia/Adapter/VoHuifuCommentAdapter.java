/*
 * Shows the replies under one comment as RecyclerView rows, each built from a JSON string carried
 * in HuifuCommentModel.Content. LinearViewHolder.bingData parses that string and keeps the ids,
 * names and text it needs in holder fields. The listeners set in onBindViewHolder read those
 * fields later, so bingData must run first on each bind. Taps open the author's profile, send a
 * like with Volley, show a copy dialog on long press, or open a reply dialog that posts through
 * sengHuifuSave. The code shares static state through Url: UserId, reportUserId, zhuyeId,
 * comHuifuMessage and currentTimeMillis.
 */
package com.evvovia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.VioCommentDialog;
import com.evvovia.Dialog.sengCommentMessageDialog;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.HuifuCommentModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VoHuifuCommentAdapter extends RecyclerView.Adapter<VoHuifuCommentAdapter.LinearViewHolder> {

    private final LayoutInflater inflater;
    private final Context mContext;
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    /**
     * The adapter owns this list: setData copies the caller's entries into it, so later changes to
     * the caller's list do not reach the rows until setData is called again.
     */
    private List<HuifuCommentModel> mList = new ArrayList<>();
    private LinearViewHolder.OnItemClickListener OnItemCanleClickListener;

    private LinearLayout vodialog_comment;
    private int count;

    public VoHuifuCommentAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter so the call can be chained after the constructor; it must be set before
     * rows are bound, since onBindViewHolder only attaches the row click when this is non-null.
     */
    public VoHuifuCommentAdapter setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against parent with attachToRoot false gives the row the parent's layout
        // params while leaving attachment to RecyclerView.
        return new LinearViewHolder(LayoutInflater.from(
                mContext).inflate(R.layout.adapter_vodialog_huifu_pinglun, parent, false));
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<HuifuCommentModel> mList) {
        // Clearing before addAll replaces the rows rather than appending; an empty list leaves
        // zero rows.
        this.mList.clear();
        this.mList.addAll(mList);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // This runs before any listener below, because the Glide call and every click handler read
        // the holder fields that bingData fills.
        holder.bingData(mList.get(position));
        // The click reports the position captured at bind time, not one looked up when the tap
        // happens.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }
        // voImageview was just set by bingData; the image is cropped to a circle, and the round
        // placeholder shows until it loads. requireNonNull throws if the adapter was built with a
        // null context.
        Glide.with(Objects.requireNonNull(mContext)).load(holder.voImageview).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.userImage);
        holder.userImage.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ZhuyeActivity gets the user through the static Url.zhuyeId rather than
                        // an Intent extra, so this must be assigned before startActivity.
                        Url.zhuyeId = holder.voUserid;
                        Intent intent = new Intent(mContext, ZhuyeActivity.class);
                        mContext.startActivity(intent);
                    }
                });
        holder.commentzanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Url.UserId sends the user to LoginActivity, and no like request is
                // made.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The request goes through the shared queue from MyApplication; the row
                    // updates only when the response arrives, and a failed request changes
                    // nothing.
                    RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/video/setcommentzan",
                            new Response.Listener<String>() {
                                @SuppressLint({"NonConstantResourceId", "NotifyDataSetChanged"})
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        //请求成功，返回会掉
                                        JSONObject jsonObject = new JSONObject(response);
                                        // A status of "1" shows the filled heart; any other status
                                        // shows the plain one. Either way the count is shown with
                                        // data.com_up, even when it is "0", unlike bingData, which
                                        // hides a zero count.
                                        if (jsonObject.getString("status").equals("1")) {
                                            holder.commentzanImage.setImageDrawable(mContext.getDrawable(R.drawable.ic_favorite_black_reg_26dp));
                                            holder.commentCount.setVisibility(View.VISIBLE);
                                            // The data field is read as a string and parsed again;
                                            // if it or com_up is missing, JSONException is printed
                                            // and the icon keeps the change just made.
                                            JSONObject jsonObjects = new JSONObject(jsonObject.getString("data"));
                                            holder.commentCount.setText(jsonObjects.getString("com_up"));
                                            // The author-liked mark is toggled locally only when
                                            // the signed-in user is Url.reportUserId, matching the
                                            // status value sent in getParams.
                                            if (Url.reportUserId.equals(Url.UserId)){
                                                holder.zuozheZan.setVisibility(View.VISIBLE);
                                            }
                                        } else {
                                            // This branch mirrors the one above but clears the
                                            // liked state and hides the author mark for that same
                                            // user.
                                            holder.commentzanImage.setImageDrawable(mContext.getDrawable(R.drawable.ic_favorite_black_26dp));
                                            holder.commentCount.setVisibility(View.VISIBLE);
                                            JSONObject jsonObjects = new JSONObject(jsonObject.getString("data"));
                                            holder.commentCount.setText(jsonObjects.getString("com_up"));
                                            if (Url.reportUserId.equals(Url.UserId)){
                                                holder.zuozheZan.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            //请求失败，不做处理
                        }
                    }) {
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley builds the request body from this map when it sends the
                            // request, so the holder fields are read then, not at tap time.
                            Map<String, String> map = new HashMap<>();
                            map.put("userid", Url.UserId);
                            map.put("tieziid", holder.tieziId);
                            map.put("tieziuserid", holder.tieziuserid);
                            map.put("comid", holder.comId);
                            // For example, if reportUserId and UserId are both "42", status is
                            // "1"; otherwise it is "0".
                            if (Url.reportUserId.equals(Url.UserId)){
                                map.put("status", String.valueOf(1));
                            }else {
                                map.put("status", String.valueOf(0));
                            }
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);
                }
            }
        });
        holder.vodialog_comment.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The dialog gets the reply text stored by bingData.
                VioCommentDialog vioCommentDialog = new VioCommentDialog(mContext);
                vioCommentDialog.setContent(holder.CopyComment).show();
                // Returning true consumes the long press, so lifting the finger afterwards does
                // not also run the click listener below.
                return true;
            }
        });
        holder.vodialog_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // A new dialog is made on each tap; like the like button, it first requires a
                    // non-empty Url.UserId.
                    sengCommentMessageDialog sengMessageDialog = new sengCommentMessageDialog(mContext);
                    Window dialogWindow = sengMessageDialog.getWindow();
                    // Placement below needs the dialog window, so a missing window stops with an
                    // AssertionError instead of a NullPointerException later.
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    // Gravity at the bottom and zero decor padding pin the dialog to the bottom
                    // edge.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度
                    sengMessageDialog.setmSecret(new sengCommentMessageDialog.onSceretListener() {
                        @Override
                        public void onConfirm(sengCommentMessageDialog zhuyeDialog) {
                            // The reply is sent with this row's reply id as comid and its post id
                            // as tiezi; the typed text is not passed here but read from
                            // Url.comHuifuMessage.
                            sengHuifuSave(mContext, holder.comId, holder.tieziId, holder);
                        }
                    }).setContent(holder.voUserName).show();
                }
            }
        });
    }

    /**
     * Posts a reply to the comment. The tieziId argument is sent as "vioid". The server response
     * is ignored, so the list is not refreshed; a failed request is shown as a toast.
     */
    private void sengHuifuSave(Context content, String comid, String tieziId, LinearViewHolder holder) {
        // Uses the context passed in rather than mContext for both the queue and the failure
        // toast.
        RequestQueue requestQueue = MyApplication.getRequestQueue(content);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/comment/savehuifu",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        //请求成功，返回会掉

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(content, "回复失败", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Url.comHuifuMessage is read when Volley builds the body, so it must hold the
                // reply text by the time the request is sent.
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.UserId);
                map.put("vioid", tieziId);
                map.put("comid", comid);
                map.put("content", Url.comHuifuMessage);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views and the values parsed by bingData. The adapter's listeners read those
     * values, so they always match the reply most recently bound to this holder.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView username;
        private final TextView zuozhe;
        private final TextView time;
        private final TextView comcontent;
        private final TextView zuozheZan;
        /**
         * The String fields stay null until bingData succeeds at least once; a recycled holder
         * keeps the previous row's values for any key that fails to parse.
         */
        private String voUserName;
        private String tieziId;
        private String comId;
        private String allData;
        private String tieziuserid;
        private String CopyComment;
        private String voImageview;
        private String voUserid;
        private final TextView commentCount;
        private String loveCountNum;
        private ImageView userImage;
        private ImageView commentzanImage;
        private int huifuCount;
        private OnItemClickListener onItemClickListener;
        public interface OnItemClickListener {
            void onItemClick(int pos);
        }
        private LinearLayout vo_dialog_pinglun_love;
        private ImageView isSvip;
        private LinearLayout vodialog_comment;


        /**
         * Looks up each row view once here, so binding does not search the layout again.
         */
        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.vo_dialog_image);
            username = itemView.findViewById(R.id.vo_dialog_username);
            zuozhe = itemView.findViewById(R.id.vo_dialog_zuozhe);
            comcontent = itemView.findViewById(R.id.vo_dialog_content);
            time = itemView.findViewById(R.id.vo_dialog_time);
            zuozheZan = itemView.findViewById(R.id.vo_dialog_zuozhe_zan);
            isSvip = itemView.findViewById(R.id.svip);
            vo_dialog_pinglun_love = itemView.findViewById(R.id.vo_dialog_pinglun_love);
            vodialog_comment = itemView.findViewById(R.id.vodialog_comment);
            commentCount = itemView.findViewById(R.id.comment_count);
            commentzanImage = itemView.findViewById(R.id.comment_zan);

        }

        @SuppressLint("SetTextI18n")
        public void bingData(HuifuCommentModel voDialogModel) {
            try {
                // 将回调回来的 JSON 格式字符串转化为 JSONObject 对象
                JSONObject jsonObject = new JSONObject(voDialogModel.Content);

                // Each getString throws JSONException when its key is missing, which stops binding
                // at that key; views set earlier keep their new values and later ones keep old
                // values.
                voImageview = jsonObject.getString("user_img");
                voUserid = jsonObject.getString("user_id");
                voUserName = jsonObject.getString("user_username");
                username.setText(voUserName);
                CopyComment = jsonObject.getString("huifu_content");
                comcontent.setText(CopyComment);
                // a like goes to this reply, a reply to it joins its comment's thread
                comId = jsonObject.getString("huifu_id");
                // The post id and post author id are kept for the like request, and the post id is
                // also sent as vioid when replying.
                tieziId = jsonObject.getString("tiezi_id");
                tieziuserid = voDialogModel.tieziUserid;
                // create_time is passed as a string to TimeUtils.secondToTime for display.
                time.setText(TimeUtils.secondToTime(jsonObject.getString("create_time")));
                // A count of "0" hides commentCount, and any other value shows it. The like icon
                // starts plain, as on a fresh row.
                commentzanImage.setImageResource(R.drawable.ic_favorite_black_26dp);
                // For example, huifu_up "3" shows "3" and keeps it in loveCountNum, while "0"
                // hides the count.
                if (!jsonObject.getString("huifu_up").equals("0")) {
                    commentCount.setText(jsonObject.getString("huifu_up"));
                    loveCountNum = jsonObject.getString("huifu_up");
                    commentCount.setVisibility(View.VISIBLE);
                } else {
                    commentCount.setVisibility(View.GONE);
                }
                // The author tag shows when this reply's user_id equals the post author id taken
                // from the model rather than from the JSON.
                if(voUserid.equals(voDialogModel.tieziUserid)){
                    zuozhe.setVisibility(View.VISIBLE);
                }else {
                    zuozhe.setVisibility(View.GONE);
                }
                // Only the exact string "1" shows the author-liked mark; any other value hides it.
                if (jsonObject.getString("zuozhe_zan").equals("1")) {
                    zuozheZan.setVisibility(View.VISIBLE);
                } else {
                    zuozheZan.setVisibility(View.GONE);
                }
                // 获取当前时间的时间戳
                long vipDate = Url.currentTimeMillis;
                // user_ident is parsed as an int and compared with Url.currentTimeMillis: equal or
                // greater shows the svip badge, and smaller hides it.
                if (Integer.parseInt(jsonObject.getString("user_ident")) >= vipDate){
                    isSvip.findViewById(R.id.svip).setVisibility(View.VISIBLE);
                }else {
                    isSvip.findViewById(R.id.svip).setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                // A parse failure is only printed; the row stays partly bound and no error reaches
                // the adapter.
                e.printStackTrace();
            }
        }

        public interface OnItemCanleClickListener {
            void onItemClick(int pos);
        }

    }
}
