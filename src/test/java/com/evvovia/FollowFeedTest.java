/*
 * Tests the following feed at page 0 of the home ViewPager. A signed-out start shows a sign-in
 * prompt whose button opens the login screen. A user who follows no one sees a list of users to
 * follow, follows the author from it, and on the next sign-in sees the author's video, again after
 * the home tab is rebuilt. The second test follows the author on the backend before signing in,
 * then drags past the last video and counts Volley requests to check that the one empty next page
 * leaves the shown videos in place.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.evvovia.LoginActivity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The following feed. */
@RunWith(RobolectricTestRunner.class)
public class FollowFeedTest {

    @Test
    public void followingFeedAsksToSignInListsUsersToFollowThenShowsTheirVideos() {
        String author = App.publish("13811000081", "山顶云海", "0", "0");
        // Cleared before start so the app comes up signed out.
        Url.UserId = "";
        MainActivity main = App.start();
        Url.ViewPager.setCurrentItem(0);
        Backend.await(() -> true);
        assertEquals(View.VISIBLE, main.findViewById(R.id.guanzhu_isLogin).getVisibility());
        App.tap(main.findViewById(R.id.guanzhu_login));
        App.open(main, LoginActivity.class);

        // signed in and following no one: the users to follow
        main = App.signIn("13811000080");
        Url.ViewPager.setCurrentItem(0);
        RecyclerView users = main.findViewById(R.id.Rc_follow_main);
        Backend.await(() -> users.getChildCount() > 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.no_guanzhu_text).getVisibility());
        View row = null;
        // The only way out of the loop is finding the author's row, so the author must be in the
        // recommended list; each step scrolls position i on screen before reading its holder.
        for (int i = 0; row == null; i++) {
            users.scrollToPosition(i);
            Backend.await(() -> true);
            View shown = users.findViewHolderForAdapterPosition(i).itemView;
            // Matches by the displayed name, the prefix plus the author phone's last four digits.
            row = FeedTest.text(shown, R.id.follow_username).equals("用户0081") ? shown : null;
        }
        App.tap(row.findViewById(R.id.follow_gress));
        String me = Url.UserId;
        Backend.await(() -> App.post(App.API + "guanzhu/getguanzhu", "userid", me).toString().contains("\"user_id\":\"" + author + "\""));

        // the next start shows the followed user's video
        main = App.signIn("13811000080");
        Url.ViewPager.setCurrentItem(0);
        ViewGroup videos = main.findViewById(R.id.Rc_Vo_video_follow);
        Backend.await(() -> videos.getChildCount() > 0);
        assertEquals("山顶云海", FeedTest.text(videos.getChildAt(0), R.id.vo_video_title));
        assertEquals(View.GONE, main.findViewById(R.id.no_guanzhu_text).getVisibility());
        // and again once the home tab, left for 我的, is made anew
        App.tab(main, 4);
        App.tab(main, 0);
        Url.ViewPager.setCurrentItem(0);
        ViewGroup again = main.findViewById(R.id.Rc_Vo_video_follow);
        Backend.await(() -> again.getChildCount() > 0);
        assertEquals("山顶云海", FeedTest.text(again.getChildAt(0), R.id.vo_video_title));
    }

    @Test
    public void theEmptyPageAfterTheLastFollowedVideoKeepsTheVideosShown() {
        String author = App.publish("13811000083", "海边日落", "0", "0");
        // Following is set on the backend before sign-in, so the first load already shows the
        // author's video.
        App.post(App.API + "guanzhu/saveguanzhu", "userid", App.user("13811000082").optString("user_id"), "gzid", author);
        MainActivity main = App.signIn("13811000082");
        Url.ViewPager.setCurrentItem(0);
        RecyclerView videos = main.findViewById(R.id.Rc_Vo_video_follow);
        Backend.await(() -> videos.getChildCount() > 0);
        // a drag let go on the last video asks for the next page, which is empty
        AtomicInteger pages = new AtomicInteger();
        // Counts only finished requests whose URL ends with guanzhu/getvideo, adding 0 for the
        // rest.
        RequestQueue.RequestFinishedListener<Object> counter = request -> pages.addAndGet(request.getUrl().endsWith("guanzhu/getvideo") ? 1 : 0);
        MyApplication.getRequestQueue(main).addRequestFinishedListener(counter);
        // The gesture, as action, event time and y: down at 800, then by 10 ms up to 500, held
        // there until 1000 ms and let go at 1010 ms, a 300-pixel upward drag on the last video.
        for (int[] step : new int[][] {{MotionEvent.ACTION_DOWN, 0, 800}, {MotionEvent.ACTION_MOVE, 10, 500},
                {MotionEvent.ACTION_MOVE, 1000, 500}, {MotionEvent.ACTION_UP, 1010, 500}}) {
            videos.dispatchTouchEvent(MotionEvent.obtain(0, step[1], step[0], 300, step[2], 0));
        }
        // Exactly one page request must finish before the shown state is checked; the listener is
        // removed straight after.
        Backend.await(() -> pages.get() == 1);
        MyApplication.getRequestQueue(main).removeRequestFinishedListener(counter);
        assertEquals(View.GONE, main.findViewById(R.id.no_guanzhu_text).getVisibility());
        assertEquals("海边日落", FeedTest.text(videos.getChildAt(0), R.id.vo_video_title));
    }
}
