/*
 * Binds chat messages to RecyclerView rows, laying each one out on the right when its sender id
 * equals Url.UserId and on the left otherwise. Within a side, the status string picks one of three
 * layouts: a hongbao card for "4" and "5", a love card for "6", or an ordinary text, image or
 * video bubble for anything else. Click handlers open profile, image, video and hongbao dialogs or
 * screens, and pass ids through static fields on Url instead of Intent extras. A touch listener
 * records the press X, which the long-press handler later uses to place the shared Url.mChatPop
 * popup. That popup offers recall only for the user's own messages sent within the last 300
 * seconds.
 */
package com.evvovia.Adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.ChatHongbaoDialog;
import com.evvovia.Dialog.ChatVideoDialog;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.Model.ChattingModel;
import com.evvovia.R;
import com.evvovia.TimeUtils;
import com.evvovia.TongzhiActivity.LoveNoticeActivity;
import com.evvovia.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import static com.bumptech.glide.request.RequestOptions.bitmapTransform;

//聊天适配器
public class ChattingAdapter extends RecyclerView.Adapter<ChattingAdapter.LinearViewHolder> {
    private final LayoutInflater inflater;
    /**
     * Replaced by the caller's list in the constructor and kept by reference, so changes the
     * caller makes to that list show here once the adapter is notified.
     */
    private List<ChattingModel> mList = new ArrayList<>();
    private final Context mContext;
    private ChattingAdapter.LinearViewHolder.OnItemClickListener onItemClickListener;
    /**
     * Must be set through OnItemLongListener(...) before any row is long-pressed, because the
     * long-press handler calls it without a null check.
     */
    private ChattingAdapter.LinearViewHolder.OnItemLongListener OnItemLongListener;
    /**
     * Raw screen X of the latest ACTION_DOWN on any row. There is one value for all rows, and the
     * long-press handler reads it to position the popup.
     */
    private float mLastX;


    public ChattingAdapter(Context context, List<ChattingModel> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    public void setOnItemClickListener(ChattingAdapter.LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Stores the callback that every long press calls with the row position before the popup is
     * shown.
     */
    public void OnItemLongListener(ChattingAdapter.LinearViewHolder.OnItemLongListener OnItemLongListener) {
        this.OnItemLongListener = OnItemLongListener;
    }


    /**
     * One layout holds both the left and right variants of a row. onBindViewHolder shows one and
     * hides the other, so viewType is ignored.
     */
    @Override
    public ChattingAdapter.LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_chatting, parent, false);
        ChattingAdapter.LinearViewHolder viewHolder = new ChattingAdapter.LinearViewHolder(view);
        return viewHolder;
    }


