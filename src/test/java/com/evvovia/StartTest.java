package com.evvovia;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;

import com.evvovia.Dialog.XieyiDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 1: the start, the first-run agreement and the server's settings read into the app. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        Backend.start();
    }

    @Test
    public void firstStartAsksConsentOnceAndReadsTheServerSettings() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Robolectric.buildActivity(MainActivity.class).setup();
        // the master code is the server's own random one, reached by its placeholder host name
        Backend.await(() -> Url.Sms.matches("[0-9a-f]{32}"));

        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent instanceof XieyiDialog);
        consent.findViewById(R.id.xieyi_dialog_agree).performClick();
        assertFalse(consent.isShowing());
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("isFirstIn", Context.MODE_PRIVATE).getBoolean("xieyi", true));

        ShadowDialog.reset();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
