/*
 * Shows video items whose cover image and label come from a JSON string in each model's Content
 * field. onBindViewHolder parses that JSON for every row, picks a cover source, shows or hides the
 * shoufa label by comparing against the shared Url.reportUserId, and wires the row tap to the
 * listener given to setOnItemClickListener. The holder caches only the two views, so each bind
 * reads straight from the list the caller passed in.
 */
package com.evvovia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VideomusicAdapter extends RecyclerView.Adapter<VideomusicAdapter.LinearViewHolder> {
    private List<YIleVideoModel> mList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context mContext;
    private LinearViewHolder.OnItemClickListener onItemClickListener;

    /**
     * Keeps the caller's list by reference in place of the empty default, so later changes to that
     * list appear after the usual notify calls; a null list fails in getItemCount.
     */
    public VideomusicAdapter(Context context, List<YIleVideoModel> getData) {
        this.mList = getData;
        this.mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * onBindViewHolder checks the listener at bind time, so only rows bound after this call get a
     * click handler.
     */
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_video_music, parent, false));
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(LinearViewHolder holder, int position) {
        try {
            JSONObject jsonObject = new JSONObject(mList.get(position).Content);
            // A vio_image longer than three characters is used as the cover. Otherwise, for
            // example with an empty string, the cover is loaded from vio_video with a fixed
            // snapshot query appended.
            if (jsonObject.getString("vio_image").length() > 3) {
                Glide.with(mContext).load(jsonObject.getString("vio_image")).thumbnail(0.1f).skipMemoryCache(false).into(holder.ZuopinImage);
            } else {
                Glide.with(mContext).load(jsonObject.getString("vio_video") + "?x-oss-process=video/snapshot,t_5000,m_fast,w_300").thumbnail(0.1f).skipMemoryCache(false).into(holder.ZuopinImage);
            }
            // The label shows when vio_user_video equals Url.reportUserId or is the string "0". It
            // is hidden otherwise, so recycled rows don't keep it.
            if (jsonObject.getString("vio_user_video").equals(Url.reportUserId) || jsonObject.getString("vio_user_video").equals("0")) {
                holder.shoufa.setVisibility(View.VISIBLE);
            } else {
                holder.shoufa.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (this.onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The image animation runs before the callback, which receives the position
                    // captured at bind time.
                    SetAnimator.setfastImage(holder.ZuopinImage);
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final SmartImageView ZuopinImage;
        private final TextView shoufa;

        public LinearViewHolder(View itemView) {
            super(itemView);
            ZuopinImage = (SmartImageView) itemView.findViewById(R.id.zuopin_Image);
            shoufa = (TextView) itemView.findViewById(R.id.video_music_shoufa);
        }

        public interface OnItemClickListener {
            void onItemClick(int postion);
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is the model's hashCode; RecyclerView uses it only when stable ids are turned on.
        return mList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
