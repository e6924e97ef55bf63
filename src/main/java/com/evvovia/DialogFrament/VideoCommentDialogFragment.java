/*
 * Wraps VoCommentDialog in a DialogFragment so the fragment manager owns its lifecycle. The window
 * is anchored to the bottom, has no padding and fills the screen, and the comment data comes from
 * globals read when the dialog is built.
 */
package com.evvovia.DialogFrament;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.evvovia.Dialog.VoCommentDialog;
import com.evvovia.Url;

/**
 * The feed's comment sheet: VoCommentDialog for the current video (Url.reportVideoId, author
 * Url.reportUserId, Url.comCount comments), shown as a fragment.
 */
public class VideoCommentDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        VoCommentDialog dialog = new VoCommentDialog(requireContext());
        Window dialogWindow = dialog.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        dialogWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // The globals are read each time the dialog is created, so they must be set before it is
        // shown. The comment count is passed as text.
        return dialog.sengMessageDialog(Url.reportUserId, Url.reportVideoId).setContent(String.valueOf(Url.comCount), Url.reportVideoId);
    }
}