    /**
     * Holders are recycled, so every view that one branch changes is set again by the other
     * branches; otherwise a row would keep the previous message's state. Listeners are re-attached
     * on each bind so they capture the current holder and position.
     */
    @Override
    public void onBindViewHolder(final ChattingAdapter.LinearViewHolder holder, final int position) {

        // ChattingTime is a string. The long-press check also parses it with Integer.parseInt and
        // compares it with the current epoch seconds.
        holder.ChattingTime.setText(TimeUtils.secondToTime(mList.get(position).ChattingTime));

        holder.ChattingLeftContent.setText(mList.get(position).ChattingContent);
        // Copies message fields into the holder; the click listeners below read these holder
        // fields at click time.
        holder.imageUser = mList.get(position).ChattingUserImage;
        holder.chatUserId = mList.get(position).ChattingUserId;
        holder.chatSendImage = mList.get(position).ChatSendImage;

        holder.ChattingRightContent.setText(mList.get(position).ChattingContent);
        holder.status =mList.get(position).ChatStatus;
        holder.videoid =mList.get(position).Videoid;
        holder.hongbaoNum =mList.get(position).HongbaoNum;
        holder.title =mList.get(position).ChattingContent;
        holder.time =mList.get(position).ChattingTime;
        //左右内容
        if (mList.get(position).ChattingUserId.equals(Url.UserId)) {
            // Own message: show the right avatar and column. The equals call above requires every
            // model to have a non-null ChattingUserId.
            holder.ChattingRightImage.setVisibility(View.VISIBLE);
            holder.ChattingLeftImage.setVisibility(View.GONE);
            holder.chatting_left.setVisibility(View.GONE);
            holder.chatting_right.setVisibility(View.VISIBLE);
            // Statuses "4" and "5" replace the text bubble with the hongbao card, whose title is
            // ChattingContent. "5" hides the chai button and writes fixed text; "4" shows the
            // button and restores the layout's own description.
            if(holder.status.equals("4") || holder.status.equals("5")){
                holder.hongbaoTitleRight.setText(mList.get(position).ChattingContent);
                holder.chattingRight.setVisibility(View.GONE);
                holder.hongbaoRight.setVisibility(View.VISIBLE);
                holder.loveRight.setVisibility(View.GONE);
                if(holder.status.equals("5")){
                    holder.chaiRight.setVisibility(View.GONE);
                    holder.hongbaoDescRight.setText("已领取红包");
                } else {
                    holder.chaiRight.setVisibility(View.VISIBLE);
                    // Restoring the captured default matters on recycling: without it, a holder
                    // last bound to a "5" row would keep the fixed text.
                    holder.hongbaoDescRight.setText(holder.hongbaoDescRightDefault);
                }
            }else if(holder.status.equals("6")){
                holder.loveRight.setVisibility(View.VISIBLE);
                holder.chattingRight.setVisibility(View.GONE);
                holder.hongbaoRight.setVisibility(View.GONE);
            }else{
                holder.loveRight.setVisibility(View.GONE);
                holder.chattingRight.setVisibility(View.VISIBLE);
                holder.hongbaoRight.setVisibility(View.GONE);
                // A send-image string containing "yilevideo" marks a video, so the
                // video_stop_right icon is shown with it.
                if (holder.chatSendImage.contains("yilevideo")) {
                    holder.video_stop_right.setVisibility(View.VISIBLE);
                } else {
                    holder.video_stop_right.setVisibility(View.GONE);
                }
                //发送的图片信息
                holder.leftSendImage.setVisibility(View.GONE);
                // Here a send-image string longer than 2 characters counts as an attachment. The
                // text under it is hidden when the content is empty or equals "[表情图片]".
                if (holder.chatSendImage.length() > 2) {
                    holder.rightSendImage.setVisibility(View.VISIBLE);
                    if (mList.get(position).ChattingContent.length() < 1 || mList.get(position).ChattingContent.equals("[表情图片]")) {
                        holder.ChattingRightContent.setVisibility(View.GONE);
                    } else {
                        holder.ChattingRightContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.rightSendImage.setVisibility(View.GONE);
                    holder.ChattingRightContent.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Message from another user: mirrors the branch above on the left-side views, with the
            // same status rules.
            holder.ChattingLeftImage.setVisibility(View.VISIBLE);
            holder.ChattingRightImage.setVisibility(View.GONE);
            holder.chatting_left.setVisibility(View.VISIBLE);
            holder.chatting_right.setVisibility(View.GONE);
            if(holder.status.equals("4") || holder.status.equals("5")){
                holder.hongbaoTitleLeft.setText(mList.get(position).ChattingContent);
                holder.chattingLeft.setVisibility(View.GONE);
                holder.hongbaoLeft.setVisibility(View.VISIBLE);
                holder.loveLeft.setVisibility(View.GONE);
                if(holder.status.equals("5")){
                    holder.chaiLeft.setVisibility(View.GONE);
                    holder.hongbaoDescLeft.setText("已领取红包");
                } else {
                    holder.chaiLeft.setVisibility(View.VISIBLE);
                    holder.hongbaoDescLeft.setText(holder.hongbaoDescLeftDefault);
                }
            }else if(holder.status.equals("6")){
                holder.loveLeft.setVisibility(View.VISIBLE);
                holder.chattingLeft.setVisibility(View.GONE);
                holder.hongbaoLeft.setVisibility(View.GONE);
            }else{
                holder.loveLeft.setVisibility(View.GONE);
                holder.chattingLeft.setVisibility(View.VISIBLE);
                holder.hongbaoLeft.setVisibility(View.GONE);
                if (holder.chatSendImage.contains("yilevideo")) {
                    holder.video_stop_left.setVisibility(View.VISIBLE);
                } else {
                    holder.video_stop_left.setVisibility(View.GONE);
                }
                //发送的图片信息
                holder.rightSendImage.setVisibility(View.GONE);
                if (holder.chatSendImage.length() > 2) {
                    holder.leftSendImage.setVisibility(View.VISIBLE);
                    if (mList.get(position).ChattingContent.length() < 1 || mList.get(position).ChattingContent.equals("[表情图片]")) {
                        holder.ChattingLeftContent.setVisibility(View.GONE);
                    } else {
                        holder.ChattingLeftContent.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.leftSendImage.setVisibility(View.GONE);
                    holder.ChattingLeftContent.setVisibility(View.VISIBLE);
                }
            }

        }

        // Avatar strings containing "http" are loaded as URLs with a circular crop and
        // placeholder. Any other string is treated as a local file path and loaded with no crop.
        // Both avatars are loaded, though only one side is visible.
        if (holder.imageUser.contains("http")) {
            Glide.with(mContext).load(holder.imageUser).placeholder(R.mipmap.round_imager).apply(bitmapTransform(new CircleCrop())).into(holder.ChattingLeftImage);
            Glide.with(mContext).load(holder.imageUser).placeholder(R.mipmap.round_imager).apply(bitmapTransform(new CircleCrop())).into(holder.ChattingRightImage);
        } else {
            Glide.with(mContext).load(Uri.fromFile(new File(holder.imageUser))).into(holder.ChattingLeftImage);
            Glide.with(mContext).load(Uri.fromFile(new File(holder.imageUser))).into(holder.ChattingRightImage);
        }
        // This runs after the side branches for every status, so its visibility settings win. For
        // example, a 6-character chatSendImage was made visible above but ends GONE here. An
        // 11-character one leaves both images VISIBLE and is loaded with 20-pixel rounded corners.
        if (holder.chatSendImage.length() > 10) {
            holder.leftSendImage.setVisibility(View.VISIBLE);
            holder.rightSendImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(holder.chatSendImage).placeholder(R.drawable.pay_bg).apply(bitmapTransform(new RoundedCorners(20))).into(holder.leftSendImage);
            Glide.with(mContext).load(holder.chatSendImage).placeholder(R.drawable.pay_bg).apply(bitmapTransform(new RoundedCorners(20))).into(holder.rightSendImage);
        }else{
            holder.leftSendImage.setVisibility(View.GONE);
            holder.rightSendImage.setVisibility(View.GONE);
        }
        //左侧用户头像点击
        holder.ChattingLeftImage.setOnClickListener(new View.OnClickListener() {
            // Opens the sender's profile. The id travels in the static Url.zhuyeId because the
            // Intent carries no extras, so it is set before startActivity.
            @Override
            public void onClick(View view) {
                Url.zhuyeId = holder.chatUserId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        //右侧用户头像点击
        holder.ChattingRightImage.setOnClickListener(new View.OnClickListener() {
            // The right avatar always belongs to the current user, so Url.UserId is stored instead
            // of the message's sender id.
            @Override
            public void onClick(View view) {
                Url.zhuyeId = Url.UserId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        //查看图片或视频
        holder.leftSendImage.setOnClickListener(new View.OnClickListener() {
            // An image opens a full-screen UserImagerDialog with the image string. A video first
            // stores videoid in the static Url.chatVideoId, then opens ChatVideoDialog full screen
            // with no background dim. In both cases a dialog without a window ends in
            // AssertionError.
            @Override
            public void onClick(View view) {
                if(!holder.chatSendImage.contains("yilevideo")){
                    UserImagerDialog userImagerDialog = new UserImagerDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                    } else {
                        throw new AssertionError();
                    }
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    userImagerDialog.setContent(holder.chatSendImage).show();
                }else{
                    Url.chatVideoId = holder.videoid;
                    ChatVideoDialog userImagerDialog = new ChatVideoDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        Objects.requireNonNull(userImagerDialog.getWindow()).setDimAmount(0);
                    } else {
                        throw new AssertionError();
                    }
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    userImagerDialog.show();
                }
            }
        });
        //查看图片或视频
        holder.rightSendImage.setOnClickListener(new View.OnClickListener() {
            // Same behaviour as the left image handler, for the right-side image.
            @Override
            public void onClick(View view) {
                if(!holder.chatSendImage.contains("yilevideo")){
                    UserImagerDialog userImagerDialog = new UserImagerDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                    } else {
                        throw new AssertionError();
                    }
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    userImagerDialog.setContent(holder.chatSendImage).show();
                }else{
                    Url.chatVideoId = holder.videoid;
                    ChatVideoDialog userImagerDialog = new ChatVideoDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    // Here the window goes through requireNonNull before the null check below, so
                    // a missing window raises NullPointerException instead of AssertionError.
                    Objects.requireNonNull(userImagerDialog.getWindow()).setDimAmount(0);
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                    } else {
                        throw new AssertionError();
                    }
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    userImagerDialog.show();
                }
            }
        });

        //长按事件
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                Url.chatPosition = position;
                return false;
            }
        });

        //记录按下时在屏幕中的X坐标，用于弹窗定位
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            // Records the raw X of every press and returns false, so the touch is not consumed and
            // long-press detection still runs.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Truncated to whole pixels before being stored in the float field.
                        mLastX = (int) event.getRawX();
                        break;
                }
                return false;
            }
        });

