/*
 * Runs a comment composer with rich text, @-mentions, topics and an image panel. onCreate restores
 * the draft text from Url.comMessage and stores several of its views, its context and a new
 * SendImageAdapter in static Url fields. It then wires the text watcher, the mention and topic
 * builder, a focus-driven switch between the keyboard and the image panel, and a two-page picture
 * pager. The watcher keeps Url.comMessage in step with the field and decides which send icon is
 * shown. When a listener is set, the send icon passes the dialog to it, then hides the keyboard
 * and dismisses. Because the draft lives in a static field, it outlives the dialog, and the next
 * instance's onCreate starts from it.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.textutillib.RichEditBuilder;
import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;
import com.evvovia.Adapter.SendImageAdapter;
import com.evvovia.PagerAdapter.CustomPictureAdapter;
import com.evvovia.PictureFrament.CustomPictureFragment;
import com.evvovia.PictureFrament.NetworkPictureFragment;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class sengMessageDialog extends Dialog implements View.OnClickListener {

    /**
     * 输入框
     */
    private RichEditText richEditText;
    /**
     * 监听器对象
     */
    private onSceretListener onSceretListener;
    /**
     * 内容
     */
    private String content;
    /**
     * 用户id
     */
    private String userId;
    /**
     * 帖子作者的userid
     */
    private String tieziuserid;
    private String vioid;

    private ImageView chooseImage;

    private ViewPager viewPager;
    private LinearLayout imageBox;

    private Button closeSendImageBox;

    private CustomPictureAdapter customPictureAdapter;

    private List<UserModel> data = new ArrayList<>();
    /**
     * True while the edit field holds focus and the keyboard is the active input. The focus
     * listener sets it, and the chooseImage handler reads it to decide which way to switch.
     */
    private boolean isShow = true;
    private boolean ishidden = false;
    /**
     * These mention and topic lists are filled in onCreate and passed to both resolveInsertText
     * and RichEditBuilder.
     */
    List<TopicModel> topicModelsEd = new ArrayList<>();
    List<UserModel> nameListEd = new ArrayList<>();

    /**
     * 构造方法
     *
     * @param context 上下文对象
     */
    public sengMessageDialog(Context context) {
        super(context, R.style.dialog);
    }

    /**
     * Package-private, so only code in com.evvovia.Dialog can set these two ids.
     */
    sengMessageDialog setContent(String tieziuserid, String vioid) {
        this.tieziuserid = tieziuserid;
        this.vioid = vioid;
        return this;
    }


    /**
     * 发送回调
     */
    public sengMessageDialog setmSecret(onSceretListener onSceretListener) {
        this.onSceretListener = onSceretListener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_sengmessage_dialog);

        richEditText = (RichEditText) findViewById(R.id.et_sengmessage_dialog);
        // The draft is restored before initEditListener attaches the watcher, so this setText does
        // not run it. The send icons keep their layout visibility until the next edit.
        richEditText.setText(Url.comMessage);
        chooseImage = (ImageView) findViewById(R.id.choose_image);
        viewPager = (ViewPager) findViewById(R.id.send_viewPager);
        imageBox = (LinearLayout) findViewById(R.id.image_box);
        // These views are kept in static Url fields rather than in this instance. The close
        // handler and the text watcher below reach them only through Url, and each later onCreate
        // overwrites them.
        Url.sendComImageBox = (RelativeLayout) findViewById(R.id.send_image_box);
        Url.setSendImage = (ImageView)findViewById(R.id.send_image);
        closeSendImageBox = (Button)findViewById(R.id.close_send_image_box);

        Url.noSendMessage = (ImageView)findViewById(R.id.mv_sengmessage_seng);
        Url.trueSendMessage = (ImageView)findViewById(R.id.mv_true_sengmessage_seng);

        showSoftInputFromWindow(richEditText);              //输入框获取焦点并打开软键盘
        initEditListener();

        // The dialog's context is also stored statically and is replaced on every onCreate.
        Url.sendComImageContext = getContext();

        Url.trueSendMessage.setOnClickListener(this);


        // Closing the image preview sets Url.comMessageImage to an empty string, then picks the
        // send icon from the text draft alone. With Url.comMessage "hi" the active icon shows;
        // with "" the inactive one does.
        closeSendImageBox.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                Url.sendComImageBox.setVisibility(View.GONE);
                Url.comMessageImage = "";
                if(Url.comMessage.length()>0){
                    Url.noSendMessage.setVisibility(View.GONE);
                    Url.trueSendMessage.setVisibility(View.VISIBLE);
                }else{
                    Url.noSendMessage.setVisibility(View.VISIBLE);
                    Url.trueSendMessage.setVisibility(View.GONE);
                }
            }
        });

        // Three user models and one topic model are built here. They go first to resolveInsertText
        // with an empty insert string, then to the builder below.
        UserModel userModel = new UserModel();
        userModel.setUser_name("@22222");
        userModel.setUser_id("2222");
        nameListEd.add(userModel);

        userModel = new UserModel();
        userModel.setUser_name("@某个人");
        userModel.setUser_id("2222");
        nameListEd.add(userModel);

        userModel = new UserModel();
        userModel.setUser_name("@kkk");
        userModel.setUser_id("23333");
        nameListEd.add(userModel);


        TopicModel topicModel = new TopicModel();
        topicModel.setTopicId("333");
        topicModel.setTopicName("#话题话题#");
        topicModelsEd.add(topicModel);

        String insertContent = "";

        richEditText.resolveInsertText(getContext(), insertContent, nameListEd, topicModelsEd);

        richEditText.getRealTopicList();
        richEditText.getRealUserList();

        // The builder binds these lists and the two highlight colors to richEditText. Its two jump
        // callbacks here only write log lines.
        RichEditBuilder richEditBuilder = new RichEditBuilder();
        richEditBuilder
                .setEditText(richEditText)
                .setTopicModels(topicModelsEd)
                .setUserModels(nameListEd)
                .setColorAtUser("#f9cd14")
                .setColorTopic("#fe2b54")
                .setEditTextAtUtilJumpListener(new OnEditTextUtilJumpListener() {
                    @Override
                    public void notifyAt() {

                        Log.e("点击", "艾特信息");
                    }

                    @Override
                    public void notifyTopic() {
                        Log.e("点击", "话题热门");
                    }
                })
                .builder();

        initChooseImage();
        initViewPage();

        // A new adapter is stored statically on every onCreate, replacing any adapter from an
        // earlier dialog.
        Url.sendImageAdapter = new SendImageAdapter(getContext());
    }

    /**
     * Builds two picture pages, custom first and network second, with their title view ids added
     * in the same order, so a page index is also its title index.
     */
    private void initViewPage(){
        final List<Fragment> list = new ArrayList<>();
        final List<Integer> viewpagerTitle = new ArrayList<>();

        list.clear();
        viewpagerTitle.clear();

        list.add(new CustomPictureFragment());
        list.add(new NetworkPictureFragment());

        viewpagerTitle.add(R.id.chat_custom_picture);
        viewpagerTitle.add(R.id.chat_network_picture);

        // The adapter takes its FragmentManager from the static Url.ImageFragmentManager as it
        // stands at this moment.
        customPictureAdapter = new CustomPictureAdapter(Url.ImageFragmentManager,list);
        viewPager.setAdapter(customPictureAdapter);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every title is reset to selector_item_color, and only the one at the selected
                // index becomes colorFFFFFF. Selecting page 1 turns chat_network_picture to
                // colorFFFFFF and sets chat_custom_picture back. Titles recolor only on a page
                // change, so before the first one they keep their layout colors.
                for (int index = 0; index < viewpagerTitle.size(); index++) {
                    TextView viewpager = (TextView) findViewById(viewpagerTitle.get(index));
                    viewpager.setTextColor(getContext().getResources().getColor(R.color.selector_item_color));
                    if(index == position){
                        viewpager.setTextColor(getContext().getResources().getColor(R.color.colorFFFFFF));
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initChooseImage(){
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 // In keyboard mode, clearing focus runs the focus listener's hide branch, which
                 // shows the image box. Otherwise, requesting focus brings the keyboard back. Both
                 // branches only move focus and leave the panel changes to the focus listener.
                 if(isShow){
                     ishidden = false;
                     richEditText.clearFocus();
                 }else{
                     ishidden = false;
                     richEditText.requestFocus();
                 }
            }
        });
        // Tapping the field always requests focus, so it returns to keyboard mode from the image
        // panel.
        richEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ishidden = false;
                richEditText.requestFocus();
            }
        });
        richEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus hides the image box, sets the smiley icon and shows the keyboard;
                // the flag 2 is InputMethodManager.SHOW_FORCED.
                if(hasFocus) {
                    isShow = true;
                    imageBox.setVisibility(View.GONE);
                    chooseImage.setBackground(getContext().getResources().getDrawable(R.mipmap.send_xiaolian));
                    try {
                        Thread.sleep(150);
                        InputMethodManager imm;
                        imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(richEditText, 2);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }else{
                    // Losing focus shows the image box, sets the keyboard icon and hides the
                    // keyboard through the field's window token.
                    isShow = false;
                    try {
                        Thread.sleep(150);
                        imageBox.setVisibility(View.VISIBLE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    chooseImage.setBackground(getContext().getResources().getDrawable(R.mipmap.send_jianpan));
                    InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Hides the keyboard through the field's window token, then runs the normal cancel.
     */
    @Override
    public void cancel() {
        InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
        super.cancel();
    }

    /**
     * 初始化监听器
     */
    private void initEditListener(){
        richEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only non-empty text updates content and Url.comMessage. Emptying the field resets
                // the Url.comMessage draft to "", so nothing is restored the next time.
                if(richEditText.length()>0){
                    Url.noSendMessage.setVisibility(View.GONE);
                    Url.trueSendMessage.setVisibility(View.VISIBLE);
                    content = richEditText.getText().toString();
                    Url.comMessage = richEditText.getText().toString();
                }else{
                    Url.noSendMessage.setVisibility(View.VISIBLE);
                    Url.trueSendMessage.setVisibility(View.GONE);
                    Url.comMessage = "";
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
        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The listener runs first, while the field and Url.comMessage still hold the text. The
            // keyboard is hidden and the dialog dismissed only when a listener is set; without one
            // the tap has no effect.
            case R.id.mv_true_sengmessage_seng:
                if (onSceretListener != null) {
                    onSceretListener.onConfirm(this);
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);//软键盘的隐藏
                    inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
                    dismiss();
                }
                break;
        }
    }

    /**
     * The dialog is dismissed directly when the back key is released, and the event is still
     * passed to the default handling afterwards.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismiss();
        }
        return super.dispatchKeyEvent(event);
    }


    public interface onSceretListener {
        void onConfirm(com.evvovia.Dialog.sengMessageDialog dialog);
    }
}
