/*
 * Binds map comments into RecyclerView rows. Each item's Content is parsed as JSON into fields on
 * the holder, and later click handlers read those fields. Tapping the avatar opens the commenter's
 * home page, tapping the star toggles a like through a POST request and adjusts the count, a long
 * press shows the comment text in a dialog, and tapping the comment image opens it in a
 * full-screen dialog. Liking requires a logged-in user; with an empty Url.UserId, the login screen
 * opens instead.
 */
package com.evvovia.Adapter;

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
import com.sackcentury.shinebuttonlib.ShineButton;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.Dialog.VioCommentDialog;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.MapCommentModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SendUserData;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MapCommentAdapter extends RecyclerView.Adapter<MapCommentAdapter.LinearViewHolder> {
    private final Context mContext;
    private final LayoutInflater inflater;
    private List<MapCommentModel> mList = new ArrayList<>();


    /**
     * Uses the caller's list directly, so later changes to it appear here once the adapter is
     * notified.
     */
    public MapCommentAdapter(Context mContext, List<MapCommentModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
    }


    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_map_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        try {
            // Values parsed here are kept on the holder because the avatar, star, long-press and
            // image handlers read them when tapped, not at bind time. A JSONException skips the
            // rest of this block; it is only logged, and the Glide load and listeners are still
            // set up.
            JSONObject jsonObject = new JSONObject(mList.get(position).Content);
            holder.voImageview = jsonObject.getString("user_img");
            holder.voUserName = jsonObject.getString("user_username");
            holder.username.setText(holder.voUserName);
            holder.userPhone = jsonObject.getString("user_phone");
            holder.CopyComment = jsonObject.getString("map_com");
            holder.mapid = jsonObject.getString("map_id");
            // Rows without comment text hide the text view entirely instead of showing an empty
            // line.
            if (holder.CopyComment.length() > 0) {
                holder.comContent.setVisibility(View.VISIBLE);
                holder.comContent.setText(holder.CopyComment);
            } else {
                holder.comContent.setVisibility(View.GONE);
            }
            holder.voCommentImage = jsonObject.getString("map_img");
            holder.comUserid = jsonObject.getString("user_id");
            holder.time.setText(TimeUtils.secondToTime(jsonObject.getString("create_time")));
            holder.mapUp = jsonObject.getString("map_up");
            // The like count is shown when non-zero and hidden when it is "0". The star starts
            // unchecked, as on a fresh row.
            holder.starButton.setChecked(false);
            if (!holder.mapUp.equals("0")) {

                holder.commentCount.setText(holder.mapUp);
                holder.commentCount.setVisibility(View.VISIBLE);
            } else {
                holder.commentCount.setText(holder.mapUp);
                holder.commentCount.setVisibility(View.GONE);
            }
            // user_ident is parsed as an int and compared with Url.currentTimeMillis; the badge
            // shows when it is equal or greater. isSvip was itself found by R.id.svip, so
            // findViewById on it returns the same view.
            if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                holder.isSvip.findViewById(R.id.svip).setVisibility(View.VISIBLE);
            } else {
                holder.isSvip.findViewById(R.id.svip).setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Glide.with(mContext)
                .load(holder.voImageview)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.userImage);

        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The commenter's id is stored in the static Url.zhuyeId before ZhuyeActivity
                // starts, so it is in place when that activity is created.
                Url.zhuyeId = holder.comUserid;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.starButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Users with no id are sent to the login screen, and no like request is made.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile.example/api/map/setcomzan",
                            new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // Status "1" counts as a like and anything else as an
                                        // unlike. For example, with mapUp at "0" (count hidden), a
                                        // "1" reply makes it "1" and shows it, and a later other
                                        // reply makes it "0" but leaves the count visible.
                                        if (jsonObject.getString("status").equals("1")) {
                                            holder.commentCount.setVisibility(View.VISIBLE);
                                            holder.mapUp = String.valueOf(Integer.parseInt(holder.mapUp) + 1);
                                            holder.commentCount.setText(holder.mapUp);
                                            // Only a successful like notifies SendUserData,
                                            // passing the commenter's phone and the event name.
                                            SendUserData.UserManager(holder.userPhone, "video_comzan");
                                        } else {
                                            holder.commentCount.setVisibility(View.VISIBLE);
                                            holder.mapUp = String.valueOf(Integer.parseInt(holder.mapUp) - 1);
                                            holder.commentCount.setText(holder.mapUp);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                        @Nullable
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> map = new HashMap<>();
                            // Sends the liker, the comment's author, the current map location and
                            // the map id; all but the liker come from what the holder stored at
                            // bind time.
                            map.put("zanuserid", Url.UserId);
                            map.put("comuserid", holder.comUserid);
                            map.put("sheng", Url.mapLocation);
                            map.put("mapid", holder.mapid);
                            return map;
                        }
                    };
                    requestQueue.add(stringRequest);
                }

            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                VioCommentDialog vioCommentDialog = new VioCommentDialog(mContext);
                vioCommentDialog.setContent(holder.CopyComment).show();
                // Returns false, so the long press is reported as not consumed.
                return false;
            }
        });

        holder.voDialogComImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Centres the dialog, removes decor padding and sets the window attributes to fill
                // the screen before showing the comment image. If the dialog has no window, an
                // AssertionError is thrown.
                UserImagerDialog userImagerDialog = new UserImagerDialog(mContext);
                Window window = userImagerDialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    userImagerDialog.setContent(holder.voCommentImage).show();
                } else {
                    throw new AssertionError();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Besides the row views, it holds the parsed strings of the bound comment; the adapter
     * overwrites them on each bind and reads them from the click handlers.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final ShineButton starButton;
        private final TextView commentCount;
        private final ImageView userImage;
        private final TextView username;
        private final TextView comContent;
        private final TextView time;
        private final TextView comChakan;
        private final ImageView voDialogComImage;
        private final ImageView isSvip;
        private String voImageview;
        private String voUserName;
        private String comUserid;
        private String CopyComment;
        private String voCommentImage;
        private LinearLayout vodialog_comment;
        private String mapid;
        /**
         * Like count kept as a string; the star handler parses it, adds or subtracts one, and
         * writes it back for display.
         */
        private String mapUp;
        private String userPhone;


        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            userImage = itemView.findViewById(R.id.vo_dialog_image);
            username = itemView.findViewById(R.id.vo_dialog_username);
            comContent = itemView.findViewById(R.id.vo_dialog_content);
            time = itemView.findViewById(R.id.vo_dialog_time);
            isSvip = itemView.findViewById(R.id.svip);
            vodialog_comment = itemView.findViewById(R.id.vodialog_comment);
            commentCount = itemView.findViewById(R.id.comment_count);
            starButton = itemView.findViewById(R.id.star_button);
            comChakan = itemView.findViewById(R.id.vo_dialog_chakan);
            voDialogComImage = itemView.findViewById(R.id.vo_dialog_com_image);
        }
    }

}
