/*
 * Binds a list of review-feed videos into full-height rows, each holding a VideoView, the poster's
 * avatar and name, counters for likes, comments and shares, and action buttons. Each row's data
 * comes from a JSON string in the model's Content field, parsed in onBindViewHolder, and the
 * parsed ids and URLs are kept on the holder for the click handlers. Playback state lives in
 * static fields on Url: the position Url.shenheVideopostion decides which row plays with sound,
 * and each row drives the shared UI handler, seekbar, cover image and buffering view. A tap
 * counter and a Handler on the adapter tell single taps (pause or resume) from double taps (heart
 * animation plus a like request sent through videoZan).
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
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
 * All positions use one layout and one view type; apart from the tap-tracking fields below, which
 * every row shares, per-row values live on the holders.
 */
public class VoShenheVideoAdapter extends RecyclerView.Adapter<VoShenheVideoAdapter.LinearViewHolder> {



    private final Context mContext;
    private final LayoutInflater inflater;
    /**
     * Holds the window of the most recently opened share dialog; it is replaced on every share
     * tap.
     */
    private Window dialogWindow;
    private List<VoFollowVideoModel> mList = new ArrayList<>();
    /**
     * Screen coordinates of the latest ACTION_DOWN on any row's video frame, written by the touch
     * listener and read as the launch point of the heart animation on a double tap.
     */
    private int rawX;
    private int rawY;
    /**
     * Tap count shared by all rows; each tap raises it, and the delayed decision runnable resets
     * it to 0 when it finishes.
     */
    private int clickCount = 0;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * adapter; the tap decision runs there after the timeout.
     */
    private Handler handler = new Handler();
    //超过这个时间执行单击事件
    private static int timeout = 400;

    /**
     * The list reference is kept as passed, replacing the empty default, so the item count and
     * binding follow whatever the caller's list holds.
     */
    public VoShenheVideoAdapter(Context context, List<VoFollowVideoModel>list) {
        mContext =context;
        mList=list;
        inflater = LayoutInflater.from(mContext);
    }

