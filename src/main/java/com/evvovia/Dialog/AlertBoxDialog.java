/*
 * A confirm/cancel dialog whose message text can be set before or after it is shown. onCreate
 * binds the layout's views and sends button clicks to onClick. onClick calls whichever listener is
 * registered and then always dismisses. The setters return this, so calls can be chained.
 */
package com.evvovia.Dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvovia.R;

public class AlertBoxDialog extends Dialog implements View.OnClickListener {

    /**
     * Both listeners may stay null. A click then only dismisses the dialog.
     */
    private onCancelListener onCancelListener;

    private onConfirmListener onConfirmListener;

    private Button mConfirm;

    private Button mCancel;

    private TextView mContent;

    private String content;

    public AlertBoxDialog setmCancel(AlertBoxDialog.onCancelListener onCancelListener) {
        this.onCancelListener = onCancelListener;
        return this;
    }

    AlertBoxDialog setmConfirm(AlertBoxDialog.onConfirmListener onConfirmListener) {
        this.onConfirmListener = onConfirmListener;
        return this;
    }

    /**
     * Keeps the text so onCreate can apply it later. Once onCreate has found the views, it also
     * writes the text straight to the TextView.
     */
    public AlertBoxDialog setContent(String content) {
        this.content = content;
        if (mContent != null) {
            mContent.setText(content);
        }
        return this;
    }

    /**
     * Package-private, like setmConfirm, so only classes in com.evvovia.Dialog can create the dialog
     * or set its confirm listener.
     */
    AlertBoxDialog(Context context) {
        super(context, R.style.dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alertbox_dialog);
        mConfirm = findViewById(R.id.tv_alert_confirm);
        mCancel = findViewById(R.id.tv_alert_cancel);
        mContent = findViewById(R.id.tv_alert_title);
        if (content != null) {
            mContent.setText(content);
        }
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
        mContent.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Each button runs its listener first and then calls dismiss(), so the listener still sees
        // an open dialog.
        switch (v.getId()) {
            case R.id.tv_alert_confirm:
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(this);
                }
                dismiss();
                break;
            case R.id.tv_alert_cancel:
                if (onCancelListener != null) {
                    onCancelListener.onCancel(this);
                }
                dismiss();
                break;
            default:
                break;
        }
    }

    public interface onConfirmListener {
        void onConfirm(AlertBoxDialog dialog);
    }

    public interface onCancelListener {
        void onCancel(AlertBoxDialog dialog);
    }
}
