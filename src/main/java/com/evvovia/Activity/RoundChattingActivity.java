/*
 * Shows a group chat screen. It pages chat history from a server into the shared
 * roundchattingModelList, which backs a RecyclerView. It posts new messages to the server and then
 * broadcasts them through the MIMC user. A long press lets the user copy or withdraw a message.
 * The bottom area switches between keyboard, image-picker pager and collapsed modes through
 * showInput, hideInput and hideInputAll, which resize the content area via chatAllLinearParams.
 * The flags chatIshidden and isShow tie these modes to the keyboard listener and the back key.
 */
package com.evvovia.Activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.Adapter.RoundChattingAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.GroundChattingModel;
import com.evvovia.Model.MsgChatModel;
import com.evvovia.MyApplication;
import com.evvovia.PagerAdapter.CustomPictureAdapter;
import com.evvovia.PictureFrament.CustomPictureFragment;
import com.evvovia.PictureFrament.NetworkPictureFragment;
import com.evvovia.R;
import com.evvovia.SoftKeyBoardListener;
import com.evvovia.Url;
import com.evvovia.common.UserManager;
import com.zyyoona7.popup.EasyPopup;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.evvovia.SaveLocalUserData.normalToast;
import static com.evvovia.SaveLocalUserData.successToast;
import static com.evvovia.Url.*;

public class RoundChattingActivity extends BaseActivity {

