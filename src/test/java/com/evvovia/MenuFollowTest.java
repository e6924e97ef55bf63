/*
 * Covers the side menu reached from the 我 tab, the ranking list, and the follow and fans lists,
 * with users and follow links set up through ProfileTest's API, id, rows and text helpers. Each
 * test first prepares backend data, then signs in, walks the screens and checks what they show and
 * what the backend returns afterwards. menu opens the side menu from tab 4, and row waits for a
 * list row to be bound instead of laying the list out itself.
 */
package com.evvovia;

import static com.evvovia.ProfileTest.API;
import static com.evvovia.ProfileTest.id;
import static com.evvovia.ProfileTest.rows;
import static com.evvovia.ProfileTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evvovia.Activity.FensiActivity;
import com.evvovia.Activity.FollowActivity;
import com.evvovia.Activity.MapActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.BabangModel;
import com.evvovia.MeunActivity.BabangActivity;
import com.evvovia.MeunActivity.DaojuActivity;
import com.evvovia.MeunActivity.MeunsActivity;
import com.evvovia.MeunActivity.ShopActivity;
import com.evvovia.MeunActivity.VipActivity;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.SettingActivity.SettingsActivity;

import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The side menu and logout, the ranking, my follow list and my fans list. */
@RunWith(RobolectricTestRunner.class)
public class MenuFollowTest {

    /**
     * Tab 4, then the menu button; returns the MeunsActivity that the button started.
     */
    static MeunsActivity menu(MainActivity main) {
        App.tab(main, 4);
        App.tap(main.findViewById(R.id.me_show_menu));
        return App.open(main, MeunsActivity.class);
    }

