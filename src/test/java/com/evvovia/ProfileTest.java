package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvovia.Activity.FollowActivity;
import com.evvovia.Activity.MeEditActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.MeunActivity.MeunsActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 24-26 and 29: my profile tab, editing it, another user's profile and reporting a user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static final String API = "https://app.example/api/";
    private static File mp4;

    /** The user the phone signs in as (sms/saveuser makes it as LoginActivity does), as JSON. */
    static JSONObject user(String phone) throws Exception {
        Backend.start();
        return App.post(API + "sms/saveuser", "phone", phone).getJSONObject("data");
    }

    static String id(String phone) throws Exception {
        return user(phone).getString("user_id");
    }

    /** Posts a file as the app's multipart uploads do; returns the server's answer. */
    static JSONObject upload(String path, File file, String... fields) throws Exception {
        String b = "----b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        }
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + file.getName()
                + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(Files.readAllBytes(file.toPath()));
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            body.writeTo(out);
        }
        try (InputStream in = c.getInputStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    /** Publishes a one-second video as the given user would; returns its vio_id. */
    static String publish(String userId, String title) throws Exception {
        if (mp4 == null) {
            mp4 = File.createTempFile("clip", ".mp4");
            Process p = new ProcessBuilder(org.bytedeco.javacpp.Loader.load(org.bytedeco.ffmpeg.ffmpeg.class), "-nostdin", "-y",
                    "-f", "lavfi", "-i", "color=c=blue:s=64x64:d=1", "-pix_fmt", "yuv420p", mp4.getPath())
                    .redirectErrorStream(true).redirectOutput(new File("target/server/ffmpeg.log")).start();
            assertEquals(0, p.waitFor());
        }
        assertEquals("1", upload("video/saveVideoData", mp4, "userid", userId, "title", title, "location", "0",
                "videouserid", "0").getString("status"));
        return App.post(API + "user/getVideoData", "userid", userId).getJSONArray("data").getJSONObject(0).getString("vio_id");
    }

    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void myProfileTabShowsWorksLikesPartnerCountsAndOpensItsScreens() throws Exception {
        String me = id("13814000024"), her = id("13814000124");
        publish(me, "我的作品");
        App.post(API + "video/zan", "userid", me, "vioid", publish(her, "TA的作品"));
        App.post(API + "guanzhu/saveguanzhu", "userid", her, "gzid", me);
        App.post(API + "user/saveXinyonghuData", "userid", her);
        App.post(API + "love/getLoveData", "userId", her, "herId", me, "num", "1");
        App.post(API + "love/loveDataAllow", "herId", her, "userId", me);
        upload("image/savefengmian", mp4, "userid", me);

        MainActivity main = App.signIn("13814000024");
        App.tab(main, 4);
        Backend.await(() -> main.findViewById(R.id.zhuye_show_love).getVisibility() == View.VISIBLE);
        assertEquals("0", text(main, R.id.me_i_guanzhu));
        assertEquals("1", text(main, R.id.me_i_fensi));
        assertEquals("作品 1", text(main, R.id.me_i_zuopin));
        assertEquals("喜欢 1", text(main, R.id.me_i_love));
        String yileid = user("13814000024").getString("user_yileid");
        assertEquals("亦乐号：" + yileid, text(main, R.id.preson_id));
        ViewPager pages = main.findViewById(R.id.me_ViewPager_main);
        androidx.fragment.app.FragmentPagerAdapter tabs = (androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter();
        Backend.await(() -> rows(tabs.getItem(0).getView().findViewById(R.id.Rc_me_grid)) == 1
                && rows(tabs.getItem(1).getView().findViewById(R.id.Rc_me_grid)) == 1);
        App.tap(main.findViewById(R.id.me_i_love));
        assertEquals(1, pages.getCurrentItem());

        App.tap(main.findViewById(R.id.copy_yileid));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(yileid, clip.getPrimaryClip().getItemAt(0).getText().toString());
        App.tap(main.findViewById(R.id.preson_userimage));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserImagerDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        App.tap(main.findViewById(R.id.me_fengmian));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        App.tap(main.findViewById(R.id.me_follow));
        App.open(main, FollowActivity.class);
        App.tap(main.findViewById(R.id.preson_love_userimage));
        ZhuyeActivity partner = App.open(main, ZhuyeActivity.class);
        Backend.await(() -> text(partner, R.id.preson_username).equals("用户0124"));
        App.tap(main.findViewById(R.id.me_show_menu));
        App.open(main, MeunsActivity.class);
        App.tap(main.findViewById(R.id.me_show_edit));
        assertEquals(MeEditActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
