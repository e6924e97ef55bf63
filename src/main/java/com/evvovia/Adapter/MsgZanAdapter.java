/*
 * Shows like notifications, each MsgCommentModel carrying a JSON string in Content. bingData
 * parses it to fill name, time, an identity marker and a like-notice marker, and keeps the avatar
 * URL, video URL and user id on the holder for onBindViewHolder's Glide loads and click handlers.
 * Tapping the avatar puts the user id in Url.zhuyeId and opens ZhuyeActivity. Tapping the row
 * opens a VideoDialog at the bottom with no dimming, given the row's raw Content.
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

public class MsgZanAdapter extends RecyclerView.Adapter<MsgZanAdapter.LinearViewHolder> {
    private List<MsgCommentModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;


    public MsgZanAdapter(Context context, List<MsgCommentModel> mList) {
        this.mContext = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_msg_zan, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LinearViewHolder holder, final int position) {
        // bingData sets the two image URLs used just below, so keep it first. When parsing fails,
        // those URLs are cleared so a recycled holder does not show the previous row's images.
        holder.bingData(mList.get(position));
        // The suffix goes after the video URL that bingData stored; thumbnail(0.1f) first shows
        // the image at a tenth of its size while the full one loads.
        Glide.with(mContext).load(holder.videoImageUrl+"?x-oss-process=video/snapshot,t_5000,m_fast,w_300").thumbnail(0.1f).into(holder.VideoImage);

        // The placeholder shows until the avatar loads; both are cropped to a circle.
        Glide.with(mContext).load(holder.userImageUrl).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.userImage);


        holder.userImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Url.zhuyeId is set before the activity starts, since the Intent carries no
                // extras.
                Url.zhuyeId=holder.userid;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoDialog videoDialog=new VideoDialog(mContext);

                Window dialogWindow = videoDialog.getWindow();
                // A dim amount of 0 leaves the screen behind the dialog undarkened.
                Objects.requireNonNull(videoDialog.getWindow()).setDimAmount(0.0f);
                if (dialogWindow == null) {
                    throw new AssertionError();
                }
                // Bottom gravity, zero decor padding and MATCH_PARENT width and height on the
                // window attributes make the dialog span the window.
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();

                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                // Uses the position captured when the row was bound and passes the raw JSON
                // Content; videoData returns the dialog, which is then shown.
                videoDialog.videoData(mList.get(position).Content,1).show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private TextView userName;
        private ImageView VideoImage;

        private TextView commentTime;
        private ImageView userImage;
        private ImageView ident;
        private ImageView zanNotic;
        private String videoImageUrl;
        private String userImageUrl;
        private String userid;
        private TextView userComment;

        public LinearViewHolder(View itemView) {
            super(itemView);
            userName = itemView.findViewById(R.id.msg_comment_username);
            VideoImage = itemView.findViewById(R.id.msg_comment_videoimage);

            commentTime = itemView.findViewById(R.id.msg_comment_time);
            userImage = itemView.findViewById(R.id.msg_comment_userImage);
            ident = itemView.findViewById(R.id.msg_comment_ident);
            ident = itemView.findViewById(R.id.msg_comment_ident);
            zanNotic = itemView.findViewById(R.id.msg_zan_notic);
        }

        /**
         * Reads each field from the parsed Content; a missing key throws JSONException, while a
         * non-numeric user_ident throws NumberFormatException, which this catch does not handle.
         */
        public void bingData(MsgCommentModel followModel) {
            try {
                JSONObject jsonObject = new JSONObject(followModel.Content);
                userName.setText(jsonObject.getString("user_username"));

                commentTime.setText(TimeUtils.secondToTime(jsonObject.getString("create_time")));
                userImageUrl=jsonObject.getString("user_img");
                videoImageUrl = jsonObject.getString("vio_video");
                userid = jsonObject.getString("user_id");
                // The identity marker shows when user_ident, parsed as an int, is at least
                // Url.currentTimeMillis; both branches set visibility because holders are
                // recycled.
                if (Integer.parseInt(jsonObject.getString("user_ident"))>=Url.currentTimeMillis){
                    ident.setVisibility(View.VISIBLE);
                }else {
                    ident.setVisibility(View.GONE);
                }

                // zan_status "0" shows the like-notice marker; any other value hides it.
                if (jsonObject.getString("zan_status").equals("0")){
                    zanNotic.setVisibility(View.VISIBLE);
                }else {
                    zanNotic.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                // On a parse failure the name, time, URLs, user id and markers are reset so a
                // recycled holder keeps nothing from its last row, and the avatar load then gets a
                // null URL.
                userName.setText("");
                commentTime.setText("");
                userImageUrl = null;
                videoImageUrl = null;
                userid = "";
                ident.setVisibility(View.GONE);
                zanNotic.setVisibility(View.GONE);
            }
        }


    }
}
