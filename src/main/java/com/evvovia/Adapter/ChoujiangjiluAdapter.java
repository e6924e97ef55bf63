/*
 * Shows a growing list of FollowModel rows. Each row holds a JSON string that
 * LinearViewHolder.bingData parses into a name, avatar URL, user id, badge flag and an amount
 * shown as "助力…元". setData appends pages and announces only the inserted range. onBindViewHolder
 * binds the row, loads the avatar as a circle with Glide, and sets up two taps: the row reports
 * its position to an optional listener, and the avatar stores the row's user id in the static
 * Url.zhuyeId before opening ZhuyeActivity.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Model.FollowModel;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoujiangjiluAdapter  extends RecyclerView.Adapter<ChoujiangjiluAdapter.LinearViewHolder>{

    private final LayoutInflater inflater;
    private final Context mContext;
    private List<FollowModel> mList = new ArrayList<>();
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    private Button follow_gress;
    private Button follow_cance;

    public ChoujiangjiluAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * The row click handler is attached only to rows bound after this call, because
     * onBindViewHolder checks the field at bind time.
     */
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_choujiang_jilu, parent, false));
    }


    /**
     * Appends rather than replaces. With 10 rows held and 5 passed, start is 10 and rows 10 to 14
     * are announced as inserted, so the rows already on screen stay. An empty list notifies a
     * zero-length range.
     */
    public void setData(List<FollowModel> datas) {
        int start = mList.size();
        mList.addAll(datas);
        notifyItemRangeInserted(start, datas.size());
    }

    @Override
    public void onBindViewHolder(final LinearViewHolder holder, final int position) {
        // Must run before the Glide call, because bingData fills holder.followUserImages, which
        // Glide loads. If parsing fails, that field keeps whatever the recycled holder last held.
        holder.bingData(mList.get(position));
                Glide
                .with(mContext)
                .load(holder.followUserImages)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.followUserImage);

        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Reports the position captured when this row was bound, not one
                            // looked up at click time.
                            onItemClickListener.onItemClick(position);
                        }
                    }
            );
        }

        holder.followUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The profile target is passed through the static Url.zhuyeId, so it is set before
                // the activity starts.
                Url.zhuyeId = holder.guanzhuId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final TextView followUsername;
        private final ImageView followUserImage;
        private final TextView followUserDesc;
        private final TextView zhuli_num;
        private String followUserImages;
        private String guanzhuId;
        private final ImageView followUserIdent;
        private OnItemClickListener onItemClickListener;

        public LinearViewHolder(View itemView) {
            super(itemView);
            followUsername = (TextView) itemView.findViewById(R.id.follow_username);
            followUserImage = (ImageView) itemView.findViewById(R.id.follow_userImage);
            followUserDesc = (TextView) itemView.findViewById(R.id.follow_desc);
            followUserIdent = (ImageView) itemView.findViewById(R.id.follow_ident);
            zhuli_num = (TextView) itemView.findViewById(R.id.chouka_number);
        }

        public void bingData(FollowModel mFriendList) {
            try {
                // A missing key makes getString throw JSONException, which is only logged. Views
                // set before the failing key show the new row, and later ones keep the previous
                // row's values.
                JSONObject jsonObject = new JSONObject(mFriendList.FollowData);
                followUsername.setText(jsonObject.getString("user_username"));
                followUserImages = jsonObject.getString("user_img");
                guanzhuId = jsonObject.getString("user_id");
                // The badge shows when the parsed user_ident is at least Url.currentTimeMillis.
                // Both branches set visibility, so a recycled row never keeps a stale badge.
                if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                    followUserIdent.setVisibility(View.VISIBLE);
                }else {
                    followUserIdent.setVisibility(View.GONE);
                }
                zhuli_num.setText("助力"+jsonObject.getString("money")+"元");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
