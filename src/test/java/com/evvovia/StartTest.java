/*
 * Checks what the main screen does as it starts: the one-time agreement dialog, the settings it
 * loads from the test server, permission requests, the update offer and the network-change toasts.
 * Each test builds MainActivity through Robolectric or the App helpers, then reads the results
 * through Robolectric shadows: dialogs, shared preferences, toasts and started intents. The test
 * server is started once for the whole class. The update test rewrites the server's settings file
 * and download folder and puts both back in its finally block, so the other tests see the settings
 * unchanged.
 */
package com.evvovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.evvovia.Dialog.TishiDialog;
import com.evvovia.Dialog.XieyiDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The start, the first-run agreement and the server's settings; the update offer; the network warnings. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void firstStartAsksConsentOnceAndReadsTheServerSettings() {
        // Both permissions are granted here so that this test covers only the agreement dialog;
        // the next test denies them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        // refusing leaves the app, and the next start asks again
        App.fresh();
        // setup() runs the activity through create, start and resume, so the agreement dialog is
        // already showing when the latest dialog is read.
        MainActivity refused = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.xieyi_dialog_refuse).performClick();
        assertTrue(refused.isFinishing());
        App.fresh();
        Robolectric.buildActivity(MainActivity.class).setup();
        // the master code is the server's own random one, reached by its placeholder host name
        Backend.await(() -> Url.Sms.matches("[0-9a-f]{32}"));
        assertEquals("20000000000", Url.shenhePhone);

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof XieyiDialog);
        consent.findViewById(R.id.xieyi_dialog_agree).performClick();
        assertFalse(consent.isShowing());
        // The default passed to getBoolean is true, so this passes only if agreeing actually wrote
        // xieyi=false.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isFirstIn", Context.MODE_PRIVATE).getBoolean("xieyi", true));

        // Clearing the latest dialog means a null at the next check proves the third start showed
        // no dialog, rather than finding the earlier agreement dialog again.
        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void storageGrantedAndLocationDeniedIsNotAskedAgainAndAgain() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        App.fresh();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This is the request made at start while both permissions were denied.
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The answer grants storage and denies location, in the order the request listed them.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Getting back the very same request object shows the result made no new permission
        // request.
        assertSame(asked, shadowOf(main).getLastRequestedPermission());
    }

    @Test
    public void anotherServerVersionOffersTheUpdateAndAnApkNotSignedLikeTheAppIsDeleted() throws Exception {
        // The original settings text is kept so the finally block can restore it.
        String settings = new String(Files.readAllBytes(Backend.SETTINGS), "UTF-8");
        try {
            // The appended version differs from the app's, which is what makes the app offer the
            // update, and the appended text is what the offer must show.
            Files.write(Backend.SETTINGS, (settings + "\nversion=0.2.0\ntext=新版本上线\n").getBytes("UTF-8"));
            // the app's own package as aapt leaves it: unsigned
            Files.copy(Paths.get("target/resources.ap_"), Backend.DOWNLOAD.resolve("app-debug.apk"), StandardCopyOption.REPLACE_EXISTING);
            App.start();
            Backend.await(() -> ShadowDialog.getLatestDialog() instanceof TishiDialog);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("新版本上线", ((TextView) offer.findViewById(R.id.edit_text)).getText().toString());
            App.tap(offer.findViewById(R.id.edit_queding));

            // This is where the download is expected to land on external storage.
            File apk = new File(Environment.getExternalStorageDirectory(), "yile.apk");
            // The wait ends only when the progress reads "100%" and the file is already gone,
            // meaning the package was fully downloaded and then deleted.
            Backend.await(() -> "100%".equals(Url.homevideoUpdateText.getText().toString()) && !apk.exists());
            assertEquals(View.GONE, Url.homevideoUpdateLL.getVisibility());
            Application app = RuntimeEnvironment.getApplication();
            // Every queued intent is drained, and none may be a VIEW intent, so nothing was handed
            // on to install the deleted package.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                assertNotEquals(Intent.ACTION_VIEW, started.getAction());
            }
        } finally {
            // The settings and package are restored even when an assertion fails, so later tests
            // never see the changed version.
            Files.write(Backend.SETTINGS, settings.getBytes("UTF-8"));
            Files.deleteIfExists(Backend.DOWNLOAD.resolve("app-debug.apk"));
        }
    }

    @Test
    public void mobileDataAndNoNetworkWarnButWifiDoesNot() {
        MainActivity main = App.start();
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        assertEquals("! 当前非Wi-Fi网络环境，请注意消耗", toastOn(main, connectivity, ConnectivityManager.TYPE_MOBILE));
        assertEquals("✖ 当前无网络，请检查后再尝试", toastOn(main, connectivity, -1));
        assertNull(toastOn(main, connectivity, ConnectivityManager.TYPE_WIFI));
    }

    /** The toast the main screen shows when the network becomes one of this type (-1: none). */
    private static String toastOn(MainActivity main, ConnectivityManager connectivity, int type) {
        // The toasts are cleared first, so the null expected for Wi-Fi cannot come from an earlier
        // call.
        ShadowToast.reset();
        // For -1 there is no active network at all; otherwise a connected network of the given
        // type is set.
        shadowOf(connectivity).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        // The connectivity broadcast is what the main screen's receiver reacts to.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Backend.await(() -> true);
        return ShadowToast.getTextOfLatestToast();
    }
}
