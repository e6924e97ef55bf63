/*
 * Binds each comment row from the JSON string in VoDialogModel.AllData and copies the fields it
 * needs into the holder, so the click handlers read the row's data at tap time. The handlers share
 * app-wide state through static Url fields: an empty Url.UserId diverts likes, replies and reply
 * viewing to LoginActivity, and Url.reportUserId marks the author. Url.comHuifuMessage and
 * Url.ImageFragmentManager feed the reply flow. Liking posts to a like endpoint and takes the
 * checked state and count from the response. Confirming the reply dialog calls sengHuifuSave,
 * which posts the reply and raises the holder's reply count.
 */
package com.evvovia.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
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

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.sackcentury.shinebuttonlib.ShineButton;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.Dialog.VioCommentDialog;
import com.evvovia.Dialog.sengCommentMessageDialog;
import com.evvovia.DialogFrament.HuifuCommentDialogFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.VoDialogModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SendUserData;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VoDialogAdapter extends RecyclerView.Adapter<VoDialogAdapter.LinearViewHolder> {
    private List<VoDialogModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;
    private LinearViewHolder.OnItemClickListener onItemClickListener;

    public VoDialogAdapter(Context context, List<VoDialogModel> list) {
        this.mContext = context;
        this.mList = list;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Returns the adapter so the call can be chained onto construction.
     */
    public VoDialogAdapter setOnItemClickListener(LinearViewHolder.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        return this;
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_vodialog_pinglun, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(LinearViewHolder holder, final int position) {
        try {
            JSONObject jsonObject = new JSONObject(mList.get(position).AllData);
            // The raw JSON is kept so the reply fragment receives the whole comment.
            holder.allData = mList.get(position).AllData;
            holder.voImageview = jsonObject.getString("user_img");
            holder.voUserName = jsonObject.getString("user_username");
            holder.username.setText(holder.voUserName);

            holder.userPhone = jsonObject.getString("user_phone");

            holder.CopyComment = jsonObject.getString("com_content");
            // An empty com_content hides the text view; any other text is shown as is.
            if (holder.CopyComment.length() > 0) {
                holder.comContent.setVisibility(View.VISIBLE);
                holder.comContent.setText(holder.CopyComment);
            } else {
                holder.comContent.setVisibility(View.GONE);
            }
            holder.voCommentImage = jsonObject.getString("com_img");
            holder.voUserid = jsonObject.getString("user_id");
            holder.tieziId = jsonObject.getString("tiezi_id");
            // tieziuserid reads the same user_id key as voUserid, so both hold the commenter's id.
            // The like request and the reply fragment receive it under the name tieziuserid.
            holder.tieziuserid = jsonObject.getString("user_id");
            holder.comId = jsonObject.getString("com_id");
            // com_reply is parsed as an int. A non-numeric value throws NumberFormatException,
            // which the JSONException catch below does not cover.
            holder.huifuCount = Integer.parseInt(jsonObject.getString("com_reply"));
            holder.time.setText(TimeUtils.secondToTime(jsonObject.getString("create_time")));
            // A nonzero com_up sets commentCount's text and shows it, and "0" hides it. The star
            // starts unchecked, as on a fresh row.
            holder.starButton.setChecked(false);
            if (!jsonObject.getString("com_up").equals("0")) {
                holder.commentCount.setText(jsonObject.getString("com_up"));
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setVisibility(View.GONE);
            }
            // The zuozhe badge appears on comments whose user_id equals Url.reportUserId.
            if (holder.voUserid.equals(Url.reportUserId)) {
                holder.zuozhe.setVisibility(View.VISIBLE);
            } else {
                holder.zuozhe.setVisibility(View.GONE);
            }
            // Only the exact string "1" in zuozhe_zan shows the zuozheZan view; the like handler
            // can change the same view later.
            if (jsonObject.getString("zuozhe_zan").equals("1")) {
                holder.zuozheZan.setVisibility(View.VISIBLE);
            } else {
                holder.zuozheZan.setVisibility(View.GONE);
            }
            // With com_reply "3" the label reads 点击查看3条回复 and is shown, while a count of 0 hides
            // it.
            if (holder.huifuCount > 0) {
                holder.comChakan.setText("点击查看" + holder.huifuCount + "条回复");
                holder.comChakan.setVisibility(View.VISIBLE);
            } else {
                holder.comChakan.setVisibility(View.GONE);
            }

            // user_ident is parsed as an int, and the svip icon shows when it is at least
            // Url.currentTimeMillis. holder.isSvip is that same R.id.svip view, so findViewById
            // returns the view itself.
            if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                holder.isSvip.findViewById(R.id.svip).setVisibility(View.VISIBLE);
            } else {
                holder.isSvip.findViewById(R.id.svip).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The avatar loads outside the try block, so it runs even if parsing stopped early. It
        // gets a circle crop and shows the placeholder while loading.
        Glide.with(Objects.requireNonNull(mContext))
                .load(holder.voImageview)
                .thumbnail(0.1f).placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.userImage);

        // com_img counts as an image only when it is longer than three characters, so an empty
        // value hides the view. Images get corners rounded by 30 pixels.
        if (holder.voCommentImage.length() > 3) {
            holder.voDialogComImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(holder.voCommentImage).placeholder(R.mipmap.round_imager).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new RoundedCorners(30))).into(holder.voDialogComImage);
        } else {
            holder.voDialogComImage.setVisibility(View.GONE);
        }
        //点击用户头像进入到主页
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The profile's user id is written to the static Url.zhuyeId before the activity
                // starts, rather than passed as an intent extra.
                Url.zhuyeId = holder.voUserid;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        //点赞;
        holder.starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // Every tap goes through the app's one shared request queue.
                    RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                    // One endpoint handles both liking and unliking. The server's status decides
                    // whether the star ends up checked, so the client keeps no toggle state of its
                    // own.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/video/setcommentzan",
                            new com.android.volley.Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Status "1" checks the star with its animation. Any other
                                        // status unchecks it, and the count is still shown.
                                        if (jsonObject.getString("status").equals("1")) {
                                            holder.starButton.setChecked(true, true);
                                            holder.commentCount.setVisibility(View.VISIBLE);
                                            // data arrives as a nested JSON string, and its com_up
                                            // replaces the visible count in both branches.
                                            JSONObject jsonObjects = new JSONObject(jsonObject.getString("data"));
                                            holder.commentCount.setText(jsonObjects.getString("com_up"));
                                            // The zuozheZan view changes only when the viewer is
                                            // the Url.reportUserId user, matching the status
                                            // parameter sent below.
                                            if (Url.reportUserId.equals(Url.UserId)) {
                                                holder.zuozheZan.setVisibility(View.VISIBLE);
                                            }
                                            // Only a successful like passes the commenter's phone
                                            // and the video_comzan tag to
                                            // SendUserData.UserManager.
                                            SendUserData.UserManager(holder.userPhone, "video_comzan");
                                        } else {
                                            holder.starButton.setChecked(false, true);
                                            holder.commentCount.setVisibility(View.VISIBLE);
                                            JSONObject jsonObjects = new JSONObject(jsonObject.getString("data"));
                                            holder.commentCount.setText(jsonObjects.getString("com_up"));
                                            if (Url.reportUserId.equals(Url.UserId)) {
                                                holder.zuozheZan.setVisibility(View.GONE);
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new com.android.volley.Response.ErrorListener() {
                        // Network errors are ignored, so the star and count keep their previous
                        // state.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }
                    ) {

                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("userid", Url.UserId);
                            map.put("tieziid", holder.tieziId);
                            map.put("tieziuserid", holder.tieziuserid);
                            map.put("comid", holder.comId);
                            if (Url.reportUserId.equals(Url.UserId)) {
                                map.put("status", String.valueOf(1));
                            } else {
                                map.put("status", String.valueOf(0));
                            }
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);

                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Long press opens VioCommentDialog holding this row's comment text.
                VioCommentDialog vioCommentDialog = new VioCommentDialog(mContext);
                vioCommentDialog.setContent(holder.CopyComment).show();
                // Returning true consumes the long press, so the item click listener below does
                // not also fire on release.
                return true;
            }
        });
        //回复
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The reply dialog is pinned to the bottom at full width with its decor
                    // padding removed. A dialog without a window stops here with an
                    // AssertionError.
                    final sengCommentMessageDialog sengMessageDialog = new sengCommentMessageDialog(mContext);
                    Window window = sengMessageDialog.getWindow();
                    if (window == null) {
                        throw new AssertionError();
                    }
                    window.setGravity(Gravity.BOTTOM);
                    View decor = window.getDecorView();
                    decor.setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    sengMessageDialog.setmSecret(new sengCommentMessageDialog.onSceretListener() {
                        @Override
                        public void onConfirm(sengCommentMessageDialog zhuyeDialog) {
                            // No text is passed here; sengHuifuSave sends whatever
                            // Url.comHuifuMessage holds when the request body is built.
                            sengHuifuSave(mContext, holder.comId, holder.tieziId, holder);
                        }
                    }).setContent(holder.voUserName).show();
                }

            }
        });
        holder.voDialogComImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the comment image full screen and centred, with no decor padding.
                UserImagerDialog userImagerDialog = new UserImagerDialog(mContext);
                Window window = userImagerDialog.getWindow();
                if (window == null) {
                    throw new AssertionError();
                }
                window.setGravity(Gravity.CENTER);
                View decor = window.getDecorView();
                decor.setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                userImagerDialog.setContent(holder.voCommentImage).show();
            }
        });
        holder.comChakan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The fragment receives the comment image, the raw row JSON, the post and user
                    // ids and the reply count as a string. It is shown on the shared
                    // Url.ImageFragmentManager with the tag edit.
                    HuifuCommentDialogFragment huifuCommentDialogFragment = new HuifuCommentDialogFragment();
                    huifuCommentDialogFragment.setStyle(HuifuCommentDialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                    huifuCommentDialogFragment.setContent(holder.voCommentImage, holder.allData, holder.tieziId, holder.tieziuserid, String.valueOf(holder.huifuCount)).show(Url.ImageFragmentManager, "edit");
                }
            }
        });
    }

    /**
     * Posts a reply and, on any successful response, adds one to the holder's count without
     * reading the body. For example, 2 becomes 点击查看3条回复, and the label appears even if it was
     * hidden. Errors are ignored and leave the count unchanged.
     */
    private void sengHuifuSave(Context content, String comid, String tieziId, LinearViewHolder holder) {
        RequestQueue requestQueue = MyApplication.getRequestQueue(content);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://service.example/api/comment/savehuifu",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                            // Only the holder's count changes here; the model's AllData is not
                            // touched.
                            holder.huifuCount = holder.huifuCount + 1;
                            holder.comChakan.setText("点击查看" + holder.huifuCount + "条回复");
                            holder.comChakan.setVisibility(View.VISIBLE);
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }
        ) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // vioid carries the tieziId argument, and content is read from Url.comHuifuMessage
                // when Volley builds the body.
                Map<String, String> map = new HashMap<String, String>();
                map.put("userid", Url.UserId);
                map.put("vioid", tieziId);
                map.put("comid", comid);
                map.put("content", Url.comHuifuMessage);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Holds the row's views plus the strings parsed at bind time, which the click handlers and
     * sengHuifuSave read.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final ImageView userImage;
        private final TextView username;
        private final TextView zuozhe;
        private final TextView comContent;
        private final TextView time;
        private final TextView zuozheZan;
        private final ImageView isSvip;
        private LinearLayout vodialog_comment;
        private final TextView commentCount;
        private final ShineButton starButton;
        private final TextView comChakan;
        private final ImageView voDialogComImage;

        /**
         * Each field below is overwritten on every bind, so it describes the row last bound to
         * this holder.
         */
        private String voImageview;
        private String voUserName;
        private String voUserid;
        private String voCommentImage;
        private int huifuCount;
        private String tieziId;
        private String tieziuserid;
        private String userPhone;
        private String comId;
        private String CopyComment;
        private String allData;

        public interface OnItemClickListener {
            void onItemClick(int postion);
        }

        public LinearViewHolder(View itemView) {
            super(itemView);
            this.userImage = (ImageView) itemView.findViewById(R.id.vo_dialog_image);
            this.username = (TextView) itemView.findViewById(R.id.vo_dialog_username);
            this.zuozhe = (TextView) itemView.findViewById(R.id.vo_dialog_zuozhe);
            this.comContent = (TextView) itemView.findViewById(R.id.vo_dialog_content);
            this.time = (TextView) itemView.findViewById(R.id.vo_dialog_time);
            this.zuozheZan = (TextView) itemView.findViewById(R.id.vo_dialog_zuozhe_zan);
            this.isSvip = (ImageView) itemView.findViewById(R.id.svip);
            this.vodialog_comment = (LinearLayout) itemView.findViewById(R.id.vodialog_comment);
            this.commentCount = (TextView) itemView.findViewById(R.id.comment_count);
            this.starButton = (ShineButton) itemView.findViewById(R.id.star_button);
            // The rows live in a dialog, whose context only wraps the activity the button's click
            // handling (and its shine) needs.
            Context context = itemView.getContext();
            // The loop unwraps ContextWrapper layers until it reaches an Activity. A context that
            // is neither would throw ClassCastException.
            while (!(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            this.starButton.init((Activity) context);
            this.comChakan = (TextView) itemView.findViewById(R.id.vo_dialog_chakan);
            this.voDialogComImage = (ImageView) itemView.findViewById(R.id.vo_dialog_com_image);
        }
    }

    @Override
    public int getItemCount() {
        // The count is the size of the caller's list, which the adapter holds by reference.
        return mList.size();
    }
}
