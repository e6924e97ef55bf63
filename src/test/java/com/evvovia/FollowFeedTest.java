package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.LoginActivity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 8: the following feed. */
@RunWith(RobolectricTestRunner.class)
public class FollowFeedTest {

    @Test
    public void followingFeedAsksToSignInListsUsersToFollowThenShowsTheirVideos() {
        String author = App.publish("13811000081", "山顶云海", "0", "0");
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
        for (int i = 0; row == null; i++) {
            users.scrollToPosition(i);
            Backend.await(() -> true);
            View shown = users.findViewHolderForAdapterPosition(i).itemView;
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
}
