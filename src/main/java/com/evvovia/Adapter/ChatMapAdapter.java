/*
 * Lists nearby addresses, each with a straight-line distance between two points stored in the same
 * model. Clicks report the row position through an optional listener. Whether distances show at
 * all depends on the shared Url.sheng field.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.model.LatLng;
import com.evvovia.Model.ChatMapModel;
import com.evvovia.R;
import com.evvovia.SendUserData;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class ChatMapAdapter extends RecyclerView.Adapter<ChatMapAdapter.LinearViewHolder> {
    private List<ChatMapModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;
    private LinearViewHolder.OnItemClickListener onItemClickListener;

    public ChatMapAdapter(Context context, List<ChatMapModel> list) {
        super();
        this.mContext = context;
        mList = list;
        inflater = LayoutInflater.from(context);
    }
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_chat_map, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull LinearViewHolder holder, int position) {
        final ChatMapModel mapMoreModel = mList.get(position);
        holder.DizhiTv.setText(mapMoreModel.Dizhi);
        // An empty Url.sheng hides the distance. It must be non-null, since equals is called on
        // it.
        if (Url.sheng.equals("")){
            holder.mapJuli.setVisibility(View.GONE);
        }else {
            holder.mapJuli.setVisibility(View.VISIBLE);
            // Both points come from the model itself. The result is rounded to the nearest whole
            // number and suffixed with "m", so 152.6 shows "153m".
            holder.mapJuli.setText(Math.round( SendUserData.getDistance(new LatLng( mapMoreModel.meLatitude,
                    mapMoreModel.meLongitude),new LatLng( mapMoreModel.Latitude,
                    mapMoreModel.Longitude)))+"m");
        }
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reports the position captured at bind time. The listener must be set before
                    // binding to take effect.
                    onItemClickListener.onItemClick(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Has the same shape as the holder's nested interface, but setOnItemClickListener accepts only
     * the nested one.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {

        private final TextView DizhiTv;
        private final TextView mapJuli;


        public LinearViewHolder(@NonNull View itemView) {
            super(itemView);
            DizhiTv = itemView.findViewById(R.id.chat_map_dizhi);
            mapJuli = itemView.findViewById(R.id.chat_map_area);

        }
        public   interface OnItemClickListener {
            void onItemClick(int position);
        }

    }
}
