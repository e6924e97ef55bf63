/*
 * Shows a grid or list of video tiles, each with a like count and a cover image. Each item's
 * Content is parsed as JSON when it is bound. The cover is either the stored image URL or a still
 * taken from the video URL. Tapping a tile plays a short animation on its image and then reports
 * the bound position to the item listener.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoveAdapter extends RecyclerView.Adapter<LoveAdapter.LinearViewHolder> {
    private final Context mContext;
    private final LayoutInflater inflater;
    private List<YIleVideoModel> mList = new ArrayList<>();
    private LinearViewHolder.OnItemClickListener onItemClickListener;


    /**
     * Keeps the caller's list itself rather than a copy, so the caller changes the shown data by
     * editing that list and notifying the adapter.
     */
    public LoveAdapter(Context mContext, List<YIleVideoModel> mList) {
        this.mContext = mContext;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
    }

    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_love, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        try {
            JSONObject jsonObject = new JSONObject(mList.get(position).Content);
            // vio_zan arrives as a string; it is parsed to an int and then formatted by
            // TimeCount.wanNumber for display.
            holder.ZuopinLove.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_zan"))));
            // A vio_image value of three characters or fewer is treated as no cover, so the tile
            // falls back to a frame from vio_video.
            if (jsonObject.getString("vio_image").length() > 3) {
                Glide.with(mContext)
                        .load(jsonObject.getString("vio_image"))
                        .thumbnail(0.1f)
                        .skipMemoryCache(false)
                        .into(holder.ZuopinImage);
            } else {
                // no cover image: use a frame of the video as thumbnail
                Glide.with(mContext)
                        .load(jsonObject.getString("vio_video") + "?x-oss-process=video/snapshot,t_5000,m_fast,w_300")
                        .thumbnail(0.1f)
                        .skipMemoryCache(false)
                        .into(holder.ZuopinImage);
            }
        } catch (JSONException e) {
            // On a parse failure, the tile is cleared so it does not show the previous item.
            e.printStackTrace();
            holder.ZuopinLove.setText("");
            Glide.with(mContext).clear(holder.ZuopinImage);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation starts before the listener is called. The position passed is the
                // one captured at bind time.
                SetAnimator.setfastImage(holder.ZuopinImage);
                onItemClickListener.onItemClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final SmartImageView ZuopinImage;
        private final TextView ZuopinLove;

        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            ZuopinImage = itemView.findViewById(R.id.love_Image);
            ZuopinLove = itemView.findViewById(R.id.love_love);
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