    /** The row the list shows for the adapter position, laid out as on screen. */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        // The holder is null until the recycler binds that position, so the test polls for it
        // after the scroll.
        Backend.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void sideMenuShowsVipAndCoinsOpensItsLinksAndLogsOut() throws Exception {
        // The SVIP record is saved before sign-in, so the menu opened afterwards shows the SVIP
        // box.
        App.post(API + "daoju/saveSVip", "userid", id("13814000027"));
        MainActivity main = App.signIn("13814000027");
        MeunsActivity menu = menu(main);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.meuns_svip_box).getVisibility());
        assertEquals("用户0027", text(menu, R.id.meuns_username));
        assertEquals("0 乐币", text(menu, R.id.me_ledou_number));
        // links[i] must start screens[i], and both arrays hold eight entries. 续费 and 我的喜欢 both
        // open VipActivity, and the coin count opens PayActivity.
        int[] links = {R.id.meuns_xufei, R.id.me_mylove, R.id.me_map, R.id.me_settings, R.id.me_babang, R.id.me_daoju,
                R.id.me_shangdian, R.id.me_ledou_number};
        Class<?>[] screens = {VipActivity.class, VipActivity.class, MapActivity.class, SettingsActivity.class, BabangActivity.class,
                DaojuActivity.class, ShopActivity.class, PayActivity.class};
        for (int i = 0; i < links.length; i++) {
            App.tap(menu.findViewById(links[i]));
            assertEquals(screens[i].getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        }

        App.tap(menu.findViewById(R.id.me_tuichu));
        // Logging out needs the confirm button of the dialog the logout button shows.
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.edit_queding));
        Backend.await(menu::isFinishing);
        assertEquals("", Url.UserId);
        // Logout clears Url.UserId and removes the "user" key from the "data" preferences.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", null));
        App.tab(main, 4);
        // With nobody signed in, tab 4 now leads to LoginActivity.
        App.open(main, LoginActivity.class);
    }

    /** Android brings the menu back first when it ended the app's process behind it: no user is signed in yet. */
    @Test
    public void theMenuBroughtBackWithNobodySignedInOpens() {
        Url.UserId = "";
        MeunsActivity menu = Robolectric.buildActivity(MeunsActivity.class).setup().get();
        assertEquals(false, menu.isFinishing());
    }

    @Test
    public void rankingListsUsersByFansAndOpensTheirProfile() throws Exception {
        // Three fans follow this user, so the user's hot count is 3.
        String top = id("13814000128");
        for (String fan : new String[] {"13814000228", "13814000328", "13814000428"}) {
            App.post(API + "guanzhu/saveguanzhu", "userid", id(fan), "gzid", top);
        }
        MeunsActivity menu = menu(App.signIn("13814000028"));
        App.tap(menu.findViewById(R.id.me_babang));
        BabangActivity shown = App.open(menu, BabangActivity.class);
        // Gets the list object the field holds right now; the wait below sees rows only if the
        // activity adds to that same list.
        List<BabangModel> users = ReflectionHelpers.getField(shown, "babangModelList");
        Backend.await(() -> !users.isEmpty());
        int at = 0;
        // Every user ranked above this one must have at least 3 fans; the loop stops at this
        // user's index and fails with an index error if the user is missing.
        while (!users.get(at).Userid.equals(top)) {
            assertEquals(true, Integer.parseInt(users.get(at).BabangUserHot) >= 3);
            at++;
        }
        View row = row(shown.findViewById(R.id.Rc_Babang_main), at);
        // The rank shown is the position plus one, e.g. position 0 shows "1".
        assertEquals(String.valueOf(at + 1), ((TextView) row.findViewById(R.id.babang_number)).getText().toString());
        assertEquals("3 用户0128", ((TextView) row.findViewById(R.id.babang_hot)).getText() + " "
                + ((TextView) row.findViewById(R.id.babang_username)).getText());
        App.tap(row.findViewById(R.id.babang_userimage));
        ZhuyeActivity profile = App.open(shown, ZhuyeActivity.class);
        Backend.await(() -> text(profile, R.id.preson_username).equals("用户0128"));
    }

    @Test
    public void followListUnfollowsAndFollowsAgainPerRow() throws Exception {
        String me = id("13814000030"), her = id("13814000130");
        // Sets up one follow, from me to her, before sign-in.
        App.post(API + "guanzhu/saveguanzhu", "userid", me, "gzid", her);
        MainActivity main = App.signIn("13814000030");
        App.tab(main, 4);
        App.tap(main.findViewById(R.id.me_follow));
        FollowActivity follows = App.open(main, FollowActivity.class);
        assertEquals("我的关注", text(follows, R.id.follow_name));
        RecyclerView list = follows.findViewById(R.id.Rc_follow_main);
        Backend.await(() -> rows(list) == 1);
        View row = row(list, 0);
        assertEquals("用户0130", ((TextView) row.findViewById(R.id.follow_username)).getText().toString());
        // Each row holds two labels: follow_gress (已关注) while followed and follow_cance (关注) while
        // not; the test expects only one of them to be visible at a time.
        TextView followed = row.findViewById(R.id.follow_gress), follow = row.findViewById(R.id.follow_cance);
        assertEquals("已关注", followed.getText().toString());
        App.tap(followed);
        Backend.await(() -> follow.getVisibility() == View.VISIBLE && followed.getVisibility() == View.GONE);
        // The backend confirms the unfollow: my follow list is empty.
        assertEquals(0, App.post(API + "guanzhu/getguanzhu", "userid", me).getJSONArray("data").length());
        assertEquals("关注", follow.getText().toString());
        App.tap(follow);
        Backend.await(() -> followed.getVisibility() == View.VISIBLE);
        // Following again from the same row restores one follow.
        assertEquals(1, App.post(API + "guanzhu/getguanzhu", "userid", me).getJSONArray("data").length());
    }

    @Test
    public void fansListFollowsBackAndIsMarkedReadOnClose() throws Exception {
        String me = id("13814000031"), fan = id("13814000131");
        App.post(API + "guanzhu/saveguanzhu", "userid", fan, "gzid", me);
        MainActivity main = App.signIn("13814000031");
        App.tab(main, 3);
        App.tap(main.findViewById(R.id.msg_ioc_fensi));
        Intent open = shadowOf(main).getNextStartedActivity();
        // The activity is built from the intent the fans icon started, so it gets the same extras.
        ActivityController<FensiActivity> page = Robolectric.buildActivity(FensiActivity.class, open).setup();
        assertEquals("我的粉丝", text(page.get(), R.id.follow_name));
        RecyclerView list = page.get().findViewById(R.id.Rc_follow_main);
        Backend.await(() -> rows(list) == 1);
        View row = row(list, 0);
        // A fan not yet seen carries the visible notice marker.
        assertEquals(View.VISIBLE, row.findViewById(R.id.msg_fensi_notic).getVisibility());
        App.tap(row.findViewById(R.id.fensi_gress));
        // Following back adds one follow to my list, and the backend is polled until it appears.
        Backend.await(() -> App.post(API + "guanzhu/getguanzhu", "userid", me).optJSONArray("data").length() == 1);
        page.get().findViewById(R.id.me_edit_back).performClick();
        // Closing runs the activity through pause, stop and destroy; after that the first fan
        // record's gz_status turns "1", and the backend is polled until it does.
        page.pause().stop().destroy();
        Backend.await(() -> {
            JSONArray fans = App.post(API + "guanzhu/getfensi", "userid", me).optJSONArray("data");
            return "1".equals(fans.optJSONObject(0).optString("gz_status"));
        });
    }
}
