/*
 * Binds chat messages from a list of GroundChattingModel into rows. A row uses the right-hand
 * layout when the sender id equals Url.UserId and the left-hand layout for any other sender. Each
 * row shows an avatar, the text, an optional attached image and a video marker. Per-message values
 * are copied onto the holder, so the click handlers made in onBindViewHolder read whatever the
 * latest bind stored there. Avatar taps write a user id into Url.zhuyeId and open ZhuyeActivity.
 * Taps on an attachment open a full-screen image or video dialog. A long press shows the shared
 * popup Url.mChatPop at the last recorded touch X.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.ChatVideoDialog;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.Model.GroundChattingModel;
import com.evvovia.R;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RoundChattingAdapter extends RecyclerView.Adapter<RoundChattingAdapter.LinearViewHolder> {
    private List<GroundChattingModel> mList = new ArrayList<>();
    private final Context mContext;
    private final LayoutInflater inflater;
    private LinearViewHolder.OnItemClickListener onItemClickListener;
    /**
     * Must be set through OnItemLongListener(...) before any row is long-pressed, because the
     * long-click handler in onBindViewHolder calls it without a null check.
     */
    private LinearViewHolder.OnItemLongListener OnItemLongListener;
    public RoundChattingAdapter(Context context, List<GroundChattingModel> list) {
        mContext = context;
        // Keeps the caller's list reference rather than a copy, so changes the caller makes to
        // that list show up once the adapter is notified.
        mList = list;
        inflater = LayoutInflater.from(context);
    }
    public void setOnItemClickListener(LinearViewHolder.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    public void OnItemLongListener(LinearViewHolder.OnItemLongListener OnItemLongListener) {
        this.OnItemLongListener = OnItemLongListener;
    }
    @NonNull
    @Override
    public LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching to RecyclerView.
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_round_chatting, parent, false));
    }
    @Override
    public void onBindViewHolder(@NonNull final LinearViewHolder holder, final int position) {
        GroundChattingModel model = mList.get(position);
        // ChattingTime is formatted by TimeUtils.secondToTime here, and the same string is parsed
        // as whole seconds for the recall check in the long-click handler.
        holder.ChattingTime.setText(TimeUtils.secondToTime(model.ChattingTime));
        holder.ChattingLeftContent.setText(model.ChattingContent);
        // These holder fields are overwritten on every bind, so listeners that capture the holder
        // always see the values of the message it currently shows, even after recycling.
        holder.imageUser = model.ChattingUserImage;
        holder.chatUserId = model.ChattingUserId;
        holder.chatSendImage = model.ChatSendImage;
        // The text goes into both bubbles. Only the one inside the visible side's container is
        // seen.
        holder.ChattingRightContent.setText(model.ChattingContent);
        holder.status = model.ChatStatus;
        holder.videoid = model.Videoid;

        // A message counts as the user's own exactly when its sender id equals Url.UserId. This
        // choice also decides which avatar handler applies.
        if (model.ChattingUserId.equals(Url.UserId)){
            // An attachment string containing "yilevideo" is treated as a video: the play overlay
            // is shown, and the same test decides which dialog a tap opens.
            if (holder.chatSendImage.contains("yilevideo")){//视频
                holder.video_stop_right.setVisibility(View.VISIBLE);

            } else {
                holder.video_stop_right.setVisibility(View.GONE);
            }
            holder.chatting_right.setVisibility(View.VISIBLE);
            holder.chatting_left.setVisibility(View.GONE);
            holder.leftSendImage.setVisibility(View.GONE);
            // An attachment string longer than 2 characters counts as an attachment. The caption
            // is then shown only if it is non-empty and is not the exact placeholder literal, so
            // "" or "[表情图片]" hide it and "nice" shows it.
            if (holder.chatSendImage.length()>2){//图片
                holder.rightSendImage.setVisibility(View.VISIBLE);
                if (model.ChattingContent.length()>=1&&model.ChattingContent.equals("[表情图片]") == false){
                    holder.ChattingRightContent.setVisibility(View.VISIBLE);
                }else {
                    holder.ChattingRightContent.setVisibility(View.GONE);
                }
            }else {
                holder.rightSendImage.setVisibility(View.GONE);
                holder.ChattingRightContent.setVisibility(View.VISIBLE);
            }
        }else {
            if (holder.chatSendImage.contains("yilevideo")){//视频
                holder.video_stop_left.setVisibility(View.VISIBLE);
            } else {
                holder.video_stop_left.setVisibility(View.GONE);
            }
            holder.rightSendImage.setVisibility(View.GONE);
            holder.chatting_left.setVisibility(View.VISIBLE);
            holder.chatting_right.setVisibility(View.GONE);
            // Mirrors the own-message branch for the left side: the attachment view appears for
            // strings longer than 2, and the caption hides when it is empty or the placeholder
            // literal.
            if (holder.chatSendImage.length()>2){//图片
                holder.leftSendImage.setVisibility(View.VISIBLE);
                if (model.ChattingContent.length()>=1&&model.ChattingContent.equals("[表情图片]") == false){
                    holder.ChattingLeftContent.setVisibility(View.VISIBLE);
                }else {
                    holder.ChattingLeftContent.setVisibility(View.GONE);
                }
            }else {
                holder.leftSendImage.setVisibility(View.GONE);
                holder.ChattingLeftContent.setVisibility(View.VISIBLE);
            }
        }
        // Avatar strings containing "http" load as remote URLs, circle-cropped with a placeholder.
        // Any other string is read as a local file path, with no crop or placeholder. Both avatars
        // are loaded because either side may be the visible one.
        if (holder.imageUser.contains("http")){
            Glide.with(mContext).load(holder.imageUser).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ChattingLeftImage);
            Glide.with(mContext).load(holder.imageUser).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.ChattingRightImage);

        } else {
            Glide.with(mContext).load(Uri.fromFile(new File(holder.imageUser))).into(holder.ChattingLeftImage);
            Glide.with(mContext).load(Uri.fromFile(new File(holder.imageUser))).into(holder.ChattingRightImage);

        }
        // Has the final say on attachment visibility and overrides the side-specific settings
        // above. A string of 3 to 10 characters, say length 8, ends with both image views GONE.
        // Length 11 or more makes both VISIBLE and loads the image into each with 20 px rounded
        // corners.
        if (holder.chatSendImage.length()>10){
            holder.leftSendImage.setVisibility(View.VISIBLE);
            holder.rightSendImage.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(holder.chatSendImage).placeholder(R.drawable.pay_bg).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.leftSendImage);
            Glide.with(mContext).load(holder.chatSendImage).placeholder(R.drawable.pay_bg).apply(RequestOptions.bitmapTransform(new RoundedCorners(20))).into(holder.rightSendImage);

        }else {
            holder.leftSendImage.setVisibility(View.GONE);
            holder.rightSendImage.setVisibility(View.GONE);
        }

        // Attached only if a click listener was registered before this bind. A listener set later
        // affects only rows bound after that.
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(position);
                }
            });
        }

        // A View keeps a single click listener, so this handler and the next one are replaced by
        // the ones set further down in this method.
        holder.ChattingLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.zhuyeId = holder.chatUserId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        holder.ChattingRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.zhuyeId = Url.UserId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        // This long-click listener is always replaced by the one set at the end of this method, so
        // it never stays on the row.
        if (onItemClickListener != null) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    Url.chatPosition = position;
                    return false;
                }
            });
        }
        // Final left-avatar handler: opens the profile of the message's sender.
        holder.ChattingLeftImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.zhuyeId = holder.chatUserId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Final right-avatar handler: also uses holder.chatUserId. Right-side rows are those whose
        // sender equals Url.UserId, so this still opens the user's own profile.
        holder.ChattingRightImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.zhuyeId = holder.chatUserId;
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                mContext.startActivity(intent);
            }
        });
        // Records the raw screen X of each press into the shared mLastX so the popup can appear
        // where the finger went down. Returning false lets click and long-click handling continue.
        holder.itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN){
                    mLastX = (int) motionEvent.getRawX();
                }
                return false;
            }
        });
        holder.leftSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video id is handed over through Url.chatVideoId rather than through the
                // dialog, so it must be written before the dialog is created and shown.
                if (holder.chatSendImage.contains("yilevideo")){
                    Url.chatVideoId = holder.videoid;
                    ChatVideoDialog userImagerDialog = new ChatVideoDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        // A dim amount of 0 leaves the screen behind the video dialog undarkened.
                        Objects.requireNonNull(userImagerDialog.getWindow()).setDimAmount(0f);
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        // A dialog without a window ends in an AssertionError instead of showing
                        // nothing.
                        throw new AssertionError();
                    }
                    userImagerDialog.show();
                }else {
                    // Non-video attachments open UserImagerDialog, with the attachment string
                    // passed in through setContent.
                    UserImagerDialog userImagerDialog = new UserImagerDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        throw new AssertionError();
                    }
                    userImagerDialog.setContent(holder.chatSendImage).show();
                }
            }
        });
        holder.rightSendImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same decision as for the left attachment: a "yilevideo" string opens the video
                // dialog, and anything else opens the image viewer.
                if (holder.chatSendImage.contains("yilevideo")){
                    Url.chatVideoId = holder.videoid;
                    ChatVideoDialog userImagerDialog = new ChatVideoDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    Objects.requireNonNull(userImagerDialog.getWindow()).setDimAmount(0f);
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        throw new AssertionError();
                    }
                    userImagerDialog.show();
                }else {
                    UserImagerDialog userImagerDialog = new UserImagerDialog(mContext);
                    Window window = userImagerDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    } else {
                        throw new AssertionError();
                    }
                    userImagerDialog.setContent(holder.chatSendImage).show();
                }

            }
        });

        // 长按消息弹出菜单，自己 5 分钟内发送的消息可撤回
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The callback runs first. The checks below then read the message at the shared
                // index Url.chatPosition in Url.roundchattingModelList, not this row's own
                // position, so that index must already point at the pressed message.
                OnItemLongListener.onItemClick(position);
                if (Url.roundchattingModelList.get(Url.chatPosition).ChattingUserId.equals(Url.UserId)){
                    // Sent-at plus 300 seconds is compared with the current epoch second. Sent at
                    // 1000 and pressed at 1300 gives 1300 >= 1300, so the option shows. At 1301 it
                    // hides. A non-integer time string makes Integer.parseInt throw
                    // NumberFormatException.
                    if (Integer.parseInt(Url.roundchattingModelList.get(Url.chatPosition).ChattingTime)+300>=(int)(System.currentTimeMillis()/1000)){
                        Url.mChatPop.findViewById(R.id.tv_chehui).setVisibility(View.VISIBLE);
                    }else {
                        Url.mChatPop.findViewById(R.id.tv_chehui).setVisibility(View.GONE);
                    }

                }else {
                    Url.mChatPop.findViewById(R.id.tv_chehui).setVisibility(View.GONE);

                }
                // The popup is anchored to the pressed row, with the last press X from mLastX as
                // the horizontal offset and -100 as the vertical offset.
                Url.mChatPop.showAtAnchorView(view, 3, 1, (int) mLastX,-100);
                // Returning false leaves the long click unconsumed.
                return false;
            }
        });
    }
    /**
     * One value for the whole adapter, shared by all rows. It always holds the X of the most
     * recent press on any row.
     */
    private float mLastX;
    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Caches the row's views once, plus the per-message values that the bind writes and the click
     * handlers read.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView ChattingTime;
        private final TextView ChattingRightContent;
        private final TextView ChattingLeftContent;
        private final ImageView ChattingLeftImage;
        private final ImageView ChattingRightImage;
        private final LinearLayout chatting_right;
        private final LinearLayout chatting_left;
        private final ImageView leftSendImage;
        private final ImageView rightSendImage;
        private final ImageView video_stop_left;
        private final ImageView video_stop_right;

        private String chatSendImage;
        private String chatUserId;
        private String imageleftUrl;
        private OnItemClickListener onItemClickListener;
        private String imageUser;
        private String status;
        private String videoid;

        public LinearViewHolder(View itemView) {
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

        }
        public interface OnItemClickListener {
            void onItemClick(int position);
        }
        public interface OnItemLongListener {
            void onItemClick(int position);
        }
    }
}
