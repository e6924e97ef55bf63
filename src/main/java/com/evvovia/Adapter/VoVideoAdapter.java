/*
 * A RecyclerView adapter for a full-screen video feed, one row per VoVideoModel whose content
 * field holds a JSON object. onBindViewHolder first clears what a recycled row may still show,
 * then parses that JSON into the holder's views and strings, starts the video through Url.proxy,
 * and attaches listeners for tapping, double-tapping, long-pressing, liking, commenting, sharing,
 * following and opening the location. Many of these steps read or write static fields on Url: the
 * selected row Url.Videopostion, the auto-advance flag Url.autoVideo, the title-mode flag
 * Url.isShowVideoTitle, and views held by the main screen. Likes go through videoZan and follows
 * through an inline request, and both use the queue from MyApplication.getRequestQueue.
 */
package com.evvovia.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.suke.widget.SwitchButton;
import com.sum.slike.BitmapProvider;
import com.sum.slike.SuperLikeLayout;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Activity.VideomusicActivity;
import com.evvovia.Dialog.ShareDialog;
import com.evvovia.DialogFrament.VideoCommentDialogFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.VoVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SendUserData;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.Url;
import com.evvovia.VideoData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class VoVideoAdapter extends RecyclerView.Adapter<VoVideoAdapter.LinearViewHolder> {
    /**
     * Set to the caller's list in the constructor without copying, so row count and content follow
     * that list.
     */
    private List<VoVideoModel> mList = new ArrayList<>();
    /**
     * Reused by the listeners that open other screens; each click overwrites it before calling
     * startActivity.
     */
    private Intent intent;
    /**
     * Holds the window of the share dialog that was built last; only the share listener reads it.
     */
    private Window dialogWindow;
    /**
     * Gap in milliseconds that decides single tap versus double tap. It is static, so every
     * adapter instance uses the same value.
     */
    private static int timeout = 400;
    /**
     * Taps counted across all rows, since the adapter owns it and not the holder. It goes back to
     * 0 when the delayed tap runnable finishes.
     */
    private int clickCount = 0;
    /**
     * Screen coordinates of the last ACTION_DOWN on any row; the double-tap heart animation starts
     * from this point.
     */
    private int rawX, rawY;//记录双击坐标
    private final Context mContext;
    /**
     * Built with no Looper argument, so it uses the Looper of the thread that creates the adapter;
     * the tap runnables run on that thread.
     */
    private Handler handler = new Handler();

    public VoVideoAdapter(Context mContext, List<VoVideoModel> mList) {
        this.mList = mList;
        this.mContext = mContext;
    }

    /**
     * Keeps the row's views and the strings parsed from the row's JSON. The listeners capture the
     * holder, not the position, so after recycling a click uses the data of the item the holder
     * shows at that moment.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private final TextView voVideoTitle;
        private final RelativeLayout videoComment;
        private final ImageView voVideoUserImage;
        private final TextView voVideoUsername;
        private final TextView voVideoZan;
        private final TextView voVideoCom;
        private final VideoView voVideoView;
        private final LinearLayout vioLocationBox;
        private final TextView vo_video_down;
        private final TextView vo_video_up;
        private final LinearLayout ll_vo_video_zan;
        private final TextView vo_video_share;
        private String userName;
        private String maplocation;
        private String userImage;
        private String userPhone;
        private String VideoTitle;
        private String VideoUrl;
        private String VioId;
        private String tieziUserId;
        private TextView vofensi;
        private SwitchButton switchButton;
        private TextView voVideoGuanzhu;
        private LinearLayout vio_location_box;
        private LinearLayout vo_main_up;
        private LinearLayout vo_main_down;
        private final SuperLikeLayout superLikeLayout;
        private final ImageView vo_video_icon;
        private TextView vioLocation;
        /**
         * True while a double tap may still send a like request; every bind resets it to true.
         */
        private boolean isZanVideo = true;
        private final ImageView vo_video_getzan_icon;
        /**
         * Receives taps, double taps, long presses and the touch coordinates for the whole video
         * area.
         */
        public final FrameLayout vo_main_video; //点赞的区域
        private final TextView videoTishi;
        private final TextView videoYilezan;
        private final TextView videoKongbu;
        private final ImageView changpianImage;

        public LinearViewHolder(View itemView) {
            super(itemView);
            voVideoTitle = itemView.findViewById(R.id.vo_video_title);
            videoComment = itemView.findViewById(R.id.video_comment);
            voVideoUserImage = itemView.findViewById(R.id.vo_video_userimage);
            voVideoUsername = itemView.findViewById(R.id.vo_video_username);
            voVideoZan = itemView.findViewById(R.id.vo_video_zan);
            voVideoCom = itemView.findViewById(R.id.vo_video_com);
            voVideoView = itemView.findViewById(R.id.vo_video_videoView);
            vofensi = itemView.findViewById(R.id.vo_fensi);
            vo_video_down = itemView.findViewById(R.id.vo_video_down);
            vo_video_up = itemView.findViewById(R.id.vo_video_up);
            vo_main_up = itemView.findViewById(R.id.vo_main_up);
            vo_main_down = itemView.findViewById(R.id.vo_main_down);
            ll_vo_video_zan = itemView.findViewById(R.id.ll_vo_video_zan);
            vo_video_icon = itemView.findViewById(R.id.vo_video_icon);
            vo_video_getzan_icon = itemView.findViewById(R.id.vo_video_getzan_icon);
            vo_video_share = itemView.findViewById(R.id.vo_video_share);
            voVideoGuanzhu = itemView.findViewById(R.id.vo_video_guanzhu);
            vioLocation = itemView.findViewById(R.id.vio_location);
            // This field and vio_location_box look up the same view id, so both point to one
            // layout; only vioLocationBox is used below.
            vioLocationBox = itemView.findViewById(R.id.vio_location_box);
            vio_location_box = itemView.findViewById(R.id.vio_location_box);
            superLikeLayout = itemView.findViewById(R.id.super_like_layout);
            // Sets the shared Url.VideoComCount to this holder's comment-count view; each new
            // holder replaces it, so it holds the view of the holder created most recently.
            Url.VideoComCount = itemView.findViewById(R.id.vo_video_com);
            switchButton = itemView.findViewById(R.id.vio_switch_button1);
            vo_main_video = itemView.findViewById(R.id.vo_main_video);
            videoTishi = itemView.findViewById(R.id.vo_video_tishi);
            videoYilezan = itemView.findViewById(R.id.vo_video_yilezan);
            videoKongbu = itemView.findViewById(R.id.vo_video_kongbu);
            changpianImage = itemView.findViewById(R.id.video_changpian_image);

        }
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent so layout params resolve, but attachToRoot is false because
        // RecyclerView adds the view itself.
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_vo_video, parent, false));
    }

    @Override
    public void onBindViewHolder(final LinearViewHolder holder, int position) {
        // Clearing the listener before cancel stops an unfinished follow fade from the previous
        // item from calling its onAnimationEnd and hiding the button on the new item. The next two
        // lines undo any earlier fade.
        holder.voVideoGuanzhu.animate().setListener(null).cancel();
        holder.voVideoGuanzhu.setAlpha(1f);
        holder.voVideoGuanzhu.setVisibility(View.VISIBLE);
        // Re-arms the double-tap like and shows the not-liked icon, because a recycled holder may
        // still show the previous item's liked state.
        holder.isZanVideo = true;
        holder.vo_video_icon.setVisibility(View.VISIBLE);
        holder.vo_video_getzan_icon.setVisibility(View.GONE);
        try {
            // Any missing key makes getString throw JSONException, which skips the rest of this
            // block, including the video start and the listeners set inside it.
            JSONObject object = new JSONObject(mList.get(position).content);
            holder.userName = object.getString("user_username");
            holder.voVideoUsername.setText("@" + holder.userName);
            holder.VideoTitle = object.getString("vio_title");
            // An empty title hides the title view so the row leaves no blank line.
            if (!holder.VideoTitle.equals("")) {
                holder.voVideoTitle.setVisibility(View.VISIBLE);
                holder.voVideoTitle.setText(holder.VideoTitle);
            } else {
                holder.voVideoTitle.setVisibility(View.GONE);
            }
            holder.maplocation = object.getString("vio_location");
            // A location of "0" or an empty string counts as no location and hides the whole
            // location box, so its click listener cannot be reached.
            if (holder.maplocation.equals("0") || holder.maplocation.equals("")) {
                holder.vioLocationBox.setVisibility(View.GONE);

            } else {
                holder.vioLocationBox.setVisibility(View.VISIBLE);
                holder.vioLocation.setText(holder.maplocation);
            }
            holder.userPhone = object.getString("user_phone");
            String status = object.getString("vio_status");
            // All three status views are hidden first, so at most one shows, chosen by status "1",
            // "2" or "3"; any other value shows none.
            holder.videoTishi.setVisibility(View.GONE);
            holder.videoKongbu.setVisibility(View.GONE);
            holder.videoYilezan.setVisibility(View.GONE);
            if (status.equals("1")) {
                holder.videoTishi.setVisibility(View.VISIBLE);
            } else if (status.equals("2")) {
                holder.videoKongbu.setVisibility(View.VISIBLE);
            } else if (status.equals("3")) {
                holder.videoYilezan.setVisibility(View.VISIBLE);
            }
            // The follower count is parsed as an int and formatted by TimeCount.wanNumber. A
            // non-numeric value throws NumberFormatException, which the JSONException catch does
            // not handle.
            holder.vofensi.setText(TimeCount.wanNumber(Integer.parseInt(object.getString("user_fensi"))) + "粉丝");
            // The badge with id svip shows when user_ident, read as an int, is at least
            // Url.currentTimeMillis; for example 200 against 100 shows it, and 50 against 100
            // hides it.
            if (Integer.parseInt(object.getString("user_ident")) >= Url.currentTimeMillis) {
                holder.itemView.findViewById(R.id.svip).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.svip).setVisibility(View.GONE);
            }
            // Reads the shared title mode, so rows bound after the user toggles it with the
            // up/down buttons show the same layout.
            if (Url.isShowVideoTitle) {
                holder.vo_main_down.setVisibility(View.GONE);
                holder.vo_main_up.setVisibility(View.VISIBLE);
            } else {
                holder.vo_main_down.setVisibility(View.VISIBLE);
                holder.vo_main_up.setVisibility(View.GONE);
            }
            holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(object.getString("vio_zan"))));
            // The string "0" shows a write-comment prompt in place of a count; any other value
            // goes through wanNumber.
            if (object.getString("vio_com_count").equals("0")) {
                holder.voVideoCom.setText("写评");
            } else {
                holder.voVideoCom.setText(TimeCount.wanNumber(Integer.parseInt(object.getString("vio_com_count"))));
            }
            holder.VioId = object.getString("vio_id");
            holder.tieziUserId = object.getString("user_id");
            holder.userImage = object.getString("user_img");
            holder.vo_video_share.setText(TimeCount.wanNumber(Integer.parseInt(object.getString("vio_share"))));
            holder.VideoUrl = object.getString("vio_video");
            // Playback is requested at once for every bound row. The prepared listener then
            // decides whether this row keeps playing or stops after a short muted start.
            holder.voVideoView.setVideoPath(Url.proxy.getProxyUrl(holder.VideoUrl));
            holder.voVideoView.start();
            holder.voVideoView.requestFocus();
            // Opens VideomusicActivity with the content of the row at Url.Videopostion in
            // Url.voVideoModelList, the shared selected row, not with this holder's item.
            holder.videoComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Url.videoMusicData = Url.voVideoModelList.get(Url.Videopostion).content;
                    Intent intent = new Intent(mContext, VideomusicActivity.class);
                    mContext.startActivity(intent);
                }
            });
            // Acts only when Url.getposition is 0 and the pager shows page 1. The selected item
            // plays and hides both backgrounds. Any other item is muted, started, and 300 ms later
            // paused with volume restored.
            holder.voVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (Url.getposition == 0) {
                        if (Url.ViewPager.getCurrentItem() == 1) {
                            if (position == Url.Videopostion) {
                                holder.voVideoView.start();
                                Url.slashBg.setVisibility(View.GONE);
                                Url.voVideoBg.setVisibility(View.GONE);
                                // Only row 0 stores its view as the shared current and main video
                                // views; for other rows these fields are set elsewhere.
                                if (position == 0) {
                                    Url.voVideoView = holder.voVideoView;
                                    Url.voMainVideoView = Url.voVideoView;
                                }
                            } else {
                                mp.setVolume(0, 0);
                                holder.voVideoView.start();
                                holder.voVideoView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A row that became the current one meanwhile keeps playing.
                                        if (position != Url.Videopostion) {
                                            holder.voVideoView.pause();
                                        }
                                        // For row 5, the view stored as Url.voMainVideoView is
                                        // started again and the slash background hidden after the
                                        // 300 ms pause.
                                        if (position == 5) {
                                            Url.voMainVideoView.start();
                                            Url.slashBg.setVisibility(View.GONE);
                                        }
                                        // The player may already be released when the delayed
                                        // runnable runs, so setVolume can throw
                                        // IllegalStateException, which is logged here.
                                        try {
                                            mp.setVolume(1, 1);
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, 300);
                            }
                        }
                    }
                }
            });
            holder.voVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int state, int i1) {
                    // Only MEDIA_INFO_BUFFERING_START shows the shared buffering view; every other
                    // info code hides it. Returning false marks the event as not handled.
                    if (state == MediaPlayer.MEDIA_INFO_BUFFERING_START) {//缓冲时显示加载提示
                        Url.voHuanchong.setVisibility(View.VISIBLE);
                    } else {
                        Url.voHuanchong.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
            // UPDATE_UP is removed when a single tap pauses and sent again on resume.
            Url.mainVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //加载头像
        Glide.with(mContext).load(holder.userImage).placeholder(R.mipmap.round_imager).thumbnail(0.2f)
                .skipMemoryCache(false)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.voVideoUserImage);
        // The same avatar is loaded again into the rotating disc image at a lower thumbnail
        // fraction.
        Glide.with(mContext).load(holder.userImage).placeholder(R.mipmap.round_imager).thumbnail(0.1f)
                .skipMemoryCache(false)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.changpianImage);
        // A fresh repeating rotation starts on each bind and replaces any animation already on the
        // disc image.
        Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotaterepeat);
        holder.changpianImage.startAnimation(rotate);
        //视频播放异常
        holder.voVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Stops the shared Url.voVideoView, which is not always this row's view, then asks
                // VideoData.randVideoData for new data. Returning true tells MediaPlayer the error
                // is handled, so the completion listener below is not called.
                Url.voVideoView.stopPlayback();
                VideoData.randVideoData(mContext);
                return true;
            }
        });
        //视频播放完毕
        holder.voVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                if (mPlayer == null) {
                    return;
                }
                // With auto-advance on, the shared index moves ahead by one and the feed scrolls
                // there. Otherwise the player restarts and is set to loop, so later completions
                // stay inside the player.
                if (Url.autoVideo) {
                    //播放完毕自动进入下一个视频
                    Url.Videopostion = Url.Videopostion + 1;
                    Url.mVideoRecycler.smoothScrollToPosition(Url.Videopostion);
                } else {
                    //循环播放视频
                    mPlayer.start();
                    mPlayer.setLooping(true);
                }
            }
        });
        //双击点赞
        holder.vo_main_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickCount++;
                // Each tap posts its own runnable. The first one to run, timeout ms after the
                // first tap, reads the total count and then removes the others. For example, taps
                // at 0 ms and 250 ms give clickCount 2 when the runnable runs at 400 ms, so the
                // double-tap branch runs once.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {  //单击
                            // A single tap toggles playback. Pausing dims the shared seek bar,
                            // stops the UPDATE_UP messages and shows the shared pause background;
                            // resuming does the reverse.
                            if (holder.voVideoView.isPlaying()) {
                                Url.voSeekbar.animate().alpha(0.5f);
                                holder.voVideoView.pause();
                                Url.mainVideoUIHandler.removeMessages(Url.UPDATE_UP);
                                Url.voVideoBg.setVisibility(View.VISIBLE);
                                SetAnimator.setfastImage(Url.voVideoBg);
                            } else {
                                Url.voSeekbar.animate().alpha(0f);
                                Url.mainVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                                holder.voVideoView.start();
                                Url.voVideoBg.setVisibility(View.GONE);
                            }
                        } else if (clickCount >= 2) {  //双击
                            // An empty Url.UserId counts as logged out, and the login screen opens
                            // in place of the like.
                            if (Url.UserId.equals("")) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            } else {
                                // Each double tap builds a new heart provider and plays it at the
                                // touch point stored by the touch listener, even when no like
                                // request is sent.
                                BitmapProvider.Provider provider = new BitmapProvider.Builder(Url.mainContext)
                                        .setDrawableArray(new int[]{R.mipmap.love, R.mipmap.love})
                                        .build();
                                holder.superLikeLayout.setProvider(provider);
                                holder.superLikeLayout.launch(rawX, rawY);
                                // Only the first double tap on a holder sends a like request. The
                                // flag is set back to true when the like reply's status is not
                                // "1" or the request fails. The like button below does not check
                                // this flag.
                                if (holder.isZanVideo) {
                                    holder.isZanVideo = false;
                                    videoZan(holder);
                                }
                            }
                        }
                        // Clears every pending runnable on the shared handler, including those
                        // from taps on other rows, so one burst of taps is judged only once.
                        handler.removeCallbacksAndMessages(null);  //清除Handler发送的信息
                        clickCount = 0;
                    }
                }, timeout);
            }
        });
        //获取双击时触摸的坐标
        holder.vo_main_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN records coordinates. Returning false lets the view go on to
                // produce its click and long-click events.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                }
                return false;
            }
        });
        //点赞
        holder.ll_vo_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // Every tap here while logged in sends a like request, and the reply's status
                    // decides which icon shows.
                    videoZan(holder);
                }
            }
        });
        //写评论
        holder.voVideoCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press animation runs before the login check, so it plays whether or not the
                // dialog opens.
                SetAnimator.textView(holder.voVideoCom);
                if (Url.UserId.equals("")) {
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // The comment dialog is created with no video id from this row and shown
                    // through the shared Url.ImageFragmentManager under the tag "edit".
                    VideoCommentDialogFragment dialog = new VideoCommentDialogFragment();
                    dialog.setStyle(0, R.style.Dialog_FullScreen);
                    dialog.show(Url.ImageFragmentManager, "edit");
                }
            }
        });
        //长按写评论
        holder.vo_main_video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (Url.UserId.equals("")) {
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    VideoCommentDialogFragment dialog = new VideoCommentDialogFragment();
                    dialog.setStyle(0, R.style.Dialog_FullScreen);
                    dialog.show(Url.ImageFragmentManager, "edit");
                }
                // Returning true consumes the long press, so no click is sent for it and the tap
                // counter does not see it.
                return true;
            }
        });
        //分享
        holder.vo_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    ShareDialog shareDialog = new ShareDialog(mContext);
                    dialogWindow = shareDialog.getWindow();
                    // The share dialog is expected to own a window; if it has none, this throws at
                    // once.
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    dialogWindow.setGravity(Gravity.BOTTOM); //设置dialog在底部
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);//消除边距
                    // The attributes object is changed in place to fill the width and wrap the
                    // height; no setAttributes call follows.
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // Passes this row's video URL, title, id and poster id to the dialog together
                    // with the constant 1, then shows it.
                    shareDialog.setContent(Url.mainContext, holder.VideoUrl, holder.VideoTitle, 1, holder.VioId,
                            holder.tieziUserId).show();
                }
                // Runs for logged-out users too, after the login screen is started.
                SetAnimator.textView(holder.vo_video_share);
            }
        });
        //初始化切换switch
        holder.switchButton.setChecked(Url.autoVideo);
        //切换是否自动播放下个视频
        holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The toggle writes the shared flag, so the choice holds for every row and for
                // later completions.
                if (isChecked) {
                    Url.autoVideo = true;
                    Toast.makeText(mContext, "开启切换视频", Toast.LENGTH_SHORT).show();
                } else {
                    Url.autoVideo = false;
                    Toast.makeText(mContext, "关闭切换视频", Toast.LENGTH_SHORT).show();
                }
            }
        });
        //跳转到博主
        holder.voVideoUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(holder.voVideoUserImage);
                // The avatar switches the main pager to page 2 and passes no user id from this
                // row.
                Url.ViewPager.setCurrentItem(2);
            }
        });
        //向下滑动标题
        holder.vo_video_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Url.mainContext is an activity, so runOnUiThread runs the change on its UI
                // thread. Hiding the shared top title and setting Url.isShowVideoTitle to true
                // keeps rows bound later in this mode.
                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Url.voMainTopTitle.setVisibility(View.GONE);
                        holder.vo_main_down.setVisibility(View.GONE);
                        holder.vo_main_up.setVisibility(View.VISIBLE);
                        Url.isShowVideoTitle = true;
                        SetAnimator.textView(holder.vo_video_down);
                    }
                });
            }
        });
        //向上滑动标题
        holder.vo_video_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reverse of the down button: shows the shared top title and clears
                // Url.isShowVideoTitle.
                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Url.voMainTopTitle.setVisibility(View.VISIBLE);
                        holder.vo_main_down.setVisibility(View.VISIBLE);
                        holder.vo_main_up.setVisibility(View.GONE);
                        Url.isShowVideoTitle = false;
                        SetAnimator.textView(holder.vo_video_up);
                    }
                });
            }
        });
        //点击关注
        holder.voVideoGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.voVideoGuanzhu);
                if (Url.UserId.equals("")) {
                    intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    Url.mainContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The follow request goes through the app's shared queue. A null context
                            // throws here.
                            RequestQueue mRequestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(mContext));
                            StringRequest stringRequest = new StringRequest(
                                    Request.Method.POST, "https://video-app.example/api/guanzhu/saveguanzhu", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String s) {
                                    try {
                                        JSONObject object = new JSONObject(s);
                                        // Only an exact match of the success message fades the
                                        // button out and then removes it. Any other message fades
                                        // it back to full opacity and keeps it visible.
                                        if (object.getString("message").equals("成功关注")) {
                                            holder.voVideoGuanzhu.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {   //设置动画监听
                                                    SaveLocalUserData.successToast(Url.mainContext, "成功关注");
                                                    holder.voVideoGuanzhu.setVisibility(View.GONE);
                                                }
                                            });
                                        } else {
                                            holder.voVideoGuanzhu.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {   //设置动画监听
                                                    holder.voVideoGuanzhu.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                // A network error leaves the follow button as it was.
                                @Override
                                public void onErrorResponse(VolleyError volleyError) {
                                }
                            }) {
                                @Nullable
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // Sends the logged-in user as userid and this row's poster id
                                    // as gzid.
                                    Map<String, String> map = new HashMap<>();
                                    map.put("userid", Url.UserId);
                                    map.put("gzid", holder.tieziUserId);
                                    return map;
                                }
                            };
                            //将SrtingRequest添加到消息队列
                            mRequestQueue.add(stringRequest);
                        }
                    });
                }
            }
        });
        holder.vioLocationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The location is handed to MapCommentActivity through the shared Url.mapLocation
                // field, so it must be set before the activity starts.
                Url.mapLocation = holder.maplocation;
                SetAnimator.textView(holder.vioLocation);
                intent = new Intent(mContext, MapCommentActivity.class);
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Posts a like for the holder's video. The reply's data.vio_zan replaces the shown count, and
     * status "1" shows the liked icon and reports through SendUserData. A reply without "data"
     * throws before the icons change. A network error allows a double-tap like again. The reply
     * updates whatever item the holder shows by then.
     */
    private void videoZan(LinearViewHolder holder) {
        // Unlike the follow request, mContext is passed here without a null check.
        RequestQueue mRequestQueue = MyApplication.getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST, "https://video-app.example/api/video/zan", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject object = new JSONObject(s);
                    JSONObject data = object.getJSONObject("data");
                    // The count shown is always the one from the server, whatever the reply's
                    // status.
                    holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(data.getString("vio_zan"))));
                    Url.isLoginChange = false;
                    // Status "1" shows the liked icon and reports the like through SendUserData.
                    // Any other status shows the not-liked icon again and re-arms the double-tap
                    // like.
                    if (object.getString("status").equals("1")) {
                        holder.vo_video_icon.setVisibility(View.GONE);
                        holder.vo_video_getzan_icon.setVisibility(View.VISIBLE);
                        SetAnimator.show(holder.vo_video_getzan_icon);
                        SendUserData.UserManager(holder.userPhone, "video_zan");
                    } else {
                        holder.isZanVideo = true;
                        holder.vo_video_icon.setVisibility(View.VISIBLE);
                        SetAnimator.show(holder.vo_video_icon);
                        holder.vo_video_getzan_icon.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                holder.isZanVideo = true;
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // Sends the current user id, this row's video id and its poster id; the values are
                // read when Volley builds the request body.
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.UserId);
                map.put("vioid", holder.VioId);
                map.put("tieziuserid", holder.tieziUserId);
                return map;
            }
        };
        //将SrtingRequest添加到消息队列
        mRequestQueue.add(stringRequest);
    }

    @Override
    public int getItemCount() {
        // Counts the list shared with the caller, so rows added or removed there appear here only
        // after the adapter is notified.
        return mList.size();
    }
}
