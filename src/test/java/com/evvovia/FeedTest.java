/*
 * Covers the recommended feed under Robolectric and holds three helpers the other test classes
 * reuse. The first test publishes two videos, signs in a third user, then checks the feed item's
 * text, the backend view count, a double-tap like, following, the auto-next switch moving playback
 * to the other video, and the buttons that open other screens. The second starts the app twice
 * with a video published in between, checking that the feed stops at the last video seen and then
 * appends a hot batch. text reads a TextView, video asks the backend for one video's record, and
 * opens taps a view and checks which activity was started.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvovia.Activity.ChoujiangKaActivity;
import com.evvovia.Activity.MapCommentActivity;
import com.evvovia.Activity.SearceFriendActivity;
import com.evvovia.Activity.VideomusicActivity;
import com.evvovia.Dialog.ShareDialog;
import com.suke.widget.SwitchButton;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The recommended feed. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    @Test
    public void recommendedFeedShowsAPublishedVideoCountsItsViewsAndTakesLikesAndFollows() throws Exception {
        App.publish("13811000073", "下一条", "0", "0");
        String author = App.publish("13811000071", "海边日落", "北京市", "0");
        MainActivity main = App.signIn("13811000070");
        Backend.await(() -> Url.mVideoRecycler.getChildCount() > 0 && !Url.videoId.isEmpty());
        View item = Url.mVideoRecycler.getChildAt(0);
        assertEquals("海边日落", text(item, R.id.vo_video_title));
        assertEquals("北京市", text(item, R.id.vio_location));
        String video = Url.videoId;
        // The first showing counts one view on the backend.
        Backend.await(() -> video(video).optInt("vio_count") == 1);
        // back from the author's page the video is not counted again, and the next one still is
        App.tap(item.findViewById(R.id.vo_video_userimage));
        Url.ViewPager.setCurrentItem(1);
        Backend.await(() -> true);

        // a double tap likes the video
        App.tap(item.findViewById(R.id.vo_main_video));
        App.tap(item.findViewById(R.id.vo_main_video));
        // Two taps in a row form the double tap; advancing the main looper half a second lets
        // delayed handling run before the like count is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Backend.await(() -> "1".equals(text(item, R.id.vo_video_zan)));
        assertEquals(1, video(video).getInt("vio_zan"));
        assertEquals(View.VISIBLE, item.findViewById(R.id.vo_video_getzan_icon).getVisibility());

        // follow the author
        App.tap(item.findViewById(R.id.vo_video_guanzhu));
        Backend.await(() -> App.post(App.API + "guanzhu/getguanzhu", "userid", Url.UserId).toString().contains("\"user_id\":\"" + author + "\""));

        // the auto-next switch
        ((SwitchButton) item.findViewById(R.id.vio_switch_button1)).toggle();
        Backend.await(() -> Url.autoVideo);
        assertEquals("开启切换视频", ShadowToast.getTextOfLatestToast());
        // with it on, the end of a video moves on to the next
        shadowOf((VideoView) item.findViewById(R.id.vo_video_videoView)).getOnCompletionListener().onCompletion(new MediaPlayer());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Backend.await(() -> !Url.videoId.equals(video));
        // The current position in the model list must now point at the video published first.
        assertEquals("下一条", new JSONObject(Url.voVideoModelList.get(Url.Videopostion).content).getString("vio_title"));
        // The new video is counted once, while the first video's count is still 1, so no view was
        // added on the way back from the author's page.
        Backend.await(() -> video(Url.videoId).optInt("vio_count") == 1);
        assertEquals(1, video(video).getInt("vio_count"));
        // Back on the first item so the buttons on item are on screen again.
        Url.mVideoRecycler.scrollToPosition(0);
        Backend.await(() -> true);

        // the buttons around the video
        opens(main, item.findViewById(R.id.vio_location_box), MapCommentActivity.class);
        assertEquals("北京市", Url.mapLocation);
        opens(main, item.findViewById(R.id.video_comment), VideomusicActivity.class);
        opens(main, main.findViewById(R.id.vo_main_Searce), SearceFriendActivity.class);
        opens(main, main.findViewById(R.id.vo_main_map), MapCommentActivity.class);
        opens(main, main.findViewById(R.id.go_fen10yi), ChoujiangKaActivity.class);
        App.tap(item.findViewById(R.id.vo_video_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog);
        ShadowDialog.getLatestDialog().dismiss();
        App.tap(item.findViewById(R.id.vo_video_com));
        // The comment button adds a fragment tagged edit rather than starting an activity.
        assertTrue(Url.ImageFragmentManager.findFragmentByTag("edit").isAdded());
        App.tap(item.findViewById(R.id.vo_video_userimage));
        assertEquals(2, Url.ViewPager.getCurrentItem());
        // the review button is the review account's only
        App.tab(main, 0);
        // Signed in as an ordinary user, the review button on the home tab stays GONE.
        assertEquals(View.GONE, main.findViewById(R.id.shenhe).getVisibility());
    }

    @Test
    public void nextStartPagesTheNewVideosUpToTheLastSeenThenFallsBackOnHotVideos() throws Exception {
        App.publish("13811000072", "第一条", "0", "0");
        // The first start shows 第一条 and records it as seen before the second video exists.
        App.start();
        Backend.await(() -> Url.voVideoModelList.size() > 0);
        App.publish("13811000072", "第二条", "0", "0");
        App.start();
        // the page stops at the video seen first last time; the hot batch follows
        Backend.await(() -> !Url.isNewdata && Url.voVideoModelList.size() > 1);
        assertEquals("第二条", new JSONObject(Url.voVideoModelList.get(0).content).getString("vio_title"));
        // The recycler must be bound to the shared adapter and show every model, so the appended
        // batch reaches the screen.
        Backend.await(() -> Url.mVideoRecycler.getAdapter() == Url.voVideoAdapter && Url.voVideoAdapter.getItemCount() == Url.voVideoModelList.size());
    }

    /**
     * Casts without checking, so the id must name a TextView inside item.
     */
    static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * optJSONObject gives null if the reply has no data object, so callers that chain optInt on it
     * need the video to exist.
     */
    static JSONObject video(String id) {
        return App.post(App.API + "tuijiang/getonevideo", "videoid", id).optJSONObject("data");
    }

    /**
     * getNextStartedActivity takes the oldest started intent off the shadow's queue, so each call
     * checks one start; with none queued the chained getComponent throws.
     */
    static void opens(Activity main, View button, Class<?> type) {
        App.tap(button);
        assertEquals(type.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
