/*
 * Drives the movie list tab and the movie player screen under Robolectric. One test publishes two
 * videos, opens the movie list, checks the order of the rows and their fields, then follows a row
 * into MovieActivity and from there to the author's ZhuyeActivity. The other builds MovieActivity
 * on its own with an empty JSON extra, takes it through a stop and restart, and checks that its
 * controls hide after a tap.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.evvovia.Activity.MovieActivity;
import com.evvovia.Activity.ZhuyeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** YlFragment's movie list and MovieActivity. */
@RunWith(RobolectricTestRunner.class)
public class MovieTest {

    @Test
    public void movieTabListsThePublishedVideosAndPlaysOneWithItsAuthorsPage() {
        // The second publish comes after this one, so the newest-first list puts it at index 0 and
        // this one at index 1. The returned author id is compared with Url.zhuyeId at the end.
        String author = App.publish("13811000121", "老电影", "上海市", "0");
        App.publish("13811000122", "新片", "0", "0");
        MainActivity main = App.start();
        App.tab(main, 1);
        App.tap(main.findViewById(R.id.yl_i_movie));
        // Advancing the paused main looper by 200 ms lets the work posted by the tap run before
        // the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        ViewGroup movies = main.findViewById(R.id.Rc_movie_main);
        // the newest on top
        Backend.await(() -> movies.getChildCount() > 1);
        assertEquals("新片", FeedTest.text(movies.getChildAt(0), R.id.movie_Title));
        View row = movies.getChildAt(1);
        assertEquals("老电影", FeedTest.text(row, R.id.movie_Title));
        assertEquals("上海市", FeedTest.text(row, R.id.movie_type));
        // The expected name is the fixed prefix plus the last four digits of the publishing phone,
        // so 13811000121 gives 0121.
        assertEquals("用户0121", FeedTest.text(row, R.id.movie_username));

        App.tap(row);
        MovieActivity movie = App.open(main, MovieActivity.class);
        assertEquals("老电影", FeedTest.text(movie.getWindow().getDecorView(), R.id.yile_movie_lx_title));
        // Tapping the author's avatar in the player must open the author's page. That page is
        // recognised by its loaded name and by the id left in Url.zhuyeId.
        App.tap(movie.findViewById(R.id.yile_movie_lx_userimage));
        ZhuyeActivity page = App.open(movie, ZhuyeActivity.class);
        Backend.await(() -> "用户0121".equals(FeedTest.text(page.getWindow().getDecorView(), R.id.preson_username)));
        assertEquals(author, Url.zhuyeId);
    }

    @Test
    public void theControlsStillHideAfterTheUserLeavesAndComesBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieActivity.class).putExtra("movie", "{}");
        ActivityController<MovieActivity> screen = Robolectric.buildActivity(MovieActivity.class, intent).setup();
        // The full pause, stop, restart, start, resume cycle runs before the tap, so the hiding is
        // checked after a return to the screen and not only on its first show.
        screen.pause().stop().restart().start().resume();
        App.tap(screen.get().findViewById(R.id.movieLayout));
        // Five seconds of looper time let any delayed hide posted by the tap run. The seek bar box
        // must end INVISIBLE, not GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.INVISIBLE, screen.get().findViewById(R.id.yile_movie_seekbar_box).getVisibility());
    }
}
