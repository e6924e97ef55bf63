/*
 * Runs a one-to-one chat screen: it loads history page by page from the server, shows it in the
 * shared Url.chatRecycler, and sends text or a picked image, adding each sent message to the list
 * before posting it. Most state lives in static fields of Url (message list, adapter, recycler,
 * current peer, last long-pressed row), so the adapter, the popup and other screens reach the same
 * objects. The bottom area switches between four layouts (keyboard, image box, more box,
 * collapsed), each by the same steps: toggle hiddenAll, show or hide the keyboard, set
 * chatIshidden and isShow, resize chatAllContent and show at most one panel. onCreate wires views
 * and listeners, and onResume repeats most of that setup, replacing the text watcher and scroll
 * listener rather than stacking them.
 */
package com.evvovia.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.Adapter.ChattingAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Dialog.TishiDialog;
import com.evvovia.DialogFrament.HongbaoDialogFragment;
import com.evvovia.Model.ChattingModel;
import com.evvovia.MyApplication;
import com.evvovia.OkHttp3Updata;
import com.evvovia.PagerAdapter.CustomPictureAdapter;
import com.evvovia.PictureFrament.CustomPictureFragment;
import com.evvovia.PictureFrament.NetworkPictureFragment;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.SoftKeyBoardListener;
import com.evvovia.Url;
import com.evvovia.common.UserManager;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Server calls go through Volley except the image upload, which uses OkHttp3Updata and so answers
 * off the main thread.
 */
