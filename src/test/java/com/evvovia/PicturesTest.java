/*
 * Covers the picture flows: my saved pictures with upload and delete in ManagePicturesActivity,
 * saving and adding an image from the avatar viewer, and each place the PictureSelector picker
 * feeds, which are avatar, cover, love wallpaper, chat picture and chat wallpaper. The picker
 * itself is never run. Instead, choose catches the intent it would start and returns a LocalMedia
 * result to the activity, using a file written by picture. The picture lists held as static state
 * in Url are reset before each test, and server state is read back through profile and pictures.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Activity.ChattingMoreActivity;
import com.evvovia.Activity.GlideEngine;
import com.evvovia.Activity.ManagePicturesActivity;
import com.evvovia.Activity.MeEditActivity;
import com.evvovia.Activity.MeLoveMainActivity;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.DialogFrament.SendCommtentFragment;
import com.evvovia.PictureFrament.CustomPictureFragment;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** My pictures, an image's viewer, and the gallery picker's flows. */
@RunWith(RobolectricTestRunner.class)
public class PicturesTest {

    /** The picture lists live in Url for the app's process: each test starts as a fresh process would. */
    @Before
    public void freshProcess() {
        // Clearing both static lists and resetting both page counters to 1 keeps one test's loaded
        // pictures and close-box mode from leaking into the next test.
        Url.manageImageModel.clear();
        Url.managePage = 1;
        Url.networkImageModel.clear();
        Url.networkPage = 1;
        Url.isShowCloseBox = false;
    }

    @Test
    public void myPicturesListUploadFromTheGalleryAndDelete() throws Exception {
        MainActivity main = CommentTest.signInWithVideo("13813000005");
        // One picture is saved for me first, so the picker tab shows two children, and its first
        // child opens the manage screen. The manage grid counts an add tile plus each picture, so
        // 1 stored picture gives 2 items and an upload gives 3.
        App.post("https://app.example/api/image/savesendimage", "userid", Url.UserId, "imgurl", "https://images.example/round_imager.png");
        Dialog sheet = CommentTest.openComments(main);
        App.tap(sheet.findViewById(R.id.vo_dialog_editText));
        SendCommtentFragment composer = CommentTest.shown(SendCommtentFragment.class);
        App.tap(composer.getView().findViewById(R.id.choose_image));
        App.tap(composer.getView().findViewById(R.id.chat_custom_picture));
        // The CustomPictureFragment is found among the composer's child fragments after its tab
        // has been tapped.
        RecyclerView mine = composer.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CustomPictureFragment).findFirst().get().getView().findViewById(R.id.Rc_picture_main);
        Backend.await(() -> mine.getChildCount() == 2);
        App.tap(mine.getChildAt(0).findViewById(R.id.love_Image));

        ManagePicturesActivity manage = App.open(sheet.getOwnerActivity(), ManagePicturesActivity.class);
        RecyclerView grid = manage.findViewById(R.id.Rc_image_main);
        assertEquals(2, grid.getAdapter().getItemCount());
        choose(manage, manage.findViewById(R.id.manage_choose_image), picture());
        Backend.await(() -> grid.getAdapter().getItemCount() == 3);
        JSONArray stored = pictures();
        assertEquals(2, stored.length());
        // The newest picture comes first on the server, and its url must lie under the upload
        // server's files path.
        assertTrue(stored.getJSONObject(0).getString("img_url").startsWith("https://media.example/files/"));

