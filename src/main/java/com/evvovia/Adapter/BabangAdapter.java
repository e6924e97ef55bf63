/*
 * Shows a ranked list of users with a rank number, a formatted hot value, a name, a circular
 * avatar and an svip badge. The list passed to the constructor is used as given, so its order sets
 * the ranks. Tapping an avatar stores that user's id in the shared Url.zhuyeId and opens
 * ZhuyeActivity, which gets the id through that static field.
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
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Model.BabangModel;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class BabangAdapter  extends RecyclerView.Adapter<BabangAdapter.LinearViewHolder>  {
    private List<BabangModel> mList = new ArrayList<>();;
    private final Context mContext;
    private final LayoutInflater inflater;

    public BabangAdapter( Context context,List<BabangModel> list) {
        this.mContext = context;
        // Keeps the caller's list reference. Later changes to it show up on the next bind, but
        // only after the caller notifies the adapter.
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }


    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BabangAdapter.LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_babang, parent,false));
    }


    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
       final BabangModel  babangModel = mList.get(position);
        holder.BabangUserimageModel = babangModel.BabangUserImage;
        // BabangUserHot must be a decimal integer string; anything else throws
        // NumberFormatException during binding.
        holder.BabangHot.setText(TimeCount.wanNumber(Integer.parseInt(babangModel.BabangUserHot)));
        holder.BabangUsername.setText(babangModel.BabangUserName);
        // Rank is one-based: position 0 shows "1".
        holder.Babangnumber.setText(String.valueOf(position + 1));
        // The badge shows while the parsed BabangSvip is at least Url.currentTimeMillis: 500
        // against 400 shows it, and 300 hides it. Both branches set visibility, so a recycled row
        // never keeps a stale badge.
        if (Integer.parseInt(babangModel.BabangSvip) >= Url.currentTimeMillis){
            holder.BabangSvip.setVisibility(View.VISIBLE);
        }else {
            holder.BabangSvip.setVisibility(View.GONE);
        }
        Glide.with(mContext)
                .load(holder.BabangUserimageModel)
                .thumbnail(0.2f)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.BabangUserimage);
       holder.BabangUserimage.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               SetAnimator.setfastImage(holder.BabangUserimage);
               // Must be set before startActivity, because the id is handed over through this
               // static field, not through the intent. The row is looked up by its bind-time
               // position.
               Url.zhuyeId = mList.get(position).Userid;
               Intent intent = new Intent(mContext, ZhuyeActivity.class);
               mContext.startActivity(intent);
           }
       });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final ImageView BabangUserimage;
        private final TextView BabangHot;
        private final TextView BabangUsername;
        String BabangUserimageModel;
        private final TextView Babangnumber;
        private final ImageView BabangSvip;

        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            BabangUserimage = itemView.findViewById(R.id.babang_userimage);
            BabangHot = itemView.findViewById(R.id.babang_hot);
            BabangUsername = itemView.findViewById(R.id.babang_username);
            Babangnumber = itemView.findViewById(R.id.babang_number);
            BabangSvip = itemView.findViewById(R.id.babang_svip);
        }


    }
}
