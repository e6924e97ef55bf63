/*
 * Lists entries whose Content is a JSON string, showing its "sheng" text, a count from "sheng_up"
 * when that is not "0", and a hot marker on the first three rows. A row click stores the row's
 * sheng text in Url.mapLocation, then notifies the listener with the position, then runs
 * SetAnimator on the text view. The listener type comes from MapMoreAdapter's holder.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Model.MapShengModel;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapShengAdapter extends RecyclerView.Adapter<MapShengAdapter.LinearViewHolder> {
    /**
     * The row click handler calls this without a null check, so it has to be set before any row
     * can be tapped.
     */
    private MapMoreAdapter.LinearViewHolder.OnItemClickListener onItemClickListener;
    private List<MapShengModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;


    public MapShengAdapter(Context context, List<MapShengModel> mList) {
        this.mContext = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建点击监听器
     */
    public void setOnItemClickListener(MapMoreAdapter.LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_map_sheng, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LinearViewHolder holder, final int position) {


        try {
            // If Content fails to parse, the rest of this block is skipped and the holder's views
            // and shengText keep what they held from its last binding.
            JSONObject jsonObject=new JSONObject(mList.get(position).Content);

            holder.shengText=jsonObject.getString("sheng");
            holder.sheng.setText(holder.shengText);
            // sheng_up is compared as text; any value other than "0" is parsed as an int, and a
            // non-numeric one throws NumberFormatException, which this catch does not handle.
            if (!jsonObject.getString("sheng_up").equals("0")){
                holder.count.setVisibility(View.VISIBLE);
                holder.count.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("sheng_up"))));
            }else {
                holder.count.setVisibility(View.GONE);
            }
            // Both branches set visibility because holders are recycled: positions 0, 1 and 2 show
            // the hot marker, position 3 onward hides it.
            if (position<=2){
                holder.hot.setVisibility(View.VISIBLE);
            }else {
                holder.hot.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }


        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Url.mapLocation is already set to this row's text when the listener runs.
                Url.mapLocation=holder.shengText;
                onItemClickListener.onItemClick(position);
                SetAnimator.textView(holder.sheng);
            }
        });

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView sheng;
        private final ImageView hot;
        private final TextView count;
        private String shengText;

        public LinearViewHolder(View itemView) {
            super(itemView);
            sheng = itemView.findViewById(R.id.map_sheng);
            count = itemView.findViewById(R.id.map_count);
            hot = itemView.findViewById(R.id.map_hot);

        }


    }
}
