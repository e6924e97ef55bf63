/*
 * Tests the profile screens end to end against the test backend. The areas covered are: my own
 * profile tab with its counts, grids and links; the edit screen, field by field, checked both on
 * the server and on screen; another user's page reached through my fans list, with follow, lists,
 * chat, block and report; and the return to a profile after visiting its partner's. Data is set up
 * by direct API posts before signing in, then the screens are driven and the server read back.
 * Shared helpers find views, read text, count adapter rows, answer the picture picker with a
 * cropped PNG, and open an edit screen and save typed text there.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evvovia.Activity.EditDujieActivity;
import com.evvovia.Activity.EditNameActivity;
import com.evvovia.Activity.EditYileActivity;
import com.evvovia.Activity.FollowActivity;
import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Activity.FensiActivity;
import com.evvovia.Activity.LoveActivity;
import com.evvovia.Activity.MeEditActivity;
import com.evvovia.Activity.UserReportMainActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.MeunActivity.MeunsActivity;
import com.android.volley.RequestQueue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

/** My profile tab, editing it, another user's profile and reporting a user. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * The base that every API url posted to here is built on.
     */
    static final String API = "https://app.example/api/";

    /** The user the phone signs in as (sms/saveuser makes it as LoginActivity does), as JSON. */
    static String id(String phone) throws Exception {
        // Returns just the user_id field of the record App.user gives for the phone.
        return App.user(phone).getString("user_id");
    }

    static String text(android.app.Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static int rows(View list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) list).getAdapter();
        // A list with no adapter yet counts as 0 rows, so wait conditions can be polled before any
        // data arrives.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    @Test
    public void myProfileTabShowsWorksLikesPartnerCountsAndOpensItsScreens() throws Exception {
        // me is the profile under test. her likes content, follows me and is the partner in the
        // love link set up below.
        String me = id("13814000024"), her = id("13814000124");
        Videos.publish(me, "我的作品");
        App.post(API + "video/zan", "userid", me, "vioid", Videos.publish(her, "TA的作品").getString("vio_id"));
        // Her following me gives my fans count 1, while my follow count stays 0.
        App.post(API + "guanzhu/saveguanzhu", "userid", her, "gzid", me);
        App.post(API + "user/saveXinyonghuData", "userid", her);
        // Her love request and its acceptance make the partner section on my tab visible, and that
        // section is the first thing waited for.
        App.post(API + "love/getLoveData", "userId", her, "herId", me, "num", "1");
        App.post(API + "love/loveDataAllow", "herId", her, "userId", me);
        Videos.upload(API + "image/savefengmian", Videos.clip("blue", File.createTempFile("cover", ".mp4")), "userid", me);

        App.post(API + "image/upuserdata", "userid", me, "sex", "女神", "birth", "2000-01-01", "desc", "我的签名");

        MainActivity main = App.signIn("13814000024");
        App.tab(main, 4);
        View tab = App.me(main);
        Backend.await(() -> tab.findViewById(R.id.zhuye_show_love).getVisibility() == View.VISIBLE);
        // Name and signature are joined so both are checked at once. The name is the prefix plus
        // the phone's last four digits, so 13814000024 gives 0024.
        assertEquals("用户0024 我的签名", text(tab, R.id.preson_username) + " " + text(tab, R.id.preson_userdesc));
        // Only the form of the sex field is checked, digits followed by the age unit, because the
        // number depends on the current date.
        assertTrue(text(tab, R.id.preson_sex).matches("\\d+岁"));
        assertEquals("0", text(tab, R.id.me_i_guanzhu));
        assertEquals("1", text(tab, R.id.me_i_fensi));
        assertEquals("作品 1", text(tab, R.id.me_i_zuopin));
        assertEquals("喜欢 1", text(tab, R.id.me_i_love));
        String yileid = App.user("13814000024").getString("user_yileid");
        assertEquals("亦乐号：" + yileid, text(tab, R.id.preson_id));
        ViewPager pages = tab.findViewById(R.id.me_ViewPager_main);
        androidx.fragment.app.FragmentPagerAdapter tabs = (androidx.fragment.app.FragmentPagerAdapter) pages.getAdapter();
        // Page 0 holds my works grid and page 1 my likes grid. Each is reached through the pager
        // adapter's fragments and must hold one row.
        Backend.await(() -> rows(tabs.getItem(0).getView().findViewById(R.id.Rc_me_grid)) == 1
                && rows(tabs.getItem(1).getView().findViewById(R.id.Rc_me_grid)) == 1);
        App.tap(tab.findViewById(R.id.me_i_love));
        // Tapping the likes count switches the pager to page 1.
        assertEquals(1, pages.getCurrentItem());

        App.tap(tab.findViewById(R.id.copy_yileid));
        ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the yileid on the clipboard as the text of the first item.
        assertEquals(yileid, clip.getPrimaryClip().getItemAt(0).getText().toString());
        App.tap(tab.findViewById(R.id.preson_userimage));
        assertTrue(ShadowDialog.getLatestDialog() instanceof UserImagerDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        App.tap(tab.findViewById(R.id.me_fengmian));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        App.tap(tab.findViewById(R.id.me_follow));
        App.open(main, FollowActivity.class);
        App.tap(tab.findViewById(R.id.preson_love_userimage));
        ZhuyeActivity partner = App.open(main, ZhuyeActivity.class);
        Backend.await(() -> text(partner, R.id.preson_username).equals("用户0124"));
        App.tap(tab.findViewById(R.id.me_show_menu));
        App.open(main, MeunsActivity.class);
        App.tap(tab.findViewById(R.id.me_show_edit));
        // The edit screen is started for a result, so its intent is read from the for-result
        // queue.
        assertEquals(MeEditActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // left and come back to, the tab is made again with its works
        App.tab(main, 3);
        App.tab(main, 4);
        View again = App.me(main).findViewById(R.id.me_ViewPager_main);
        // The pager is looked up again because the tab is made anew. The grid may not exist yet,
        // hence the null check inside the wait.
        Backend.await(() -> again.findViewById(R.id.Rc_me_grid) != null && rows(again.findViewById(R.id.Rc_me_grid)) == 1);
    }

    /** The first view of the type under root, depth first. */
    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first search: root itself is returned when it matches, else the first match among
        // the children in order, or null when there is none.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        // The loop condition also stops at once when root is not a ViewGroup, which ends the
        // recursion at leaf views.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Answers the picture picker the screen opened last with a cropped picture, as the device would. */
    static void pick(Activity screen) throws Exception {
        // The next intent started for a result is taken as the picker. The answer marks the media
        // as cut, with its cut path at the written file.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        File png = File.createTempFile("crop", ".png");
        Files.write(png.toPath(), java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="));
        LocalMedia media = new LocalMedia();
        media.setCut(true);
        media.setCutPath(png.getPath());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new java.util.ArrayList<>(Collections.singletonList(media))));
    }

    /** Opens the edit screen the profile screen starts from the field and saves the typed text there. */
    static <T extends Activity> T edit(MeEditActivity edit, Class<T> type, int field, String text) {
        App.tap(edit.findViewById(field));
        T screen = App.open(edit, type);
        // The signature screen has its own input and confirm ids. The name and yileid screens
        // share the edit_name input and the edit_confirm button.
        App.type(screen, type == EditDujieActivity.class ? R.id.edit_dujie_content : R.id.edit_name_edit, text);
        App.tap(screen.findViewById(type == EditDujieActivity.class ? R.id.edit_dujie_confirm : R.id.edit_confirm));
        // The always-true await lets the save's posted work run before the screen is returned, so
        // the caller can then wait on isFinishing or a toast.
        Backend.await(() -> true);
        return screen;
    }

    static JSONObject server(String phone) throws Exception {
        // Returns the same record as App.user; it is used for reads that check what the server
        // saved.
        return App.user(phone);
    }

    @Test
    public void editMyProfileSavesEachFieldOnTheServerAndShowsItAgain() throws Exception {
        // A yileid already held by another user, used below to check that it is refused.
        String taken = App.user("13814000125").getString("user_yileid");
        MainActivity main = App.signIn("13814000025");
        App.tab(main, 4);
        View tab = App.me(main);
        App.tap(tab.findViewById(R.id.me_show_edit));
        // The start intent is peeked, so it stays queued for App.open. It is kept to deliver the
        // edit screen's result back to main at the end.
        Intent started = shadowOf(main).peekNextStartedActivity();
        MeEditActivity edit = App.open(main, MeEditActivity.class);

        App.tap(edit.findViewById(R.id.me_edit_image));
        // In the photo dialog the sex_second control leads to the picker, which pick then answers.
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sex_second));
        pick(edit);
        // Url.userImager changes to an uploaded file path, and that path must equal the server's
        // user_img.
        Backend.await(() -> Url.userImager.contains("/files/"));
        assertEquals(Url.userImager, server("13814000025").getString("user_img"));
        Thread.sleep(900); // the picker takes two openings less than 0.8 s apart for one tap
        App.tap(edit.findViewById(R.id.edit_image_bizhi));
        pick(edit);
        App.tap(edit.findViewById(R.id.edit_sava_bizhi));
        // The cover reaches the server only after the separate save tap, and the server's
        // user_fengmian must then match Url.userFengmian.
        Backend.await(() -> Url.userFengmian.startsWith("https://"));
        assertEquals(Url.userFengmian, server("13814000025").getString("user_fengmian"));

        App.tap(edit.findViewById(R.id.me_edit_sex));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sex_second));
        App.tap(edit.findViewById(R.id.me_edit_birthday));
        Dialog date = ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May, which shows up later as 2000-05-20.
        find(date.getWindow().getDecorView(), DatePicker.class).updateDate(2000, 4, 20);
        // The first Button found depth first under the dialog's decor view is tapped to confirm
        // the date.
        App.tap(find(date.getWindow().getDecorView(), Button.class));
        // The wait ends on any toast shown after the date is confirmed.
        Backend.await(() -> ShadowToast.getTextOfLatestToast() != null);

        // The name screen must finish itself once the new name is saved.
        Backend.await(edit(edit, EditNameActivity.class, R.id.me_edit_name, "新名字")::isFinishing);
        // a 亦乐号 someone else holds is refused and the screen stays
        EditYileActivity yile = edit(edit, EditYileActivity.class, R.id.me_edit_yileid, taken);
        Backend.await(() -> "该亦乐号已经存在".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal a free yileid is typed on the same screen, which then finishes.
        App.type(yile, R.id.edit_name_edit, "yile0025");
        App.tap(yile.findViewById(R.id.edit_confirm));
        Backend.await(yile::isFinishing);
        // the signature's save stays off while the text is the one already saved
        App.tap(edit.findViewById(R.id.me_edit_dujie));
        Intent dujie = shadowOf(edit).peekNextStartedActivity();
        EditDujieActivity same = App.open(edit, EditDujieActivity.class);
        // Clearing the text and then typing the saved signature again checks that the confirm
        // button compares with the stored text, and does not just react to any change.
        App.type(same, R.id.edit_dujie_content, "");
        App.type(same, R.id.edit_dujie_content, Url.userDesc);
        assertEquals(View.GONE, same.findViewById(R.id.edit_dujie_confirm).getVisibility());
        same.finish();
        Backend.await(edit(edit, EditDujieActivity.class, R.id.me_edit_dujie, "我的签名")::isFinishing);
        // The peeked signature intent is answered with RESULT_CANCELED, as when that screen
        // closes. This lets the edit screen run its return handling before its fields are read.
        shadowOf(edit).receiveResult(dujie, Activity.RESULT_CANCELED, null);

        JSONObject saved = server("13814000025");
        // The five saved fields are joined in one string, so the server record and the screen are
        // compared against the same expected text.
        assertEquals("女神 2000-05-20 新名字 yile0025 我的签名", saved.getString("user_sex") + " " + saved.getString("user_birth")
                + " " + saved.getString("user_username") + " " + saved.getString("user_yileid") + " " + saved.getString("user_desc"));
        assertEquals("女神 2000-05-20 新名字 yile0025 我的签名", text(edit, R.id.me_edit_sex) + " " + text(edit, R.id.me_edit_birthday)
                + " " + text(edit, R.id.me_edit_name) + " " + text(edit, R.id.me_edit_yileid) + " " + text(edit, R.id.me_edit_dujie));
        App.tap(edit.findViewById(R.id.me_edit_back));
        // The edit screen's start intent, kept earlier, gets a cancelled result on main. After
        // that the tab must show the new name, yileid and signature.
        shadowOf(main).receiveResult(started, Activity.RESULT_CANCELED, null);
        assertEquals("新名字", text(tab, R.id.preson_username));
        assertEquals("亦乐号：yile0025", text(tab, R.id.preson_id));
        assertEquals("我的签名", text(tab, R.id.preson_userdesc));
    }

    /** Signs in, then opens the profile of the fan behind the first row of my fans list, as a user taps it. */
    static ActivityController<ZhuyeActivity> profileOfMyFan(String phone) {
        MainActivity main = App.signIn(phone);
        App.tab(main, 4);
        App.tap(App.me(main).findViewById(R.id.me_fensi));
        FensiActivity fans = App.open(main, FensiActivity.class);
        RecyclerView list = fans.findViewById(R.id.Rc_follow_main);
        // The wait needs exactly one adapter row and one child view, so the caller's setup must
        // give the phone exactly one follower. The avatar tap's intent then builds a separate
        // controller, so the test can drive the profile's lifecycle itself.
        Backend.await(() -> rows(list) == 1 && list.getChildCount() == 1);
        App.tap(list.getChildAt(0).findViewById(R.id.fensi_userImage));
        Intent open = shadowOf(fans).getNextStartedActivity();
        assertEquals(ZhuyeActivity.class.getName(), open.getComponent().getClassName());
        return Robolectric.buildActivity(ZhuyeActivity.class, open).setup();
    }

    @Test
    public void anotherUsersProfileFollowsShowsTabsAndLeadsToChatBlockLoveAndLists() throws Exception {
        String me = id("13814000026"), her = id("13814000126");
        // her publishes a video and likes it herself, so her page shows works 1 and likes 1. Her
        // following me makes her my one fan, while her own fan count stays 0.
        App.post(API + "video/zan", "userid", her, "vioid", Videos.publish(her, "TA的作品").getString("vio_id"));
        App.post(API + "guanzhu/saveguanzhu", "userid", her, "gzid", me);
        ActivityController<ZhuyeActivity> page = profileOfMyFan("13814000026");
        ZhuyeActivity zhuye = page.get();
        Backend.await(() -> text(zhuye, R.id.preson_username).equals("用户0126"));
        assertEquals("作品 1 喜欢 1 0", text(zhuye, R.id.zhuye_i_zuopin) + " " + text(zhuye, R.id.zhuye_i_love) + " " + text(zhuye, R.id.zhuye_i_fensi));
        Backend.await(() -> rows(zhuye.findViewById(R.id.Rc_zuopin_main)) == 1 && rows(zhuye.findViewById(R.id.Rc_love_main)) == 1);
        // coming back to the page keeps its two tabs
        page.pause().resume();
        ViewPager pages = zhuye.findViewById(R.id.zhuye_ViewPager_main);
        assertEquals(2, pages.getAdapter().getCount());

        // Following hides the follow button and makes her the first entry in the server's follow
        // list for me. Unfollowing brings the button back and empties that list.
        App.tap(zhuye.findViewById(R.id.vozhuye_gz_sure));
        Backend.await(() -> zhuye.findViewById(R.id.vozhuye_gz_sure).getVisibility() == View.GONE);
        assertEquals(her, App.post(API + "guanzhu/getguanzhu", "userid", me).getJSONArray("data").getJSONObject(0).getString("user_id"));
        App.tap(zhuye.findViewById(R.id.vozhuye_gz_cance));
        Backend.await(() -> zhuye.findViewById(R.id.vozhuye_gz_sure).getVisibility() == View.VISIBLE);
        assertEquals(0, App.post(API + "guanzhu/getguanzhu", "userid", me).getJSONArray("data").length());

        App.tap(zhuye.findViewById(R.id.zhuye_fensi));
        // Her fans list and her following list are each titled with her name followed by the list
        // kind.
        assertEquals("用户0126粉丝", text(App.open(zhuye, FensiActivity.class), R.id.follow_name));
        App.tap(zhuye.findViewById(R.id.guanzhu_follow));
        assertEquals("用户0126关注", text(App.open(zhuye, FollowActivity.class), R.id.follow_name));
        App.tap(zhuye.findViewById(R.id.zhuye_show_love));
        App.open(zhuye, LoveActivity.class);
        // Opening her love page leaves her id in Url.zhuyeUserId.
        assertEquals(her, Url.zhuyeUserId);
        App.tap(zhuye.findViewById(R.id.zhuye_show_more));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.zhuyemore_send));
        assertEquals(ChattingActivity.class.getName(), shadowOf(zhuye).getNextStartedActivity().getComponent().getClassName());
        // Sending a message from the more dialog opens the chat and leaves her phone in
        // Url.chatUserPhone.
        assertEquals("13814000126", Url.chatUserPhone);
        App.tap(zhuye.findViewById(R.id.zhuye_show_more));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.zhuyemore_lahei));
        // Blocking asks for confirmation. After the positive button the blocked notice shows and
        // the pager is hidden.
        App.tap(((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        assertEquals(View.VISIBLE, zhuye.findViewById(R.id.zhuye_show_lahei).getVisibility());
        assertEquals(View.GONE, pages.getVisibility());
    }

    @Test
    public void backFromThePartnersProfileShowsTheFirstProfileAgain() throws Exception {
        App.loveLink("13814000133", "13814000233");
        // The first linked phone follows 13814000033, which makes it that phone's one fan, so
        // profileOfMyFan reaches the linked user.
        App.post(API + "guanzhu/saveguanzhu", "userid", id("13814000133"), "gzid", id("13814000033"));
        // the page loads its user on create and again on resume; the tap comes once both replies are in
        AtomicInteger loads = new AtomicInteger();
        // The listener counts finished requests whose url ends in image/user; adding 0 leaves
        // every other request uncounted.
        RequestQueue.RequestFinishedListener<Object> counter = request -> loads.addAndGet(request.getUrl().endsWith("image/user") ? 1 : 0);
        MyApplication.getRequestQueue(RuntimeEnvironment.getApplication()).addRequestFinishedListener(counter);
        ActivityController<ZhuyeActivity> page = profileOfMyFan("13814000033");
        ZhuyeActivity zhuye = page.get();
        Backend.await(() -> loads.get() == 2 && text(zhuye, R.id.preson_username).equals("用户0133")
                && zhuye.findViewById(R.id.vo_love_ring_show).getVisibility() == View.VISIBLE);
        // The listener is removed once both loads are in, so later requests on the shared queue
        // are not counted.
        MyApplication.getRequestQueue(RuntimeEnvironment.getApplication()).removeRequestFinishedListener(counter);
        App.tap(zhuye.findViewById(R.id.preson_love_userimage));
        // The first page is paused before the partner's screen opens on top of it, and it is
        // resumed after that screen finishes.
        page.pause();
        ZhuyeActivity partner = App.open(zhuye, ZhuyeActivity.class);
        Backend.await(() -> text(partner, R.id.preson_username).equals("用户0233"));
        partner.finish();
        page.resume();
        // The resume reloads the user. Url.zhuyeUserName returning to the first user's name shows
        // that the reload replaced the partner's data.
        Backend.await(() -> "用户0133".equals(Url.zhuyeUserName));
        assertEquals("用户0133", text(zhuye, R.id.preson_username));
    }

    @Test
    public void reportingAUserSendsTheChosenReasonAndText() throws Exception {
        // 13814000129 follows 13814000029, which makes it the one fan whose page the report starts
        // from.
        App.post(API + "guanzhu/saveguanzhu", "userid", id("13814000129"), "gzid", id("13814000029"));
        ZhuyeActivity zhuye = profileOfMyFan("13814000029").get();
        Backend.await(() -> text(zhuye, R.id.preson_username).equals("用户0129"));
        App.tap(zhuye.findViewById(R.id.zhuye_show_more));
        App.tap(ShadowDialog.getLatestDialog().findViewById(R.id.zhuyemore_jubao));
        UserReportMainActivity report = App.open(zhuye, UserReportMainActivity.class);
        assertEquals("@用户0129", text(report, R.id.report_name));
        // report_post3 picks one of the reasons, and the typed text is sent along with it.
        App.tap(report.findViewById(R.id.report_post3));
        App.type(report, R.id.edit_report_content, "骂人");
        App.tap(report.findViewById(R.id.report_update));
        Backend.await(report::isFinishing);
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
        // Success is also checked in the test server's log, which must hold a line with status 200
        // for the report endpoint.
        String log = new String(Files.readAllBytes(new File("target/server/server.log").toPath()), StandardCharsets.UTF_8);
        assertTrue(log.contains("reports.example/api/user/report 200"));
    }
}
