/*
 * Shows a list of DaojuModel items. Each row maps the item's DaojuNum code to one of four built-in
 * images and names, and shows its DaojuNumber text as the count. The constructor keeps the
 * caller's list object, so rows show whatever that list holds when they are bound.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Model.DaojuModel;
import com.evvovia.R;

import java.util.ArrayList;
import java.util.List;

public class DaojuAdapter extends RecyclerView.Adapter<DaojuAdapter.LinearViewHolder>{

    private final LayoutInflater inflater;
    private final Context mContext;
    private List<DaojuModel> mList = new ArrayList<>();

    public DaojuAdapter(final Context context, List<DaojuModel> mList) {
        mContext = context;
        this.mList = mList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_daoju, parent, false));
    }


    @Override
    public void onBindViewHolder(final LinearViewHolder holder, final int position) {
        DaojuModel daojuModel = mList.get(position);
        // Codes are matched as the strings "1" to "4". For example, code "3" shows jiezhi3 with
        // 天使守护. Any other code sets neither image nor name, so a recycled row keeps the picture
        // and name of the row it showed before.
        if (daojuModel.DaojuNum.equals("1")){
            holder.DaojuImage.setImageResource(R.mipmap.jiezhi1);
            holder.DaojuName.setText("一见钟情");
        }else if (daojuModel.DaojuNum.equals("2")){
            holder.DaojuImage.setImageResource(R.mipmap.jiezhi2);
            holder.DaojuName.setText("爱情潘多拉");
        }else if (daojuModel.DaojuNum.equals("3")){
            holder.DaojuImage.setImageResource(R.mipmap.jiezhi3);
            holder.DaojuName.setText("天使守护");
        }else if (daojuModel.DaojuNum.equals("4")){
            holder.DaojuImage.setImageResource(R.mipmap.jiezhi4);
            holder.DaojuName.setText("真爱至上");
        }
        // Set outside the code checks, so the count updates for every row, including rows with an
        // unknown code.
        holder.DaojuNumber.setText(daojuModel.DaojuNumber);
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final TextView DaojuName;
        private final ImageView DaojuImage;
        private final TextView DaojuNumber;

        public LinearViewHolder(View itemView) {
            super(itemView);
            DaojuImage = (ImageView) itemView.findViewById(R.id.daoju_image);
            DaojuName = (TextView) itemView.findViewById(R.id.daoju_name);
            DaojuNumber = (TextView) itemView.findViewById(R.id.daoju_number);
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }
    }
}
