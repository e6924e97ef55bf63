/*
 * Hosts one ShenheVideoFragment in a ViewPager and keeps a seek bar in step with the video held in
 * Url.voShenmeVideoView. Views, the fragment manager and the UI handler are stored in static
 * fields on Url, so that other code can reach this screen's controls. UPDATE_UP messages poll the
 * video every 300 ms and copy its duration and position into both seek bars. Dragging the bar
 * pauses playback and stops polling. Releasing it seeks, hides the overlay, then restarts polling
 * and playback.
 */
package com.evvovia.ShenheActivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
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

import java.util.ArrayList;
import java.util.List;

public class ShenheVideoActivity extends BaseActivity {
    private LinearLayout seekbarText;
    private ViewPager viewPager;
    private List<Fragment> list = new ArrayList<Fragment>();
    private TextView textCurrentPosition, textTotalduration;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_vo_video);
        Url.voVideoFinishBack = findViewById(R.id.finish_back);
        Url.voVideoFinishBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The animation is requested before finish, so it is started on the button as the
                // screen closes.
                SetAnimator.textView(Url.voVideoFinishBack);
                finish();
            }
        });
        initView();
        Url.ImageFragmentManager = getSupportFragmentManager();
        Url.shenheSeekbar = findViewById(R.id.vo_seekbar);
        Url.shenheChangeSeekbar = findViewById(R.id.vo_seekbar_style_full);
        Url.shenheVideoBg = findViewById(R.id.vo_video_bg);
        textCurrentPosition = findViewById(R.id.text_currentPosition);
        textTotalduration = findViewById(R.id.text_totalduration);
        seekbarText = findViewById(R.id.seekbar_text);
        Url.shenheSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekbar) {
                // Progress is in the same units as getDuration and getCurrentPosition, because the
                // handler sets the bar's max and progress from them.
                Url.voShenmeVideoView.seekTo(seekbar.getProgress());
                Url.shenheSeekbar.animate().alpha(0);
                seekbarText.setVisibility(View.GONE);
                Url.shenheVideoBg.setVisibility(View.GONE);
                // Restarts the 300 ms polling loop that was stopped when the drag began.
                Url.shenheVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                Url.voShenmeVideoView.start();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekbar) {
                Url.voShenmeVideoView.pause();
                // Stops the polling loop, so it does not move the thumb away from the user's
                // finger during the drag.
                Url.shenheVideoUIHandler.removeMessages(Url.UPDATE_UP);
                seekbarText.setVisibility(View.VISIBLE);
                Url.shenheSeekbar.animate().alpha(0.5f);
            }

            @Override
            public void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
                // Guards against a drag before any video view has been stored in Url.
                if (Url.voShenmeVideoView != null) {
                    textCurrentPosition.setText(TimeUtils.stringForTime(progress));
                    textTotalduration.setText(TimeUtils.stringForTime(Url.voShenmeVideoView.getDuration()));
                }
            }
        });

        // The seek-bar callbacks send through this static reference, so it must point at this
        // activity's handler before any drag ends.
        Url.shenheVideoUIHandler = UIHandler;
    }
    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * handleMessage runs on that thread and may touch views.
     */
    private final Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Url.UPDATE_UP:
                    // With no video view, no follow-up message is queued, so polling stops until
                    // something sends UPDATE_UP again.
                    if (Url.voShenmeVideoView != null) {
                        // Max is set before progress, so the position is not clamped to an old,
                        // smaller max; for example, a duration of 60000 and a position of 15000
                        // put the thumb a quarter of the way along.
                        Url.shenheSeekbar.setMax(Url.voShenmeVideoView.getDuration());
                        Url.shenheSeekbar.setProgress(Url.voShenmeVideoView.getCurrentPosition());
                        Url.shenheChangeSeekbar.setMax(Url.voShenmeVideoView.getDuration());
                        Url.shenheChangeSeekbar.setProgress(Url.voShenmeVideoView.getCurrentPosition());
                        // Reschedules itself, so a single UPDATE_UP keeps the bars refreshing
                        // about three times a second while a video view exists.
                        UIHandler.sendEmptyMessageDelayed(Url.UPDATE_UP, 300);
                    }
                    break;
            }
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Stores this activity's fragment manager in the shared field again each time the screen
        // comes back to the foreground.
        Url.ImageFragmentManager = getSupportFragmentManager();
    }

    private void initView() {
        viewPager = findViewById(R.id.show_vo_video_viewpage);
        // Stored in Url so that code outside this activity can switch pages.
        Url.voVideoViewPager=viewPager;
        Url.homevideoUpdateBar = findViewById(R.id.video_update_bar);
        Url.homevideoUpdateText=findViewById(R.id.video_update_text);
        Url.homevideoUpdateLL=findViewById(R.id.video_update_LL);

        ShenheVideoFragment voVideoFragment = new ShenheVideoFragment();
        list.add(voVideoFragment);
        VoVideoPagerAdapter pagerAdapter = new VoVideoPagerAdapter(getSupportFragmentManager(), list);
        // Keeps one page on each side of the current one alive when it is off screen.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);//设置为父页面
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the key-down half of Back is handled here; returning true stops the default Back
        // handling from also running.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(viewPager.getCurrentItem() == 1){
                viewPager.setCurrentItem(0);
            }
            else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
