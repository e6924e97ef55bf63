/*
 * Binds video rows in a RecyclerView, each showing a like count, a cover and a play marker, all
 * read from the JSON string in the model's Content field. The cover is vio_image when it is longer
 * than three characters, otherwise a snapshot URL built from vio_video. The marker appears on a
 * row whose vio_id equals Url.videoId. Taps animate the cover, then go to a listener set with
 * setOnItemClickListener.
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

public class ZhuyeZuopinAdapter extends RecyclerView.Adapter<ZhuyeZuopinAdapter.LinearViewHolder> {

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
        private OnItemClickListener onItemClickListener;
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

    /**
     * Keeps the caller's list by reference, so item count and binding follow whatever that list
     * holds when RecyclerView asks.
     */
    public ZhuyeZuopinAdapter(Context context, List<YIleVideoModel> mList) {
        mContext = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_zhuye_zuopin, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        try {
            JSONObject jsonObject = new JSONObject(mList.get(position).Content);
            holder.ZuopinLove.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_zan"))));
            // For example, a vio_image of "abcd" has length 4 and is loaded directly, while "" has
            // length 0 and falls to the snapshot branch.
            if (jsonObject.getString("vio_image").length() > 3) {
                Glide.with(mContext).load(jsonObject.getString("vio_image")).thumbnail(0.1f).into(holder.ZuopinImage);
            } else {
                Glide.with(mContext).load(jsonObject.getString("vio_video") + "?x-oss-process=video/snapshot,t_5000,m_fast,w_300").thumbnail(0.1f).into(holder.ZuopinImage);
            }
            // equals is called on the JSON value, so a null Url.videoId hides the marker on every
            // row. The comparison happens at bind time, so rows need rebinding for the marker to
            // follow a new Url.videoId.
            if (jsonObject.getString("vio_id").equals(Url.videoId)){
                holder.zuopin_play.setVisibility(View.VISIBLE);
            }else {
                holder.zuopin_play.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            // Only the stack trace is printed. Execution continues, so the click handler below is
            // still attached for this row.
            e.printStackTrace();
        }
        // Rows bound before setOnItemClickListener is called get no click handler until they are
        // rebound.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs the image animation first, then passes the bind-time position to the
                    // listener.
                    SetAnimator.setfastImage(holder.ZuopinImage);
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }
    @Override
    public int getItemCount() {
        return mList.size();
    }
}
