/*
 * Checks ShowVoVideoActivity, which lists videos in Rc_Vo_video_follow and shows the author page
 * as page 1 of Url.voVideoViewPager. The first test reaches it from the works grid of an author's
 * page, likes and follows from the player, then checks the author page. The second opens it from
 * the tile list of tab 1 and checks that the author page follows the video on screen. Both poll
 * the UI and the server through Backend.await.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.ShowVideoActivity.ShowVoVideoActivity;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list video player ShowVoVideoActivity and its author page, opened from a video grid. */
@RunWith(RobolectricTestRunner.class)
public class ShowVideoTest {

    @Test
    public void gridTileOpensThePlayerWhichLikesFollowsAndShowsTheAuthorPage() throws Exception {
        // App.publish's answer is kept as the author's id, which the follow check below looks up.
        String author = App.publish("13811000101", "小城夜色", "0", "0");
        MainActivity main = App.signIn("13811000100");
        Backend.await(() -> Url.mVideoRecycler.getChildCount() > 0 && !Url.videoId.isEmpty());
        String video = Url.videoId;
        // Tapping the avatar of the feed's first video shows that author's works in
        // Rc_zuopin_main, which must hold the one video published.
        App.tap(Url.mVideoRecycler.getChildAt(0).findViewById(R.id.vo_video_userimage));
        ViewGroup works = main.findViewById(R.id.Rc_zuopin_main);
        Backend.await(() -> works.getChildCount() == 1);
        App.tap(works.getChildAt(0));
        ShowVoVideoActivity show = App.open(main, ShowVoVideoActivity.class);

        ViewGroup list = show.findViewById(R.id.Rc_Vo_video_follow);
        Backend.await(() -> list.getChildCount() > 0);
        View item = list.getChildAt(0);
        assertEquals("小城夜色", FeedTest.text(item, R.id.vo_video_title));
        App.tap(item.findViewById(R.id.ll_vo_video_zan));
        // The like count on the item turns to 1, and the server's vio_zan for the video agrees.
        Backend.await(() -> "1".equals(FeedTest.text(item, R.id.vo_video_zan)));
        assertEquals(1, FeedTest.video(video).getInt("vio_zan"));
        App.tap(item.findViewById(R.id.vo_video_guanzhu));
        String me = Url.UserId;
        // The follow is checked on the server: the author's fans list must hold the signed-in
        // user's id.
        Backend.await(() -> App.post(App.API + "guanzhu/getfensi", "userid", author).toString().contains("\"user_id\":\"" + me + "\""));

        // page 1: the author's page
        Url.voVideoViewPager.setCurrentItem(1);
        Backend.await(() -> "用户0101".equals(FeedTest.text(show.getWindow().getDecorView(), R.id.preson_username)));
        // The author page counts the author's one work.
        assertEquals("作品 1", FeedTest.text(show.getWindow().getDecorView(), R.id.zhuye_i_zuopin));
        ViewGroup grid = show.findViewById(R.id.Rc_zuopin_main);
        Backend.await(() -> grid.getChildCount() == 1);
    }

    @Test
    public void theAuthorPageShowsTheAuthorOfTheVideoNowShown() throws Exception {
        App.publish("13811000102", "甲的视频", "0", "0");
        App.publish("13811000103", "乙的视频", "0", "0");
        MainActivity main = App.start();
        App.tab(main, 1);
        ViewGroup tiles = main.findViewById(R.id.Rc_yl_video);
        Backend.await(() -> tiles.getChildCount() > 1);
        App.tap(tiles.getChildAt(0));
        ShowVoVideoActivity show = App.open(main, ShowVoVideoActivity.class);
        RecyclerView list = show.findViewById(R.id.Rc_Vo_video_follow);
        Backend.await(() -> list.getChildCount() > 0);
        // the first video's author page, looked at twice
        for (int i = 0; i < 2; i++) {
            Url.voVideoViewPager.setCurrentItem(1);
            // An always-true wait is used only to let queued work run between the page switches.
            Backend.await(() -> true);
            Url.voVideoViewPager.setCurrentItem(0);
            Backend.await(() -> true);
        }
        // then a video by someone else
        String first = new JSONObject(Url.voShowVideoModelList.get(0).Content).getString("user_id");
        int other = 1;
        while (new JSONObject(Url.voShowVideoModelList.get(other).Content).getString("user_id").equals(first)) {
            other++;
        }
        // next is an effectively final copy of other, so the lambdas below can use it.
        int next = other;
        list.smoothScrollToPosition(next);
        // Two seconds of main-looper time let the smooth scroll settle before the shown position
        // is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.await(() -> Url.showVideoPostion == next);
        Url.voVideoViewPager.setCurrentItem(1);
        String name = new JSONObject(Url.voShowVideoModelList.get(next).Content).getString("user_username");
        // The author page, opened again, must now show the user name of the video at next.
        Backend.await(() -> name.equals(FeedTest.text(show.getWindow().getDecorView(), R.id.preson_username)));
    }
}
