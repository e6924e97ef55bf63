/*
 * Binds video rows in a RecyclerView, where each row's count, cover image and play marker come
 * from the JSON string in the model's Content. The count is read from vio_count, the cover is
 * vio_image or a snapshot URL of vio_video, and the marker shows on rows whose vio_id equals
 * Url.videoId. Clicks animate the cover and report the row index to a listener set through
 * setOnItemClickListener. getItemId derives each row's id from the model's hashCode.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.loopj.android.image.SmartImageView;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ZuopinAdapter extends RecyclerView.Adapter<ZuopinAdapter.LinearViewHolder> {

    private List<YIleVideoModel> mList = new ArrayList<>();
    private final LayoutInflater inflater;
    private final Context mContext;
    private LinearViewHolder.OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView ZuopinLove;
        private final SmartImageView ZuopinImage;
        private LinearLayout zuopin_play;


        public LinearViewHolder(View itemView) {
            super(itemView);
            ZuopinImage = itemView.findViewById(R.id.zuopin_Image);
            ZuopinLove = itemView.findViewById(R.id.zuopin_love);
            zuopin_play = itemView.findViewById(R.id.zuopin_play);
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }

    public ZuopinAdapter(Context context, List<YIleVideoModel> mList) {
        // The list is kept by reference, so the adapter and its caller see the same rows.
        this.mList = mList;
        mContext = context;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_zuopin, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        try {
            // Each getString throws JSONException when its key is absent, which ends this block at
            // that key.
            JSONObject jsonObject = new JSONObject(mList.get(position).Content);
            holder.ZuopinLove.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_count"))));
            if (jsonObject.getString("vio_image").length() > 3) {
                // A vio_image longer than three characters is loaded as the cover.
                // skipMemoryCache(false) keeps Glide's memory cache in use for it.
                Glide.with(mContext).load(jsonObject.getString("vio_image")).thumbnail(0.1f).skipMemoryCache(false).into(holder.ZuopinImage);
            } else {
                Glide.with(mContext).load(jsonObject.getString("vio_video") + "?x-oss-process=video/snapshot,t_5000,m_fast,w_300").thumbnail(0.1f).skipMemoryCache(false).into(holder.ZuopinImage);
            }
            // Compared against the static Url.videoId at bind time, so rows must be rebound for
            // the marker to move when that value changes.
            if (jsonObject.getString("vio_id").equals(Url.videoId)){
                holder.zuopin_play.setVisibility(View.VISIBLE);
            }else {
                holder.zuopin_play.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The handler is attached only when a listener exists at bind time, and it reports the
        // position captured then.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetAnimator.setfastImage(holder.ZuopinImage);
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        // RecyclerView uses this only when stable ids are enabled. The int hashCode is widened to
        // long, so models with equal hash codes get the same id.
        return mList.get(position).hashCode();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }
}
