/*
 * Builds a full-screen, title-less dialog for writing a text-only comment, without the picture
 * panel. The draft is kept in Url.comMapMessage, so it is restored when the dialog opens again.
 * The send buttons and the context are written into the same Url static fields that
 * SendCommtentFragment uses, replacing whatever was stored there before. A text watcher switches
 * between the disabled and active send buttons. Sending calls the listener from setmSecret, then
 * hides the keyboard and dismisses the dialog.
 */
package com.evvovia.DialogFrament;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.shuyu.textutillib.model.UserModel;
import com.evvovia.Adapter.SendImageAdapter;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class SendMapCommtentFragment extends DialogFragment implements OnClickListener {

    private List<UserModel> data = new ArrayList<>();
    private boolean isShow=true;

    /**
     * 发送内容框
     */
    private EditText richEditText;


    private Button dismissBt;


    /**
     * requestFeature has to run before the dialog's content is set, so the title bar is removed
     * right after the base dialog is created.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {

        Dialog d=super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//设置无标题
        return d;
    }

    /**
     * Returns a fragment with an empty arguments bundle; the send listener is attached afterwards
     * with setmSecret.
     */
    public static SendMapCommtentFragment newInstance() {
        SendMapCommtentFragment fragment = new SendMapCommtentFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    public SendMapCommtentFragment setmSecret(onSceretListener mSecret) {
        this.mSecret = mSecret;
        return this;
    }

    /**
     * Called on send; the text to send is in Url.comMapMessage, which the text watcher updates.
     */
    public interface onSceretListener {
        void onConfirm(SendMapCommtentFragment sendMapCommtentFragment);
    }

    private onSceretListener mSecret;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_send_mapcomment, container, false);

        Url.manageImageStatus  =0;

        richEditText = view.findViewById(R.id.et_sengmessage_dialog);
        // The draft is restored before initEditListener adds the watcher, so this setText does not
        // switch the send buttons.
        if (Url.comMapMessage.length()>0)richEditText.setText(Url.comMapMessage);
        dismissBt = view.findViewById(R.id.sendComment_dismiss);
        Url.noSendMessage = view.findViewById(R.id.mv_sengmessage_seng);
        Url.trueSendMessage = view.findViewById(R.id.mv_true_sengmessage_seng);

        Url.sendComImageContext = getContext();


        //关闭dialog
        dismissBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before dismiss, while the edit text still has a window
                // token.
                SetAnimator.setfastButton(dismissBt);
                hideInput();
                dismiss();
            }
        });
        //发送
        Url.trueSendMessage.setOnClickListener(this);

        initChooseImage();
        initEditListener();
        Url.sendImageAdapter = new SendImageAdapter(getContext());


        // Consumes the back key and closes the dialog through the same hide-keyboard-then-dismiss
        // steps as the close button.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode== KeyEvent.KEYCODE_BACK){
                    hideInput();
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        return view;

    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The keyboard is requested after a 20 ms delay on the main thread instead of immediately,
        // so it runs after view creation has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInput();
            }
        }, 20);
        super.onViewCreated(view, savedInstanceState);
    }

    //打开键盘
    private void showInput() {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(richEditText,  InputMethodManager.SHOW_FORCED);
        showSoftInputFromWindow(richEditText);//再次确保打开键盘
    }

    //关闭键盘
    private void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
    }

    /**
     * Makes the dialog window match the parent in width and height, then asks for the keyboard
     * again 20 ms after onResume returns.
     */
    @Override
    public void onResume() {
        WindowManager.LayoutParams l = getDialog().getWindow().getAttributes();
        l.width = ViewGroup.LayoutParams.MATCH_PARENT;
        l.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(l);
        super.onResume();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                showInput();
            }
        }, 20);
    }

    /**
     * 按钮初始化的一些事件绑定
     */
    private  void initChooseImage(){
        // Only focus changes switch the keyboard here: focused waits 150 ms on the calling thread
        // and then shows it, unfocused hides it at once.
        richEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                richEditText.requestFocus();
            }
        });

        richEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isShow=true;
                    try {
                        Thread.sleep(150);
                        showInput();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    isShow=false;
                    hideInput();
                }
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before onCreateDialog runs, which is why it sits in onCreate.
        setStyle(STYLE_NORMAL,R.style.TransBottomSheetDialogStyle);// 必须设置--背影透明问题
    }

    @Override
    public void onDestroyView() {
        // Clears the shared context only if it still points to this fragment's context; if another
        // dialog has since replaced it, that newer value is left in place.
        if (Url.sendComImageContext == getContext()) Url.sendComImageContext = null;
        super.onDestroyView();
    }

    /************************************************************发送框事件*****************************************************************/
    private void initEditListener() {


        // Each change copies the text into Url.comMapMessage and picks the send button: any length
        // above 0 shows the active button, and 0 shows the disabled one and stores "".
        richEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if(richEditText.length()>0) {//有文本输入的时候，把不可发送按钮隐藏
                    Url.noSendMessage.setVisibility(View.GONE);
                    Url.trueSendMessage.setVisibility(View.VISIBLE);
                    Url.comMapMessage = richEditText.getText().toString();
                }else{
                    Url.noSendMessage.setVisibility(View.VISIBLE);
                    Url.trueSendMessage.setVisibility(View.GONE);
                    Url.comMapMessage = "";
                }
            }
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 打开软键盘
     * 强制任何环境下都能打开编辑框上的软键盘
     * @param mEditText 输入框
     */
    private void showSoftInputFromWindow(EditText mEditText) {
        // The edit text is made enabled and focusable first, because requestFocus does nothing on
        // a view that cannot take focus.
        mEditText.setEnabled(true);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }


    @Override
    public void onClick(View view) {
        // Only the active send button is handled, and only when a listener was set; otherwise the
        // tap is ignored and the dialog stays open.
        if (view.getId() == R.id.mv_true_sengmessage_seng) {
            if (mSecret != null) {
                mSecret.onConfirm(this);
                hideInput();
                dismiss();
            }
        }
    }




}
