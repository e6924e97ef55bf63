/*
 * Shows a list of users from GetloveModel entries, each row with username, description and a
 * circle-cropped avatar loaded by Glide. Tapping a row writes that entry's HerId into the shared
 * Url.zhuyeId and opens ZhuyeActivity, which the shared field tells whose profile to show.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Model.GetloveModel;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class SearceFriendAdapter extends RecyclerView.Adapter<SearceFriendAdapter.LinearViewHolder> {
    private List<GetloveModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    public SearceFriendAdapter(Context context, List<GetloveModel> list) {
        mContext = context;
        // Keeps the caller's list reference, so later edits to that list appear after the adapter
        // is notified.
        mList = list;
        inflater = LayoutInflater.from(context);
    }
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against parent without attaching. RecyclerView adds the row itself.
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_search_friend, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull final LinearViewHolder holder, final int position) {
        GetloveModel getloveModel = mList.get(position);
        holder.friendDesc.setText(getloveModel.LoveDesc);
        holder.addFriendUserName.setText(getloveModel.GetLoveUserName);
        holder.addFrienImage=getloveModel.GetLoveImage;
        holder.HerId = getloveModel.HerId;
        // thumbnail(0.1f) first shows a copy at one tenth of the size while the full avatar loads,
        // then CircleCrop rounds it.
        Glide.with(mContext).load(holder.addFrienImage).thumbnail(0.1f).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.addFriendImage);


        // The listener is remade on every bind, so a recycled row always opens the profile of the
        // entry it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                // The target id must be in Url.zhuyeId before the activity starts, because no id
                // travels in the Intent itself.
                Url.zhuyeId = getloveModel.HerId ;
                mContext.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the row's views and copies of the bound entry's image string and HerId.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView addFriendUserName;
        private final ImageView addFriendImage;
        private final TextView friendDesc;
        private String addFrienImage;
        private OnItemClickListener onItemClickListener;
        private LinearLayout get_love_box;
        private String HerId;
        public LinearViewHolder(View itemView) {
            super(itemView);
            addFriendUserName = itemView.findViewById(R.id.add_friend_username);
            addFriendImage = itemView.findViewById(R.id.add_friend_Image);
            friendDesc = itemView.findViewById(R.id.friend_desc);
            get_love_box = itemView.findViewById(R.id.get_love_box);
        }
        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
