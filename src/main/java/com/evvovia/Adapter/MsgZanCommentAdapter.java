/*
 * Binds the rows of a like/comment notification list, where each row's model carries a JSON string
 * in Content. bingData parses that JSON into the text views and badges, and stores the avatar URL,
 * the video URL and the user id on the holder. onBindViewHolder relies on those holder fields, so
 * it must call bingData before it starts the Glide loads. Tapping the avatar opens ZhuyeActivity
 * for that user. Tapping the row opens a VideoDialog at the bottom of the screen, built from the
 * row's raw Content.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.VideoDialog;
import com.evvovia.Model.MsgCommentModel;
import com.evvovia.R;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgZanCommentAdapter extends RecyclerView.Adapter<MsgZanCommentAdapter.LinearViewHolder> {
    private final LayoutInflater inflater;
    private final Context mContext;
    /**
     * The constructor replaces this list with the caller's list without copying it, so the
     * caller's later edits show up after a notify call.
     */
    private List<MsgCommentModel> mList = new ArrayList<>();

    public MsgZanCommentAdapter(Context context, List<MsgCommentModel> data) {
        this.mContext = context;
        this.mList = data;
        inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_msg_zan_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        // If the JSON fails to parse, the holder's URL and id fields are not reset, so a recycled
        // holder keeps the values from its previous row.
        holder.bingData(mList.get(position));
        // OSS video snapshot parameters produce a still frame as the thumbnail
        Glide.with(mContext)
                .load(holder.videoImageUrl + "?x-oss-process=video/snapshot,t_5000,m_fast,w_300")
                .thumbnail(0.1f)
                .into(holder.VideoImage);
        Glide.with(mContext)
                .load(holder.userImageUrl)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.userImage);
        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The target user id is passed to ZhuyeActivity only through the static
                // Url.zhuyeId, not as an Intent extra, so it has to be set before startActivity.
                Url.zhuyeId = holder.userid;
                Intent intent=new Intent(mContext,ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoDialog dialog = new VideoDialog(mContext);
                Window dialogWindow = dialog.getWindow();
                // A dim amount of 0 leaves the list behind the dialog undarkened.
                Objects.requireNonNull(dialog.getWindow()).setDimAmount(0f);
                if (dialogWindow == null) {
                    throw new AssertionError();
                } else {
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    // videoData receives the row's whole JSON Content plus the flag 1, and show is
                    // called on the object it returns.
                    dialog.videoData(mList.get(position).Content, 1).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView userName;
        private final TextView commentTime;
        private final ImageView VideoImage;
        private final ImageView userImage;
        private final ImageView ident;
        private final ImageView zanNotic;
        private String userImageUrl, videoImageUrl,userid;

        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.msg_comment_username);
            VideoImage = itemView.findViewById(R.id.msg_comment_videoimage);
            commentTime = itemView.findViewById(R.id.msg_comment_time);
            userImage = itemView.findViewById(R.id.msg_comment_userImage);
            ident = itemView.findViewById(R.id.msg_comment_ident);
            zanNotic = itemView.findViewById(R.id.msg_comment_notic);
        }

        /**
         * getString throws JSONException when a key is missing, which skips every assignment after
         * it, so later views keep whatever state they had before.
         */
        public void bingData(MsgCommentModel followModel) {
            try {
                JSONObject jsonObject = new JSONObject(followModel.Content);
                userName.setText(jsonObject.getString("user_username"));
                commentTime.setText(TimeUtils.secondToTime(jsonObject.getString("create_time")));
                userImageUrl = jsonObject.getString("user_img");
                videoImageUrl = jsonObject.getString("vio_video");
                userid=jsonObject.getString("user_id");
                // user_ident is parsed as an int and compared with Url.currentTimeMillis, and the
                // badge shows when it is equal or greater; for example, "0" against any positive
                // value hides it. A non-numeric value throws NumberFormatException, which this
                // catch does not handle.
                if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                    ident.setVisibility(View.VISIBLE);
                } else {
                    ident.setVisibility(View.GONE);
                }
                // Only the exact string "0" shows the notice icon, and any other com_status hides
                // it.
                if (jsonObject.getString("com_status").equals("0")){
                    zanNotic.setVisibility(View.VISIBLE);
                } else {
                    zanNotic.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
