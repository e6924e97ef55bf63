/*
 * Fills a RecyclerView with video rows whose data sits as a JSON string in each model's Content
 * field. Binding parses that JSON for the avatar, a like count, a cover or video URL and the
 * user_ident value that decides whether the svip badge shows, then loads the images with Glide.
 * Tapping a row publishes the list and the tapped index through static fields on Url and starts
 * ShowVoVideoActivity.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.loopj.android.image.SmartImageView;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.ShowVideoActivity.ShowVoVideoActivity;
import com.evvovia.TimeCount;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YileVideoAdapter extends RecyclerView.Adapter<YileVideoAdapter.LinearViewHolder> {
    private List<YIleVideoModel> mList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context mContext;

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView videoTitle;
        private final SmartImageView videoImage;
        private final TextView userHot;
        private final ImageView userImage;
        private final ImageView userSvip;
        /**
         * These three hold values parsed from Content for the current bind. They are rewritten on
         * every bind, including the failure path, so a recycled holder does not carry an older
         * row's URLs.
         */
        private String getuserImage;
        private String vioVideo;
        private String vioImage;

        public LinearViewHolder(View itemView) {
            super(itemView);
            videoTitle = itemView.findViewById(R.id.yile_video_title);
            videoImage = itemView.findViewById(R.id.yile_video_imagebg);
            userHot = itemView.findViewById(R.id.yile_video_hot);
            userImage = itemView.findViewById(R.id.yile_video_userimage);
            userSvip = itemView.findViewById(R.id.yile_video_svip);
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }

    public YileVideoAdapter(Context context, List<YIleVideoModel> mList) {
        mContext = context;
        // The list is stored as given, not copied. It is also the list handed to
        // Url.voShowVideoModelList on click, so the caller, this adapter and that static field
        // share one list.
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_yile_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        try {
            JSONObject jsonObject = new JSONObject(mList.get(position).Content);
            holder.getuserImage = jsonObject.getString("user_img");
            holder.userHot.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_zan"))));
            // frame snapshot of the video, used as cover when no image is set
            holder.vioVideo = jsonObject.getString("vio_video") + "?x-oss-process=video/snapshot,t_5000,m_fast,w_500";
            holder.vioImage = jsonObject.getString("vio_image");
            // The badge shows when user_ident, read as an int, is at least Url.currentTimeMillis.
            // For example, 20 against 10 gives VISIBLE, and 5 against 10 gives GONE.
            if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                holder.userSvip.setVisibility(View.VISIBLE);
            } else {
                holder.userSvip.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Resets the holder so the Glide calls below still run. vioImage becomes an empty
            // string rather than null, so the length check cannot throw and the cover falls back
            // to vioVideo. A null avatar model leaves the round placeholder showing.
            holder.getuserImage = null;
            holder.vioVideo = null;
            holder.vioImage = "";
            holder.userSvip.setVisibility(View.GONE);
        }
        Glide.with(mContext).load(holder.getuserImage).placeholder(R.mipmap.round_imager).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.userImage);
        // A vio_image longer than three characters is used as the cover. For example, an empty
        // vio_image has length 0, so the video snapshot URL is loaded instead.
        if (holder.vioImage.length() > 3) {
            Glide.with(mContext).load(holder.vioImage).thumbnail(0.1f).skipMemoryCache(false).into(holder.videoImage);
        } else {
            Glide.with(mContext).load(holder.vioVideo).thumbnail(0.1f).skipMemoryCache(false).into(holder.videoImage);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(holder.videoImage);
                // Both static fields are written before the Intent is started, so they are already
                // set when the new activity is created.
                Url.voShowVideoModelList = mList;
                Url.videoPosition = position;
                Intent intent = new Intent(mContext, ShowVoVideoActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


}
