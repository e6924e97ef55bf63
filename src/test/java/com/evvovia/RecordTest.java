/*
 * Robolectric tests drive recording and publishing end to end on a fake device: before each test
 * two 720p cameras and an instant media player are registered, then a test signs in, records
 * through the `record` helper, taps upload and sends from the publish screen, and checks the
 * server's newest video record. The upload tap is expected to start nothing while a chosen sound
 * is still being mixed into the take, and to open the publish screen once the mix is done. Other
 * cases cover a clip picked from the gallery and the camera and microphone permission flow.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvovia.Activity.MapMoreActivity;
import com.evvovia.Activity.UpdataActivity;
import com.evvovia.Activity.VideomusicActivity;
import com.evvovia.Videotape.CameraPreview;
import com.evvovia.Videotape.VideotapeActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Record a video with a sound and publish it, or publish one from the gallery. */
@RunWith(RobolectricTestRunner.class)
public class RecordTest {

    /** The device: a back and a front camera that record 720p, and a player that plays any sound. */
    @Before
    public void device() {
        // Each facing value is also used as the camera id, so camera 0 is the back one and camera
        // 1 the front one.
        for (int facing : new int[] {Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = facing;
            ShadowCamera.addCameraInfo(facing, info);
            // The profile arguments are: duration 0, MPEG-4 with H.264 at 8,000,000 bit/s and 30
            // fps in 1280x720, and mono AAC at 96,000 bit/s and 44,100 Hz.
            ShadowCamcorderProfile.addProfile(facing, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                    0, CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                    8000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        }
        // Every data source reports a 10,000 ms duration and a zero preparation delay, so
        // preparing a sound completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
    }

    @Test
    public void recordWithASoundMixesItInAndPublishesTheClipWithTitleAndPlace() throws Exception {
        // The sound's author is a different account; its user_id is compared with vio_user_video
        // at the end.
        String author = Videos.publish(App.user("13812000118").getString("user_id"), "原声").getString("user_id");
        // Sets the device location that the later place search starts from.
        MapTest.locate(31.2304, 121.4737);
        MainActivity main = App.signIn("13812000018");
        // Waits until the feed shows a row and has a current video id, so the first row's view
        // exists to tap.
        Backend.await(() -> Url.mVideoRecycler.getChildCount() > 0 && !Url.videoId.isEmpty());
        App.tap(Url.mVideoRecycler.getChildAt(0).findViewById(R.id.video_comment));
        VideomusicActivity sound = App.open(main, VideomusicActivity.class);
        App.tap(sound.findViewById(R.id.go_videotape));
        VideotapeActivity tape = App.open(sound, VideotapeActivity.class);
        // The recording screen shows the chosen sound's label above the camera.
        assertEquals("用户0118创作原声", ((TextView) tape.findViewById(R.id.video_music)).getText().toString());
        record(tape, "red");
        // the upload waits for the sound to be mixed into the recording
        App.tap(tape.findViewById(R.id.videotape_updata));
        // No screen starts, because the sound is still being mixed into the red take.
        assertNull(shadowOf(tape).getNextStartedActivity());
        // The hidden progress bar marks the end of the mix; Url.myVideo then points at the mixed
        // file.
        Backend.await(() -> tape.findViewById(R.id.pb_load).getVisibility() == View.GONE);
        File mixed = new File(Url.myVideo);
        assertTrue(mixed.getName().startsWith("YILE_text"));
        // The pixel at (10, 10) is still close to pure red, so the mix keeps the recorded picture.
        assertTrue(Videos.near(Videos.pixel(mixed, 10, 10), 0xFF0000));
        // the recording's tone and the sound's one add up
        assertTrue(Videos.loudness(mixed) > Videos.loudness(ReflectionHelpers.getField(tape, "mediaFile")) + 4);

        // The second tap starts the publish screen. A controller is kept for it so that it can be
        // paused and resumed after a place is picked.
        App.tap(tape.findViewById(R.id.videotape_updata));
        org.robolectric.android.controller.ActivityController<UpdataActivity> screen =
                Robolectric.buildActivity(UpdataActivity.class, shadowOf(tape).getNextStartedActivity()).setup();
        UpdataActivity publish = screen.get();
        App.type(publish, R.id.updata_title, "我拍的");
        App.tap(publish.findViewById(R.id.updata_location));
        MapMoreActivity places = App.open(publish, MapMoreActivity.class);
        Backend.await(() -> MapTest.rows(places, R.id.Rc_map_more_main) > 1);
        App.tap(MapTest.row(MapTest.list(places, R.id.Rc_map_more_main), 0));
        // The screen shows the place that was picked on the map screen only after it resumes.
        screen.pause().resume();
        assertEquals("上海市人民政府", ((TextView) publish.findViewById(R.id.updata_location)).getText().toString());
        App.tap(publish.findViewById(R.id.updata_send));
        // Sending returns to the main screen, where the upload goes on behind a progress bar.
        assertEquals(MainActivity.class.getName(), shadowOf(publish).getNextStartedActivity().getComponent().getClassName());
        Backend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // After success the bar stands at 100 and its container is hidden.
        assertEquals(100, Url.homevideoUpdateBar.getProgress());
        assertEquals(View.GONE, Url.homevideoUpdateLL.getVisibility());

        JSONObject video = Videos.newest(Url.UserId);
        // Title, place and the sound author's id are joined into one string, so a single assert
        // checks all three.
        assertEquals("我拍的 上海市人民政府 " + author, video.getString("vio_title") + " " + video.getString("vio_location") + " " + video.getString("vio_user_video"));
        App.tab(main, 4);
        androidx.fragment.app.FragmentPagerAdapter works = (androidx.fragment.app.FragmentPagerAdapter)
                ((androidx.viewpager.widget.ViewPager) main.findViewById(R.id.me_ViewPager_main)).getAdapter();
        // The first page of the profile's pager lists the works grid, and it holds exactly the one
        // video just published.
        Backend.await(() -> ProfileTest.rows(works.getItem(0).getView().findViewById(R.id.Rc_me_grid)) == 1);

        // the centre "+" records without that sound, and the video is published with the user's own
        App.tab(main, 2);
        // A screen opened from the centre tab has no sound chosen, so nothing is mixed and upload
        // opens the publish screen at once.
        VideotapeActivity plain = App.open(main, VideotapeActivity.class);
        record(plain, "green");
        App.tap(plain.findViewById(R.id.videotape_updata));
        // Clears the earlier success toast, so the wait below only matches the toast for this
        // second video.
        ShadowToast.reset();
        App.tap(App.open(plain, UpdataActivity.class).findViewById(R.id.updata_send));
        Backend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        // "0" in vio_user_video means the video uses its own sound.
        assertEquals("0", Videos.newest(Url.UserId).getString("vio_user_video"));
    }

    /** The device makes the preview's surface and the camera shows on it; a clip of one colour is left when the second tap stops the recorder. */
    private static void record(VideotapeActivity tape, String colour) throws Exception {
        // The camera preview is the first child of the camera_preview container.
        CameraPreview preview = (CameraPreview) ((ViewGroup) tape.findViewById(R.id.camera_preview)).getChildAt(0);
        // Robolectric creates no surface by itself, so the callback is called by hand to start the
        // camera preview.
        preview.surfaceCreated(preview.getHolder());
        assertTrue(shadowOf((Camera) ReflectionHelpers.getField(tape, "mCamera")).isPreviewing());
        App.tap(tape.findViewById(R.id.button_capture));
        // Writes a clip of one colour into the screen's mediaFile between the start and stop taps,
        // so later checks find that colour.
        Videos.clip(colour, ReflectionHelpers.getField(tape, "mediaFile"));
        App.tap(tape.findViewById(R.id.button_capture));
    }

    @Test
    public void aRetakeWithASoundIsUploadedOnlyOnceItsOwnMixIsDone() throws Exception {
        // Sets the chosen sound directly in Url.videoMusic instead of going through the sound
        // screen. It is cleared at the end so other tests start without a sound.
        Url.videoMusic = Videos.publish(App.user("13812000120").getString("user_id"), "原声").getString("vio_video");
        // With both permissions granted, the camera opens during setup, without a request dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VideotapeActivity tape = Robolectric.buildActivity(VideotapeActivity.class).setup().get();
        record(tape, "red");
        // Waits until the first take's mix has finished, so Url.myVideo already names a mixed file
        // before the retake.
        Backend.await(() -> new File(Url.myVideo).getName().startsWith("YILE_text"));
        App.tap(tape.findViewById(R.id.videotape_reload));
        record(tape, "green");
        // the retake's sound is still being mixed in
        App.tap(tape.findViewById(R.id.videotape_updata));
        // The finished mix of the first take does not count: upload waits for the retake's own
        // mix.
        assertNull(shadowOf(tape).getNextStartedActivity());
        Url.videoMusic = "";
    }

    @Test
    public void aVideoPickedFromTheGalleryIsPublishedWithTheUsersOwnSound() throws Exception {
        // Another account's video is put on the server before this account signs in.
        App.publish("13812000119", "别人的", "0", "0");
        MainActivity main = App.signIn("13812000019");
        App.tab(main, 2);
        VideotapeActivity tape = App.open(main, VideotapeActivity.class);
        // With no sound chosen, the sound label is hidden.
        assertEquals(View.GONE, tape.findViewById(R.id.video_music).getVisibility());
        App.tap(tape.findViewById(R.id.choose_video));
        UpdataActivity publish = App.open(tape, UpdataActivity.class);
        LocalMedia picked = new LocalMedia();
        picked.setRealPath(Videos.clip("green", File.createTempFile("picked", ".mp4")).getPath());
        // Calls the picker's result listener directly, as if the user had chosen this one clip.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        // The picked clip's real path becomes the file to upload.
        assertEquals(picked.getRealPath(), Url.myVideo);
        App.type(publish, R.id.updata_title, "相册里的");
        App.tap(publish.findViewById(R.id.updata_send));
        Backend.await(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject video = Videos.newest(Url.UserId);
        // "0 0" means that no place and no borrowed sound were stored.
        assertEquals("相册里的 0 0", video.getString("vio_title") + " " + video.getString("vio_location") + " " + video.getString("vio_user_video"));
        // the recommended feed of the app's next start holds it
        App.start();
        // After a restart the recommended feed loads again, and one of its items contains the new
        // title.
        Backend.await(() -> Url.voVideoModelList.stream().anyMatch(v -> v.content.contains("相册里的")));
    }

    @Test
    public void theCameraOpensOnceCameraAndMicrophoneAreAllowed() {
        // Only the backend is started; no account signs in.
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        VideotapeActivity tape = Robolectric.buildActivity(VideotapeActivity.class).setup().get();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        // Opening the screen without permissions asks for both of them in one request.
        assertEquals(perms.length, shadowOf(tape).getLastRequestedPermission().requestedPermissions.length);
        // No preview is added while a permission is missing.
        assertEquals(0, ((ViewGroup) tape.findViewById(R.id.camera_preview)).getChildCount());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(perms);
        // Answers the screen's last request with its own request code, reporting both permissions
        // as granted.
        tape.onRequestPermissionsResult(shadowOf(tape).getLastRequestedPermission().requestCode, perms,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(((ViewGroup) tape.findViewById(R.id.camera_preview)).getChildAt(0) instanceof CameraPreview);
    }

    /** On a device the system's permission dialog pauses the screen until the user answers. */
    @Test
    public void theScreenStaysThroughThePermissionDialogAndOpensNoCameraWithoutTheMicrophone() {
        // Only the backend is started for this screen.
        Backend.start();
        String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(perms);
        // The paused state stands for the system dialog covering the screen while it waits for an
        // answer.
        ActivityController<VideotapeActivity> screen = Robolectric.buildActivity(VideotapeActivity.class).setup().pause();
        VideotapeActivity tape = screen.get();
        // Only the camera is granted; the answer below reports the microphone as denied.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tape.onRequestPermissionsResult(shadowOf(tape).getLastRequestedPermission().requestCode, perms,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        screen.resume();
        // A refused microphone leaves the screen open but adds no camera preview.
        assertFalse(tape.isFinishing());
        assertEquals(0, ((ViewGroup) tape.findViewById(R.id.camera_preview)).getChildCount());
    }
}