    @NonNull
    @Override
    public VoShenheVideoAdapter.LinearViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false because RecyclerView attaches the row view itself;
        // every position uses this same layout.
        VoShenheVideoAdapter.LinearViewHolder holder = new VoShenheVideoAdapter.LinearViewHolder(LayoutInflater.from(mContext).inflate(R.layout.adapter_vo_follow_video, parent, false));
        return holder;



    }

    @Override
    public void onBindViewHolder(@NonNull final VoShenheVideoAdapter.LinearViewHolder holder, final int position) {
        // Holders are recycled, so the like state is reset first: double-tap liking is enabled and
        // the unliked icon shows until a like reply changes them.
        holder.isZanVideo = true;
        holder.vo_video_icon.setVisibility(View.VISIBLE);
        holder.vo_video_getzan_icon.setVisibility(View.GONE);

        try {
            // Every displayed value below is read from this JSON string. A missing key makes
            // getString throw JSONException, which skips the rest of this block, while the avatar,
            // animation and listener setup after the catch still runs.
            JSONObject  mJsonObject =new JSONObject(mList.get(position).Content);
            holder.userName =mJsonObject.getString("user_username");
            holder.voVideoUsername.setText("@"+holder.userName);
            // An empty vio_title hides the title view so it takes no space in the row.
            if(!mJsonObject.getString("vio_title").equals("")){
                holder.voVideoTitle.setVisibility(View.VISIBLE);
                holder.voVideoTitle.setText(mJsonObject.getString("vio_title"));
            }else {
                holder.voVideoTitle.setVisibility(View.GONE);
            }


            holder.userPhone =mJsonObject.getString("user_phone");//用户手机号
            holder.voVideoTime.setText("· "+TimeUtils.secondToTime(mJsonObject.getString("create_time")));
            // The svip badge shows only when user_ident, parsed as an int, is at least
            // Url.currentTimeMillis; a value exactly equal to it still shows the badge.
            if(Integer.parseInt(mJsonObject.getString("user_ident"))>= Url.currentTimeMillis){
                holder.itemView.findViewById(R.id.svip).setVisibility(View.VISIBLE);
            }else
            {
                holder.itemView.findViewById(R.id.svip).setVisibility(View.GONE);
            }
            holder.vofensi.setText(TimeCount.wanNumber(Integer.parseInt(mJsonObject.getString("user_fensi")))+"粉丝");



            // Url.isShowVideoTitle picks which of the two panels a freshly bound row starts with;
            // the down and up buttons at the end swap them for that row afterward.
            if(Url.isShowVideoTitle) {
                holder.vo_main_down.setVisibility(View.GONE);
                holder.vo_main_up.setVisibility(View.VISIBLE);
            }else {
                holder.vo_main_down.setVisibility(View.VISIBLE);
                holder.vo_main_up.setVisibility(View.GONE);
            }


           // Kept on the holder because the location click handler passes it on to the map screen;
           // "0" and an empty string both count as no location and hide the box.
           holder.vio_location=mJsonObject.getString("vio_location");

             //判断地址栏
            if(holder.vio_location.equals("0")||holder.vio_location.equals("")){
                holder.vioLocationBox.setVisibility(View.GONE);
            }else {
                holder.vioLocationBox.setVisibility(View.VISIBLE);
                holder.vioLocation.setText(holder.vio_location);
            }





            //判断编辑态
                String status = mJsonObject.getString("vio_status");
                // All three status labels are hidden first so a recycled row never keeps a label
                // from the video it showed before.
                holder.videoTishi.setVisibility(View.GONE);
                holder.videoKongbu.setVisibility(View.GONE);
                holder.videoYilezan.setVisibility(View.GONE);
                // Status "1" shows videoTishi, "2" shows videoKongbu and "3" shows videoYilezan.
                // Any other value shows none of them.
                if(status.equals("1")) {
                    holder.videoTishi.setVisibility(View.VISIBLE);
                }
                else if(status.equals("2")){
                    holder.videoKongbu.setVisibility(View.VISIBLE);
                }
                else if(status.equals("3")){
                    holder.videoYilezan.setVisibility(View.VISIBLE);
                }


            //赋值点赞数

            holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(mJsonObject.getString("vio_zan"))));

             //赋值评论
            if(mJsonObject.getString("vio_com_count").equals("0")){
                holder.voVideoCom.setText("写评");
            }else {
                holder.voVideoCom.setText(TimeCount.wanNumber(Integer.parseInt(mJsonObject.getString("vio_com_count"))));
            }
            // Stored on the holder so that the click handlers, which run later, send and show the
            // ids of the video this row is bound to at the moment of the click.
            holder.VideoTitle=mJsonObject.getString("vio_title");
            holder.VioId=mJsonObject.getString("vio_id");
            holder.tieziUserId =mJsonObject.getString("user_id");
            holder.userImage =mJsonObject.getString("user_img");
            holder.vo_video_share.setText(TimeCount.wanNumber(Integer.parseInt(mJsonObject.getString("vio_share"))));
            holder.VideoUrl =mJsonObject.getString("vio_video");
            //设置视频源
            holder.voVideoView.setVideoPath(holder.VideoUrl);


            // Runs once the source is ready. Only the row whose position equals
            // Url.shenheVideopostion plays normally; when that row is position 0 its view is also
            // saved in Url.voShenmeVideoView so another row can restart it.
            holder.voVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    //当前位置正常播放，其他位置静音播放片刻后暂停


                    if(position==Url.shenheVideopostion){
                        holder.voVideoView.start();
                        if(position==0)
                            Url.voShenmeVideoView=holder.voVideoView;


                    }
                    else {
                        // Rows other than the current one start muted, run for 300 ms, then pause,
                        // and get volume 1 back so a later start plays with sound. The pause
                        // is posted on the view, so the thread is not blocked.
                        mp.setVolume(0,0);
                        holder.voVideoView.start();
                        // Copied to a final local so the delayed Runnable can reach this player.
                        final MediaPlayer player = mp;
                        holder.voVideoView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // A row that became the current one meanwhile keeps playing.
                                if(position!=Url.shenheVideopostion)
                                holder.voVideoView.pause();
                                // When the row at position 5 finishes its muted preview, it starts
                                // the video saved from row 0 again, if one was saved.
                                if(position==5&&Url.voShenmeVideoView!=null)
                                Url.voShenmeVideoView.start();
                                // setVolume on a player that has left a usable state throws
                                // IllegalStateException; catching it keeps the delayed runnable
                                // from crashing when the view has been stopped or reused
                                // meanwhile.
                                try{
                                    player.setVolume(1,1);
                                }catch (IllegalStateException e){
                                    e.printStackTrace();
                                }
                            }
                        }, 300);
                    }


                }


            });



            // Drives the shared Url.voHuanchong view: it appears on MEDIA_INFO_BUFFERING_START and
            // hides on any other info event, such as buffering end or rendering start. Returning
            // false leaves the info for default handling.
            holder.voVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {//开始
                        Url.voHuanchong.setVisibility(View.VISIBLE);

                    } else {
                        Url.voHuanchong.setVisibility(View.GONE);

                    }
                    return false;
                }
            });

