/*
 * Callers set it up by chaining setContent, setmConfirm and setmCancel, each of which returns the
 * dialog, and then show it. onCreate inflates the layout and sends clicks on both buttons to
 * onClick.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovia.R;

/**
 * Yes/no confirmation showing setContent's message. Either button runs its listener, if set, and
 * then dismisses.
 */
public class ZhuyeDialog extends Dialog implements View.OnClickListener {
    private String content;
    private onConfirmListener onConfirmListener;
    private onCancelListener onCancelListener;

    public ZhuyeDialog(Context context) {
        super(context, R.style.dialog);
    }

    public ZhuyeDialog setContent(String content) {
        this.content = content;
        return this;
    }

    public ZhuyeDialog setmConfirm(onConfirmListener listener) {
        onConfirmListener = listener;
        return this;
    }

    public ZhuyeDialog setmCancel(onCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuye_dialog);
        TextView mContent = findViewById(R.id.zhuye_dialog_text);
        // The text is read only once, when the dialog is first created on show. setContent must
        // therefore come before show; a later call does not change the text on screen.
        mContent.setText(content);
        findViewById(R.id.zhuye_dialog_queding).setOnClickListener(this);
        findViewById(R.id.zhuye_dialog_quxiao).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any clicked view other than the confirm button counts as cancel, and both listeners are
        // optional.
        if (view.getId() == R.id.zhuye_dialog_queding) {
            if (onConfirmListener != null) {
                onConfirmListener.onConfirm(this);
            }
        } else if (onCancelListener != null) {
            onCancelListener.onCancel(this);
        }
        // Dismissal comes after the listener call, so a listener still sees the dialog showing.
        dismiss();
    }

    public interface onConfirmListener {
        void onConfirm(ZhuyeDialog zhuyeDialog);
    }

    public interface onCancelListener {
        void onCancel(ZhuyeDialog zhuyeDialog);
    }
}
