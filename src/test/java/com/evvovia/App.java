package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.evvovia.Dialog.XieyiDialog;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.VoFragment.VoFollowFragment;
import com.evvovia.VoFragment.VoMainFragment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Drives the app as a user does: its start, its screens, and another user's requests to the server. */
public final class App {

    public static final String API = "https://videoapp.example/api/";

    private App() {
    }

    /** Starts the app as its launcher does, with the permissions allowed and the agreement accepted. */
    public static MainActivity start() {
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE);
        fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> !"0".equals(Url.Sms));
        Dialog consent = ShadowDialog.getLatestDialog();
        if (consent instanceof XieyiDialog && consent.isShowing()) {
            consent.findViewById(R.id.xieyi_dialog_agree).performClick();
        }
        return main;
    }

    /**
     * The statics a new process of the app starts with (Robolectric keeps them between tests): the
     * server settings' answer, the feed (a new list, so the screens of earlier starts keep theirs), its
     * player's progress loop and the recent chats.
     */
    static void fresh() {
        if (Url.mainVideoUIHandler != null) {
            Url.mainVideoUIHandler.removeMessages(Url.UPDATE_UP);
        }
        Url.Sms = "0";
        Url.voVideoModelList = new ArrayList<>();
        Url.msgChatModels.clear();
        Url.isNewdata = true;
        Url.Videopostion = 0;
        Url.voVideoAdapter = null;
        Url.voVideoView = Url.voMainVideoView = null;
        ReflectionHelpers.setStaticField(VideoData.class, "pageVideo", 1);
        ReflectionHelpers.setStaticField(VoMainFragment.class, "getData", true);
        Url.followVideopostion = Url.getposition = 0;
        ReflectionHelpers.setStaticField(VoFollowFragment.class, "isfirstInSetData", true);
        VoFollowFragment.voVideoModelList.clear();
    }

    /** Runs the action while every request of the app fails as with no network, then puts its queue back. */
    static void offline(Runnable action) {
        RequestQueue online = MyApplication.getRequestQueue(RuntimeEnvironment.getApplication());
        RequestQueue offline = new RequestQueue(new NoCache(), request -> {
            throw new NoConnectionError();
        });
        offline.start();
        ReflectionHelpers.setStaticField(MyApplication.class, "requestQueue", offline);
        try {
            action.run();
        } finally {
            offline.stop();
            ReflectionHelpers.setStaticField(MyApplication.class, "requestQueue", online);
        }
    }

    /** Starts the app and signs in through LoginActivity with the code the SMS brings. */
    public static MainActivity signIn(String phone) {
        MainActivity main = start();
        if (!Url.UserId.isEmpty()) {
            Url.UserId = "";
        }
        tab(main, 4);
        LoginActivity login = open(main, LoginActivity.class);
        type(login, R.id.et_login_userphone, phone);
        login.findViewById(R.id.bt_yanzm).performClick();
        Backend.await(() -> !"0x011199".equals(ReflectionHelpers.getField(login, "ETnumberCode")));
        type(login, R.id.et_yanzm, ReflectionHelpers.getField(login, "ETnumberCode"));
        login.findViewById(R.id.bt_lg_login).performClick();
        Backend.await(login::isFinishing);
        assertEquals(phone, Url.userPhone);
        return main;
    }

    /** Taps a tab of the main screen's bar (0, 1, the centre 2, 3, 4). */
    public static void tab(MainActivity main, int position) {
        if (Url.voMainVideoView == null && !Url.voVideoModelList.isEmpty()) {
            Backend.await(App::prepareFirstVideo);
        }
        ViewGroup row = (ViewGroup) Url.navigationBar.getChildAt(Url.navigationBar.getChildCount() - 1);
        View item = row.getChildAt(position);
        tap(position == 2 ? ((ViewGroup) item).getChildAt(0) : item);
    }

    /** The 我的 tab's own view, the one on screen once that tab is tapped. */
    public static View me(MainActivity main) {
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.evvovia.Fragment.MeFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /**
     * The device's player has the feed's first video ready (Robolectric's VideoView never prepares one
     * itself), with the feed's first row selected as on a fresh start.
     */
    private static boolean prepareFirstVideo() {
        androidx.recyclerview.widget.RecyclerView feed = Url.mVideoRecycler;
        if (feed == null || feed.getAdapter() == null || feed.getAdapter().getItemCount() == 0) {
            return false;
        }
        // lays the feed out as the screen it is on would
        feed.measure(View.MeasureSpec.makeMeasureSpec(Math.max(feed.getWidth(), 320), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(Math.max(feed.getHeight(), 480), View.MeasureSpec.EXACTLY));
        feed.layout(0, 0, feed.getMeasuredWidth(), feed.getMeasuredHeight());
        androidx.recyclerview.widget.RecyclerView.ViewHolder first = feed.findViewHolderForAdapterPosition(0);
        if (first != null) {
            Url.getposition = 0;
            Url.Videopostion = 0;
            android.widget.VideoView video = first.itemView.findViewById(R.id.vo_video_videoView);
            shadowOf(video).getOnPreparedListener().onPrepared(new android.media.MediaPlayer());
        }
        return Url.voMainVideoView != null;
    }

    /** Creates the activity the given one started last, as Android would, and checks its class. */
    public static <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void tap(View view) {
        view.performClick();
        Backend.await(() -> true);
    }

    /** Makes the user with this phone and a partner with the other one, joined in a love link as they join in the app; returns the partner's id. */
    public static String loveLink(String phone, String partnerPhone) {
        Backend.start();
        String api = "https://api.example/api/";
        String me = post(api + "sms/saveuser", "phone", phone).optJSONObject("data").optString("user_id");
        String her = post(api + "sms/saveuser", "phone", partnerPhone).optJSONObject("data").optString("user_id");
        post(api + "daoju/saveDaojuLebi", "userid", her, "num", "1", "lebi", "0");
        post(api + "love/getLoveData", "userId", her, "herId", me, "num", "1");
        assertEquals("1", post(api + "love/loveDataAllow", "herId", her, "userId", me).optString("status"));
        return her;
    }

    /** Another user (signed up by phone) publishes a video as the publish screen does; returns the user's id. */
    public static String publish(String phone, String title, String location, String soundUserId) {
        try {
            Backend.start();
            String id = post(API + "sms/saveuser", "phone", phone).getJSONObject("data").getString("user_id");
            Videos.upload(id, title, location, soundUserId);
            return id;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs up (or finds) the user with this phone as the app's login does; returns the user's row. */
    public static JSONObject user(String phone) {
        Backend.start();
        return post(API + "sms/saveuser", "phone", phone).optJSONObject("data");
    }

    /** A request another user of the app makes to the server, answered as JSON. */
    public static JSONObject post(String url, String... keysAndValues) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                form.append(i == 0 ? "" : "&").append(keysAndValues[i]).append('=')
                        .append(URLEncoder.encode(keysAndValues[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                in.transferTo(body);
            }
            return new JSONObject(body.toString("UTF-8"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