public class ChattingActivity extends BaseActivity {
    /**
     * Next history page to request; MovieData sends the current value and increments it while
     * building the body, so when the first reply is handled it is already 2.
     */
    private int page = 1;
    private TextView noMoreChat, userName, chat_more, hiddenAll;
    private EditText richEditText;
    private ImageView chooseImage, chatBackground, chattingSvipIdent;
    private Button noSendMessage, trueSendMessage, chat_choose_image;
    /**
     * mImagePaths is the compressed path of the last picked image; chatUserId is this screen's
     * peer, copied from Url.chatUserId in onCreate and written back in onResume.
     */
    private String mImagePaths, chatUserId;
    /**
     * True while the keyboard or any bottom panel is open; the back key then collapses it instead
     * of leaving the screen.
     */
    private boolean chatIshidden = false;
    /**
     * False only while the keyboard layout is active; keyBoardHide collapses the layout only in
     * that state, so methods opening a panel set it true before hiding the keyboard and the panel
     * stays open.
     */
    private boolean isShow = false;
    /**
     * Height given to chatAllContent while the keyboard is up: window height minus the keyboard
     * height from keyBoardShow, e.g. 2000 - 800 = 1200. Starting at full window height means
     * showInput before the first report changes nothing.
     */
    private int SoftKeyBoardHeight = Url.windowHeight;
    private RefreshLayout mRefreshLayout;
    /**
     * One LayoutParams object used by every layout switch: its height is edited and set back on
     * chatAllContent to force a relayout.
     */
    private static ViewGroup.LayoutParams chatAllLinearParams;
    private ViewPager viewPager;
    private LinearLayout chat_more_box;
    /**
     * The previous watcher and scroll listener are kept so initEditListener and scrollListener can
     * remove them before registering new ones on each onResume.
     */
    private TextWatcher editWatcher;
    private RecyclerView.OnScrollListener chatScrollListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting);
        richEditText = (EditText) findViewById(R.id.et_sengmessage_dialog);
        chattingSvipIdent = (ImageView) findViewById(R.id.chatting_svip_ident);
        Button chat_hongbao = (Button) findViewById(R.id.chat_hongbao);
        chat_more = (TextView) findViewById(R.id.chat_more);
        chat_choose_image = (Button) findViewById(R.id.chat_choose_image);
        Button chat_choose_more = (Button) findViewById(R.id.chat_choose_more);
        userName = (TextView) findViewById(R.id.chatting_username);
        noMoreChat = (TextView) findViewById(R.id.chatting_nomore);
        noSendMessage = (Button) findViewById(R.id.bt_no_send);
        trueSendMessage = (Button) findViewById(R.id.bt_true_send);
        hiddenAll = (TextView) findViewById(R.id.chat_hidden_all);
        chatBackground = (ImageView) findViewById(R.id.chat_background);
        RelativeLayout allContent = (RelativeLayout) findViewById(R.id.all_content_click);
        chat_more_box = (LinearLayout) findViewById(R.id.chat_more_box);
        mRefreshLayout = findViewById(R.id.chatting_refreshLayout);
        // Pull-down loads older messages; load-more at the bottom stays off.
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        ImageView chatting_image = (ImageView) findViewById(R.id.chatting_userImage);
        Url.chatAllContent = (LinearLayout) findViewById(R.id.chatting_all_content);
        RelativeLayout chattingCOntent = (RelativeLayout) findViewById(R.id.chatting_content);
        // Publishes this activity and the chat-page flag through Url for other classes; onDestroy
        // clears the flag.
        Url.chattingActivity = ChattingActivity.this;
        Url.isChatPage = true;
        viewPager = (ViewPager) findViewById(R.id.chat_viewPager);
        TextView chat_custom_picture = (TextView) findViewById(R.id.chat_custom_picture);
        TextView chat_network_picture = (TextView) findViewById(R.id.chat_network_picture);

        Url.chatRecycler = (RecyclerView) findViewById(R.id.Rc_chatting_main);
        // Change animations are turned off so notifyItemChanged redraws a row in place without a
        // cross-fade.
        RecyclerView.ItemAnimator animator = Url.chatRecycler.getItemAnimator();
        if (animator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
        }
        Url.chatImageBox = (LinearLayout) findViewById(R.id.image_box);
        chooseImage = (ImageView) findViewById(R.id.choose_image);
        Url.manageImageStatus = 1;
        chatIshidden = false;
        Url.chattingContent = chattingCOntent;
        chatUserId = Url.chatUserId;
        // Chatting with oneself closes the screen; finish() does not return early, so the rest of
        // onCreate still runs.
        if (Url.chatUserId.equals(Url.UserId)) {
            finish();
        }
        Glide.with(ChattingActivity.this).load(Url.chatUserImage).thumbnail(0.1f).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(chatting_image);
        Url.setSendImage = (ImageView) findViewById(R.id.send_image);
        // Must follow the lookup of Url.chatAllContent; every later height change edits this
        // object.
        chatAllLinearParams = Url.chatAllContent.getLayoutParams();
        // A fresh list for this peer; showNewMessage relies on its size reaching 1 on the first
        // local send when no history arrived.
        Url.chattingModelList = new ArrayList<>();
        initChooseImage();
        initEditListener();
        // Sends the first page request; its reply builds the adapter.
        MovieData();
        initViewPage();
        initView();
        setBackground();
        scrollListener();
        /**
         * 关闭聊天页.
         */
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.chat_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChattingActivity.this, ChattingMoreActivity.class));
            }
        });
        findViewById(R.id.chat_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the shared coordinates so the map screen starts without an earlier point.
                Url.mapLongitude = Url.mapLatitude = 0.0;
                startActivity(new Intent(ChattingActivity.this, MapActivity.class));
            }
        });
        findViewById(R.id.chat_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The love screen opens only once at least one message exists; otherwise a prompt
                // appears whose handlers do nothing.
                if (Url.chattingModelList.size() > 0) {
                    Url.zhuyeUserName = Url.chatUserName;
                    Url.zhuyeUserImage = Url.chatUserImage;
                    Url.zhuyeUserId = Url.chatUserId;
                    Intent getMyInfor = new Intent(ChattingActivity.this, LoveActivity.class);
                    startActivity(getMyInfor);
                } else {
                    TishiDialog sexDialog = new TishiDialog(ChattingActivity.this);
                    sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                        @Override
                        public void onConfirm(TishiDialog zhuyeDialog) {

                        }
                    }).setmCancel(new TishiDialog.onCancelListener() {
                        @Override
                        public void onCancel(TishiDialog zhuyeDialog) {

                        }
                    }).setContent("跟Ta打声招呼吧", "确定").show();
                }
            }
        });
        userName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Url.zhuyeId = Url.chatUserId;
                Intent getMyInfor = new Intent(ChattingActivity.this, ZhuyeActivity.class);
                startActivity(getMyInfor);
            }
        });
        chat_choose_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the more box: isShow is set true before the keyboard hides, so
                // keyBoardHide leaves this layout alone; the content takes the full height and
                // scrolls to the last message.
                hiddenAll.setVisibility(View.VISIBLE);
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
                chatIshidden = true;
                isShow = true;
                chatAllLinearParams.height = Url.windowHeight;
                Url.chatAllContent.setLayoutParams(chatAllLinearParams);
                chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
                Url.chatImageBox.setVisibility(View.GONE);
                Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
                chat_more_box.setVisibility(View.VISIBLE);
            }
        });
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the image box with the keyboard icon on the toggle.
                hideInput();
            }
        });
        hiddenAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click already runs on the main thread, so the action runs at once.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideInputAll();
                    }
                });
            }
        });
        richEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInput();
            }
        });
        // Gaining focus opens the keyboard layout too, which covers focus requested by the scroll
        // listener.
        richEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInput();
                }
            }
        });
        richEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int i, KeyEvent keyEvent) {
                // Returning false leaves every key to the editor and the activity's own key
                // handling.
                return false;
            }
        });
        Url.mChatPop = new EasyPopup(ChattingActivity.this)
                .setContentView(R.layout.layout_crcle_chat)
                .setAnimationStyle(R.style.PictureThemeWindowStyle)
                //是否允许点击PopupWindow之外的地方消失
                .setFocusAndOutsideEnable(true)
                .apply();
        /**
         * 复制消息.
         */
        Url.mChatPop.findViewById(R.id.tv_fuzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取剪贴板管理类
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                //设置剪贴板内容
                ClipData mClipData = ClipData.newPlainText("cody", Url.chattingModelList.get(Url.chatPosition).ChattingContent);
                cm.setPrimaryClip(mClipData);
                SaveLocalUserData.normalToast(ChattingActivity.this, "复制成功");
                Url.mChatPop.dismiss();
            }
        });
        /**
         * 撤回消息.
         */
        Url.mChatPop.findViewById(R.id.tv_chehui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The recall names the message by its time string, the same value stored with it
                // when sent.
                deleteChat(Url.chattingModelList.get(Url.chatPosition).ChattingTime);
                Url.mChatPop.dismiss();
            }
        });
        trueSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty image marks a text-only send; the text is what the watcher last copied
                // into Url.chatCommentText.
                Url.chatSendImage = "";
                updatacommentImage();
            }
        });
        chat_custom_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Page 1 holds CustomPictureFragment and page 0 NetworkPictureFragment, as ordered
                // in initViewPage.
                viewPager.setCurrentItem(1);
            }
        });
        chat_network_picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        SetAnimator.backPage(this, allContent);
        chat_hongbao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HongbaoDialogFragment dialogFragment = new HongbaoDialogFragment();
                // The red-packet dialog is shown full screen.
                dialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                dialogFragment.show(getSupportFragmentManager(), "edit");
            }
        });
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // height is the keyboard's height; the content keeps the rest of the window. The
                // steps match showInput.
                SoftKeyBoardHeight = Url.windowHeight - height;
                hiddenAll.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(richEditText, InputMethodManager.SHOW_FORCED);
                chatIshidden = true;
                isShow = false;
                chatAllLinearParams.height = SoftKeyBoardHeight;
                Url.chatAllContent.setLayoutParams(chatAllLinearParams);
                chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
                Url.chatImageBox.setVisibility(View.GONE);
                Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
                chat_more_box.setVisibility(View.GONE);
            }

            @Override
            public void keyBoardHide(int height) {
                // Skipped when a panel was opened (isShow true), so hiding the keyboard does not
                // collapse the image or more box.
                if (!isShow) {
                    hiddenAll.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
                    chatIshidden = false;
                    isShow = true;
                    chatAllLinearParams.height = Url.windowHeight;
                    Url.chatAllContent.setLayoutParams(chatAllLinearParams);
                    chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
                    Url.chatImageBox.setVisibility(View.GONE);
                    chat_more_box.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Asks the server to delete the message with this time. On status "1" the row at
     * Url.chatPosition leaves both list and adapter, any other status shows a refusal toast, and a
     * network error shows nothing.
     */
    private void deleteChat(String time) {
        RequestQueue requestQueue = MyApplication.getRequestQueue(ChattingActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chatapp.example/api/chat/deletedata", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Objects.requireNonNull(response);
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("1")) {
                        // Url.chatPosition is the row last long-pressed, set by the adapter's
                        // long-press listener.
                        Url.chattingModelList.remove(Url.chatPosition);
                        Url.chattingAdapter.notifyItemRemoved(Url.chatPosition);
                        SaveLocalUserData.successToast(ChattingActivity.this, "撤回一条消息");
                    } else {
                        SaveLocalUserData.normalToast(ChattingActivity.this, "超过五分钟不能撤回");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The time is sent only when a user id is set; otherwise the body is empty.
                if (Url.UserId != null) {
                    map.put("times", time);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Reads the chat background path from the "background" preferences; a path longer than ten
     * characters is loaded from file, a missing or shorter one hides the image. Called from
     * onCreate, onResume and onActivityResult so a change made elsewhere shows on return.
     */
    private void setBackground() {
        SharedPreferences preferences = getSharedPreferences("background", MODE_PRIVATE);
        String data = preferences.getString("image", "");
        if (data.length() > 10) {
            chatBackground.setVisibility(View.VISIBLE);
            Glide.with(ChattingActivity.this).load(Uri.fromFile(new File(data))).into(chatBackground);
        } else {
            chatBackground.setVisibility(View.GONE);
        }
    }

    /**
     * Collapses everything: keyboard hidden, no panel, full height, chatIshidden false. isShow is
     * true so the keyBoardHide that follows does nothing more.
     */
    private void hideInputAll() {
        hiddenAll.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
        chatIshidden = false;
        isShow = true;
        chatAllLinearParams.height = Url.windowHeight;
        Url.chatAllContent.setLayoutParams(chatAllLinearParams);
        chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
        Url.chatImageBox.setVisibility(View.GONE);
        chat_more_box.setVisibility(View.GONE);
    }

    /**
     * Image box layout: keyboard hidden with isShow true so it stays, full height, image box
     * shown, keyboard icon on the toggle.
     */
    private void hideInput() {
        hiddenAll.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
        chatIshidden = true;
        isShow = true;
        chatAllLinearParams.height = Url.windowHeight;
        Url.chatAllContent.setLayoutParams(chatAllLinearParams);
        chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_jianpan));
        Url.chatImageBox.setVisibility(View.VISIBLE);
        Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
        chat_more_box.setVisibility(View.GONE);
    }

    /**
     * Keyboard layout: content shrinks to SoftKeyBoardHeight, and isShow false lets keyBoardHide
     * collapse it when the keyboard closes.
     */
    private void showInput() {
        hiddenAll.setVisibility(View.VISIBLE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(richEditText, InputMethodManager.SHOW_FORCED);
        chatIshidden = true;
        isShow = false;
        chatAllLinearParams.height = SoftKeyBoardHeight;
        Url.chatAllContent.setLayoutParams(chatAllLinearParams);
        chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
        Url.chatImageBox.setVisibility(View.GONE);
        Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
        chat_more_box.setVisibility(View.GONE);
    }

    private void initChooseImage() {
        // Picks exactly one image from the gallery, GIFs allowed, compressed; the result returns
        // to onActivityResult, which reads the compressed path.
        chat_choose_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 进入相册选择一张图片
                PictureSelector.create(ChattingActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .isGif(true)
                        .isCompress(true)
                        .forResult(188);
            }
        });
    }

    @Override
    protected void onPause() {
        // Collapses before leaving so the screen comes back in the full-height layout.
        hideInputAll();
        super.onPause();
    }

    @Override
    protected void onStop() {
        hideInputAll();
        super.onStop();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The background is re-read for every result; only resultCode is checked before treating
        // the result as a picked image.
        super.onActivityResult(requestCode, resultCode, data);
        setBackground();
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Keeps the last item's compressed path; with maxSelectNum(1) there is one. An empty
            // list leaves the previous path in place.
            for (LocalMedia media : selectList) {
                mImagePaths = media.getCompressPath();
            }
            SaveLocalUserData.normalToast(ChattingActivity.this, "图片上传中");
            // The upload reply arrives on an OkHttp thread, hence runOnUiThread for the toast and
            // for the send.
            OkHttp3Updata.savaMsgImage(ChattingActivity.this, mImagePaths, "https://chatapp.example/api/image/touxiang", new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            SaveLocalUserData.normalToast(ChattingActivity.this, "图片上传失败");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, okhttp3.Response response) throws IOException {
                    try {
                        Objects.requireNonNull(response.body());
                        String s = response.body().string();
                        JSONObject jsonObject = new JSONObject(s);
                        // On status "1" the returned data string becomes the message image, sent
                        // with the placeholder title; any other status or bad JSON shows nothing.
                        if (jsonObject.getString("status").equals("1")) {
                            Url.chatSendImage = jsonObject.getString("data");
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Url.chatCommentText = "[表情图片]";
                                    updatacommentImage();
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the message just added at the end of Url.chattingModelList. An empty list means no page
     * with data has loaded yet, so no adapter exists: one is built around this first message, with
     * the long-press listener that copy and recall read Url.chatPosition from.
     */
    public static void showNewMessage(Context context) {
        if (Url.chattingModelList.size() == 1) {
            Url.chatRecycler.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
            Url.chattingAdapter = new ChattingAdapter(context, Url.chattingModelList);
            Url.chatRecycler.setAdapter(Url.chattingAdapter);
            Url.chattingAdapter.OnItemLongListener(new ChattingAdapter.LinearViewHolder.OnItemLongListener() {
                @Override
                public void onItemClick(int position) {
                    Url.chatPosition = position;
                }
            });
        } else {
            Url.chattingAdapter.notifyItemInserted(Url.chattingModelList.size() - 1);
        }
    }

    /**
     * Sends the pending message: it is added to the list and shown at once, then posted. It
     * carries Url.chatSendImage (cleared for text) and Url.chatCommentText; the second and last
     * constructor arguments fill the status and red-packet fields, in MovieData's key order, with
     * "1" and "0".
     */
    private void updatacommentImage() {
        // One time for the shown row and the stored one: a recall names the message by it.
        final String time = String.valueOf(System.currentTimeMillis() / 1000);
        Url.chattingModelList.add(new ChattingModel(Url.chatVideoId, "1", Url.chatSendImage,
                Url.userImager, Url.chatCommentText, time, Url.UserId,"0"));
        showNewMessage(ChattingActivity.this);

        RequestQueue requestQueue = MyApplication.getRequestQueue(ChattingActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chatapp.example/api/chat/updatimage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                UserManager userManager = UserManager.getInstance();
                MIMCUser mimcUser = userManager.getMIMCUser();
                // The server reply is forwarded unchanged as the payload to the peer's phone id;
                // with no MIMC user nothing after this runs, including clearing the input.
                if (mimcUser != null) {
                    userManager.sendMsg(Url.chatUserPhone, response.getBytes(StandardCharsets.UTF_8), "TEXT");
                    if (Url.msgChatAdapter != null) {
                        // Moves this peer's row in the conversation list to the top and stamps it
                        // with the current time and sent text; e.g. row 3 becomes row 0 and rows 0
                        // to 2 shift down by one.
                        for (int i = 0; i < Url.msgChatModels.size(); i++) {
                            if (Url.msgChatModels.get(i).MsgChatUserid.equals(Url.chatUserId)) {
                                Url.msgChatModels.add(0, Url.msgChatModels.remove(i));
                                Url.msgChatAdapter.notifyItemMoved(i, 0);
                                Url.msgRecyclerView.scrollToPosition(0);
                                Url.msgChatModels.get(0).MsgChatTime = String.valueOf(System.currentTimeMillis() / 1000);
                                Url.msgChatModels.get(0).MsgChatDesc = Url.chatCommentText;
                                Url.msgChatAdapter.notifyItemChanged(0);
                            }
                        }
                        // Restores whatever layout is open: keyboard height while the keyboard is
                        // up, full height otherwise.
                        if (!isShow) {
                            chatAllLinearParams.height = SoftKeyBoardHeight;
                            Url.chatAllContent.setLayoutParams(chatAllLinearParams);
                            hiddenAll.setVisibility(View.VISIBLE);
                        } else {
                            chatAllLinearParams.height = Url.windowHeight;
                            Url.chatAllContent.setLayoutParams(chatAllLinearParams);
                            hiddenAll.setVisibility(View.GONE);
                        }
                        Url.chatRecycler.scrollToPosition(Url.chattingModelList.size() - 1);
                    }
                    // Clearing the editor fires the watcher, which swaps the send buttons back;
                    // the pending image and text are reset for the next message.
                    richEditText.setText("");
                    Url.chatSendImage = "";
                    Url.chatCommentText = "";
                    trueSendMessage.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Only a toast; the row already added locally stays in the list.
                SaveLocalUserData.normalToast(ChattingActivity.this, "发送失败");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                if (Url.UserId != null) {
                    map.put("haoyouId", Url.chatUserId);
                    map.put("userId", Url.UserId);
                    map.put("time", time);
                    // Image sends from onActivityResult carry the placeholder title, which is sent
                    // as empty text.
                    if (Url.chatCommentText.equals("[表情图片]")) {
                        map.put("title", "");
                    } else {
                        map.put("title", Url.chatCommentText);
                    }
                    map.put("image", Url.chatSendImage);
                    map.put("status", "1");
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    protected void onDestroy() {
        Url.isChatPage = false;
        Url.chatUserPhone = "";
        super.onDestroy();
        Url.isChatPage = false;
        Url.chatUserPhone = "";
    }

    @Override
    protected void onResume() {
        super.onResume();
        initChooseImage();
        initEditListener();
        initViewPage();
        initView();
        setBackground();
        scrollListener();
        // Puts this screen's peer back into the shared field, which another screen may have
        // changed, and closes again if it equals the user's own id.
        Url.chatUserId = chatUserId;
        if (Url.chatUserId.equals(Url.UserId)) {
            finish();
        }
    }

    /**
     * Shows the peer's name, and the ident badge when Url.chatUserIdent parsed as an int is at
     * least Url.currentTimeMillis; a non-numeric value throws NumberFormatException.
     */
    private void initView() {
        userName.setText(Url.chatUserName);
        if (Integer.parseInt(Url.chatUserIdent) >= Url.currentTimeMillis) {
            chattingSvipIdent.setVisibility(View.VISIBLE);
        } else {
            chattingSvipIdent.setVisibility(View.GONE);
        }
    }

    /**
     * Swaps the send buttons by text length and copies non-empty text into Url.chatCommentText;
     * emptying the field leaves the last copied text untouched.
     */
    private void initEditListener() {
        if (editWatcher != null) {
            richEditText.removeTextChangedListener(editWatcher);
        }
        editWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (richEditText.length() > 0) {
                    noSendMessage.setVisibility(View.GONE);
                    trueSendMessage.setVisibility(View.VISIBLE);
                    Url.chatCommentText = richEditText.getText().toString();
                } else {
                    noSendMessage.setVisibility(View.VISIBLE);
                    trueSendMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        richEditText.addTextChangedListener(editWatcher);

    }

    /**
     * Sets the pull-down history load and a scroll listener that opens the keyboard when the list
     * rests at its bottom.
     */
    private void scrollListener() {
        if (Url.chatRecycler != null) {
            //下拉加载更早的消息
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                    // A delay of 0 runs the load after the current frame; finishRefresh is called
                    // at once, not when the page arrives.
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MovieData();
                            refreshLayout.finishRefresh();
                        }
                    }, 0);
                }

                @Override
                public void onLoadMore(@NonNull final RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                        }
                    }, 0);
                }
            });
        }
        if (Url.chatRecycler == null) {
            throw new AssertionError();
        }
        if (chatScrollListener != null) {
            Url.chatRecycler.removeOnScrollListener(chatScrollListener);
        }
        chatScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling stops with the last row fully visible, the editor takes focus and
                // the keyboard layout opens; e.g. 20 rows, last visible 19 >= 19 opens it, last
                // visible 17 does not.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        throw new AssertionError();
                    }
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    //滚动时判断是否到底部
                    int totalItemCount = layoutManager.getItemCount();
                    if (lastVisibleItem >= totalItemCount - 1) {
                        richEditText.setFocusable(true);
                        richEditText.setFocusableInTouchMode(true);
                        richEditText.requestFocus();
                        richEditText.findFocus();
                        showInput();
                    }
                }
            }
        };
        Url.chatRecycler.addOnScrollListener(chatScrollListener);
    }

    /**
     * Requests one page of history for the current user and peer. Each returned row is inserted at
     * the front, so an array [a, b, c] ends up as c, b, a ahead of the rows already shown.
     */
    private void MovieData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(ChattingActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chatapp.example/api/chat/getdata", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            ChattingModel chatModel;
                            chatModel = new ChattingModel(jsonArray.getJSONObject(i).getString("chat_video_id"),
                                    jsonArray.getJSONObject(i).getString("chat_status"),
                                    jsonArray.getJSONObject(i).getString("chat_img"),
                                    jsonArray.getJSONObject(i).getString("user_img"),
                                    jsonArray.getJSONObject(i).getString("chat_title"),
                                    jsonArray.getJSONObject(i).getString("create_time"),
                                    jsonArray.getJSONObject(i).getString("user_id"),
                                    jsonArray.getJSONObject(i).getString("chat_hongbao"));
                            Url.chattingModelList.add(0, chatModel);
                        }
                        // The view cache matches the list size, so every row's view is kept once
                        // built.
                        Url.chatRecycler.setItemViewCacheSize(Url.chattingModelList.size());
                        // page == 2 means this was the first page. This branch creates the
                        // adapter and registers the long-press listener that sets
                        // Url.chatPosition, which the copy and revoke popup actions read.
                        if (page == 2) {
                            Url.chatRecycler.setLayoutManager(new LinearLayoutManager(ChattingActivity.this, RecyclerView.VERTICAL, false));
                            Url.chattingAdapter = new ChattingAdapter(ChattingActivity.this, Url.chattingModelList);
                            ((SimpleItemAnimator) Url.chatRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                            Url.chatRecycler.setAdapter(Url.chattingAdapter);
                            Url.chattingAdapter.OnItemLongListener(new ChattingAdapter.LinearViewHolder.OnItemLongListener() {
                                @Override
                                public void onItemClick(int position) {
                                    Url.chatPosition = position;
                                }
                            });
                        } else {
                            // Later pages: the new rows fill positions 0 to n-1, and scrolling to
                            // n keeps in view the row that was first before.
                            Url.chattingAdapter.notifyItemRangeInserted(0, jsonArray.length());
                            Url.chatRecycler.scrollToPosition(jsonArray.length());
                        }
                    } else {
                        // An empty page means the start of the history; the notice is shown and
                        // nothing else changes.
                        noMoreChat.setVisibility(View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // 在这里设置需要post的参数
                Map<String, String> body = new HashMap<>();
                body.put("userId", Url.UserId);
                body.put("haoyouId", Url.chatUserId);
                body.put("page", String.valueOf(page));
                // Incremented each time the body is built, so the reply handler sees the next page
                // number.
                page++;
                return body;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Builds new fragments and a new adapter each time it runs; page 0 is network pictures, page 1
     * custom pictures. The page change listener does nothing.
     */
    private void initViewPage() {
        List<Fragment> viewList = new ArrayList<>();// 将要分页显示的Fragment装入数组中
        List<Integer> viewpagerTitle = new ArrayList<>();
        viewList.clear();
        viewpagerTitle.clear();
        viewList.add(new NetworkPictureFragment());
        viewList.add(new CustomPictureFragment());
        viewpagerTitle.add(R.id.chat_custom_picture);
        viewpagerTitle.add(R.id.chat_network_picture);
        CustomPictureAdapter mPagerAdapter = new CustomPictureAdapter(getSupportFragmentManager(), viewList);
        viewPager.setAdapter(mPagerAdapter);
        // 绑定回调
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back with a panel or keyboard open collapses it; otherwise the screen closes. Either way
        // the press is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (chatIshidden) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        hideInputAll();
                        chatIshidden = false;
                    }
                });
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // On release of back the layout is collapsed before normal dispatch; the press itself was
        // handled in onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            hideInputAll();
        }
        return super.dispatchKeyEvent(event);
    }
}
