/*
 * Robolectric tests cover the review feed that a review account reaches through the shenhe button
 * on the first tab. The first test publishes two videos, checks that the newer one heads the list,
 * likes it, and switches auto-next on and off. With the switch on, the end of a video moves the
 * list to the next one. The second test stops the Volley queue so that the first page arrives only
 * after the review screen has been destroyed. It then checks that the app keeps running.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.evvovia.ShenheActivity.ShenheVideoActivity;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The review feed for the review account (the server setting "phone"). */
@RunWith(RobolectricTestRunner.class)
public class ReviewFeedTest {

    @Test
    public void reviewAccountOpensTheReviewFeedAndLikesThere() throws Exception {
        // The videos are published in this order, so the later one, "待审核的视频", is first in the
        // review list.
        App.publish("13811000061", "待审核的视频2", "0", "0");
        App.publish("13811000061", "待审核的视频", "0", "0");
        MainActivity main = App.signIn("20000000000");
        Backend.await(() -> Url.mVideoRecycler.getChildCount() > 0 && !Url.videoId.isEmpty());
        // Keeps the feed's current video id; the like below is checked on the server under this
        // id.
        String video = Url.videoId;
        App.tab(main, 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.shenhe).getVisibility());
        App.tap(main.findViewById(R.id.shenhe));
        ShenheVideoActivity review = App.open(main, ShenheVideoActivity.class);

        ViewGroup list = review.findViewById(R.id.Rc_Vo_video_follow);
        Backend.await(() -> list.getChildCount() > 0);
        View item = list.getChildAt(0);
        assertEquals("待审核的视频", FeedTest.text(item, R.id.vo_video_title));
        App.tap(item.findViewById(R.id.ll_vo_video_zan));
        // The like counter on the row changes from 0 to 1 once the server answers.
        Backend.await(() -> "1".equals(FeedTest.text(item, R.id.vo_video_zan)));
        assertEquals(1, FeedTest.video(video).getInt("vio_zan"));

        // the auto-next switch hides the following feed's search button
        ((SwitchButton) item.findViewById(R.id.vio_switch_button1)).toggle();
        Backend.await(() -> Url.autofollowVideo);
        assertEquals("开启切换视频", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.follow_search).getVisibility());
        // with it on, the end of a review video moves this list on to the next
        shadowOf((VideoView) item.findViewById(R.id.vo_video_videoView)).getOnCompletionListener().onCompletion(new MediaPlayer());
        // A completed review video moves the review position from 0 to 1.
        Backend.await(() -> Url.shenheVideopostion == 1);
        ((SwitchButton) item.findViewById(R.id.vio_switch_button1)).toggle();
        // Turns the switch off again and waits for the flag to clear.
        Backend.await(() -> !Url.autofollowVideo);
    }

    @Test
    public void leavingTheReviewFeedBeforeItsFirstPageArrivesKeepsTheAppRunning() {
        App.publish("13811000062", "审核中离开", "0", "0");
        MainActivity main = App.signIn("20000000000");
        Backend.await(() -> Url.mVideoRecycler.getChildCount() > 0 && !Url.videoId.isEmpty());
        App.tab(main, 0);
        App.tap(main.findViewById(R.id.shenhe));
        // a slow network: the first page is still on its way when the user leaves
        RequestQueue network = MyApplication.getRequestQueue(main);
        // With the queue stopped, the review screen's first request stays pending.
        network.stop();
        // Builds the review screen from the intent that the main screen started.
        ActivityController<ShenheVideoActivity> review = Robolectric.buildActivity(ShenheVideoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView list = review.get().findViewById(R.id.Rc_Vo_video_follow);
        review.pause().stop().destroy();
        // Restarting the queue delivers the first page to a screen that has already been
        // destroyed.
        network.start();
        // The list adapter still fills and nothing throws, so the late response is handled while
        // the app keeps running.
        Backend.await(() -> list.getAdapter().getItemCount() > 0);
    }
}
