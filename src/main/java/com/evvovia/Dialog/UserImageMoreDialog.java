/*
 * Menu for a user image with three actions and two plain close areas. Each action's listener is
 * stored by a chainable setter and called from onClick with the dialog, and the dialog then
 * dismisses. The close areas dismiss without calling anything. The setter names don't match the
 * views they serve: the listener from setmCancel runs for userimage_down, and the one from
 * setmConfirm runs for userimage_add.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovia.R;

public class UserImageMoreDialog extends Dialog implements View.OnClickListener{

    private String username,yileid;
    private TextView mDown;
    private TextView mAdd;
    private TextView mJubao;
    private onDownListener onDownListener;
    private onAddListener onAddListener;
    private onJubaoListener onJubaoListener;
    public UserImageMoreDialog(Context context, int themeResId) {
        super(context, R.style.dialog);
    }
    public UserImageMoreDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Stores the onAddListener, which onClick calls when the userimage_down view is tapped.
     */
    public UserImageMoreDialog setmCancel(onAddListener listener) {        onAddListener = listener;
        return UserImageMoreDialog.this;
    }
    /**
     * Stores the onDownListener, which onClick calls when the userimage_add view is tapped.
     */
    public UserImageMoreDialog setmConfirm(onDownListener listener) {
        onDownListener = listener;
        return UserImageMoreDialog.this;
    }
    /**
     * Stores the listener run for userimage_jubao.
     */
    public UserImageMoreDialog setmSecret(onJubaoListener listener) {
        onJubaoListener = listener;
        return UserImageMoreDialog.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_image_more_dialog);
        mDown = findViewById(R.id.userimage_down);
        mAdd = findViewById(R.id.userimage_add);
        mJubao = findViewById(R.id.userimage_jubao);
        // Both zhuyemore_cance views close the menu without calling any listener.
        findViewById(R.id.zhuyemore_cance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.zhuyemore_cance_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mDown.setOnClickListener(this);
        mAdd.setOnClickListener(this);
        mJubao.setOnClickListener(this);
    }

    /**
     * Each case calls its listener only if one is set, then dismisses, so an item without a
     * listener acts as a plain close. Any other view id matches no case and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.userimage_down:
                if (onAddListener != null) {
                    onAddListener.onConfirm(UserImageMoreDialog.this);
                }
                dismiss();
                break;
            case R.id.userimage_add:
                if (onDownListener != null) {
                    onDownListener.onConfirm(UserImageMoreDialog.this);
                }
                dismiss();
                break;
            case R.id.userimage_jubao:
                if (onJubaoListener != null) {
                    onJubaoListener.onConfirm(UserImageMoreDialog.this);
                }
                dismiss();
                break;
        }
    }

    public interface onJubaoListener {
        void onConfirm(UserImageMoreDialog zhuyeDialog);
    }

    public interface onAddListener {
        void onConfirm(UserImageMoreDialog zhuyeDialog);
    }

    public interface onDownListener {
        void onConfirm(UserImageMoreDialog zhuyeDialog);
    }
}
