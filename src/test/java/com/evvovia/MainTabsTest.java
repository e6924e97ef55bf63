/*
 * Drives MainActivity under Robolectric through its bottom tabs and through a friend's help code
 * pasted on the clipboard, and checks the screens, dialogs and backend records that follow. The
 * tabs test runs signed out first, then signed in through App.signIn, and reads the views and
 * positions the app keeps in static fields of Url, polling them with Backend.await. The help-code
 * test creates the friend and reads the friend's code straight from the backend API, then pastes
 * the code three times through paste: signed out, signed in, and once more after helping.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;

import com.evvovia.Dialog.HongbaoDialog;
import com.evvovia.Dialog.TishiDialog;
import com.evvovia.Fragment.MeFragment;
import com.evvovia.Fragment.VoFragment;
import com.evvovia.Fragment.XiaoxiFragment;
import com.evvovia.Fragment.YlFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Videotape.VideotapeActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

/** Helping a friend with a pasted code, and the main screen's tabs. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    /**
     * Base of the backend routes the tests call directly, with the route appended, e.g. API +
     * "sms/saveuser".
     */
    private static final String API = "https://api.example/api/";

    @Test
    public void tabsTwoToFourNeedALoginAndBackTwiceOnTheFeedLeaves() throws Exception {
        App.publish("13810000005", "tabs", "", "0");
        // An empty UserId is the signed-out state, and in this state the tab presses below lead to
        // LoginActivity.
        Url.UserId = "";
        MainActivity main = App.start();
        // Waits until the feed's adapter and video view are stored in Url before any tab is
        // pressed.
        Backend.await(() -> Url.voVideoAdapter != null && Url.voVideoView != null);

        // Each of tabs 2 to 4 queues a LoginActivity start and leaves the feed fragment visible;
        // getNextStartedActivity consumes the intent, so each pass checks only its own press.
        for (int tab = 2; tab <= 4; tab++) {
            App.tab(main, tab);
            assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            assertTrue(shows(main, VoFragment.class));
        }
        App.tab(main, 1);
        assertTrue(shows(main, YlFragment.class));
        // Url.getposition follows the selected tab: 1 here, and 0 again once back returns to the
        // feed.
        assertEquals(1, Url.getposition);
        back(main);
        assertTrue(shows(main, VoFragment.class));
        assertEquals(0, Url.getposition);
        feedPlays();
        back(main);
        // On the feed the first back only shows this toast, and the second back finishes the
        // activity.
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());

        // The author name is taken before leaving 首页, so it can be compared after that tab's pages
        // are made again.
        main = App.signIn("13810000015");
        String author = author(main);
        App.tab(main, 2);
        // Once signed in, tab 2 opens VideotapeActivity instead of the login screen.
        assertEquals(VideotapeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        App.tab(main, 3);
        assertTrue(shows(main, XiaoxiFragment.class));
        App.tab(main, 4);
        assertTrue(shows(main, MeFragment.class));
        // After tab 4 is pressed, the 消息 fragment still exists but is hidden, so shows returns
        // false for it.
        assertFalse(shows(main, XiaoxiFragment.class));

        // back on 首页 its pages are made again: the feed plays and the same author's page fills in
        App.tab(main, 0);
        feedPlays();
        // author expects page index 2 of these three pages to be the author page.
        assertEquals(3, Url.ViewPager.getAdapter().getCount());
        assertEquals(author, author(main));
        // and 消息, made again too, lists its chats once
        App.tab(main, 3);
        Backend.await(() -> Url.msgRecyclerView.isAttachedToWindow() && Url.msgRecyclerView.getAdapter() != null);
        assertEquals(1, Url.msgChatModels.size());
    }

    /** The feed on screen, made again with its tab, has its first video bound and playing. */
    private static void feedPlays() {
        // The holder for position 0 is null until the recycler has bound that row, so this waits
        // for the first row of the rebuilt feed.
        Backend.await(() -> Url.mVideoRecycler.isAttachedToWindow() && Url.mVideoRecycler.findViewHolderForAdapterPosition(0) != null);
        VideoView video = Url.mVideoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vo_video_videoView);
        // ShadowVideoView records the last playback call, and START means start() was called on
        // the row's video.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    /** Taps the author of the feed's first video; returns the name the author page shows. */
    private static String author(MainActivity main) {
        Backend.await(() -> Url.mVideoRecycler.findViewHolderForAdapterPosition(0) != null);
        App.tap(Url.mVideoRecycler.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.vo_video_userimage));
        // Tapping the author's picture moves the shared ViewPager to page 2.
        assertEquals(2, Url.ViewPager.getCurrentItem());
        TextView name = main.findViewById(R.id.preson_username);
        // The name is filled in after the tap returns, so the test polls until the view has text.
        Backend.await(() -> name.getText().length() > 0);
        return name.getText().toString();
    }

    @Test
    public void aPastedHelpCodeAsksToLogInThenHelpsTheFriendOnce() throws Exception {
        Backend.start();
        // The friend is created through saveuser; its "data" object supplies user_id and
        // user_username.
        JSONObject friend = App.post(API + "sms/saveuser", "phone", "13810000004").getJSONObject("data");
        // The friend's code comes from choujiang/getData under the key choujiang_cody.
        String code = App.post(API + "choujiang/getData", "userid", friend.getString("user_id")).getJSONObject("data").getString("choujiang_cody");

        Url.UserId = "";
        Dialog ask = paste(code);
        assertTrue(ask instanceof TishiDialog);
        assertEquals("未登录，无法助力好友", text(ask, R.id.edit_text));
        // The confirm button starts LoginActivity; the intent is read from the application, which
        // is where the start was recorded.
        ask.findViewById(R.id.edit_queding).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A different phone from the friend's, so this user can help the friend.
        App.signIn("13810000014");
        Dialog help = paste(code);
        assertEquals(friend.getString("user_username"), text(help, R.id.hongbao_username));
        // After the dialog opens, the clipboard holds no clip, or a clip whose first item has no
        // text.
        assertFalse(clipboard().hasPrimaryClip() && clipboard().getPrimaryClip().getItemAt(0).getText() != null);
        App.tap(help.findViewById(R.id.hongbao_button));
        // The result is 助力N元 with N from 1 to 5, and it is polled because it arrives after the
        // tap.
        Backend.await(() -> text(help, R.id.hongbao_chenggong).matches("助力[1-5]元"));
        // The first record of the friend's help list is this help: its user_id is the signed-in
        // user's, and its money matches the dialog, e.g. money "3" with 助力3元.
        JSONObject helped = App.post(API + "choujiang/getjiludata", "userid", friend.getString("user_id")).getJSONArray("data").getJSONObject(0);
        assertEquals(Url.UserId, helped.getString("user_id"));
        assertEquals(text(help, R.id.hongbao_chenggong), "助力" + helped.getString("money") + "元");

        // A third paste by the same user opens the dialog again, but the tap now reports that the
        // user has already helped.
        Dialog again = paste(code);
        App.tap(again.findViewById(R.id.hongbao_button));
        Backend.await(() -> text(again, R.id.hongbao_chenggong).equals("已经为好友助力过"));
    }

    /** Copies the code as the friend's share text has it and returns to the app: the dialog it then shows. */
    private static Dialog paste(String code) {
        // Share text layout: the code between two "$#" marks and then the invitation, e.g. code
        // ABC gives "$#ABC$#  复制口令打开【亦乐APP】…".
        clipboard().setPrimaryClip(ClipData.newPlainText("cody", "$#" + code + "$#  复制口令打开【亦乐APP】，助我领取188元现金红包。"));
        // Resetting first means getLatestDialog can only return a dialog shown after this start,
        // not one left over from an earlier paste.
        ShadowDialog.reset();
        App.start();
        // TishiDialog is the signed-out outcome and HongbaoDialog the signed-in one, so either
        // type ends the wait.
        Backend.await(() -> ShadowDialog.getLatestDialog() instanceof TishiDialog || ShadowDialog.getLatestDialog() instanceof HongbaoDialog);
        return ShadowDialog.getLatestDialog();
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns true if any fragment of the given type is present and not hidden; returns false if
     * none of that type exists.
     */
    private static boolean shows(MainActivity main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && !fragment.isHidden()) {
                return true;
            }
        }
        return false;
    }

    /** Taps a tab; the centre "+" is the view the bar holds in its cell. */
    private static void back(MainActivity main) {
        // Calls onKeyDown directly with a back key-down event; no key-up is sent.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The condition is already true, so this call adds no state to wait for.
        Backend.await(() -> true);
    }
}
