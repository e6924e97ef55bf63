/*
 * Confirmation prompt with a message and two clickable text views. Each one hands the dialog to an
 * optional listener and then dismisses it. Callers chain setContent and the listener setters
 * before show, because onCreate copies content and tishi into the views at that point. onClick
 * routes the two ids.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovia.R;
import com.evvovia.SetAnimator;

public class TishiDialog extends Dialog implements View.OnClickListener {
    private String tishi;
    private String content;
    private TextView mConfirm;
    private TextView mCancel;
    /**
     * Null by default, and a click with no listener set only dismisses.
     */
    private onConfirmListener onConfirmListener;
    private onCancelListener onCancelListener;
    public TishiDialog(Context context) {
        super(context, R.style.dialog);
    }
    public TishiDialog setmCancel(onCancelListener listener) {
        SetAnimator.textView(mCancel);
        onCancelListener = listener;
        return TishiDialog.this;
    }
    public TishiDialog setmConfirm(onConfirmListener listener) {
        SetAnimator.textView(mConfirm);
        onConfirmListener = listener;
        return TishiDialog.this;
    }
    /**
     * content fills the message view and tishi becomes the confirm view's label. Both are copied
     * into views only in onCreate, so later calls don't update a showing dialog.
     */
    public TishiDialog setContent(String content,String tishi) {
        this.content = content;
        this.tishi = tishi;
        return TishiDialog.this;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tishi_dialog);
        TextView mContent = findViewById(R.id.edit_text);
        mContent.setText(this.content);
        mConfirm = findViewById(R.id.edit_queding);
        mCancel = findViewById(R.id.edit_quxiao);
        mConfirm.setText(tishi);
        mConfirm.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }
    /**
     * Each branch plays the click animation before the listener, and again after it when a
     * listener is set. dismiss follows whether or not a listener exists, so a listener can't keep
     * the dialog open.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_queding:
                SetAnimator.textView(mConfirm);
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(TishiDialog.this);
                    SetAnimator.textView(mConfirm);
                }
                dismiss();
                break;
            case R.id.edit_quxiao:
                SetAnimator.textView(mCancel);
                if (onCancelListener != null){
                    onCancelListener.onCancel(TishiDialog.this);
                    SetAnimator.textView(mCancel);
                }
                dismiss();
                break;
        }
    }
    public interface onConfirmListener{
        void onConfirm(TishiDialog difficultyDialog);
    }
    public  interface onCancelListener{
        void onCancel(TishiDialog difficultyDialog);
    }
}
