/*
 * Lists rings to choose from, each row taking its image and name from ringDaojuNum and adding " x"
 * plus the count. The row whose index was last given to ThisPostions gets the orange highlight and
 * every other row gets the plain style. Taps send the row position to the listener, which must be
 * registered before rows are bound because binding only attaches a click handler when one exists.
 */
package com.evvovia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Model.ChoiceringModel;
import com.evvovia.R;

import java.util.ArrayList;
import java.util.List;

//选择送出戒指适配器
public class ChoiceringAdapter extends RecyclerView.Adapter<ChoiceringAdapter.LinearViewHolder> {
    private final LayoutInflater inflater;
    private List<ChoiceringModel> mList = new ArrayList<>();
    private final Context mContext;
    /**
     * Index of the highlighted row, 0 until ThisPostions is called.
     */
    private int ThisPostion;
    /**
     * False until the first bind finishes, so that first bound row keeps its layout's styling.
     * Every later bind applies either the highlight or the plain style.
     */
    private boolean selsectBox=false;
    private ChoiceringAdapter.LinearViewHolder.OnItemClickListener onItemClickListener;

    public ChoiceringAdapter(Context context, List<ChoiceringModel> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ChoiceringAdapter.LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_choicering, parent, false);
        ChoiceringAdapter.LinearViewHolder viewHolder = new ChoiceringAdapter.LinearViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final LinearViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        ChoiceringModel choiceringModel=mList.get(position);
        // Only values 1 to 4 are handled. Any other value leaves the image and name untouched, so
        // a recycled holder would keep the previous row's ring.
        if (choiceringModel.ringDaojuNum==1){
            holder.ChoiceRingImage.setImageResource(R.mipmap.jiezhi1);
            holder.ChoiceRingName.setText("一见钟情  x"+choiceringModel.ringCount);
        }else if(choiceringModel.ringDaojuNum==2){
            holder.ChoiceRingImage.setImageResource(R.mipmap.jiezhi2);
            holder.ChoiceRingName.setText("爱情潘多拉  x"+choiceringModel.ringCount);
        }else if(choiceringModel.ringDaojuNum==3){
            holder.ChoiceRingImage.setImageResource(R.mipmap.jiezhi3);
            holder.ChoiceRingName.setText("天使守护  x"+choiceringModel.ringCount);
        }else if(choiceringModel.ringDaojuNum==4){
            holder.ChoiceRingImage.setImageResource(R.mipmap.jiezhi4);
            holder.ChoiceRingName.setText("真爱至上  x"+choiceringModel.ringCount);
        }
        // Checked at bind time, so a listener set after rows are bound only reaches rows bound
        // later.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        // For example, with ThisPostion 2, row 2 gets the orange background and text while the
        // other rows get a transparent background and the colorwhith80 text.
        if(selsectBox){
            if(position==ThisPostion){
                holder.ChoiceRingBox.setBackgroundResource(R.drawable.love_ground_orange);
                holder.ChoiceRingName.setTextColor(mContext.getResources().getColor(R.color.color_orange));
            }else{
                holder.ChoiceRingBox.setBackgroundResource(R.color.colortouming);
                holder.ChoiceRingName.setTextColor(mContext.getResources().getColor(R.color.colorwhith80));
            }
        }
        selsectBox=true;

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Only stores the index; the caller must notify the adapter for rows to be rebound with the
     * new highlight.
     */
    public void ThisPostions(int position){
        ThisPostion=position;
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ChoiceRingImage;
        private final TextView ChoiceRingName;
        private final LinearLayout ChoiceRingBox;

        public LinearViewHolder(final View itemView) {
            super(itemView);
            ChoiceRingImage = itemView.findViewById(R.id.love_jiezhi_image);
            ChoiceRingName = itemView.findViewById(R.id.love_jiezhi_name);
            ChoiceRingBox = itemView.findViewById(R.id.love_jiezhi_box);
        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

    }


}
