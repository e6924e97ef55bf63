/*
 * Builds a full-screen, title-less dialog for writing a comment, with a soft keyboard and a
 * two-page picture panel that take turns on screen. Several views, the context and a new
 * SendImageAdapter are stored in static fields of Url, so code outside this fragment can reach
 * them while the dialog is open. The draft text is kept in Url.comMessage, which lets it survive
 * closing and reopening the dialog. Focus on the edit text decides the mode: while it is focused
 * the keyboard shows, and once focus is lost the picture panel shows. Tapping send calls the
 * listener given to setmSecret, then hides the keyboard and dismisses the dialog.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.textutillib.model.UserModel;
import com.evvovia.Adapter.SendImageAdapter;
import com.evvovia.PagerAdapter.CustomPictureAdapter;
import com.evvovia.PictureFrament.CustomPictureFragment;
import com.evvovia.PictureFrament.NetworkPictureFragment;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class SendCommtentFragment extends DialogFragment implements OnClickListener {


    private List<UserModel> data = new ArrayList<>();
    /**
     * True while the edit text is focused (keyboard mode) and false while the picture panel shows;
     * only the focus listener writes it, and the chooseImage click reads it to pick the opposite
     * mode.
     */
    private boolean isShow=true;

    /**
     * 发送内容框
     */
    private EditText richEditText;
    private ImageView chooseImage;

    private Button dismissBt;
    private ViewPager viewPager   ;
    private LinearLayout imageBox;
    private Button closeSendImageBox;

    private CustomPictureAdapter customPictureAdapter;


    /**
     * requestFeature must run before the dialog's content is set, so the title bar is removed
     * here, right after the base class creates the dialog.
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog d=super.onCreateDialog(savedInstanceState);
        d.getWindow().requestFeature(Window.FEATURE_NO_TITLE);//设置无标题
        String tittle = getArguments().getString("tittle");
        return d;
    }

    /**
     * Returns a fragment with an empty arguments bundle; callers attach the send listener
     * afterwards with setmSecret.
     */
    public static SendCommtentFragment newInstance() {
        SendCommtentFragment fragment = new SendCommtentFragment();
        Bundle b = new Bundle();
        fragment.setArguments(b);

        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns this so it can be chained onto newInstance().
     */
    public SendCommtentFragment setmSecret(onSceretListener mSecret) {
        this.mSecret = mSecret;
        return this;
    }

    /**
     * Called when the enabled send button is tapped; the text to send is read from the shared
     * Url.comMessage, which the text watcher keeps in step with the edit text.
     */
    public interface onSceretListener {
        void onConfirm(SendCommtentFragment sendCommtentFragment);
    }

    private onSceretListener mSecret;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog_sendcomment, container, false);
        Url.manageImageStatus  =0;

        richEditText = view.findViewById(R.id.et_sengmessage_dialog);
        // Restores the draft from an earlier opening; the text watcher is only added later in
        // initEditListener, so this setText does not switch the send buttons.
        if (Url.comMessage.length()>0)richEditText.setText(Url.comMessage);
        chooseImage = view.findViewById(R.id.choose_image);
        dismissBt = view.findViewById(R.id.sendComment_dismiss);
        viewPager   = view.findViewById(R.id.send_viewPager);
        imageBox = view.findViewById(R.id.image_box);
        Url.sendComImageBox = view.findViewById(R.id.send_image_box);
        Url.setSendImage  = view.findViewById(R.id.send_image);
        closeSendImageBox =view.findViewById(R.id.close_send_image_box);

        Url.noSendMessage = view.findViewById(R.id.mv_sengmessage_seng);
        Url.trueSendMessage = view.findViewById(R.id.mv_true_sengmessage_seng);

        Url.sendComImageContext = getContext();

        //单独一张图片关闭的监听事件
        closeSendImageBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.sendComImageBox.setVisibility(View.GONE);
                Url.comMessageImage ="";
                if (Url.comMessage.length()>0){
                    Url.noSendMessage.setVisibility(View.GONE);
                    Url.trueSendMessage.setVisibility(View.VISIBLE);
                }else {
                    Url.noSendMessage.setVisibility(View.VISIBLE);
                    Url.trueSendMessage.setVisibility(View.GONE);
                }
            }
        });

        //关闭dialog
        dismissBt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden before dismiss, while the edit text is still attached to
                // a window and has a token.
                hideInput();
                dismiss();
            }
        });

        //切换图片页

        TextView customPicture = view.findViewById(R.id.chat_custom_picture);
        TextView  networkPicture =  view.findViewById(R.id.chat_network_picture);

        customPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tab to page mapping follows the order in initViewPage: the custom tab opens page
                // 1 (CustomPictureFragment) and the network tab opens page 0
                // (NetworkPictureFragment).
                viewPager.setCurrentItem(1);
            }
        });

        networkPicture.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });



        //发送
        Url.trueSendMessage.setOnClickListener(this);

        initChooseImage();
        initEditListener();
        Url.sendImageAdapter = new SendImageAdapter(getContext());

        initViewPage();


        // Consumes the back key by returning true, so the dialog closes through the same
        // hide-keyboard-then-dismiss path as the close button.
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
        showInput();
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
        }, 10);
    }


    /**
     * Page 0 is NetworkPictureFragment and page 1 is CustomPictureFragment; the tab click handlers
     * in onCreateView rely on this order.
     */
    private void  initViewPage()
    {
        List<Fragment> fragments = new ArrayList<>();
        List<Integer> viewpagerTitle =new ArrayList<>();

        fragments.clear();
        viewpagerTitle.clear();

        fragments.add(new NetworkPictureFragment());
        fragments.add(new CustomPictureFragment());

        viewpagerTitle.add(R.id.chat_custom_picture);
        viewpagerTitle.add(R.id.chat_network_picture);

        // The child fragment manager is used because the pages are fragments nested inside this
        // dialog fragment.
        customPictureAdapter = new CustomPictureAdapter(getChildFragmentManager(), fragments);

        viewPager.setAdapter(customPictureAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int scro) {
                for (int i=0;i<viewpagerTitle.size();i++){

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * 按钮初始化的一些事件绑定
     */
    private  void initChooseImage(){

        // Moving focus switches the mode: clearing focus triggers the focus listener's unfocused
        // branch, which opens the picture panel, and requesting focus returns to the keyboard.
        chooseImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShow){
                    richEditText.clearFocus();
                }else {
                    richEditText.requestFocus();
                }

            }
        });



        richEditText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the edit text while the picture panel is open gives it focus again and
                // returns to keyboard mode.
                richEditText.requestFocus();
            }
        });



        richEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focused: hides the picture panel, sets the icon to send_xiaolian and waits 150
                // ms on the calling thread before showing the keyboard.
                if (hasFocus) {
                    isShow=true;
                    imageBox.setVisibility(View.GONE);
                    chooseImage.setBackground(getContext().getResources().getDrawable(R.mipmap.send_xiaolian));
                    try {
                        Thread.sleep(150);
                        showInput();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // Unfocused: shows the picture panel after a 150 ms wait, sets the icon to
                    // send_jianpan and hides the keyboard.
                    isShow=false;
                    try {
                        Thread.sleep(150);
                        imageBox.setVisibility(View.VISIBLE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    chooseImage.setBackground(getContext().getResources().getDrawable(R.mipmap.send_jianpan));
                    hideInput();

                }
            }
        });
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must be called before the dialog is created, so it sits in onCreate, which runs
        // before onCreateDialog.
        setStyle(STYLE_NORMAL,R.style.TransBottomSheetDialogStyle);// 必须设置--背影透明问题
    }

    /************************************************************发送框事件*****************************************************************/
    private void initEditListener() {


        richEditText.addTextChangedListener(new TextWatcher() {

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

                if(richEditText.length()>0) {//有文本输入的时候，把不可发送按钮隐藏
                    Url.noSendMessage.setVisibility(View.GONE);
                    Url.trueSendMessage.setVisibility(View.VISIBLE);
                    Url.comMessage = richEditText.getText().toString();
                }else{
                    Url.noSendMessage.setVisibility(View.VISIBLE);
                    Url.trueSendMessage.setVisibility(View.GONE);
                    Url.comMessage = "";
                }

            }

            public void afterTextChanged(Editable s) {
            }
        });
    }






    /**
     * 打开软键盘
     * 强制任何环境下都能打开编辑框上的软键盘
     *
     * @param mEditText 输入框
     */
    private void showSoftInputFromWindow(EditText mEditText) {
        mEditText.setEnabled(true);
        mEditText.setFocusable(true);
        mEditText.setFocusableInTouchMode(true);
        mEditText.requestFocus();
    }




    @Override
    public void onClick(View view) {

        // Acts only for the active send button; if no listener was set, nothing happens and the
        // dialog stays open. The listener runs before the keyboard is hidden and the dialog is
        // dismissed.
        if (view.getId() == R.id.mv_true_sengmessage_seng) {
            if (mSecret != null) {
                mSecret.onConfirm(this);
                hideInput();
                dismiss();

            }
        }
    }

}
