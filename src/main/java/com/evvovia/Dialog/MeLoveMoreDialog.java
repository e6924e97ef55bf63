/*
 * Presents three actions in a dialog and forwards each tap to a callback the caller registers
 * through chained setters. The setters return the dialog itself, so a caller can configure and
 * show it in one expression, and any of them may be skipped. A single click handler serves all
 * four rows, calls the matching callback with the dialog, and dismisses afterwards in every case.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evvovia.R;

/**
 * Action sheet of the couple page: change the wallpaper, remove it, or cancel the love link. Each
 * row runs its listener, if set, and then dismisses; the cancel row only dismisses.
 */
public class MeLoveMoreDialog extends Dialog implements View.OnClickListener {
    /**
     * Each listener is optional; it is read only when its row is tapped, so it may be set before
     * or after show.
     */
    private onDeleteBizhi onDeleteBizhi;
    private onChangeBizhi onChangeBizhi;
    private onCancelLove onCancelLove;

    public MeLoveMoreDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Returns this so the setters can be chained.
     */
    public MeLoveMoreDialog setonDeleteBizhi(onDeleteBizhi listener) {
        onDeleteBizhi = listener;
        return this;
    }

    public MeLoveMoreDialog setonChangeBizhi(onChangeBizhi listener) {
        onChangeBizhi = listener;
        return this;
    }

    public MeLoveMoreDialog setonCancelLove(onCancelLove listener) {
        onCancelLove = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_love_more_dialog);
        findViewById(R.id.melove_change_bizhi).setOnClickListener(this);
        findViewById(R.id.melove_delete_bizhi).setOnClickListener(this);
        findViewById(R.id.melove_cancel_love).setOnClickListener(this);
        findViewById(R.id.melove_more_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The bottom cancel row matches no case, so a tap on it reaches only the dismiss below.
        switch (view.getId()) {
            case R.id.melove_change_bizhi:
                if (onChangeBizhi != null) {
                    onChangeBizhi.onConfirm(this);
                }
                break;
            case R.id.melove_delete_bizhi:
                if (onDeleteBizhi != null) {
                    // This interface's method is named onConfirms, unlike the other two.
                    onDeleteBizhi.onConfirms(this);
                }
                break;
            case R.id.melove_cancel_love:
                if (onCancelLove != null) {
                    onCancelLove.onConfirm(this);
                }
                break;
        }
        // Dismiss runs after the callback returns, so the callback still sees the dialog showing.
        dismiss();
    }

    public interface onDeleteBizhi {
        void onConfirms(MeLoveMoreDialog meLoveMoreDialog);
    }

    public interface onChangeBizhi {
        void onConfirm(MeLoveMoreDialog meLoveMoreDialog);
    }

    public interface onCancelLove {
        void onConfirm(MeLoveMoreDialog meLoveMoreDialog);
    }
}
