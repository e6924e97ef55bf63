/*
 * Binds a vertically paged video feed: each row parses a JSON string from its model into labels, a
 * VideoView fed through a caching proxy, and avatar images, then wires taps for play and pause,
 * double-tap like, comments, share, follow, map and the info-panel toggle. Playback is coordinated
 * through static state in Url: showVideoPostion picks which row plays with sound, autoShowVideo
 * decides whether finishing a video scrolls on, and isShowVideoTitle keeps the panel choice across
 * rows. Like and follow send Volley POST requests and update the row in their response callbacks.
 * Account-bound actions first check Url.UserId and open LoginActivity when it is empty.
 */
package com.evvovia.Adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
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

import androidx.fragment.app.DialogFragment;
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
import com.danikula.videocache.HttpProxyCacheServer;
import com.suke.widget.SwitchButton;
import com.sum.slike.BitmapProvider;
import com.sum.slike.SuperLikeLayout;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Dialog.ShareDialog;
import com.evvovia.DialogFrament.VideoCommentDialogFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SendUserData;
import com.evvovia.SetAnimator;
import com.evvovia.ShowVideoActivity.VoVideoFragment;
import com.evvovia.TimeCount;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VoShowVideoAdapter extends RecyclerView.Adapter<VoShowVideoAdapter.LinearViewHolder> {

    /**
     * Replaced by the caller's list in the constructor, so getItemCount and onBindViewHolder read
     * that same list object.
     */
    private List<YIleVideoModel> mList = new ArrayList<>();
    private boolean isZan = true;
    private final LayoutInflater inflater;
    private Window dialogWindow;
    /**
     * Counts taps on any row's video area within one timeout window; it is shared by all rows and
     * reset to 0 once the delayed tap handler runs.
     */
    private int clickCount = 0;
    /**
     * Window in milliseconds that separates a single tap from a double tap.
     */
    private static int timeout = 400;
    /**
     * Runs the delayed tap decision; its whole queue is cleared after each decision, so a tap that
     * was counted but not yet handled does not fire a second time.
     */
    private Handler handler = new Handler();
    /**
     * Screen coordinates of the last ACTION_DOWN on a video area, used as the origin of the
     * double-tap like burst; shared across rows.
     */
    private int rawX,rawY;
    private final Context mContext;
    private Activity mActivity;

    /**
     * Caches every view of one feed row. The string fields and isZanVideo are filled on each bind
     * and read later by that row's click and network callbacks.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        //view
        private final TextView voVideoTitle,voVideoZan,voVideoCom,videoTishi,videoKongbu,videoYilezan;
        private TextView vofensi;
        private final VideoView voVideoView;
        private final ImageView voVideoUserImage,changpianImage;
        private final ImageView vo_video_icon,vo_video_getzan_icon,vo_daoju_close;
        private SwitchButton switchButton;
        private LinearLayout vioLocationBox,vo_main_down,vo_main_up;
        private FrameLayout vo_main_video;
        private  final RelativeLayout vo_daoju_close_box;
        private final LinearLayout ll_vo_video_zan;
        private  final  TextView vo_video_down,vo_video_up ,vo_video_share,video_dialog_comment;
        private TextView voVideoUsername,voVideoGuanzhu,vioLocation,voVideoTime;
        private final SuperLikeLayout superLikeLayout;
        private String VideoUrl,VioId,tieziUserId,userImage,userName,userPhone,VideoTitle,vio_location;
        /**
         * Guards the double-tap like path: false while a like request from a double tap is in
         * flight, reset on bind and when the request fails or is not accepted.
         */
        private boolean isZanVideo = true;
        public LinearViewHolder(View itemView) {
            super(itemView);
            voVideoTitle = (TextView) itemView.findViewById(R.id.vo_video_title);
            voVideoUserImage = (ImageView) itemView.findViewById(R.id.vo_video_userimage);
            voVideoUsername = (TextView) itemView.findViewById(R.id.vo_video_username);
            voVideoZan = (TextView) itemView.findViewById(R.id.vo_video_zan);
            voVideoCom = (TextView) itemView.findViewById(R.id.vo_video_com);
            voVideoView = (VideoView) itemView.findViewById(R.id.vo_video_videoView);
            video_dialog_comment = (TextView) itemView.findViewById(R.id.video_dialog_comment);
            vioLocation = (TextView)itemView.findViewById(R.id.vio_location);
            vioLocationBox = (LinearLayout) itemView.findViewById(R.id.vio_location_box);
            voVideoGuanzhu = (TextView) itemView.findViewById(R.id.vo_video_guanzhu);
            vo_video_down = (TextView) itemView.findViewById(R.id.vo_video_down);
            vo_video_up = (TextView) itemView.findViewById(R.id.vo_video_up);
            vo_main_up = (LinearLayout) itemView.findViewById(R.id.vo_main_up);
            vo_main_down = (LinearLayout) itemView.findViewById(R.id.vo_main_down);
            ll_vo_video_zan = (LinearLayout) itemView.findViewById(R.id.ll_vo_video_zan);
            vo_video_icon = (ImageView) itemView.findViewById(R.id.vo_video_icon);
            vo_video_getzan_icon = (ImageView) itemView.findViewById(R.id.vo_video_getzan_icon);
            vo_video_share = (TextView) itemView.findViewById(R.id.vo_video_share);
            voVideoTime = (TextView) itemView.findViewById(R.id.vo_video_time);
            // Publishes this row's comment-count view through a static field, so it holds
            // whichever row's view was created most recently.
            Url.VideoComCount = (TextView) itemView.findViewById(R.id.vo_video_com);
            superLikeLayout = (SuperLikeLayout) itemView.findViewById(R.id.super_like_layout);
            switchButton = (SwitchButton) itemView.findViewById(R.id.vio_switch_button1);
            vo_daoju_close_box  = (RelativeLayout) itemView.findViewById(R.id.vo_daoju_close_box);
            changpianImage = (ImageView) itemView.findViewById(R.id.video_changpian_image);
            vo_daoju_close = (ImageView) itemView.findViewById(R.id.vo_daoju_close) ;
            vo_main_video = (FrameLayout) itemView.findViewById(R.id.vo_main_video);
            vofensi = (TextView) itemView.findViewById(R.id.vo_fensi);
            videoTishi = (TextView) itemView.findViewById(R.id.vo_video_tishi);
            videoYilezan = (TextView) itemView.findViewById(R.id.vo_video_yilezan);
            videoKongbu = (TextView) itemView.findViewById(R.id.vo_video_kongbu);

        }
    }
    /**
     * The activity is kept separately from the context because share dialogs and runOnUiThread
     * calls need an Activity.
     */
    public VoShowVideoAdapter(Context context, Activity activity, List<YIleVideoModel> mList) {
        this.mContext = context;
        this.mActivity = activity;
        this.mList = mList;
        this.inflater = LayoutInflater.from(context);
    }
    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, as RecyclerView requires; it adds the item view
        // itself.
        return new LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_vo_show_video, parent, false));
    }

    @Override
    public void onBindViewHolder(LinearViewHolder holder, final int position) {
        // Holders are recycled, so any running follow-button fade is cancelled and its end
        // listener removed first; otherwise an old fade could hide the button on the newly bound
        // row.
        holder.voVideoGuanzhu.animate().setListener(null).cancel();
        holder.voVideoGuanzhu.setAlpha(1f);
        holder.voVideoGuanzhu.setVisibility(View.VISIBLE);
        // Resets the like state to "not liked" for the new row; the filled icon only appears after
        // a like response.
        holder.isZanVideo = true;
        holder.vo_video_icon.setVisibility(View.VISIBLE);
        holder.vo_video_getzan_icon.setVisibility(View.GONE);
        try {
            // Parsing and every view that depends on the JSON sit in one try block; a missing key
            // throws JSONException and leaves the rest of the row unbound. Integer.parseInt throws
            // NumberFormatException on a non-numeric count, and this catch does not handle it.
            JSONObject jsonObject = new JSONObject(mList.get(position).Content);
            holder.userName = jsonObject.getString("user_username");
            holder.video_dialog_comment.setVisibility(View.VISIBLE);
            holder.voVideoUsername.setText("@" + holder.userName );
            // An empty title hides the title view instead of leaving an empty gap.
            if (!jsonObject.getString("vio_title").equals("")){
                holder.voVideoTitle.setText(jsonObject.getString("vio_title"));
                holder.voVideoTitle.setVisibility(View.VISIBLE);
            }else {
                holder.voVideoTitle.setVisibility(View.GONE);
            }
            holder.vio_location = jsonObject.getString("vio_location");
            // Both "0" and an empty string mean no location, so the map box is hidden; any other
            // text is shown and later passed to the map screen.
            if (holder.vio_location.equals("0") || holder.vio_location.equals("")){
                holder.vioLocationBox.setVisibility(View.GONE);
            }else {
                holder.vioLocationBox.setVisibility(View.VISIBLE);
                holder.vioLocation.setText(holder.vio_location);
            }
            holder.vofensi.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_fensi"))) + "粉丝");
            holder.userPhone = jsonObject.getString("user_phone");
            holder.voVideoTime.setText("·  "+ TimeUtils.secondToTime(jsonObject.getString("create_time")));
            // The badge is shown when user_ident, parsed as an int, is at least
            // Url.currentTimeMillis, and hidden otherwise.
            if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis){
                holder.itemView.findViewById(R.id.svip).setVisibility(View.VISIBLE);
            }else {
                holder.itemView.findViewById(R.id.svip).setVisibility(View.GONE);
            }
            // Follows the last choice made with the down/up buttons, so every row shows the same
            // panel.
            if (Url.isShowVideoTitle){
                holder.vo_main_down.setVisibility(View.GONE);
                holder.vo_main_up.setVisibility(View.VISIBLE);
            }else {
                holder.vo_main_down.setVisibility(View.VISIBLE);
                holder.vo_main_up.setVisibility(View.GONE);
            }
            String status = jsonObject.getString("vio_status");
            // All three notices are hidden first because the holder may carry one from a previous
            // row; then status "1", "2" or "3" shows exactly one, and any other value shows none.
            holder.videoTishi.setVisibility(View.GONE);
            holder.videoKongbu.setVisibility(View.GONE);
            holder.videoYilezan.setVisibility(View.GONE);
            if(status.equals("1")){
                holder.videoTishi.setVisibility(View.VISIBLE);
            }else if (status.equals("2")){
                holder.videoKongbu.setVisibility(View.VISIBLE);
            }else if (status.equals("3")){
                holder.videoYilezan.setVisibility(View.VISIBLE);
            }
            holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_zan"))));
            // A count of exactly "0" is replaced by a fixed prompt label instead of a number.
            if (jsonObject.getString("vio_com_count").equals("0")) {
                holder.voVideoCom.setText("写评");
            } else {
                holder.voVideoCom.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_com_count"))));
            }
            holder.VideoTitle = jsonObject.getString("vio_title");
            holder.VioId = jsonObject.getString("vio_id");
            holder.tieziUserId = jsonObject.getString("user_id");
            holder.userImage = jsonObject.getString("user_img");
            holder.vo_video_share.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_share"))));
            holder.VideoUrl = jsonObject.getString("vio_video");
            //视频播放地址
            HttpProxyCacheServer proxy = MyApplication.getProxy(mContext);
            // The raw video address goes through the cache proxy, so repeated plays and preloads
            // can be served from the local cache.
            holder.voVideoView.setVideoPath(proxy.getProxyUrl(holder.VideoUrl));
            holder.voVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // 这里开始预加载第一帧图标
                    if (position == Url.showVideoPostion) {
                        holder.voVideoView.start();
                        Url.voShowVideoView = holder.voVideoView;
                        VoVideoFragment.vo_follow_avi.setVisibility(View.GONE);
                        Url.voVideoBg.setVisibility(View.GONE);
                    } else {
                        // Other items are muted, started, and 300 ms later paused, so they stay
                        // prepared but silent. Volume is restored only after the pause, so a later
                        // start plays with sound. The pause is posted on the view, so the thread
                        // is not blocked.
                        mp.setVolume(0f, 0f);
                        holder.voVideoView.start();
                        holder.voVideoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // An item that became the current one meanwhile keeps playing.
                                if (position != Url.showVideoPostion) {
                                    holder.voVideoView.pause();
                                }
                                try {
                                    mp.setVolume(1f, 1f);
                                } catch (IllegalStateException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }
                }
            });
            // Starting right after setVideoPath lets the VideoView begin playback as soon as
            // preparation finishes; onPrepared then decides whether this row keeps playing or is
            // muted and paused.
            holder.voVideoView.start();
            holder.voVideoView.requestFocus();
            Url.showVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs even when JSON parsing failed, in which case userImage still holds what this holder
        // had from an earlier bind, or null on a fresh holder. The same avatar is loaded twice, at
        // different thumbnail sizes, into the round avatar and the rotating disc image.
        Glide.with(mContext)
                .load(holder.userImage)
                .apply(RequestOptions.placeholderOf(R.mipmap.round_imager))
                .thumbnail(0.2f)
                .skipMemoryCache(false)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.voVideoUserImage);
        Glide.with(mContext)
                .load(holder.userImage)
                .apply(RequestOptions.placeholderOf(R.mipmap.round_imager))
                .thumbnail(0.1f)
                .skipMemoryCache(false)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.changpianImage);
        // The disc image spins with a repeating rotation started on every bind.
        Animation animation = AnimationUtils.loadAnimation(mContext,R.anim.rotaterepeat);
        holder.changpianImage.startAnimation(animation);
        holder.voVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView skips its own error
                // dialog and does not report completion.
                holder.voVideoView.stopPlayback();
                return true;
            }
        });
        holder.voVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                if (mPlayer != null) {
                    // With auto-switch on, the shared position advances by one and the list
                    // scrolls there. For example, finishing row 3 sets showVideoPostion to 4 and
                    // smooth-scrolls to row 4. With it off, the same video restarts and loops.
                    if (Url.autoShowVideo ){
                        Url.showVideoPostion = Url.showVideoPostion + 1;
                        Url.showVideoRecycler.smoothScrollToPosition(Url.showVideoPostion);
                    }else {
                        mPlayer.start();
                        mPlayer.setLooping(true);
                    }
                }
            }
        });
        holder.vo_main_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tap handling example: the first tap makes clickCount 1 and schedules a check 400
                // ms later. A second tap within that time makes it 2 and schedules another. The
                // first check sees 2, runs the double-tap branch, clears the second check and
                // resets the count to 0. A lone tap is seen as 1 and toggles playback.
                clickCount++;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {
                            //单击
                            if (holder.voVideoView.isPlaying()) {
                                // Pausing also stops the UPDATE_UP messages and shows the pause
                                // overlay; resuming restarts those messages before playback.
                                holder.voVideoView.pause();
                                Url.showVideoUIHandler.removeMessages(Url.UPDATE_UP);
                                Url.voShowPauseBg.setVisibility(View.VISIBLE);
                                SetAnimator.setfastImage(Url.voShowPauseBg);
                                Url.voShowSeekbar.animate().alpha(0.5f);
                            } else {
                                Url.voShowSeekbar.animate().alpha(0f);
                                Url.showVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                                holder.voVideoView.start();
                                Url.voShowPauseBg.setVisibility(View.GONE);
                            }
                        } else if (clickCount >= 2) {
                            //双击
                            if (Url.UserId.equals("")){
                                //若UserId为空 跳转到登录页面
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                            }else {
                                // Builds a heart provider for the burst animation and launches it
                                // at the last recorded touch point.
                                BitmapProvider.Provider provider = new BitmapProvider
                                        .Builder(Url.mainContext)
                                        .setDrawableArray(new int[]{R.mipmap.love,
                                                   R.mipmap.love})
                                        .build();
                                holder.superLikeLayout.setProvider(provider);
                                holder.superLikeLayout.launch(rawX,rawY);
                                // isZanVideo makes repeated double taps send the like request only
                                // once. videoZan sets it back to true when the server returns a
                                // status other than "1" or the request fails. The like button below
                                // calls videoZan without this guard.
                                if (holder.isZanVideo){
                                    holder.isZanVideo = false;
                                    videoZan(holder);
                                }
                            }
                        }
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, timeout);
            }
        });
        holder.vo_main_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the down event is recorded. Returning false leaves the event unconsumed, so
                // click and long-click listeners still fire.
                if (event.getAction() == MotionEvent.ACTION_DOWN){
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                }
                return false;
            }
        });
        holder.voVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                // Any info event other than buffering start hides the buffering indicator, so
                // buffering end or the first rendered frame clears it.
                if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START){
                    Url.showHuanchong.setVisibility(View.VISIBLE);
                }else {
                    Url.showHuanchong.setVisibility(View.GONE);
                }
                return false;
            }
        });
        // Calls videoZan on every tap, without the isZanVideo guard that the double tap uses.
        holder.ll_vo_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoZan(holder);
            }
        });
        holder.voVideoCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               SetAnimator.textView(holder.voVideoCom);
                showVideo();
            }
        });
        // A long press on the video opens the same comment dialog as the comment button; returning
        // true consumes the press, so no click follows it.
        holder.vo_main_video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SetAnimator.textView(holder.voVideoCom);
                showVideo();
                return true;
            }
        });
        holder.vo_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.vo_video_share);
                if (Url.UserId.equals("")){
                    //若UserId为空 跳转到登录页面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }else {
                    ShareDialog shareDialog = new ShareDialog(mContext);
                    dialogWindow = shareDialog.getWindow();
                    // The dialog is expected to have a window; without one this throws rather than
                    // showing a misplaced dialog.
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    // Anchors the sheet to the bottom, removes the decor padding and sets full
                    // width with content height.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    // Passes the row's video address, title, id and author id; the 1 is passed
                    // through as given.
                    shareDialog.setContent(mActivity,holder.VideoUrl,holder.VideoTitle,1,holder.VioId,holder.tieziUserId).show();
                }
            }
        });
        // The switch shows the shared autoShowVideo flag, which is what onCompletion reads to
        // decide between advancing and looping.
        holder.switchButton.setChecked(Url.autoShowVideo);
        holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked){
                    Url.autoShowVideo = true;
                    Toast.makeText(mContext,"开启切换视频",Toast.LENGTH_SHORT).show();
                }else {
                    Url.autoShowVideo = false;
                    Toast.makeText(mContext,"关闭切换视频",Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.voVideoUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(holder.voVideoUserImage);
                // Tapping the avatar moves the shared pager to its page 1.
                Url.voVideoViewPager.setCurrentItem(1);
            }
        });
        holder.vo_video_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetAnimator.textView(holder.vo_video_down);
                        holder.vo_main_down.setVisibility(View.GONE);
                        holder.vo_main_up.setVisibility(View.VISIBLE);
                        // Storing the choice in Url.isShowVideoTitle makes rows bound later open
                        // with the same panel.
                        Url.isShowVideoTitle = true;
                    }
                });
            }
        });
        holder.vo_video_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        SetAnimator.textView(holder.vo_video_up);
                        Url.isShowVideoTitle = false;
                        holder.vo_main_down.setVisibility(View.VISIBLE);
                        holder.vo_main_up.setVisibility(View.GONE);
                    }
                });

            }
        });

        //点击地图
        holder.vioLocationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location text is handed over through a static field, which the map screen
                // reads after it starts.
                Url.mapLocation = holder.vio_location;
                SetAnimator.textView(holder.vioLocation);
                Intent intent = new Intent(mContext,MapCommentActivity.class);
                mContext.startActivity(intent);
            }
        });
        //添加评论评论(输入条)
        holder.video_dialog_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showVideo();
            }
        });


        holder.voVideoGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.voVideoGuanzhu);
                if (Url.UserId.equals("")){
                    //若UserId为空 跳转到登录页面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }else {
                    // Sends the follow request with the current user id and this row's author id.
                    Url.mainContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video-app.example/api/guanzhu/saveguanzhu", new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String message = jsonObject.getString("message");
                                        // Only the exact success message fades the follow button
                                        // out, shows a toast and then hides it; any other message
                                        // fades it back to full opacity. A failed request or
                                        // unparsable reply leaves the button unchanged.
                                        if (message.equals("成功关注")){
                                            //显示弹出提示语
                                            holder.voVideoGuanzhu.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    SaveLocalUserData.successToast(Url.mainContext,"成功关注");
                                                    holder.voVideoGuanzhu.setVisibility(View.GONE);
                                                }
                                            });
                                        }else {
                                            holder.voVideoGuanzhu.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                                                @Override
                                                public void onAnimationEnd(Animator animation) {
                                                    holder.voVideoGuanzhu.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() throws AuthFailureError {
                                    // 在这里设置需要post的参数
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("userid", Url.UserId);
                                    params.put("gzid",holder.tieziUserId);
                                    return params;
                                }
                            };
                            requestQueue.add(stringRequest);
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends a like for the holder's video and reflects the server's answer in the row. A status of
     * "1" shows the filled icon; anything else restores the empty icon and re-enables the
     * double-tap guard. After this, the follow button's listener is replaced whether or not the
     * user was logged in.
     */
    private void videoZan(LinearViewHolder holder) {
        if (Url.UserId.equals("")){
            //若UserId为空 跳转到登录页面
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }else {
            //帖子点赞
            RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video-app.example/api/video/zan", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        //返回点赞数量
                        JSONObject data = jsonObject.getJSONObject("data");
                        // The count is updated from the reply's data object before the status is
                        // checked, so it changes even when the like is not accepted. A reply
                        // without data throws JSONException, and isZanVideo stays as it was.
                        holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(data.getString("vio_zan"))));
                        Url.isLoginChange = false;
                        if (jsonObject.getString("status").equals("1")){
                            //添加点赞动画效果
                            holder.vo_video_icon.setVisibility(View.GONE);
                            holder.vo_video_getzan_icon.setVisibility(View.VISIBLE);
                            SetAnimator.show(holder.vo_video_getzan_icon);
                            // On an accepted like, the video author's phone and the action name
                            // are passed to SendUserData.
                            SendUserData.UserManager(holder.userPhone,"video_zan");
                        }else {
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
                public void onErrorResponse(VolleyError error) {
                    holder.isZanVideo = true;
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    // 在这里设置需要post的参数
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("userid", Url.UserId);
                    // Sends the current user, the video id and the video author's id.
                    params.put("vioid",holder.VioId);
                    params.put("tieziuserid",holder.tieziUserId);
                    return params;
                }
            };
            requestQueue.add(stringRequest);
        }
        // Replaces the follow listener set in onBindViewHolder with one that sends the same
        // request and handles the reply the same way, but without the tap animation or
        // runOnUiThread.
        holder.voVideoGuanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")){
                    //若UserId为空 跳转到登录页面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                }else {
                    RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video-app.example/api/guanzhu/saveguanzhu", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String message = jsonObject.getString("message");
                                if (message.equals("成功关注")){
                                    //显示弹出提示语
                                    holder.voVideoGuanzhu.animate().alpha(0f).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            SaveLocalUserData.successToast(Url.mainContext,"成功关注");
                                            holder.voVideoGuanzhu.setVisibility(View.GONE);
                                        }
                                    });
                                }else {
                                    holder.voVideoGuanzhu.animate().alpha(1f).setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            holder.voVideoGuanzhu.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // 在这里设置需要post的参数
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("userid", Url.UserId);
                            params.put("gzid",holder.tieziUserId);
                            return params;
                        }
                    };
                    requestQueue.add(stringRequest);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per model in the list given to the constructor.
        return mList.size();
    }
    /**
     * Opens the full-screen comment dialog through the shared fragment manager under the tag
     * "edit", or sends a logged-out user to the login screen instead.
     */
    private void showVideo() {
        if (Url.UserId.equals("")){
            //若UserId为空 跳转到登录页面
            Intent intent = new Intent(mContext, LoginActivity.class);
            mContext.startActivity(intent);
        }else {
            VideoCommentDialogFragment videoCommentDialogFragment = new VideoCommentDialogFragment();
            videoCommentDialogFragment.setStyle(DialogFragment.STYLE_NORMAL,R.style.Dialog_FullScreen);
            videoCommentDialogFragment.show(Url.ImageFragmentManager, "edit");
        }
    }
}
