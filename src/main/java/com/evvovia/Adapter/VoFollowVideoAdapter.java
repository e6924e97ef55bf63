/*
 * Binds each row of a vertical video feed: it parses the row model's Content JSON into view-holder
 * fields, fills in the text and badges, and sets up a VideoView whose play, muted preload and
 * auto-advance depend on static fields of Url that other screens share. Taps on the video area are
 * counted and, after a 400 ms wait, resolved into pause/resume or a like with a heart animation at
 * the last touch point. Likes are sent as Volley POSTs, and the reply updates the count and the
 * liked icon. Other controls open the comment, share, map, profile or login screens, or flip
 * global flags for auto-advance and hidden text.
 */
package com.evvovia.Adapter;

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
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.suke.widget.SwitchButton;
import com.sum.slike.BitmapProvider;
import com.sum.slike.SuperLikeLayout;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.ShareDialog;
import com.evvovia.DialogFrament.VideoCommentDialogFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.VoFollowVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SendUserData;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One adapter instance serves every row, so the click counter, the touch coordinates and the
 * handler below are shared by all bound rows instead of being held per holder.
 */
public class VoFollowVideoAdapter extends RecyclerView.Adapter<VoFollowVideoAdapter.LinearViewHolder> {
    private final Context mContext;
    private Window dialogWindow;
    /**
     * Replaced by the constructor's list, so the empty default only matters until the constructor
     * assigns it.
     */
    private List<VoFollowVideoModel> mList = new ArrayList<>();
    private final LayoutInflater inflater;
    /**
     * Window in milliseconds for counting taps into one gesture. Taps that land within it of the
     * first tap count toward a double tap.
     */
    private static int timeout = 400;
    /**
     * Number of taps since the last resolved gesture. It is reset to 0 each time the delayed
     * runnable in the video click listener runs.
     */
    private int clickCount = 0;
    /**
     * Built with the no-argument constructor, so it posts to the Looper of the thread that creates
     * the adapter. Only the tap-counting runnable posts to it in this class.
     */
    private Handler handler = new Handler();
    /**
     * Raw screen coordinates of the last ACTION_DOWN on any row's video area, where the double-tap
     * heart animation is launched.
     */
    private int rawX, rawY;

    /**
     * Keeps the caller's list reference itself, so later changes to that list show up in
     * getItemCount once the caller notifies the adapter.
     */
    public VoFollowVideoAdapter(Context context, List<VoFollowVideoModel> mLiveList) {
        mContext = context;
        mList = mLiveList;
        inflater = LayoutInflater.from(mContext);
    }