        // Calls the registered callback with the row position, then sets up and shows the shared
        // Url.mChatPop. Returning false leaves the long press unconsumed.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                OnItemLongListener.onItemClick(position);
                // The recall check reads Url.chattingModelList at Url.chatPosition, not mList at
                // position, so those static values must describe the pressed message by this
                // point.
                if (Url.chattingModelList.get(Url.chatPosition).ChattingUserId.equals(Url.UserId)) {
                    // Shows tv_chehui only when ChattingTime, read as epoch seconds, is at most
                    // 300 seconds old. For example, sent at 1000 with now 1250 gives 1300 >= 1250,
                    // so it is shown; at 1301 it is hidden. A non-numeric time throws
                    // NumberFormatException.
                    if (Integer.parseInt(Url.chattingModelList.get(Url.chatPosition).ChattingTime)+300 >= (int) (System.currentTimeMillis() / 1000)) {
                        Url.mChatPop.findViewById(R.id.tv_chehui).setVisibility(View.VISIBLE);
                    } else {
                        Url.mChatPop.findViewById(R.id.tv_chehui).setVisibility(View.GONE);
                    }
                } else {
                    Url.mChatPop.findViewById(R.id.tv_chehui).setVisibility(View.GONE);
                }
                // Anchors the popup to the pressed row, passing the X recorded on ACTION_DOWN and
                // -100 as the last two arguments.
                Url.mChatPop.showAtAnchorView(view, 3, 1, (int) mLastX, -100);
                return false;
            }
        });
        //红包领取
        holder.hongbaoLeft.setOnClickListener(new View.OnClickListener() {
            // Both hongbao cards open the same dialog with the sender id, count, title, time and
            // status copied into the holder at bind.
            @Override
            public void onClick(View view) {
                ChatHongbaoDialog chatHongbaoDialog = new ChatHongbaoDialog(mContext);
                chatHongbaoDialog.setContent(holder.chatUserId,holder.hongbaoNum,holder.title,holder.time,holder.status).show();
            }
        });
        holder.hongbaoRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatHongbaoDialog chatHongbaoDialog = new ChatHongbaoDialog(mContext);
                chatHongbaoDialog.setContent(holder.chatUserId,holder.hongbaoNum,holder.title,holder.time,holder.status).show();
            }
        });

        // Love cards on either side start LoveNoticeActivity with no extras.
        holder.loveLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoveNoticeActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.loveRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, LoveNoticeActivity.class);
                mContext.startActivity(intent);
            }
        });

    }


    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Holds view references looked up once per inflated row, plus per-bind copies of message
     * fields that the click listeners read.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView ChattingTime;
        private final TextView ChattingLeftContent;//左侧对方内容
        private final TextView ChattingRightContent;//右侧使用者内容
        private final ImageView ChattingLeftImage;//左侧用户头像
        private final ImageView ChattingRightImage;//右侧用户头像
        private final LinearLayout chatting_right;
        private final LinearLayout chatting_left;
        private final ImageView leftSendImage;
        private final ImageView video_stop_left;
        /**
         * These string fields are not final because each bind overwrites them when the holder is
         * reused for another message.
         */
        private String videoid;
        private String status;
        private String title;
        private String hongbaoNum;
        private String time;
        private final ImageView rightSendImage;
        private final ImageView video_stop_right;
        private final LinearLayout chattingRight;
        private final LinearLayout chattingLeft;
        private final LinearLayout hongbaoLeft;
        private final LinearLayout hongbaoRight;
        private final TextView hongbaoDescLeft;
        private final TextView hongbaoDescRight;
        /**
         * Description text as inflated from the layout, kept so that a status "4" bind can undo
         * the fixed text written by a "5" bind.
         */
        private final CharSequence hongbaoDescLeftDefault;
        private final CharSequence hongbaoDescRightDefault;
        private final ImageView chaiRight;
        private final ImageView chaiLeft;
        private final TextView hongbaoTitleRight;
        private final TextView hongbaoTitleLeft;
        private String imageUser;
        private String chatSendImage;
        private String chatUserId;
        private final LinearLayout loveRight;
        private final LinearLayout loveLeft;

        public LinearViewHolder(final View itemView) {
            super(itemView);
            ChattingTime = itemView.findViewById(R.id.chatting_time);
            ChattingRightContent = itemView.findViewById(R.id.chatting_right_content);
            ChattingLeftContent = itemView.findViewById(R.id.chatting_left_content);
            ChattingLeftImage = itemView.findViewById(R.id.chatting_left_image);
            ChattingRightImage = itemView.findViewById(R.id.chatting_right_image);
            chatting_right = itemView.findViewById(R.id.chatting_right);
            chatting_left = itemView.findViewById(R.id.chatting_left);

            leftSendImage = itemView.findViewById(R.id.chatting_left_sendImage);
            rightSendImage = itemView.findViewById(R.id.chatting_right_sendImage);

            video_stop_left = itemView.findViewById(R.id.video_stop_left);
            video_stop_right = itemView.findViewById(R.id.video_stop_right);

            chattingRight = itemView.findViewById(R.id.chatting_ll_right);
            chattingLeft= itemView.findViewById(R.id.chatting_ll_left);

            hongbaoLeft= itemView.findViewById(R.id.ll_hongbao_left);
            hongbaoRight= itemView.findViewById(R.id.ll_hongbao_right);
            hongbaoDescLeft= itemView.findViewById(R.id.tv_hongbao_desc_left);
            hongbaoDescRight= itemView.findViewById(R.id.tv_hongbao_desc_right);
            hongbaoDescLeftDefault = hongbaoDescLeft.getText();
            hongbaoDescRightDefault = hongbaoDescRight.getText();
            chaiRight= itemView.findViewById(R.id.hongbao_chai_right);
            chaiLeft= itemView.findViewById(R.id.hongbao_chai_left);
            hongbaoTitleRight= itemView.findViewById(R.id.hongbao_title_right);
            hongbaoTitleLeft= itemView.findViewById(R.id.hongbao_title_left);

            loveRight = itemView.findViewById(R.id.ll_love_right);
            loveLeft = itemView.findViewById(R.id.ll_love_left);

        }

        public interface OnItemClickListener {
            void onItemClick(int position);
        }

        /**
         * Called with the row position at the start of every long press.
         */
        public interface OnItemLongListener {
            void onItemClick(int position);
        }

    }
}
