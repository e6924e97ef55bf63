/*
 * Chainable setters store the text and the two listeners. onCreate and the click handlers read
 * them later, so the setters belong before show. onCreate inflates the layout, fills the text view
 * and attaches one anonymous handler per button.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evvovia.R;
import com.evvovia.SetAnimator;

/**
 * Update prompt showing text with two buttons. Each button plays a click animation, tells its
 * listener if one is set, and dismisses.
 */
public class UpdateDialog extends Dialog {
    private Button confirm,cancel;
    private TextView update_text;
    private String text,Url;
    private onConfirmListener onConfirmListener;
    private onCancelListener onCancelListener;

    /**
     * Only text reaches the screen, copied into update_text once during onCreate. Calls after show
     * don't refresh the view.
     */
    public UpdateDialog setContent(String text,String Url){
        this.text = text;
        this.Url=Url;
        return UpdateDialog.this;
    }
    public UpdateDialog(Context context) {
        super(context, R.style.dialog);
    }
    /**
     * Replaces any earlier listener, and passing null makes cancel only dismiss.
     */
    public UpdateDialog setmCancel(onCancelListener listener) {        onCancelListener = listener;
        return UpdateDialog.this;
    }
    public UpdateDialog setmConfirm(onConfirmListener listener) {
        onConfirmListener = listener;
        return UpdateDialog.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        confirm = findViewById(R.id.update_confirm);
        cancel = findViewById(R.id.update_cancel);
        update_text = findViewById(R.id.update_text);
        // If setContent was never called, text is null and the view shows no text.
        update_text.setText(text);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The animation starts first, then the listener runs synchronously, then dismiss.
                // So the listener is called while the dialog is still showing.
                SetAnimator.setfastButton(confirm);
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(UpdateDialog.this);
                }
                dismiss();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.setfastButton(cancel);
                if (onCancelListener != null) {
                    onCancelListener.onCancel(UpdateDialog.this);
                }
                dismiss();
            }
        });
    }
    public interface onConfirmListener{
        void onConfirm(UpdateDialog difficultyDialog);
    }
    public  interface onCancelListener{
        void onCancel(UpdateDialog difficultyDialog);
    }


}
