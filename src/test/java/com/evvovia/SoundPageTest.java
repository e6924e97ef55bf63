/*
 * Drives the original-sound page in Robolectric against the test server. It publishes videos whose
 * sound is either their owner's own or taken from another user, then signs in and opens the sound
 * page from the first feed row. It then checks that the page lists the videos made with that
 * sound, that a favourite reaches the server, and that recording with the sound hands the sound
 * and its owner to the recording screen.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.evvovia.Activity.VideomusicActivity;
import com.evvovia.ShowVideoActivity.ShowVoVideoActivity;
import com.evvovia.Videotape.VideotapeActivity;
import com.sackcentury.shinebuttonlib.ShineButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The original-sound page. */
@RunWith(RobolectricTestRunner.class)
public class SoundPageTest {

    @Test
    public void soundPageListsTheVideosUsingTheSoundKeepsAFavouriteAndRecordsWithIt() throws Exception {
        // The fourth publish is by the author but uses the other user's sound, so it must not
        // appear among the author's sound's two rows.
        String other = App.publish("13811000111", "原声", "0", "0");
        String author = App.publish("13811000112", "我的原声", "0", "0");
        App.publish("13811000113", "用了我的原声", "0", author);
        App.publish("13811000112", "用了别人的原声", "0", other);
        MainActivity main = App.signIn("13811000110");
        Backend.await(() -> Url.mVideoRecycler.getChildCount() > 0 && !Url.videoId.isEmpty());
        // Both values are read as the app recorded them for the first feed row, so they are
        // compared with what the page hands on at go_videotape.
        String video = Url.videoId, sound = Url.reportVideoImage;
        // the device plays the sound
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        App.tap(Url.mVideoRecycler.getChildAt(0).findViewById(R.id.video_comment));
        VideomusicActivity page = App.open(main, VideomusicActivity.class);
        assertEquals("用户0112创作原声", FeedTest.text(page.getWindow().getDecorView(), R.id.video_user_name));
        ViewGroup videos = page.findViewById(R.id.Rc_video_main);
        // the author's sound: the videos made with it, then the video the page was opened from
        Backend.await(() -> videos.getChildCount() == 2);
        assertEquals(View.VISIBLE, videos.getChildAt(0).findViewById(R.id.video_music_shoufa).getVisibility());
        assertEquals(View.GONE, videos.getChildAt(1).findViewById(R.id.video_music_shoufa).getVisibility());

        App.tap(page.findViewById(R.id.video_shoucang));
        Backend.await(() -> ((ShineButton) page.findViewById(R.id.po_image3)).isChecked());
        // the server keeps it: a second tap takes it back
        assertEquals("取消收藏", App.post(App.API + "video/videoShoucang", "userid", Url.UserId, "vioid", video).getString("message"));

        App.tap(page.findViewById(R.id.go_videotape));
        // The started intent is read from the page's shadow, so the recording screen is checked
        // without being created.
        assertEquals(VideotapeActivity.class.getName(), org.robolectric.Shadows.shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(sound, Url.videoMusic);
        assertEquals(author, Url.videoUserid);
        App.tap(videos.getChildAt(0));
        App.open(page, ShowVoVideoActivity.class);
    }
}
