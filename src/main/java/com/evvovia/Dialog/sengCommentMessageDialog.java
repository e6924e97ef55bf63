/*
 * Shows a reply box that opens with focus in the field and a hint naming the user being replied
 * to. A text watcher swaps one send icon for another as soon as the field holds text. It keeps the
 * latest text in content and in the shared static Url.comHuifuMessage, so the text stays readable
 * after the dialog closes. Tapping the second icon passes the dialog to the caller's listener and
 * closes it.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.model.UserModel;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class sengCommentMessageDialog extends Dialog implements View.OnClickListener {

    private ImageView mv_sengmessage_seng;
    private ImageView mv_true_sengmessage_seng;
    private RichEditText et_sengmessage;
    private onSceretListener onSceretListener;
    /**
     * 内容
     */
    private String content;
    /**
     * 回复指定的用户名。
     */
    private String userName;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 帖子作者的userid
     */
    private String tieziuserid;
    private String vioid;

    private List<UserModel> data = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public sengCommentMessageDialog(Context context) {
        super(context, R.style.dialog);
    }

    public sengCommentMessageDialog setContent(String username) {
        this.userName = username;
        return this;
    }

    public sengCommentMessageDialog setmSecret(onSceretListener onSceretListener) {
        this.onSceretListener = onSceretListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_sengmessage_dialog);
        et_sengmessage = (RichEditText) findViewById(R.id.et_sengmessage_dialog);
        mv_sengmessage_seng = (ImageView) findViewById(R.id.mv_sengmessage_seng);
        mv_true_sengmessage_seng = (ImageView) findViewById(R.id.mv_true_sengmessage_seng);
        // Focus is requested and the keyboard mode is set before the watcher is attached, and the
        // active send icon is the only view given this dialog as its click handler.
        showSoftInputFromWindow(et_sengmessage);              //输入框获取焦点并打开软键盘
        initEditListener();
        mv_true_sengmessage_seng.setOnClickListener(this);

        et_sengmessage.setHint("回复 @"+userName+":");

    }

    /**
     * 初始化监听器
     */
    private void initEditListener(){
        et_sengmessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text is copied out. After the field is cleared, the icons switch
                // back, but content and Url.comHuifuMessage still hold the last non-empty text.
                if(et_sengmessage.length()>0){
                    mv_sengmessage_seng.setVisibility(View.GONE);
                    mv_true_sengmessage_seng.setVisibility(View.VISIBLE);
                    content = et_sengmessage.getText().toString();
                    Url.comHuifuMessage = et_sengmessage.getText().toString();
                }else{
                    mv_sengmessage_seng.setVisibility(View.VISIBLE);
                    mv_true_sengmessage_seng.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 输入框获取焦点并打开软键盘
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // requireNonNull throws if the dialog has no window. SOFT_INPUT_STATE_ALWAYS_VISIBLE asks
        // the system to show the keyboard whenever this window gains focus, so the keyboard opens
        // without a tap.
        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The dismiss sits inside the listener check, so with no listener set the tap does
            // nothing and the dialog stays open.
            case R.id.mv_true_sengmessage_seng:
                if (onSceretListener != null) {
                    onSceretListener.onConfirm(this);
                    dismiss();
                }
                break;
        }
    }

    public interface onSceretListener {
        void onConfirm(com.evvovia.Dialog.sengCommentMessageDialog dialog);
    }
}
