/*
 * Hosts a two-page ViewPager, with VoVideoFragment first and VoVideoZhuyeFragment second, and
 * publishes its views, seekbars, fragment manager and handler through static fields of Url so the
 * fragments can reach them. onCreate and onResume both look up the views and store them into Url,
 * and onResume also starts the UPDATE_UP poll that copies the current video's duration and
 * position into both seekbars. Dragging vo_seekbar pauses playback and stops the poll, and
 * releasing it seeks, restarts playback and restarts the poll. On the second page the back key
 * returns to the first page instead of finishing.
 */
package com.evvovia.ShowVideoActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvovia.BaseActivity;
import com.evvovia.PagerAdapter.VoVideoPagerAdapter;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.TimeUtils;
import com.evvovia.Url;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.List;

public class ShowVoVideoActivity extends BaseActivity {


    private ViewPager viewPager;

    /**
     * Page order matters: index 0 is the video feed and index 1 the other fragment, and onKeyDown
     * relies on index 1 being the second page.
     */
    private List<Fragment> list = new ArrayList<>();
    private RelativeLayout content_all;
    private TextView textCurrentPosition;
    private TextView textTotalduration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_vo_video);

        Url.voShowChangeSeekbar = (SeekBar) findViewById(R.id.vo_seekbar_style_full);
        Url.voVideoFinishBack = (TextView) findViewById(R.id.finish_back);
        Url.voShowPauseBg = (ImageView) findViewById(R.id.vo_video_bg);
        Url.voShowSeekbar = (SeekBar) findViewById(R.id.vo_seekbar);
        Url.showHuanchong = (SmoothProgressBar) findViewById(R.id.video_is_huanchong);

        // The back button only finishes this activity.
        Url.voVideoFinishBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowVoVideoActivity.this.finish();

            }
        });
        initView();
        // Url shares the fragment manager with other code.
        Url.ImageFragmentManager = getSupportFragmentManager();
        content_all = (RelativeLayout) findViewById(R.id.content_all);
        SetAnimator.backPage(ShowVoVideoActivity.this, content_all);
        // The fragments use this handler to stop the poll, for example in
        // VoVideoFragment.onDestroy.
        Url.showVideoUIHandler = UIHandler;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Url fields are static, so storing the views again on each resume points them back at
        // this activity's views.
        Url.voVideoFinishBack = (TextView) findViewById(R.id.finish_back);
        Url.voVideoFinishBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ShowVoVideoActivity.this.finish();

            }
        });

        Url.voVideoViewPager = viewPager = (ViewPager) findViewById(R.id.show_vo_video_viewpage);
        Url.ImageFragmentManager = getSupportFragmentManager();
        Url.voShowSeekbar = (SeekBar) findViewById(R.id.vo_seekbar);
        Url.voShowChangeSeekbar = (SeekBar) findViewById(R.id.vo_seekbar_style_full);
        Url.showVideoUIHandler = UIHandler;
        // This starts the poll. If Url.voShowVideoView is still null, the handler does not
        // reschedule and the poll ends after one tick.
        Url.showVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);

        Url.homevideoUpdateBar = (SeekBar) findViewById(R.id.video_update_bar);
        Url.homevideoUpdateText = (TextView) findViewById(R.id.video_update_text);
        Url.homevideoUpdateLL = (LinearLayout) findViewById(R.id.video_update_LL);
    }

    private void initView() {

        Url.voVideoViewPager = viewPager = (ViewPager) findViewById(R.id.show_vo_video_viewpage);

        Url.homevideoUpdateBar = (SeekBar) findViewById(R.id.video_update_bar);
        Url.homevideoUpdateText = (TextView) findViewById(R.id.video_update_text);
        Url.homevideoUpdateLL = (LinearLayout) findViewById(R.id.video_update_LL);

        list.add(new VoVideoFragment());
        list.add(new VoVideoZhuyeFragment());

        VoVideoPagerAdapter voVideoPagerAdapter = new VoVideoPagerAdapter(getSupportFragmentManager(), list);

        // With two pages and a limit of 2, neither fragment is destroyed when paging.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(voVideoPagerAdapter);
        viewPager.setCurrentItem(0);
        Url.voShowSeekbar = (SeekBar) findViewById(R.id.vo_seekbar);
        Url.voShowChangeSeekbar = (SeekBar) findViewById(R.id.vo_seekbar_style_full);

        Url.voShowSeekbarText = (LinearLayout) findViewById(R.id.seekbar_text);
        textCurrentPosition = (TextView) findViewById(R.id.text_currentPosition);
        textTotalduration = (TextView) findViewById(R.id.text_totalduration);
        Url.voShowSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // The poll sets max to the duration in milliseconds, so progress is a position in
                // milliseconds that stringForTime formats.
                if (Url.voShowVideoView != null) {
                    textCurrentPosition.setText(TimeUtils.stringForTime(progress));
                    textTotalduration.setText(TimeUtils.stringForTime(Url.voShowVideoView.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                Url.voShowSeekbar.animate().alpha((float) 0.5);
                // Removing pending UPDATE_UP messages stops the poll from overwriting the thumb
                // position while the user drags.
                Url.voShowVideoView.pause();
                Url.showVideoUIHandler.removeMessages(Url.UPDATE_UP);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                //当进度条停止修改的时候触发
                // 取得当前进度条的刻度
                int progress = seekbar.getProgress();
                // 设置当前播放的位置
                Url.voShowVideoView.seekTo(progress);
                // Seeking comes before the poll restarts, so its first tick reads the new position
                // rather than the old one.
                Url.voShowSeekbarText.setVisibility(View.GONE);
                Url.voShowSeekbar.animate().alpha((float) 0);
                Url.showVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                Url.voShowPauseBg.setVisibility(View.GONE);
                Url.voShowVideoView.start();

            }
        });
    }

    /**
     * UPDATE_UP is a poll that repeats every 300 ms. It copies the duration and position of
     * Url.voShowVideoView into both seekbars. When that view is null it does not reschedule, so
     * the loop ends until something sends UPDATE_UP again. removeMessages(UPDATE_UP) is the other way to stop it.
     */
    private final Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if (msg.what == Url.UPDATE_UP) {
                if (Url.voShowVideoView != null) {
                    // For example, a duration of 60000 and a position of 15000 give both bars max
                    // 60000 and progress 15000, which the full-width bar shows even while the
                    // small one is faded out.
                    Url.voShowSeekbar.setMax(Url.voShowVideoView.getDuration());
                    Url.voShowSeekbar.setProgress(Url.voShowVideoView.getCurrentPosition());
                    Url.voShowChangeSeekbar.setMax(Url.voShowVideoView.getDuration());
                    Url.voShowChangeSeekbar.setProgress(Url.voShowVideoView.getCurrentPosition());
                    UIHandler.sendEmptyMessageDelayed(Url.UPDATE_UP, 300);
                }
            }

        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of the back key is handled here. Returning true stops the default
        // back handling, so the key either pages back or finishes.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (viewPager.getCurrentItem() == 1) {
                viewPager.setCurrentItem(0);
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);

    }
}
