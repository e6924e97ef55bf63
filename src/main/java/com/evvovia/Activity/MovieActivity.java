/*
 * Plays one video described by a JSON string passed in the "movie" extra and drives its custom
 * controls. initView parses the extra, fills the title and uploader views, starts playback and
 * queues the first UPDATE_UP message. UIHandler handles UPDATE_UP by refreshing both time labels
 * and both seek bars, then re-posts itself every 500 ms. Pausing, seeking and leaving the screen
 * remove that message, and resuming restarts it. The screen button requests an orientation change,
 * onConfigurationChanged resizes the player for it, and the back key returns to portrait before it
 * closes the screen.
 */
package com.evvovia.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.loopj.android.image.SmartImageView;
import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class MovieActivity extends BaseActivity {

    /**
     * The only message code UIHandler handles; it both refreshes the controls and schedules the
     * next refresh.
     */
    private static final int UPDATE_UP = 1;
    MediaController MediaController;
    VideoView videoView;
    SmartImageView mUserImage;
    TextView mTitle, mHot, mUsername;
    private JSONObject jsonObject;
    private Bundle bundle;
    private SeekBar play_seek,play_seek_full;
    private ImageView pause_img,screen_img;
    private TextView current_text_tv, time_total_tv;
    private RelativeLayout videoLayout;
    private LinearLayout yile_video_seekbar_box;
    /**
     * Set only in onConfigurationChanged, so it follows the orientation actually applied rather
     * than the one requested.
     */
    private boolean isFullscreen = false;
    /**
     * shoucount counts 500 ms ticks while isTimer is true; screen_width and screen_hight are read
     * in initUI.
     */
    private int screen_width,screen_hight,shoucount=0;
    private boolean isTimer=false;
    /**
     * Created on the main thread, so messages run on the UI looper and may touch views directly.
     */
    private Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_UP:
                    //每间隔500毫秒，更新当前播放时间与视频总时长的显示
                    int currentPosition = videoView.getCurrentPosition();
                    int totalduration = videoView.getDuration();
                    updateTextViewWithTimeFormat(current_text_tv, currentPosition);
                    updateTextViewWithTimeFormat(time_total_tv, totalduration);

                    //把当前播放时间和视频播放总长设置给seekBar
                    play_seek.setMax(totalduration);
                    play_seek.setProgress(currentPosition);
                    play_seek_full.setMax(totalduration);
                    play_seek_full.setProgress(currentPosition);

                    // After a tap on the video, 8 ticks of 500 ms (about 4 s) hide the full
                    // controls box again and bring back the thin bar. Fullscreen is restored only
                    // in landscape.
                    if (isTimer) {
                        shoucount++;
                        if (shoucount >= 8) {
                            if (isFullscreen) {
                                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            }
                            yile_video_seekbar_box.setVisibility(View.INVISIBLE);
                            play_seek_full.setVisibility(View.VISIBLE);
                            isTimer = false;
                            shoucount = 0;
                        }
                    }

                    //每间隔500毫秒从发送一个message给UIHander
                    UIHandler.sendEmptyMessageDelayed(UPDATE_UP, 500);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie);
        initView();
        initUI();
            // goPreson needs the bundle and jsonObject set by initView, and setPlayerEvent needs
            // the views found in initUI. The UPDATE_UP queued inside initView runs only after
            // onCreate returns, by which time initUI has assigned the labels and bars it uses.
            goPreson();
            setPlayerEvent();
    }

    /**
     * Opening the uploader's profile writes user_id both into the reused bundle and into
     * Url.zhuyeId before the activity starts.
     */
    private void goPreson() {
        mUserImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MovieActivity.this, ZhuyeActivity.class);
                try {
                    bundle.putString("userid", jsonObject.getString("user_id"));
                    // ZhuyeActivity loads the profile of Url.zhuyeId.
                    Url.zhuyeId = jsonObject.getString("user_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    /**
     * Splits milliseconds into hours, minutes and seconds, and drops the hour part when it is
     * zero. For example, 3725000 becomes 3725 s, giving h=1, m=2, s=5 and "01:02:05". 65000 gives
     * "01:05". An unprepared duration of -1 truncates to 0 and shows "00:00".
     */
    private void updateTextViewWithTimeFormat(TextView textView, int milliseconds) {
        int seconds = milliseconds / 1000;
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        String stringForTime;
        if (h != 0) {
            stringForTime = String.format("%02d:%02d:%02d", h, m, s);
        } else {
            stringForTime = String.format("%02d:%02d", m, s);
        }
        textView.setText(stringForTime);

    }

    @Override
    protected void onPause() {
        super.onPause();
        //当活动失去焦点时，移除待发送的更新消息
        UIHandler.removeMessages(UPDATE_UP);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Removing before sending keeps a single refresh loop. Two loops would update twice per
        // 500 ms and make the hide countdown run twice as fast.
        UIHandler.removeMessages(UPDATE_UP);
        UIHandler.sendEmptyMessage(UPDATE_UP);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setPlayerEvent() {
        //播放器
        pause_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing stops the loop so the labels freeze; starting again restarts it from a
                // clean queue.
                if (videoView.isPlaying()) {
                    pause_img.setImageResource(R.drawable.play_btn_style);
                    videoView.pause();
                    UIHandler.removeMessages(UPDATE_UP);
                } else {
                    pause_img.setImageResource(R.drawable.pause_btn_style);
                    videoView.start();
                    UIHandler.removeMessages(UPDATE_UP);
                    UIHandler.sendEmptyMessage(UPDATE_UP);
                }
            }
        });

        play_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Keeps the current-time label under the thumb while dragging; the handler's own
                // setProgress calls also land here.
                updateTextViewWithTimeFormat(current_text_tv, progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                //在拖动的时候移除UPDATE_UP就不会发送影响拖动了
                UIHandler.removeMessages(UPDATE_UP);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Seeks to the released position in milliseconds and restarts the loop stopped in
                // onStartTrackingTouch.
                int pregress = seekBar.getProgress();
                videoView.seekTo(pregress);
                UIHandler.sendEmptyMessage(UPDATE_UP);
            }
        });


        //监听横屏与竖屏
        screen_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the orientation request and padding happen here; resizing and the
                // isFullscreen update follow in onConfigurationChanged once the rotation is
                // delivered.
                if (isFullscreen) {//当前屏幕状态是全屏，点击按钮切换成窗口
                    //强制为竖屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //恢复窗口
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    videoLayout.setPadding(0, 0, 0, 0);

                } else {//当前窗口状态竖屏，点击按钮切换横屏
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                    // Landscape starts with the status bar visible and 25 px of top padding; the
                    // tick countdown sets FLAG_FULLSCREEN later.
                    videoLayout.setPadding(0, 25, 0, 0);
                }
            }
        });

        // Tapping the video shows the status bar and the full controls and restarts the 8-tick
        // hide countdown from zero.
        videoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                yile_video_seekbar_box.setVisibility(View.VISIBLE);
                play_seek_full.setVisibility(View.INVISIBLE);
                isTimer = true;
                shoucount = 0;
            }
        });
    }

    private void initUI() {
        videoLayout = findViewById(R.id.movieLayout);
        //暂停还是播放
        pause_img = findViewById(R.id.pause_img);

        //横屏与竖屏
        screen_img = findViewById(R.id.screen_img);

        //拖动条
        play_seek = findViewById(R.id.play_seek);
        play_seek_full = findViewById(R.id.yile_movie_seekbar_style_full);

        //时间显示
        current_text_tv = findViewById(R.id.item_current_tv);
        time_total_tv = findViewById(R.id.item_total_tv);

        yile_video_seekbar_box = findViewById(R.id.yile_movie_seekbar_box);

        //获取屏幕宽高
        DisplayMetrics dm = this.getResources().getDisplayMetrics();
        screen_width = dm.widthPixels;
        screen_hight = dm.heightPixels;
    }

    /**
     * Replaces only the width and height of the existing layout params, keeping any other settings
     * the parent layout gave them.
     */
    private void setVideoViewScale(int width, int height) {
        ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        videoView.setLayoutParams(layoutParams);
    }

    //监听横屏与竖屏切换事件
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ViewGroup.LayoutParams layoutParams1 = videoLayout.getLayoutParams();
        // Landscape makes both the container and the video fill the screen; portrait returns them
        // to 230 dp high.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setVideoViewScale(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams1.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoLayout.setLayoutParams(layoutParams1);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            isFullscreen = true;
        } else {
            //竖屏
            setVideoViewScale(ViewGroup.LayoutParams.WRAP_CONTENT, dip2px(this, 230));
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            layoutParams1.width = ViewGroup.LayoutParams.MATCH_PARENT;

            layoutParams1.height = dip2px(this, 230);
            videoLayout.setLayoutParams(layoutParams1);
            isFullscreen = false;
        }
    }

    /**
     * Converts dp to pixels with rounding. For example, 230 dp at density 2.75 gives 632.5 + 0.5 =
     * 633.0, which becomes 633.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initView() {
        videoView = findViewById(R.id.yile_movie_lx_video);
        mUserImage = findViewById(R.id.yile_movie_lx_userimage);
        mUsername = findViewById(R.id.yile_movie_lx_username);
        mHot = findViewById(R.id.yile_movie_lx_hot);
        mTitle = findViewById(R.id.yile_movie_lx_title);
        //实例化一个MediaController

        MediaController = new MediaController(this);

        // The screen cannot run without extras: no bundle throws AssertionError, and a missing
        // "movie" string makes requireNonNull throw.
        bundle = getIntent().getExtras();
        if (bundle == null) {
            throw new AssertionError();
        }

        try {
            // Expects the keys movie_mian, user_username, movie_title, movie_count, user_img and
            // user_id; the last is read later by goPreson.
            jsonObject = new JSONObject(Objects.requireNonNull(bundle.getString("movie")));
            Log.v("stag", String.valueOf(jsonObject));
            videoView.setVideoPath(jsonObject.getString("movie_mian"));//设置播放地址
            mUsername.setText(jsonObject.getString("user_username"));
            mTitle.setText(jsonObject.getString("movie_title"));
            mHot.setText(jsonObject.getString("movie_count"));
            mUserImage.setImageUrl(jsonObject.getString("user_img"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        videoView.start();
        //开始定时从video获取播放时间和播放总时间
        UIHandler.sendEmptyMessage(UPDATE_UP);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // In fullscreen, back only returns to portrait. Otherwise it closes the screen. Returning
        // true in both cases stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isFullscreen) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