    @Override
    public LinearViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent with attachToRoot false, so layout params come from the
        // RecyclerView and the RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.adapter_vo_follow_video, parent, false);
        return new LinearViewHolder(view);
    }

    @Override
    public void onBindViewHolder(LinearViewHolder holder, int position) {
        // Holders are recycled, so the like guard and both like icons are reset on every bind.
        // Otherwise a liked state from the previously bound video would show on this one.
        holder.isZanVideo = true;
        holder.vo_video_icon.setVisibility(View.VISIBLE);
        holder.vo_video_getzan_icon.setVisibility(View.GONE);
        JSONObject jsonObject = null;
        try {
            // Every field below comes from the model's Content string parsed as JSON. A missing
            // key throws JSONException, which skips the rest of this block.
            jsonObject = new JSONObject(mList.get(position).Content);
            holder.userName = jsonObject.getString("user_username");
            holder.voVideoUsername.setText("@" + holder.userName);
            // An empty vio_title hides the title view. Any other text is shown as it is.
            if (!jsonObject.getString("vio_title").equals("")) {
                holder.voVideoTitle.setVisibility(View.VISIBLE);
                holder.voVideoTitle.setText(jsonObject.getString("vio_title"));
            } else {
                /**
                 * 视频没有标题
                 */
                holder.voVideoTitle.setVisibility(View.GONE);
            }
            holder.userPhone = jsonObject.getString("user_phone");
            // The create_time string is passed to TimeUtils.secondToTime, and its result is shown
            // after a fixed prefix.
            holder.voVideoTime.setText("· " + TimeUtils.secondToTime(jsonObject.getString("create_time")));
            // The svip badge is shown when user_ident, parsed with Integer.parseInt, is at least
            // Url.currentTimeMillis. The field must therefore hold a decimal int.
            if (Integer.parseInt(jsonObject.getString("user_ident")) >= Url.currentTimeMillis) {
                holder.itemView.findViewById(R.id.svip).setVisibility(View.VISIBLE);
            } else {
                holder.itemView.findViewById(R.id.svip).setVisibility(View.GONE);
            }
            // Follower count goes through TimeCount.wanNumber before the label is appended.
            // user_fensi must parse as an int.
            holder.vofensi.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_fensi"))) + "粉丝");

            /**
             * 判断视频文字是否隐藏
             */
            if (Url.isShowVideoTitle) {
                // Url.isShowVideoTitle true means the text panel is collapsed. Each newly bound
                // row follows the global choice that the down/up buttons below set.
                holder.vo_main_down.setVisibility(View.GONE);
                holder.vo_main_up.setVisibility(View.VISIBLE);
            } else {
                holder.vo_main_down.setVisibility(View.VISIBLE);
                holder.vo_main_up.setVisibility(View.GONE);
            }

            /**
             * 判断是否为0或者空。空代表没有定位
             */
            holder.vio_location = jsonObject.getString("vio_location");
            // Both "0" and an empty string count as no location, and both hide the location box.
            if (holder.vio_location.equals("0") || holder.vio_location.equals("")) {
                holder.vioLocationBox.setVisibility(View.GONE);
            } else {
                holder.vioLocationBox.setVisibility(View.VISIBLE);
                holder.vioLocation.setText(holder.vio_location);
            }

            // All three status badges are hidden first, so a recycled row never keeps one. Then at
            // most one is shown: "1", "2" or "3" each pick one badge, and any other value shows
            // none.
            String status = jsonObject.getString("vio_status");
            holder.videoTishi.setVisibility(View.GONE);
            holder.videoKongbu.setVisibility(View.GONE);
            holder.videoYilezan.setVisibility(View.GONE);
            if (status.equals("1")) {
                /**
                 * 警惕
                 */
                holder.videoTishi.setVisibility(View.VISIBLE);
            } else if (status.equals("2")) {
                /**
                 * 恐怖
                 */
                holder.videoKongbu.setVisibility(View.VISIBLE);
            } else if (status.equals("3")) {
                /**
                 * 已乐赞
                 */
                holder.videoYilezan.setVisibility(View.VISIBLE);
            }

            /**
             * 视频点赞
             * 视频评论
             */
            holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_zan"))));
            // A comment count of exactly "0" shows a fixed prompt label instead of a number. Any
            // other value must parse as an int.
            if (jsonObject.getString("vio_com_count").equals("0")) {
                holder.voVideoCom.setText("写评");
            } else {
                holder.voVideoCom.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_com_count"))));
            }

            // These holder fields outlive the bind and are read later by the click listeners and
            // the like request.
            holder.VideoTitle = jsonObject.getString("vio_title");
            holder.VioId = jsonObject.getString("vio_id");
            holder.tieziUserId = jsonObject.getString("user_id");
            holder.userImage = jsonObject.getString("user_img");
            /**
             * 视频分享数量
             */
            holder.vo_video_share.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("vio_share"))));

            holder.VideoUrl = jsonObject.getString("vio_video");

            // The VideoView is given the address returned by Url.proxy for vio_video, not the raw
            // vio_video address.
            holder.voVideoView.setVideoPath(Url.proxy.getProxyUrl(holder.VideoUrl));
            // The listener acts only while Url.getposition and the current item of Url.ViewPager
            // are both 0. When either differs, a prepared video is left unstarted here.
            holder.voVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (Url.getposition == 0) {
                        if (Url.ViewPager.getCurrentItem() == 0) {
                            // The row at Url.followVideopostion plays with sound. Row 0 also
                            // becomes the video that Url.vofollowVideoView and Url.voMainVideoView
                            // refer to, so other code can control it.
                            if (position == Url.followVideopostion) {
                                holder.voVideoView.start();
                                if (position == 0) {
                                    Url.vofollowVideoView = holder.voVideoView;
                                    Url.voMainVideoView = holder.voVideoView;
                                }
                            } else {
                                /**
                                 * 静音预加载视频
                                 */
                                mp.setVolume(0f, 0f);
                                holder.voVideoView.start();
                                holder.voVideoView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        /**
                                         * 启动一个停止一个
                                         */
                                        // A row that became the current one meanwhile keeps playing.
                                        if (position != Url.followVideopostion) {
                                            holder.voVideoView.pause();
                                        }

                                        // When the preloaded row is position 5, the callback also
                                        // restarts Url.voMainVideoView.
                                        if (position == 5) {
                                            Url.voMainVideoView.start();
                                        }
                                        // The volume is restored for later playback. The catch
                                        // covers a player that left a valid state during the 300
                                        // ms, for example after the error listener called
                                        // stopPlayback.
                                        try {
                                            mp.setVolume(1f, 1f);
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

            // Url.voHuanchong is a single global indicator. It is shown on
            // MEDIA_INFO_BUFFERING_START and hidden on every other info code, such as buffering
            // end or rendering start.
            holder.voVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        /**
                         * 播放缓冲中
                         */
                        Url.voHuanchong.setVisibility(View.VISIBLE);
                    } else {
                        /**
                         * 播放缓冲结束
                         */
                        Url.voHuanchong.setVisibility(View.GONE);

                    }
                    // Returning false reports the info event as not handled.
                    return false;
                }
            });


            // VideoView.start before preparation records the request, so the current row begins as
            // soon as it is ready. onPrepared also calls start for this row.
            if (position == Url.followVideopostion) {
                holder.voVideoView.start();
                holder.voVideoView.requestFocus();
                // UPDATE_UP is sent whenever this code starts playback and is removed on a single-tap
                // pause, so the handler's message-1 work follows the playing state.
                Url.mainVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
            }

        } catch (JSONException e) {
            // After a parse failure, holder fields not yet set in this bind keep their values from
            // an earlier bind or stay null. The loads and listeners below use whatever values they
            // hold.
            e.printStackTrace();
        }

        // The same avatar URL is loaded twice with a circle crop: once into the user avatar and
        // once into the rotating image. Each shows a placeholder until its load finishes.
        Glide.with(mContext).load(holder.userImage).thumbnail(0.2f).skipMemoryCache(false).placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.voVideoUserImage);

        Glide.with(mContext).load(holder.userImage).placeholder(R.mipmap.round_imager).thumbnail(0.1f).skipMemoryCache(false)
                .apply(RequestOptions.bitmapTransform(new CircleCrop())).into(holder.changpianImage);
        /**
         * 图片旋转动画
         */
        holder.changpianImage.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.rotaterepeat));


        /**
         * 检测播放错误
         *
         */
        holder.voVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            // Returning true marks the error as handled, so VideoView does not show its own error
            // dialog. The playback is simply stopped.
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                holder.voVideoView.stopPlayback();
                return true;
            }
        });

        /**
         * 视频播放结束：自动切换或循环播放
         */
        holder.voVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mPlayer) {
                // With auto-advance on, the global current position moves one forward and the feed
                // scrolls there. With it off, the video restarts and loops, so this listener is
                // not called again for it.
                if (mPlayer != null) {
                    /**
                     * 如果是自动播放
                     */
                    if (Url.autofollowVideo) {
                        Url.followVideopostion++;
                        Url.mVideoFollowRecycler.smoothScrollToPosition(Url.followVideopostion);
                    } else {
                        mPlayer.start();
                        mPlayer.setLooping(true);
                    }

                }
            }
        });

        /**
         *
         * 获取手指所点击位置
         * 在点击位置添加点赞效果
         */
        holder.vo_main_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN is recorded. Getting raw values gives screen coordinates, which
                // the like animation needs, instead of coordinates relative to this view.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    rawX = (int) event.getRawX();//这里注意必要要选择getRawX();
                    rawY = (int) event.getRawY();
                }
                // Returning false lets the same touch go on to the click and long-click listeners.
                return false;
            }
        });


        /**
         * 地图定位视频
         */
        holder.vioLocationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The location text is handed to MapCommentActivity only through the global
                // Url.mapLocation, so it must be set before the activity starts.
                Url.mapLocation = holder.vio_location;
                SetAnimator.textView(holder.vioLocation);
                Intent intent = new Intent(mContext, MapCommentActivity.class);
                mContext.startActivity(intent);
            }
        });

        /**
         * 视频点赞
         */
        holder.ll_vo_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Url.UserId means no one is logged in, so the login screen opens instead
                // of sending a like.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    // Every tap goes through the app's shared request queue.
                    RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                    // Unlike a double tap, this button has no isZanVideo guard, so every tap sends
                    // a request. The form carries the user id, the video id and the poster's id.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/video/zan", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // data is read before status, so a reply without a data object
                                // throws and leaves the icons unchanged.
                                JSONObject data = jsonObject.getJSONObject("data");
                                /**
                                 * 获取修改好的点赞数量
                                 */
                                holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(data.getString("vio_zan"))));

                                Url.isLoginChange = false;

                                // A status of "1" shows the liked icon and reports the event
                                // through SendUserData.UserManager with the poster's phone. Any
                                // other status shows the unliked icon.
                                if (jsonObject.getString("status").equals("1")) {

                                    holder.vo_video_icon.setVisibility(View.GONE);
                                    holder.vo_video_getzan_icon.setVisibility(View.VISIBLE);
                                    SetAnimator.show(holder.vo_video_getzan_icon);

                                    SendUserData.UserManager(holder.userPhone, "video_zan");

                                } else {
                                    holder.vo_video_icon.setVisibility(View.VISIBLE);
                                    SetAnimator.show(holder.vo_video_icon);
                                    holder.vo_video_getzan_icon.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                    }, new Response.ErrorListener() {
                        // Network errors are ignored here, and the icons stay as they were.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            Map<String, String> form = new HashMap<>();
                            form.put("userid", Url.UserId);
                            form.put("vioid", holder.VioId);
                            form.put("tieziuserid", holder.tieziUserId);
                            return form;
                        }
                    };
                    requestQueue.add(stringRequest);
                }
            }
        });


        /**
         * 视频评论
         */
        holder.voVideoCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog fragment receives no arguments. The user and video ids reach it
                // through Url.reportUserId and Url.reportVideoId, which are set before show().
                SetAnimator.textView(holder.voVideoCom);
                Url.reportUserId = holder.tieziUserId;
                Url.reportVideoId = holder.VioId;
                VideoCommentDialogFragment videoCommentDialogFragment = new VideoCommentDialogFragment();
                videoCommentDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                videoCommentDialogFragment.show(Url.ImageFragmentManager, "edit");

            }
        });

        /**
         * 单击 暂停/播放视频，双击 点赞
         */
        holder.vo_main_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds one to the shared count and schedules a check 400 ms later. Two
                // taps 150 ms apart queue runnables at 400 and 550 ms. The first one runs with
                // clickCount 2, takes the double-tap branch, then cancels the second one and
                // resets the count.
                clickCount++;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        // A count of 1 toggles playback. The video's isPlaying state decides
                        // between pausing and resuming.
                        if (clickCount == 1) {

                            /**
                             * 单击
                             */
                            if (holder.voVideoView.isPlaying() == true) {
                                /**
                                 * 视频播放中
                                 */
                                holder.voVideoView.pause();
                                // Removing UPDATE_UP on pause and sending it again on resume keeps
                                // the UI handler's message-1 work in step with playback. The
                                // global background image and seekbar fade show the paused state.
                                Url.mainVideoUIHandler.removeMessages(Url.UPDATE_UP);
                                Url.voVideoBg.setVisibility(View.VISIBLE);
                                SetAnimator.setfastImage(Url.voVideoBg);
                                Url.voSeekbar.animate().alpha(0.5f);

                            } else {
                                /**
                                 * 视频暂停或者关闭
                                 */
                                Url.voSeekbar.animate().alpha(0f);
                                Url.mainVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                                holder.voVideoView.start();
                                Url.voVideoBg.setVisibility(View.GONE);
                            }
                        } else if (clickCount >= 2) {
                            /**
                             * 双击
                             */

                            BitmapProvider.Provider provider = new BitmapProvider.Builder(Url.mainContext)
                                    .setDrawableArray(new int[]{R.mipmap.love, R.mipmap.love})
                                    .build();
                            //设置图片提供者
                            holder.superLikeLayout.setProvider(provider);
                            //在点击位置弹出动画
                            holder.superLikeLayout.launch(rawX, rawY);

                            /**
                             * 上传点赞
                             */
                            if (holder.isZanVideo) {
                                holder.isZanVideo = false;
                                videoZan(holder);
                            }
                        }
                        // This clears every pending runnable on the shared handler, including the
                        // checks queued by extra taps, and then the count starts again from 0.
                        handler.removeCallbacksAndMessages(null);
                        clickCount = 0;
                    }
                }, timeout);
            }
        });

        /**
         * 长按打开评论
         */
        holder.vo_main_video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                // Same flow as the comment button: the ids are set globally before the fragment is
                // shown.
                SetAnimator.textView(holder.voVideoCom);
                Url.reportUserId = holder.tieziUserId;
                Url.reportVideoId = holder.VioId;
                VideoCommentDialogFragment videoCommentDialogFragment = new VideoCommentDialogFragment();
                videoCommentDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                videoCommentDialogFragment.show(Url.ImageFragmentManager, "edit");


                // Returning true consumes the long press, so a click is not also delivered for it.
                return true;
            }
        });

        /**
         * 视频分享
         */
        holder.vo_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.vo_video_share);
                // Sharing needs a logged-in user. Otherwise the login screen opens.
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    mContext.startActivity(intent);
                } else {
                    ShareDialog shareDialog = new ShareDialog(mContext);
                    dialogWindow = shareDialog.getWindow();
                    if (dialogWindow == null) {
                        // The dialog's window is required here, so a dialog without one fails at
                        // once with AssertionError.
                        throw new AssertionError();
                    }
                    // The window is pinned to the bottom with no decor padding, and its attributes
                    // are set to full width and content height.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;// 高度
                    /**
                     * 视频分享
                     */
                    shareDialog.setContent(Url.mainContext, holder.VideoUrl, holder.VideoTitle, 1, holder.VioId, holder.tieziUserId).show();
                }
            }
        });


        /**
         * 视频自动播放
         */
        holder.switchButton.setChecked(Url.autofollowVideo);
        holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // The change is global. Url.autofollowVideo decides what the completion listener
                // of every row does next, and Url.voFollowSearce is hidden while auto-advance is
                // on.
                if (isChecked) {
                    Url.voFollowSearce.setVisibility(View.GONE);
                    Url.autofollowVideo = true;
                    Toast.makeText(mContext, "开启切换视频", Toast.LENGTH_SHORT).show();
                } else {
                    Url.voFollowSearce.setVisibility(View.VISIBLE);
                    Url.autofollowVideo = false;
                    Toast.makeText(mContext, "关闭切换视频", Toast.LENGTH_SHORT).show();
                }

            }
        });

        /**
         * 视频用户头像点击
         */
        holder.voVideoUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(holder.voVideoUserImage);
                Intent intent = new Intent(mContext, ZhuyeActivity.class);
                // The profile id is passed through Url.zhuyeId, which is set before the activity
                // starts.
                Url.zhuyeId = holder.tieziUserId;
                mContext.startActivity(intent);
            }
        });


        /**
         * 隐藏视频文字
         */
        holder.vo_video_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.vo_video_down);
                // The work is posted to the UI thread through Url.mainContext.
                // Url.isShowVideoTitle is set to true, so rows bound later also start with their
                // text collapsed.
                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Url.voFollowTopTitle.setVisibility(View.GONE);
                        holder.vo_main_down.setVisibility(View.GONE);
                        holder.vo_main_up.setVisibility(View.VISIBLE);
                        Url.isShowVideoTitle = true;

                    }
                });


            }
        });

        holder.vo_video_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.vo_video_up);
                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // This reverses the down button: the global title and this row's text
                        // panel show again, and the flag goes back to false for later binds.
                        Url.voFollowTopTitle.setVisibility(View.VISIBLE);
                        holder.vo_main_down.setVisibility(View.VISIBLE);
                        holder.vo_main_up.setVisibility(View.GONE);
                        Url.isShowVideoTitle = false;

                    }
                });

            }
        });


    }

    /**
     * Sends the same like request as the like button but for a double tap. It manages isZanVideo
     * so that only one double-tap like is outstanding per bind, and it does not call SendUserData.
     */
    private void videoZan(final LinearViewHolder holder) {
        RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/video/zan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONObject data = jsonObject.getJSONObject("data");

                    /**
                     * 获取修改好的点赞数量
                     */
                    holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(data.getString("vio_zan"))));
                    Url.isLoginChange = false;

                    // Status "1" keeps isZanVideo false, so further double taps on this bound row
                    // only animate. Any other status re-enables the guard and shows the unliked
                    // icon.
                    if (jsonObject.getString("status").equals("1")) {

                        holder.vo_video_icon.setVisibility(View.GONE);
                        holder.vo_video_getzan_icon.setVisibility(View.VISIBLE);
                        SetAnimator.show(holder.vo_video_getzan_icon);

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
            public void onErrorResponse(VolleyError error) {
                // A failed request re-enables double-tap likes without changing the icons or the
                // count.
                holder.isZanVideo = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> form = new HashMap<>();
                form.put("userid", Url.UserId);
                form.put("vioid", holder.VioId);
                form.put("tieziuserid", holder.tieziUserId);
                return form;
            }
        };
        requestQueue.add(stringRequest);
    }


    @Override
    public int getItemCount() {
        // The count follows the size of the list reference taken in the constructor.
        return mList.size();
    }

    /**
     * Holds the views of one row plus per-bind data copied from the JSON, which the listeners set
     * in onBindViewHolder read later.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder {
        private String userName, userPhone;
        private final TextView voVideoTitle;
        private final ImageView voVideoUserImage;
        private final TextView voVideoUsername;
        private final TextView voVideoZan;
        private final TextView voVideoCom;
        private final VideoView voVideoView;
        private final TextView vo_video_down;
        private final TextView vo_video_up;
        private LinearLayout vo_main_up;
        private LinearLayout vo_main_down;
        private final LinearLayout ll_vo_video_zan;
        private final ImageView vo_video_icon;
        private final ImageView vo_video_getzan_icon;
        private String VideoUrl;
        private String VioId;
        private final TextView vo_video_share;
        private String tieziUserId;
        private TextView vofensi;
        /**
         * Double-tap like guard. It is set true on every bind, false while a double-tap like is
         * pending or after one succeeds.
         */
        private boolean isZanVideo = true;
        private String userImage;
        private String VideoTitle;
        private TextView vioLocation;
        private LinearLayout vioLocationBox;
        /**
         * Raw vio_location string, kept for the map screen. It is empty or "0" when the row has no
         * location.
         */
        private String vio_location;
        private SuperLikeLayout superLikeLayout;
        private SwitchButton switchButton;
        private final ImageView changpianImage;
        private FrameLayout vo_main_video;
        private final TextView videoTishi;
        private final TextView videoYilezan;
        private final TextView videoKongbu;
        private TextView voVideoTime;

        public LinearViewHolder(View itemView) {
            super(itemView);
            voVideoTitle = (TextView) itemView.findViewById(R.id.vo_video_title);
            voVideoUserImage = (ImageView) itemView.findViewById(R.id.vo_video_userimage);
            voVideoUsername = (TextView) itemView.findViewById(R.id.vo_video_username);
            voVideoZan = (TextView) itemView.findViewById(R.id.vo_video_zan);
            voVideoCom = (TextView) itemView.findViewById(R.id.vo_video_com);
            voVideoView = (VideoView) itemView.findViewById(R.id.vo_video_videoView);
            vioLocation = (TextView) itemView.findViewById(R.id.vio_location);
            vioLocationBox = (LinearLayout) itemView.findViewById(R.id.vio_location_box);
            vo_video_down = (TextView) itemView.findViewById(R.id.vo_video_down);
            vo_video_up = (TextView) itemView.findViewById(R.id.vo_video_up);
            vo_main_up = (LinearLayout) itemView.findViewById(R.id.vo_main_up);
            vo_main_down = (LinearLayout) itemView.findViewById(R.id.vo_main_down);
            ll_vo_video_zan = (LinearLayout) itemView.findViewById(R.id.ll_vo_video_zan);
            vo_video_icon = (ImageView) itemView.findViewById(R.id.vo_video_icon);
            vo_video_getzan_icon = (ImageView) itemView.findViewById(R.id.vo_video_getzan_icon);
            vo_video_share = (TextView) itemView.findViewById(R.id.vo_video_share);
            vofensi = (TextView) itemView.findViewById(R.id.vo_fensi);
            voVideoTime = (TextView) itemView.findViewById(R.id.vo_video_time);
            // Each new holder overwrites the global Url.VideoComCount, so it points to the comment
            // count view of the most recently created row.
            Url.VideoComCount = (TextView) itemView.findViewById(R.id.vo_video_com);
            superLikeLayout = (SuperLikeLayout) itemView.findViewById(R.id.super_like_layout);
            switchButton = (SwitchButton) itemView.findViewById(R.id.vio_switch_button1);
            changpianImage = (ImageView) itemView.findViewById(R.id.video_changpian_image);
            vo_main_video = (FrameLayout) itemView.findViewById(R.id.vo_main_video);
            videoTishi = (TextView) itemView.findViewById(R.id.vo_video_tishi);
            videoYilezan = (TextView) itemView.findViewById(R.id.vo_video_yilezan);
            videoKongbu = (TextView) itemView.findViewById(R.id.vo_video_kongbu);
        }
    }
}