        // delete mode: a close box on each picture, none on the add tile
        App.tap(manage.findViewById(R.id.manage_close));
        Backend.await(() -> grid.getChildCount() == 3);
        assertFalse(grid.getChildAt(0).findViewById(R.id.close_box_manage).isShown());
        // Tapping the close box of child 1, the first real picture, deletes it. The static list
        // falls to 2 entries and the server keeps 1 picture.
        App.tap(grid.getChildAt(1).findViewById(R.id.close_box_manage));
        Backend.await(() -> Url.manageImageModel.size() == 2);
        assertEquals(1, pictures().length());
        // The first back tap only leaves delete mode, which clears Url.isShowCloseBox and keeps
        // the screen. The second back tap finishes it.
        App.tap(manage.findViewById(R.id.finish_back));
        assertFalse(Url.isShowCloseBox);
        assertFalse(manage.isFinishing());
        App.tap(manage.findViewById(R.id.finish_back));
        assertTrue(manage.isFinishing());
    }

    @Test
    public void anImageIsViewedSavedToTheGalleryAndAddedToMyPictures() throws Exception {
        MainActivity main = CommentTest.signInWithVideo("13813000006");
        App.tab(main, 4);
        App.tap(App.me(main).findViewById(R.id.preson_userimage));
        // The latest dialog after tapping my avatar is the image viewer, and show_more opens a
        // second dialog. In that dialog userimage_add is the control that saves to the gallery and
        // userimage_down the one that adds to my pictures, as the toasts and checks below show.
        UserImagerDialog viewer = (UserImagerDialog) ShadowDialog.getLatestDialog();
        App.tap(viewer.findViewById(R.id.show_more));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.userimage_add));
        Backend.await(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
        // The saved file is looked for in DCIM/Camera under external storage. It must be
        // non-empty, and its path must have been passed to the media scanner.
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        File saved = camera.listFiles()[0];
        assertTrue(saved.length() > 0);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));

        App.tap(viewer.findViewById(R.id.show_more));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.userimage_down));
        Backend.await(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        // The added picture is my avatar's url, and it is first in my server list.
        assertEquals(Url.userImager, pictures().getJSONObject(0).getString("img_url"));
    }

    @Test
    public void thePickerSetsAvatarCoverLoveWallpaperAndChatPictures() throws Exception {
        Backend.start();
        String partner = App.post("https://app.example/api/sms/saveuser", "phone", "13813000008").getJSONObject("data").getString("user_id");
        String me = App.post("https://app.example/api/sms/saveuser", "phone", "13813000007").getJSONObject("data").getString("user_id");
        App.post("https://app.example/api/daoju/saveDaojuLebi", "userid", partner, "num", "1", "lebi", "0");
        App.post("https://app.example/api/love/getLoveData", "userId", partner, "herId", me, "num", "1");
        App.post("https://app.example/api/love/loveDataAllow", "herId", partner, "userId", me);
        App.post("https://app.example/api/chat/updatimage", "userId", partner, "haoyouId", me, "title", "hi", "image", "", "time", "0");
        Videos.publish(partner, "a video");
        MainActivity main = App.signIn("13813000007");

        // avatar and cover, uploaded for my profile
        App.tab(main, 4);
        App.tap(App.me(main).findViewById(R.id.me_show_edit));
        MeEditActivity edit = App.open(main, MeEditActivity.class);
        App.tap(edit.findViewById(R.id.me_edit_image));
        choose(edit, ShadowDialog.getLatestDialog().findViewById(R.id.sex_second), picture());
        // The avatar url is polled on the server until it points under the upload files path.
        Backend.await(() -> profile("user_img").startsWith("https://media.example/files/"));
        // a GIF comes back from the picker uncropped, and is the avatar as picked
        String avatar = profile("user_img");
        App.tap(edit.findViewById(R.id.me_edit_image));
        // Picked again with cropped set to false, the result carries no cut or compress path, yet
        // the avatar must still change to a new url.
        choose(edit, ShadowDialog.getLatestDialog().findViewById(R.id.sex_second), picture(), false);
        Backend.await(() -> !profile("user_img").equals(avatar));
        // The cover must be picked and then saved with a separate tap before it reaches the server
        // field user_fengmian.
        choose(edit, edit.findViewById(R.id.edit_image_bizhi), picture());
        App.tap(edit.findViewById(R.id.edit_sava_bizhi));
        Backend.await(() -> profile("user_fengmian").startsWith("https://media.example/files/"));

        // the love page's wallpaper, kept on the device
        App.tap(App.me(main).findViewById(R.id.zhuye_show_love));
        MeLoveMainActivity love = App.open(main, MeLoveMainActivity.class);
        App.tap(love.findViewById(R.id.melove_moreview));
        File wallpaper = picture();
        choose(love, ShadowDialog.getLatestDialog().findViewById(R.id.melove_change_bizhi), wallpaper);
        // The love wallpaper is not uploaded. The picked file's own path is stored under the key
        // image in the loveimage preferences, for both a cropped and an uncropped pick.
        assertEquals(wallpaper.getPath(), love.getSharedPreferences("loveimage", 0).getString("image", ""));
        File gif = picture();
        App.tap(love.findViewById(R.id.melove_moreview));
        choose(love, ShadowDialog.getLatestDialog().findViewById(R.id.melove_change_bizhi), gif, false);
        assertEquals(gif.getPath(), love.getSharedPreferences("loveimage", 0).getString("image", ""));

        // in the chat with my partner: a picture sent, and the chat's wallpaper
        App.tab(main, 3);
        RecyclerView chats = Url.msgRecyclerView;
        // Two chat rows are waited for, and the row whose text holds the partner's name is opened;
        // that name ends with the last four digits of its phone.
        Backend.await(() -> chats.getChildCount() == 2);
        for (int i = 0; i < chats.getChildCount(); i++) {
            if (CommentTest.text(chats.getChildAt(i)).contains("用户0008")) {
                App.tap(chats.getChildAt(i));
            }
        }
        ChattingActivity chat = App.open(main, ChattingActivity.class);
        choose(chat, chat.findViewById(R.id.chat_choose_image), picture());
        // The sent picture must appear as the first message's chat_img in the chat read back from
        // the server.
        Backend.await(() -> App.post("https://app.example/api/chat/getdata", "userId", me, "haoyouId", partner, "page", "1")
                .optJSONArray("data").optJSONObject(0).optString("chat_img").startsWith("https://media.example/files/"));
        App.tap(chat.findViewById(R.id.chat_more));
        ChattingMoreActivity more = App.open(chat, ChattingMoreActivity.class);
        wallpaper = picture();
        choose(more, more.findViewById(R.id.chat_background), wallpaper);
        // The chat wallpaper, like the love wallpaper, is kept as a local path, here in the
        // background preferences. Setting it shows the delete control.
        assertEquals(wallpaper.getPath(), more.getSharedPreferences("background", 0).getString("image", ""));
        assertTrue(more.findViewById(R.id.chat_background_delete).isShown());
    }

    /**
     * Reads one field of my user record from the server. optString gives an empty string for a
     * missing key, so a startsWith check on it is simply false until the field is filled.
     */
    static String profile(String key) {
        return App.post("https://app.example/api/image/user", "userid", Url.UserId).optJSONObject("data").optString(key);
    }

    static JSONArray pictures() {
        try {
            return App.post("https://app.example/api/image/sendimage", "userid", Url.UserId, "page", "1").getJSONArray("data");
        } catch (org.json.JSONException e) {
            // The checked JSONException is rethrown unchecked, so callers need no throws clause
            // for it.
            throw new IllegalStateException(e);
        }
    }

    /** A small picture in the device's storage, as the gallery holds it. */
    static File picture() throws Exception {
        // Each call makes a new temp file, so two calls give two distinct paths, which the
        // wallpaper checks compare against. The image written is a 16 by 16 RGB PNG.
        File file = File.createTempFile("picture", ".png", Environment.getExternalStorageDirectory());
        ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    static void choose(Activity activity, View button, File picture) throws InterruptedException {
        // Defaults to a cropped pick.
        choose(activity, button, picture, true);
    }

    /**
     * Taps a button that opens PictureSelector (with GlideEngine) for a result and answers as its
     * gallery does when the user picks the picture (cropped and compressed into the same file here,
     * or, for a GIF, neither).
     */
    static void choose(Activity activity, View button, File picture, boolean cropped) throws InterruptedException {
        Thread.sleep(900); // the picker ignores a second start within 800 ms
        App.tap(button);
        Intent started;
        // The tap may start more than one activity for a result. The loop takes intents from the
        // queue until it reaches one whose class name starts with the picker's.
        do { // the newest request for a result is the picker's
            started = shadowOf(activity).getNextStartedActivityForResult().intent;
        } while (!started.getComponent().getClassName().startsWith("com.luck.picture.lib.PictureSelector"));
        // The picker must have been set up with the app's Glide engine, which is checked by
        // identity against the factory's instance.
        assertSame(GlideEngine.createGlideEngine(), PictureSelectionConfig.imageEngine);
        LocalMedia media = new LocalMedia();
        media.setPath(picture.getPath());
        media.setRealPath(picture.getPath());
        // A cropped pick points both the cut path and the compress path at the same file. An
        // uncropped pick leaves only the path and the real path set.
        if (cropped) {
            media.setCutPath(picture.getPath());
            media.setCut(true);
            media.setCompressPath(picture.getPath());
            media.setCompressed(true);
        }
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(media))));
        // The always-true await is used only to let work posted by the result run before the
        // caller goes on.
        Backend.await(() -> true);
    }
}
