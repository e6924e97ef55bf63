/*
 * Binds conversation rows: user name, description, a time text from TimeUtils.secondToTime, a
 * circle-cropped avatar loaded by Glide, an unread badge, and a marker shown when MsgChatIdent,
 * parsed as an int, is at least Url.currentTimeMillis. When a click listener is set, each row also
 * gets a touch listener that records the raw x of each press in the adapter-wide mLastX, and a
 * long-press listener that notifies the long listener and shows Url.mZuijinPop anchored on the row
 * at that x. The press position recorded on touch thus decides where the popup appears on a long
 * press.
 */
package com.evvovia.Adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Model.MsgChatModel;
import com.evvovia.R;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class MsgChatAdapter extends RecyclerView.Adapter<MsgChatAdapter.LinearViewHolder> {

    private List<MsgChatModel> mList = new ArrayList<>();
    /**
     * Shared by all rows; holds the raw screen x of the latest ACTION_DOWN on any row, truncated
     * to a whole number.
     */
    private float mLastX;
    private final Context mContext;
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    private LinearViewHolder.OnItemLongListener OnItemLongListener;

    private final LayoutInflater inflater;


    public MsgChatAdapter(Context context, List<MsgChatModel> mList) {
        this.mContext = context;
        this.mList = mList;
        this.inflater = LayoutInflater.from(mContext);
    }

    /**
     * 创建点击监听器
     */
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 创建长按点击监听器
     */
    public void OnItemLongListener(LinearViewHolder.OnItemLongListener OnItemLongListener) {
        this.OnItemLongListener = OnItemLongListener;
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_msg_chat, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final LinearViewHolder holder, @SuppressLint("RecyclerView") final int position) {


        MsgChatModel msgChatModel = mList.get(position);
        holder.msgChatUsername.setText(msgChatModel.MsgChatUserName);

        holder.msgChatTitle.setText(msgChatModel.MsgChatDesc);

        holder.msgChatTime.setText(TimeUtils.secondToTime(msgChatModel.MsgChatTime));
        holder.MsgChatImage=msgChatModel.MsgChatImage;

        // MsgChatIdent is parsed with Integer.parseInt, so a non-numeric or out-of-int-range value
        // throws NumberFormatException during binding.
        if (Integer.parseInt(msgChatModel.MsgChatIdent)>= Url.currentTimeMillis){
            holder.msg_svip_ident.setVisibility(View.VISIBLE);
        }else {
            holder.msg_svip_ident.setVisibility(View.GONE);
        }

        // Badge cases: a count of 150 shows "99"; 0 hides the badge with INVISIBLE, which keeps
        // its space in the layout; 5 shows "5".
        if (msgChatModel.MsgChatCount>=99){
            holder.msgZuijinCount.setText("99");
            holder.msgZuijinCount.setVisibility(View.VISIBLE);
        }else if (msgChatModel.MsgChatCount==0){
            holder.msgZuijinCount.setText("0");
            holder.msgZuijinCount.setVisibility(View.INVISIBLE);
        }else {
            holder.msgZuijinCount.setText(String.valueOf(msgChatModel.MsgChatCount));
            holder.msgZuijinCount.setVisibility(View.VISIBLE);
        }
        Glide.with(mContext).load(holder.MsgChatImage).placeholder(R.mipmap.round_imager).thumbnail(0.2f).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.msgChatImage);

        // All three row listeners hang on this check, so without a click listener the row gets no
        // touch tracking and no long-press popup.
        if (onItemClickListener != null) {

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read at click time rather than the bind-time position,
                    // so it follows moves made after binding; it is RecyclerView.NO_POSITION (-1)
                    // when the holder has no current position.
                    onItemClickListener.onItemClick(holder.getAdapterPosition());

                }
            });

            //触摸监听
            holder.itemView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {

                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mLastX = (int) event.getRawX();
                    }
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // long-click detection still run.
                    return false;
                }
            });

            //长按监听
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    OnItemLongListener.onItemClick(holder.getAdapterPosition());
                    // The ACTION_DOWN of this same press arrives before the long press fires, so
                    // mLastX holds this press's x here.
                    Url.mZuijinPop.showAtAnchorView(v, 0, 1, (int) mLastX, -80);

                    // Returning true consumes the long press, so no ordinary click fires when the
                    // finger lifts.
                    return true;
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView msgChatUsername;

        private final TextView msgChatTitle;
        private final TextView msgZuijinCount;
        private final TextView msgChatTime;
        private final ImageView msgChatImage;
        private final ImageView msg_svip_ident;
        private String MsgChatImage;

        private OnItemClickListener onItemClickListener;


        public LinearViewHolder(View itemView) {
            super(itemView);
            msgChatUsername = itemView.findViewById(R.id.msg_chat_username);
            msgChatImage = itemView.findViewById(R.id.msg_chat_Image);
            msgChatTitle = itemView.findViewById(R.id.msg_chat_title);
            msgZuijinCount = itemView.findViewById(R.id.msg_zuijin_count);
            msgChatTime = itemView.findViewById(R.id.msg_chat_usertime);
            msg_svip_ident = itemView.findViewById(R.id.msg_svip_ident);
        }



        /**
         * 点击时间监听接口
         */
        public interface OnItemClickListener{
            //如果有多个控件时，点击可以根据position来实现
            void onItemClick(int position);
        }
        /**
         * 长按时间监听接口
         */
        public interface OnItemLongListener{
            //如果有多个控件时，点击可以根据position来实现
            void onItemClick(int position);
        }

    }
}