//android视频默认不会自动播放
            holder.voVideoView.start();
//android 为视频设置焦点

            holder.voVideoView.requestFocus();


            // UPDATE_UP is sent once per bind, after the video source and listeners are set.
            Url.shenheVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
        } catch (JSONException e) {
            // Parse failures are only logged; the row keeps whatever text and visibility it had
            // from earlier binds.
            e.printStackTrace();
        }

        //设置头像
        Glide.with(mContext)
                .load(holder.userImage)
                .skipMemoryCache(false)
                .thumbnail((float) 0.2)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.voVideoUserImage);
        // Loads the same avatar a second time into the rotating disc image with a smaller 0.1
        // thumbnail; after an early parse failure userImage still holds the holder's previous
        // value, or null on its first bind.
        Glide.with(mContext)
                .load(holder.userImage)
                .placeholder(R.mipmap.round_imager)
                .thumbnail((float) 0.1)
                .skipMemoryCache(false)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(holder.changpianImage);


        // The disc image gets a fresh rotaterepeat animation on every bind, replacing any
        // animation it had.
        Animation rotate = AnimationUtils.loadAnimation(mContext, R.anim.rotaterepeat);
        holder.changpianImage.startAnimation(rotate);

        // Returning true marks the error as handled, so VideoView shows no error dialog of its own
        // and the completion listener is not called; playback is only stopped.
        holder.voVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                //获取错误的时候，将视频借宿
                holder.voVideoView.stopPlayback();
                return true;
            }
        });
        //是否自动下滑
        holder.voVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            // For example, the video at position 2 finishing with auto-advance on sets
            // Url.shenheVideopostion to 3 and scrolls the row's parent RecyclerView to 3; the null
            // check skips a callback without a player.
            public void onCompletion(MediaPlayer mPlayer) {
                if (mPlayer != null) {
                    // With auto-advance on, the review position moves up by one and this row's
                    // list scrolls there. Otherwise the same video restarts and loops.
                    if (Url.autofollowVideo) {
                        Url.shenheVideopostion++;
                        ((RecyclerView) holder.itemView.getParent()).smoothScrollToPosition(Url.shenheVideopostion);
                    } else {
                        mPlayer.start();
                        mPlayer.setLooping(true);
                    }
                }
            }
        });

        // Returning false leaves the event unconsumed, so the frame's click and long-click
        // listeners still receive the gesture; only the press point is recorded.
        holder.vo_main_video.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    rawX = (int) event.getRawX();
                    rawY = (int) event.getRawY();
                }
                return false ;
            }
        });



        // The location reaches the map screen through the shared Url.mapLocation field, not
        // through the intent.
        holder.vioLocationBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.mapLocation=holder.vio_location;
                SetAnimator.textView( holder.vioLocation);
                Intent mIntent =new Intent(mContext, MapCommentActivity.class);
                mContext.startActivity(mIntent);
            }
        });

        //点赞
        holder.ll_vo_video_zan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty Url.UserId opens LoginActivity instead of sending the like request.
                if(Url.UserId.equals("")){
                    Intent mIntent =new Intent(mContext,LoginActivity.class);
                    mContext.startActivity(mIntent);
                }else {
                    // Each tap goes through the app's shared queue. Network errors are ignored, so the
                    // icons stay as they were.
                    RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
                    // The reply's data.vio_zan updates the shown count whatever the status. Status
                    // "1" shows the liked icon and passes the poster's phone and "video_zan" to
                    // SendUserData.UserManager; any other status shows the unliked icon. Unlike
                    // videoZan, this button path never changes isZanVideo.
                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video.example/api/video/zan", new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject mJsonObject = new JSONObject(response);
                                JSONObject mm = mJsonObject.getJSONObject("data");
                                holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(mm.getString("vio_zan"))));
                                Url.isLoginChange = false;
                                if (mJsonObject.getString("status").equals("1")) {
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
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() throws AuthFailureError {
                            // Volley sends these as form parameters in the POST body; the request
                            // takes the ids held on the holder when it is built.
                            Map<String, String> mparms = new HashMap();
                            mparms.put("userid", Url.UserId);
                            mparms.put("vioid", holder.VioId);
                            mparms.put("tieziuserid",  holder.tieziUserId);
                            return mparms;
                        }
                    };

                    requestQueue.add(stringRequest);
                }
            }
        });


        //评论
        holder.voVideoCom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.voVideoCom);
                // The dialog's target is handed over through the shared Url.reportUserId and
                // Url.reportVideoId fields, set here before the dialog is created and shown
                // through Url.ImageFragmentManager.
                Url.reportUserId = holder.tieziUserId;
                Url.reportVideoId=holder.VioId;

                VideoCommentDialogFragment Dialog_fragment =new VideoCommentDialogFragment();
                //设置风格
                Dialog_fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);

                //然后通过下面语句显示出来
                Dialog_fragment.show(Url.ImageFragmentManager, "edit");
            }
        });

        //点击视频播放
        holder.vo_main_video.setOnClickListener(new View.OnClickListener() {
            // Each tap posts a decision runnable 400 ms later. For two taps within that window,
            // the first runnable runs with clickCount at 2, takes the double-tap branch, then
            // removes the second runnable and resets the count, so a double tap acts once. A lone
            // tap runs with clickCount 1 and toggles playback; three or more quick taps also count
            // as a double tap.
            @Override
            public void onClick(View v) {
                //记录点击次数
                clickCount++;
                //延迟指定时间执行代码
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (clickCount == 1) {
                            // Pausing stops message 1 on the review UI handler, shows the shared
                            // cover image and half-shows the seekbar. Resuming reverses all three.
                            if (holder.voVideoView.isPlaying()) {
                                holder.voVideoView.pause();
                                Url.shenheVideoUIHandler.removeMessages(Url.UPDATE_UP);
                                Url.shenheVideoBg.setVisibility(View.VISIBLE);
                                SetAnimator.setfastImage(Url.shenheVideoBg);
                                Url.shenheSeekbar.animate().alpha(0.5f);
                            } else {
                                Url.shenheSeekbar.animate().alpha(0.0f);
                                Url.shenheVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                                holder.voVideoView.start();
                                Url.shenheVideoBg.setVisibility(View.GONE);
                            }
                        } else if (clickCount >= 2) {
                            // The heart animation is built from two copies of the love drawable
                            // and starts at the press point the touch listener last stored.
                            BitmapProvider.Provider provider = new BitmapProvider.Builder(Url.mainContext)
                                    .setDrawableArray(new int[]{R.mipmap.love, R.mipmap.love}).build();
                            holder.superLikeLayout.setProvider(provider);
                            holder.superLikeLayout.launch(rawX, rawY);
                            // A double tap sends the like request only while isZanVideo is true.
                            // It is cleared before the request, and videoZan sets it back only
                            // when the reply status is not "1" or the request fails, so after a like, further double
                            // taps only play the heart animation.
                            if(holder.isZanVideo) {
                                holder.isZanVideo = false;
                                videoZan(holder);
                            }
                        }
                        //清除handler的事件，不然handler会有多个事件执行
                        handler.removeCallbacksAndMessages(null);
                        //清除计数
                        clickCount = 0;
                    }
                }, timeout);
            }
        });

        // Opens the same comment dialog as the comment button; returning true consumes the long
        // press, so no click and no tap count follow it.
        holder.vo_main_video.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                SetAnimator.textView(holder.voVideoCom);
                Url.reportUserId = holder.tieziUserId;
                Url.reportVideoId=holder.VioId;
                VideoCommentDialogFragment Dialog_fragment =new VideoCommentDialogFragment();
                //设置风格
                Dialog_fragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                //然后通过下面语句显示出来
                Dialog_fragment.show(Url.ImageFragmentManager, "edit");

                return true;
            }
        });


        //分享
        holder.vo_video_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The share button animates even when the user is sent to log in instead.
                SetAnimator.textView(holder.vo_video_share);
                if(Url.UserId.equals("")){
                    Intent mIntent =new Intent(mContext,LoginActivity.class);
                    mContext.startActivity(mIntent);
                }else {
                    //设置弹窗的内容
                    ShareDialog mshareDialog = new ShareDialog(mContext);
                    // The dialog window is pinned to the bottom with no decor padding and sized to
                    // full width and content height before it is shown; a dialog without a window
                    // ends in AssertionError.
                    dialogWindow = mshareDialog.getWindow();
                    if (dialogWindow != null) {
                        dialogWindow.setGravity(Gravity.BOTTOM);
                    } else {
                        throw new AssertionError();
                    }
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    //1视频
                    mshareDialog.setContent(Url.mainContext,holder.VideoUrl,holder.VideoTitle, 1, holder.VioId,holder.tieziUserId).show();
                }
            }
        });

        // The switch shows the global Url.autofollowVideo on each bind; toggling it on any row
        // changes that one shared setting, which the completion listener reads, and hides
        // Url.voFollowSearce while auto-advance is on.
        holder.switchButton.setChecked(Url.autofollowVideo);
        holder.switchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                if (isChecked) {
                    Url.voFollowSearce.setVisibility(View.GONE);
                    Url.autofollowVideo=true;
                    Toast.makeText(mContext,"开启切换视频",Toast.LENGTH_SHORT) .show();//显示预设的Toast消息框
                }else {
                    Url.voFollowSearce.setVisibility(View.VISIBLE);
                    Url.autofollowVideo=false;
                    Toast.makeText(mContext,"关闭切换视频",Toast.LENGTH_SHORT) .show();//显示预设的Toast消息框
                }
            }
        });


        // The profile screen learns whose page to show from Url.zhuyeId, which is set just before
        // the activity starts.
        holder.voVideoUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage( holder. voVideoUserImage);
                Intent mIntent =new Intent(mContext,ZhuyeActivity.class);
                Url.zhuyeId=holder.tieziUserId;
                mContext.startActivity(mIntent);
            }
        });

        holder.vo_video_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.vo_video_down);
                // Clicks already run on the UI thread, so runOnUiThread executes this at once; the
                // swap affects only this row and the next bind undoes it by reapplying
                // Url.isShowVideoTitle.
                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.vo_main_down.setVisibility(View.GONE);
                        holder.vo_main_up.setVisibility(View.VISIBLE);
                    }
                });

            }
        });


        // Reverse of the down button: shows the lower panel again for this row only.
        holder.vo_video_up.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(holder.vo_video_up);

                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        holder.vo_main_down.setVisibility(View.VISIBLE);
                        holder.vo_main_up.setVisibility(View.GONE);

                    }
                });
            }
        });

    }

    /**
     * Same POST and parameters as the like button; the double-tap handler calls it after clearing
     * isZanVideo. It differs in restoring isZanVideo where the like did not take, on a status
     * other than "1" or a VolleyError, and in passing nothing to SendUserData.
     */
    private void videoZan(final VoShenheVideoAdapter.LinearViewHolder holder) {
        RequestQueue requestQueue = MyApplication.getRequestQueue(mContext);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://video.example/api/video/zan", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject mJsonObject = new JSONObject(response);
                    JSONObject mm = mJsonObject.getJSONObject("data");
                    // The count is refreshed from data.vio_zan before the status is checked, so it
                    // updates even when the like is not applied.
                    holder.voVideoZan.setText(TimeCount.wanNumber(Integer.parseInt(mm.getString("vio_zan"))));
                    Url.isLoginChange = false;
                    if (mJsonObject.getString("status").equals("1")) {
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
                    // A malformed reply is only logged and leaves isZanVideo false, so double-tap
                    // liking stays off for this holder until the next bind resets it.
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
                Map<String, String> mparms = new HashMap();
                mparms.put("userid", Url.UserId);
                mparms.put("vioid", holder.VioId);
                mparms.put("tieziuserid", holder.tieziUserId);
                return mparms;
            }
        };

        requestQueue.add(stringRequest);
    }


    @Override
    public int getItemCount() {
        // The count comes straight from the list passed to the constructor.
        return mList.size();
    }

    /**
     * Looks up every child view once per inflated row; the String fields are filled on each bind
     * and read by the click handlers.
     */
    public static class LinearViewHolder extends RecyclerView.ViewHolder{
        private TextView vioLocation;
        private final TextView voVideoTitle;
        private LinearLayout vioLocationBox;
        private TextView voVideoTime;
        private final ImageView voVideoUserImage;
        private TextView vofensi;
        private LinearLayout vo_main_up;
        private LinearLayout vo_main_down;
        private final TextView voVideoUsername;
        private final TextView voVideoZan;
        private final TextView voVideoCom;
        private final VideoView voVideoView;
        private final TextView vo_video_down;
        private final TextView vo_video_up;
        private final LinearLayout ll_vo_video_zan;
        private final ImageView vo_video_icon;
        private final ImageView vo_video_getzan_icon;
        private final TextView vo_video_share;
        private SuperLikeLayout superLikeLayout;
        private SwitchButton switchButton;
        private final ImageView changpianImage;
        private String VideoUrl;
        private String userImage;
        private String VideoTitle;
        private String userName;
        private String tieziUserId;
        private String VioId;
        private String userPhone;
        /**
         * True means a double tap may send a like; the double-tap handler clears it before each
         * videoZan call.
         */
        private boolean isZanVideo = true;
        private String vio_location;
        private FrameLayout vo_main_video;
        private final TextView videoTishi;
        private final TextView videoYilezan;
        private final TextView videoKongbu;




        /**
         * The casts expect each layout id to be the named widget type; a mismatch throws
         * ClassCastException while the holder is created.
         */
        public LinearViewHolder(@NonNull View itemView){
            super(itemView);
            voVideoTitle = (TextView)itemView.findViewById(R.id.vo_video_title);
            voVideoUserImage = (ImageView)itemView.findViewById(R.id.vo_video_userimage);
            voVideoUsername = (TextView)itemView.findViewById(R.id.vo_video_username);
            voVideoZan = (TextView)itemView.findViewById(R.id.vo_video_zan);
            voVideoCom = (TextView)itemView.findViewById(R.id.vo_video_com);
            voVideoView=(VideoView) itemView.findViewById(R.id.vo_video_videoView);
            vioLocation=(TextView) itemView.findViewById(R.id.vio_location);
            vioLocationBox=(LinearLayout) itemView.findViewById(R.id.vio_location_box);
            vo_video_down=(TextView) itemView.findViewById(R.id.vo_video_down);
            vo_video_up=(TextView) itemView.findViewById(R.id.vo_video_up);
            vo_main_up=(LinearLayout) itemView.findViewById(R.id.vo_main_up);
            vo_main_down=(LinearLayout) itemView.findViewById(R.id.vo_main_down);
            ll_vo_video_zan=(LinearLayout) itemView.findViewById(R.id.ll_vo_video_zan);
            vo_video_icon=(ImageView) itemView.findViewById(R.id.vo_video_icon);
            vo_video_getzan_icon=(ImageView) itemView.findViewById(R.id.vo_video_getzan_icon);
            vo_video_share=(TextView) itemView.findViewById(R.id.vo_video_share);
            vofensi=(TextView) itemView.findViewById(R.id.vo_fensi);
            voVideoTime=(TextView) itemView.findViewById(R.id.vo_video_time);
            // Each new holder overwrites Url.VideoComCount, so the shared field points at the
            // comment counter of the most recently created row, which is not necessarily the row
            // being watched.
            Url.VideoComCount=(TextView) itemView.findViewById(R.id.vo_video_com);
            superLikeLayout=(SuperLikeLayout) itemView.findViewById(R.id.super_like_layout);
            switchButton=(SwitchButton) itemView.findViewById(R.id.vio_switch_button1);
            changpianImage=(ImageView) itemView.findViewById(R.id.video_changpian_image);
            vo_main_video=(FrameLayout)itemView.findViewById(R.id.vo_main_video);
            videoTishi=(TextView) itemView.findViewById(R.id.vo_video_tishi);
            videoYilezan=(TextView) itemView.findViewById(R.id.vo_video_yilezan);
            videoKongbu=(TextView) itemView.findViewById(R.id.vo_video_kongbu);
        }
    }

}
