/*
 * Offers three caller-supplied choices in a dialog and reports which one was tapped through
 * optional callbacks. setContent only stores the texts, and onCreate copies them into the rows
 * when the dialog is first shown, so setContent has to come before show. Every setter returns the
 * dialog for chaining. One click handler maps the first, second and third rows to the confirm,
 * cancel and secret listeners in that order, and dismisses in every case.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovia.R;

/**
 * Three-row sheet: the rows show setContent's three texts in order and call the confirm, cancel
 * and secret listeners, if set, before dismissing. The cancel row below only dismisses.
 */
public class SexDialog extends Dialog implements View.OnClickListener {
    /**
     * Held until onCreate; texts stored after the dialog has been created do not reach the rows.
     */
    private String first, second, third;
    private onConfirmListener onConfirmListener;
    private onCancelListener onCancelListener;
    private onSceretListener onSceretListener;

    public SexDialog(Context context) {
        super(context, R.style.dialog);
    }

    public SexDialog setContent(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
        return this;
    }

    public SexDialog setmConfirm(onConfirmListener listener) {
        onConfirmListener = listener;
        return this;
    }

    public SexDialog setmCancel(onCancelListener listener) {
        onCancelListener = listener;
        return this;
    }

    public SexDialog setmSecret(onSceretListener listener) {
        onSceretListener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sex_dialog);
        TextView mFirst = findViewById(R.id.sex_first);
        TextView mSecond = findViewById(R.id.sex_second);
        TextView mThird = findViewById(R.id.sex_third);
        // If setContent was never called these are null, and the rows show empty text.
        mFirst.setText(first);
        mSecond.setText(second);
        mThird.setText(third);
        mFirst.setOnClickListener(this);
        mSecond.setOnClickListener(this);
        mThird.setOnClickListener(this);
        findViewById(R.id.sex_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sex_first:
                if (onConfirmListener != null) {
                    onConfirmListener.onConfirm(this);
                }
                break;
            // The second row calls the cancel listener; the bottom sex_cancel row is separate and
            // calls nothing.
            case R.id.sex_second:
                if (onCancelListener != null) {
                    onCancelListener.onCancel(this);
                }
                break;
            case R.id.sex_third:
                if (onSceretListener != null) {
                    onSceretListener.onConfirm(this);
                }
                break;
        }
        // Runs for every row, including one whose listener is null.
        dismiss();
    }

    /**
     * Each listener receives the dialog itself; dismissal happens after the call returns.
     */
    public interface onConfirmListener {
        void onConfirm(SexDialog sexDialog);
    }

    public interface onCancelListener {
        void onCancel(SexDialog sexDialog);
    }

    public interface onSceretListener {
        void onConfirm(SexDialog sexDialog);
    }
}