    private ImageView chooseImage, chatBackground;
    private EditText richEditText;
    private Button noSendMessage, trueSendMessage, hiddenAll;
    /**
     * Static, so one params object outlives a single instance; each mode method writes its height
     * and then reapplies it to chatAllContent.
     */
    private static ViewGroup.LayoutParams chatAllLinearParams;
    private ViewPager viewPager;
    /**
     * Next page number to request; MovieData's getParams sends it and then increments it, so it
     * reads 2 once the first request body has been built.
     */
    private int page = 1;
    private boolean NoMore = false;
    /**
     * True while the keyboard or the image panel is open; onKeyDown uses it to collapse the panel
     * instead of finishing.
     */
    private boolean chatIshidden = false;
    /**
     * Gates keyBoardHide, which resets the layout only while this is false; showInput clears it,
     * while keyBoardShow, hideInput and hideInputAll set it.
     */
    private boolean isShow = false;
    /**
     * Content height used while the keyboard is up; it stays at the full window height until
     * keyBoardShow measures the keyboard.
     */
    private int SoftKeyBoardHeight = windowHeight;
    private boolean isGetData = false;
    private TextView noMoreChat, userName;
    private RefreshLayout mRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_round_chatting);
        chatBackground = findViewById(R.id.chat_background);
        mRefreshLayout = findViewById(R.id.chatting_round_refreshLayout);
        mRefreshLayout.setEnableRefresh(true);
        mRefreshLayout.setEnableLoadMore(false);
        chatImageBox = findViewById(R.id.image_box);
        mroundRecycler = findViewById(R.id.Rc_round_chatting_main);
        userName = findViewById(R.id.chatting_username);
        // Restarting at page 1 makes the first response take the adapter-creating branch in
        // MovieData.
        page = 1;
        NoMore = false;
        noSendMessage = findViewById(R.id.bt_no_send);
        trueSendMessage = findViewById(R.id.bt_true_send);
        trueSendMessage = findViewById(R.id.bt_true_send);
        richEditText = findViewById(R.id.et_sengmessage_dialog);
        chooseImage = findViewById(R.id.choose_image);
        chatAllContent = findViewById(R.id.chatting_all_content);
        chatAllLinearParams = chatAllContent.getLayoutParams();
        hiddenAll = findViewById(R.id.chat_hidden_all);
        viewPager = findViewById(R.id.ground_chat_viewPager);
        manageImageStatus = 2;
        chatUserId = "0123";
        noMoreChat = findViewById(R.id.chatting_nomore);
        chattingContent = findViewById(R.id.chatting_content);
        // Each creation replaces the shared list, so messages loaded by an earlier instance are
        // dropped.
        roundchattingModelList = new ArrayList<>();
        // Publishes this instance and marks the round chat page open; onDestroy clears the flag
        // again.
        roundchattingActivity = this;
        isRoundChatPage = true;

        // Fetches page 1; that response creates the adapter, so later refreshes can only insert
        // into an existing one.
        MovieData();
        initEditListener();
        initViewPage();

        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        richEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInput();
            }
        });

        hiddenAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInputAll();
            }
        });

        richEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showInput();
                }
            }
        });

        //长按复制和撤回
        mChatPop = new EasyPopup(this)
                .setContentView(R.layout.layout_crcle_chat)
                .setAnimationStyle(R.style.PictureThemeWindowStyle)
                .setFocusAndOutsideEnable(true)
                .apply();
        // Copies the item at chatPosition, which only the long-press listener sets, so it is the
        // last long-pressed message.
        mChatPop.findViewById(R.id.tv_fuzhi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //获取剪切板管理器
                ClipboardManager cm = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                //设置内容到剪切板
                ClipData mClipData = ClipData.newPlainText("cody", roundchattingModelList.get(chatPosition).ChattingContent);
                cm.setPrimaryClip(mClipData);
                normalToast(RoundChattingActivity.this,"复制成功");
                mChatPop.dismiss();
            }
        });
        // The server identifies the message to withdraw by its time string, not by its position.
        mChatPop.findViewById(R.id.tv_chehui).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteChat(roundchattingModelList.get(chatPosition).ChattingTime);
                mChatPop.dismiss();
            }
        });

        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideInput();
            }
        });

        sendComment();
        scrollListener();
        setBackground();
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // Example: a 2000 px window with an 800 px keyboard leaves a 1200 px content area,
                // which showInput also reuses later.
                SoftKeyBoardHeight = windowHeight - height;
                chatIshidden = true;
                isShow = true;
                hiddenAll.setVisibility(View.VISIBLE);
                chatAllLinearParams.height = SoftKeyBoardHeight;
                chatAllContent.setLayoutParams(chatAllLinearParams);
                chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
                chatImageBox.setVisibility(View.GONE);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(richEditText, InputMethodManager.SHOW_FORCED);
                // Keeps the newest message visible above the keyboard.
                mroundRecycler.scrollToPosition(roundchattingModelList.size() - 1);
            }

            @Override
            public void keyBoardHide(int height) {
                // Runs only between showInput and the next call that sets isShow, so hiding the
                // keyboard to open the image panel does not undo that panel.
                if (!isShow) {
                    chatIshidden = false;
                    isShow = true;
                    hiddenAll.setVisibility(View.GONE);
                    chatAllLinearParams.height = windowHeight;
                    chatAllContent.setLayoutParams(chatAllLinearParams);
                    chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
                    chatImageBox.setVisibility(View.GONE);
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isRoundChatPage = false;
    }

    /**
     * Asks the server to withdraw the message with the given time and, on acceptance, removes the
     * long-pressed item locally.
     */
    private void deleteChat(String chatTime) {

        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-api.example/api/ground/deletedata", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(Objects.requireNonNull(response));
                    // Only status "1" counts as accepted; any other status shows a refusal toast
                    // and leaves the list unchanged.
                    if (jsonObject.getString("status").equals("1")) {

                        // Removal uses the current chatPosition. Setting the layout manager and
                        // adapter again rebinds the whole list, so the listeners are attached
                        // again and long presses keep updating chatPosition.
                        roundchattingModelList.remove(chatPosition);
                        mroundRecycler.setLayoutManager(new LinearLayoutManager(RoundChattingActivity.this, LinearLayoutManager.VERTICAL, false));
                        mroundRecycler.setAdapter(roundchattingAdapter);
                        //条目点击事件
                        roundchattingAdapter.setOnItemClickListener(new RoundChattingAdapter.LinearViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                            }
                        });
                        //条目长按事件
                        roundchattingAdapter.OnItemLongListener(new RoundChattingAdapter.LinearViewHolder.OnItemLongListener() {
                            @Override
                            public void onItemClick(int position) {
                                chatPosition = position;
                            }
                        });
                        successToast(RoundChattingActivity.this, "撤回一条消息");
                    } else {
                        normalToast(RoundChattingActivity.this, "超过五分钟不能撤回");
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
                // Without a UserId the body is empty and no time is sent.
                if (UserId != null) {
                    map.put("times", chatTime);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Shows a chat background image whose file path is stored in the "background" preferences.
     */
    private void setBackground() {
        SharedPreferences sharedPreferences = getSharedPreferences("background", MODE_PRIVATE);
        String path = sharedPreferences.getString("image", "");
        // Only a stored path longer than 10 characters is loaded; the empty default hides the
        // background view.
        if (path.length() > 10) {
            chatBackground.setVisibility(View.VISIBLE);
            Glide.with(this).load(Uri.fromFile(new File(path))).into(chatBackground);
        } else {
            chatBackground.setVisibility(View.GONE);
        }
    }

    /**
     * 发送消息
     **/
    private void sendComment() {

        // Sending happens through the send button, which the text watcher shows only when the
        // field has text.
        trueSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The message is appended before the request, stamped in seconds: for example,
                // 12345678 ms becomes "12345".
                roundchattingModelList.add(new GroundChattingModel(
                        "0", "0", "1",
                        userImager, chatCommentText,
                        String.valueOf(System.currentTimeMillis() / 1000), UserId));
                if (roundchattingAdapter != null) {
                    roundchattingAdapter.notifyItemInserted(roundchattingModelList.size() - 1);
                }
                RequestQueue requestQueue = MyApplication.getRequestQueue(RoundChattingActivity.this);
                StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-api.example/api/ground/saveGroundData", new Response.Listener<String>() {
                    // The response body is not checked; any successful response triggers the
                    // broadcast and the conversation-list update.
                    @Override
                    public void onResponse(String response) {
                        UserManager userManager = UserManager.getInstance();
                        MIMCUser user = userManager.getMIMCUser();
                        if (user != null) {
                            // The payload is built by string concatenation. Only the message text
                            // goes through JSONObject.quote; the other values are inserted raw
                            // between quotes. A non-numeric groupId makes Long.parseLong throw.
                            userManager.sendGroupMsg(Long.parseLong(groupId),
                                    ("{ data:{ user_img:\"" + userImager + "\", user_ident:\"" + isVip + "\", user_username:\"" + Url.userName + "\", user_id:\"" + UserId + "\", user_desc:" + JSONObject.quote(chatCommentText) + " } }").getBytes(), "TEXT", true);
                        }
                        // The conversation list is touched only when its adapter exists.
                        if (msgChatAdapter != null) {
                            for (int i = 0; i < msgChatModels.size(); i++) {
                                // Matching entries leave msgChatModels, and a new entry is
                                // then added at the front.
                                if (msgChatModels.get(i).MsgChatUserid.equals(chatUserId)) {
                                    // Stepping i back makes the element that shifts into index i
                                    // be checked too, so matches at 1 and 2 are both removed.
                                    msgChatModels.remove(i--);
                                }
                            }
                            // A fixed entry for this group then takes the first slot, so the group
                            // appears once, at the top.
                            msgChatModels.add(0, new MsgChatModel("",
                                    0, "11111111111", "聊天网恋娱乐群",
                                    "17111111111", "0123", "2020-01-01",
                                    "https://images.example/round_imager.png", "1638689103"));
                            msgChatAdapter.notifyDataSetChanged();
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
                        // Without a UserId no fields are sent.
                        if (UserId != null) {
                            map.put("userId", UserId);
                            map.put("img", "0");
                            map.put("content", chatCommentText);
                        }
                        return map;
                    }
                };
                requestQueue.add(stringRequest);
                // Clearing the field fires the text watcher, which swaps the send buttons back.
                mroundRecycler.scrollToPosition(roundchattingModelList.size() - 1);
                richEditText.setText("");
            }
        });
    }

    /**
     * 隐藏输入法软件盘
     **/
    private void hideInputAll() {
        // Collapses everything: full-height content, image panel hidden and keyboard hidden. It
        // serves the hide button and the back key.
        chatIshidden = false;
        isShow = true;
        hiddenAll.setVisibility(View.GONE);
        chatAllLinearParams.height = windowHeight;
        chatAllContent.setLayoutParams(chatAllLinearParams);
        chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
        chatImageBox.setVisibility(View.GONE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
    }

    private void hideInput() {
        // Switches to the image panel: the keyboard is hidden, the image box is shown and the
        // chooser shows the keyboard icon. chatIshidden stays true so that back collapses the
        // panel, and isShow is set so keyBoardHide leaves it alone.
        chatIshidden = true;
        isShow = true;
        hiddenAll.setVisibility(View.VISIBLE);
        chatAllLinearParams.height = windowHeight;
        chatAllContent.setLayoutParams(chatAllLinearParams);
        chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_jianpan));
        chatImageBox.setVisibility(View.VISIBLE);
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
        mroundRecycler.scrollToPosition(roundchattingModelList.size() - 1);
    }

    /**
     * 开启光标后设置RecyclerView
     **/
    private void showInput() {
        // Opens the keyboard mode. Before any keyBoardShow has measured the keyboard, the content
        // height is still the full window height. Clearing isShow lets keyBoardHide reset the
        // layout if the keyboard closes.
        chatIshidden = true;
        isShow = false;
        hiddenAll.setVisibility(View.VISIBLE);
        chatAllLinearParams.height = SoftKeyBoardHeight;
        chatAllContent.setLayoutParams(chatAllLinearParams);
        chooseImage.setBackground(getResources().getDrawable(R.drawable.ic_chat_smile));
        chatImageBox.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(richEditText, InputMethodManager.SHOW_FORCED);
        mroundRecycler.scrollToPosition(roundchattingModelList.size() - 1);
    }

    /**
     * 设置光标的监听事件
     **/
    private void initEditListener() {
        richEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // chatCommentText is updated only for non-empty text, so clearing the field keeps
                // the last text while the send button is hidden.
                if (richEditText.getText().length() > 0) {
                    noSendMessage.setVisibility(View.GONE);
                    trueSendMessage.setVisibility(View.VISIBLE);
                    chatCommentText = richEditText.getText().toString();
                } else {
                    noSendMessage.setVisibility(View.VISIBLE);
                    trueSendMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void scrollListener() {
        if (mroundRecycler != null) {
            // Pull-to-refresh loads the next older page; load-more was disabled in onCreate and
            // its handler does nothing.
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            MovieData();
                            // Runs right after the request is queued, not when its response
                            // arrives.
                            refreshLayout.finishRefresh();
                        }
                    }, 0);

                }

                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, 0);
                }
            });
        }
    }

    /**
     * Fetches one page of history and puts it in front of the list; the first successful page also
     * builds the adapter.
     */
    private void MovieData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://chat-api.example/api/ground/getGroundData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject s = new JSONObject(response);
                    JSONArray data = s.getJSONArray("data");
                    if (data.length() != 0) {
                        for (int i = 0; i < data.length(); i++) {
                            GroundChattingModel model = new GroundChattingModel(data.getJSONObject(i).getString("chat_video_id"), data.getJSONObject(i).getString("chat_status"), data.getJSONObject(i).getString("chat_img"), data.getJSONObject(i).getString("user_img"), data.getJSONObject(i).getString("chat_title"), data.getJSONObject(i).getString("create_time"), data.getJSONObject(i).getString("user_id"));
                            // Inserting each item at index 0 reverses the batch: data [a, b, c]
                            // ends as [c, b, a, older...].
                            roundchattingModelList.add(0, model);
                        }
                        mroundRecycler.setItemViewCacheSize(roundchattingModelList.size());
                        // Only the first request sees page 2, because getParams has already
                        // incremented it from 1.
                        if (page == 2) {
                            roundchattingAdapter = new RoundChattingAdapter(RoundChattingActivity.this, roundchattingModelList);
                            mroundRecycler.setLayoutManager(new LinearLayoutManager(RoundChattingActivity.this, LinearLayoutManager.VERTICAL, false));
                            mroundRecycler.setAdapter(roundchattingAdapter);
                            roundchattingAdapter.OnItemLongListener(new RoundChattingAdapter.LinearViewHolder.OnItemLongListener() {
                                @Override
                                public void onItemClick(int position) {
                                    chatPosition = position;
                                }
                            });
                        } else {
                            // Later pages sit in front of the older items; scrolling to
                            // data.length() keeps the previously top message in view. For example,
                            // with 20 new items the old top is now at 20.
                            roundchattingAdapter.notifyItemRangeInserted(0, data.length());
                            mroundRecycler.scrollToPosition(data.length());
                        }
                        isGetData = true;
                    } else {
                        // An empty page shows the no-more label and sets NoMore; the adapter is
                        // not touched.
                        noMoreChat.setVisibility(View.VISIBLE);
                        NoMore = true;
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
                // Read and then incremented each time the request body is built, so each refresh
                // asks for the next page.
                map.put("page", String.valueOf(page));
                page++;
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * 初始化ViewPage
     **/
    private void initViewPage() {
        // Builds the image-picker pager: page 0 is the network picture fragment and page 1 the
        // custom one.
        TextView customPicture = findViewById(R.id.chat_custom_picture);
        TextView networkPicture = findViewById(R.id.chat_network_picture);
        customPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom label selects page 1, which holds CustomPictureFragment; the network
                // label selects page 0.
                viewPager.setCurrentItem(1);
            }
        });
        networkPicture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        final List<Fragment> list = new ArrayList<>();
        final List<Integer> viewpagerTitle = new ArrayList<>();
        list.clear();
        viewpagerTitle.clear();
        list.add(new NetworkPictureFragment());
        list.add(new CustomPictureFragment());
        viewpagerTitle.add(R.id.chat_custom_picture);
        viewpagerTitle.add(R.id.chat_network_picture);
        CustomPictureAdapter customPictureAdapter = new CustomPictureAdapter(getSupportFragmentManager(), list);
        viewPager.setAdapter(customPictureAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                for (int i = 0; i < viewpagerTitle.size(); i++) {
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        // On back press, an open panel is collapsed; otherwise the activity finishes.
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
                RoundChattingActivity.this.finish();
            }
            // The back key is consumed in both branches, so the default back handling does not run
            // as well.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event passes through here first; on each back release the panels are
        // collapsed, after the press was already handled in onKeyDown.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            hideInputAll();
        }
        return super.dispatchKeyEvent(event);
    }
}
