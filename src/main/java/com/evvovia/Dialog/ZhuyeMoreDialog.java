/*
 * Shows a profile action sheet with a name, an id line and four action rows, and hands each action
 * back to the caller through its own listener interface. Callers chain the setters on a new
 * instance and then show it; onCreate reads username and yileid when it builds the views, so
 * setContent has to come before the first show. Each action row calls its listener if one is set
 * and then dismisses the sheet. Two more views only dismiss it.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvovia.R;

public class ZhuyeMoreDialog extends Dialog implements View.OnClickListener {
    private TextView mUsername;
    private TextView mYileid;
    private TextView mSend;
    private TextView mFuzhi;
    private TextView mJubao;
    private TextView mLahei;

    private String username;
    private String yileid;

    private onSendListener onSendListener;
    private onFuzhiListener onFuzhiListener;
    private onJubaoListener onJubaoListener;
    private onLaheiListener onLaheiListener;

    public ZhuyeMoreDialog(Context context, int themeResId) {
        super(context, R.style.dialog);
    }

    public ZhuyeMoreDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Stores the listener that the zhuyemore_send row triggers, through that interface's onCancel
     * method.
     */
    public ZhuyeMoreDialog setmCancel(onSendListener onSendListener) {
        this.onSendListener = onSendListener;
        return this;
    }

    /**
     * Stores the listener that the zhuyemore_fuzhi row triggers.
     */
    public ZhuyeMoreDialog setmConfirm(onFuzhiListener onConfirmListener) {
        this.onFuzhiListener = onConfirmListener;
        return this;
    }

    /**
     * This is one of two setmSecret overloads, and Java picks between them by argument type. This
     * one takes the zhuyemore_jubao listener. A bare setmSecret(null) is ambiguous and does not
     * compile.
     */
    public ZhuyeMoreDialog setmSecret(onJubaoListener onJubaoListener) {
        this.onJubaoListener = onJubaoListener;
        return this;
    }

    /**
     * The values are only stored here. The views read them once, in onCreate, which Dialog runs on
     * the first show, so calling this after that leaves the shown text unchanged.
     */
    public ZhuyeMoreDialog setContent(String username, String yileid){
        this.username = username;
        this.yileid = yileid;
        return this;
    }

    /**
     * This is the other setmSecret overload, chosen for an onLaheiListener argument; it stores the
     * zhuyemore_lahei listener.
     */
    public ZhuyeMoreDialog setmSecret(onLaheiListener onLaheiListener) {
        this.onLaheiListener = onLaheiListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuye_more_dialog);
        mUsername = (TextView) findViewById(R.id.zhuyemore_username);
        mYileid = (TextView) findViewById(R.id.zhuyemore_userid);
        mUsername.setText(username);
        // The id is added to a fixed prefix by string concatenation, so a null yileid shows as
        // that prefix followed by null.
        mYileid.setText("亦乐号:"+yileid);
        mSend = (TextView) findViewById(R.id.zhuyemore_send);
        mFuzhi = (TextView) findViewById(R.id.zhuyemore_fuzhi);
        mJubao = (TextView) findViewById(R.id.zhuyemore_jubao);
        mLahei = (TextView) findViewById(R.id.zhuyemore_lahei);
        // Both cancel views only dismiss the sheet and never call a listener.
        findViewById(R.id.zhuyemore_cance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.zhuyemore_cance_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mSend.setOnClickListener(this);
        mFuzhi.setOnClickListener(this);
        mJubao.setOnClickListener(this);
        mLahei.setOnClickListener(this);
    }

    /**
     * Routes by view id. Each branch fires its listener only when one was set, then dismisses
     * either way, so a row with no listener just closes the sheet.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.zhuyemore_fuzhi:
                if (onFuzhiListener != null) {
                    onFuzhiListener.onConfirm(this);
                }
                dismiss();
                break;
            case R.id.zhuyemore_send:
                if (onSendListener != null) {
                    onSendListener.onCancel(this);
                }
                dismiss();
                break;
            case R.id.zhuyemore_jubao:
                if (onJubaoListener != null) {
                    onJubaoListener.onConfirm(this);
                }
                dismiss();
                break;
            case R.id.zhuyemore_lahei:
                if (onLaheiListener != null) {
                    onLaheiListener.onConfirm(this);
                }
                dismiss();
                break;
        }
    }

    public interface onSendListener {
        void onCancel(ZhuyeMoreDialog zhuyeMoreDialog);
    }

    public interface onFuzhiListener {
        void onConfirm(ZhuyeMoreDialog zhuyeMoreDialog);
    }

    public interface onJubaoListener {
        void onConfirm(ZhuyeMoreDialog zhuyeMoreDialog);
    }

    public interface onLaheiListener {
        void onConfirm(ZhuyeMoreDialog zhuyeMoreDialog);
    }
}
