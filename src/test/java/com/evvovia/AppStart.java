package com.evvovia;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start in its host here, Robolectric (run by the README's start command, not by the
 * tests): starts stubs/server, lets Android create MyApplication and the launcher MainActivity,
 * runs the main looper until the first screen settles and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws InterruptedException {
        Backend.start();
        // what the user allows when Android asks on the first start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        StringBuilder out = new StringBuilder("\n== " + main.getClass().getSimpleName() + " ==\n");
        texts(main.getWindow().getDecorView(), true, out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("== on top: ").append(dialog.getClass().getSimpleName()).append(" ==\n");
            texts(dialog.getWindow().getDecorView(), false, out);
        }
        if (ShadowToast.getLatestToast() != null) {
            out.append("== toast: ").append(ShadowToast.getTextOfLatestToast()).append(" ==\n");
        }
        System.out.println(out);
    }

    /** Prints the texts of the views shown; onScreen leaves out the pages a pager keeps beside the screen. */
    private static void texts(View view, boolean onScreen, StringBuilder out) {
        if (!view.isShown() || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), onScreen, out);
            }
        }
    }
}
