/*
 * A bottom input dialog for writing a chat comment. It combines rich text (@users and #topics
 * through RichEditBuilder) with a grid of images loaded page by page from the server. onCreate
 * stores several of its views and its context in static Url fields for code outside the dialog. It
 * also wires focus so the keyboard and the image panel take turns, and fills the shared
 * Url.manageImageModel list through Url.sendImageAdapter. Typing swaps the two send icons and
 * mirrors the text into Url.chatCommentText. The send click calls onSceretListener and clears the
 * box. onStop and cancel reset the height of Url.chattingContent, and so does registering a
 * dismiss listener.
 */
package com.evvovia.Dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.shuyu.textutillib.RichEditBuilder;
import com.shuyu.textutillib.RichEditText;
import com.shuyu.textutillib.listener.OnEditTextUtilJumpListener;
import com.shuyu.textutillib.model.TopicModel;
import com.shuyu.textutillib.model.UserModel;
import com.evvovia.Adapter.SendImageAdapter;
import com.evvovia.Model.SendImageModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatSengMsgDialog extends Dialog implements View.OnClickListener {

    /**
     * Called when the active send icon is tapped. It may be null, in which case the click only
     * clears the box.
     */
    private onSceretListener onSceretListener;

    private RecyclerView mRecycler;

    private RichEditText richEditText;

    private Activity activity;

    private String content,userId,vioid,tieziuserid;

    private int page=1;

    /**
     * True while the edit text has focus (keyboard mode). The focus listener sets it, and the
     * chooseImage click reads it to decide which way to toggle.
     */
    private boolean isShow = true;

    private int ishidden = 0;

    private LinearLayout imageBox;

    private ImageView chooseImage,sengmessage_seng;

    /**
     * The mention and topic lists are seeded with fixed entries in onCreate. The same lists go to
     * both resolveInsertText and the builder.
     */
    List<TopicModel> topicModelsEd = new ArrayList<>();

    List<UserModel> nameListEd = new ArrayList<>();

    public ChatSengMsgDialog setContent(Activity activity) {
        this.activity = activity;
        return this;
    }

    public ChatSengMsgDialog setmSecret(ChatSengMsgDialog.onSceretListener onSceretListener) {
        this.onSceretListener = onSceretListener;
        return this;
    }

    public ChatSengMsgDialog(Context context) { super(context, R.style.dialog); }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_sengmsg_dialog);
        mRecycler = findViewById(R.id.Rc_image_main);
        richEditText = findViewById(R.id.et_sengmessage_dialog);
        chooseImage = findViewById(R.id.choose_image);
        imageBox = findViewById(R.id.image_box);
        sengmessage_seng = findViewById(R.id.mv_true_sengmessage_seng);

        // These static fields point at this dialog's views and context, so other code can reach
        // them. Each onCreate replaces them with the newest dialog's views.
        Url.sendComImageBox = findViewById(R.id.send_image_box);
        Url.setSendImage = findViewById(R.id.send_image);
        Url.sendComImageRecycler = mRecycler;
        Url.noSendMessage = findViewById(R.id.mv_sengmessage_seng);
        Url.trueSendMessage = sengmessage_seng;
        Url.sendComImageContext = getContext();
        // A dim amount of 0 leaves the screen behind the dialog undimmed.
        Objects.requireNonNull(getWindow()).setDimAmount(0f);

        // The focus request plus SOFT_INPUT_STATE_ALWAYS_VISIBLE opens the keyboard as soon as the
        // dialog shows.
        showSoftInputFromWindow(richEditText);

        initEditListener();
        sengmessage_seng.setOnClickListener(this);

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

        StringBuffer sb = new StringBuffer();
        sb.append("");
        richEditText.resolveInsertText(getContext(), sb.toString(), nameListEd, topicModelsEd);
        List<TopicModel> resultTopic = richEditText.getRealTopicList();
        List<UserModel> resultUser = richEditText.getRealUserList();
        // The builder colours @user spans "#f9cd14" and topic spans "#fe2b54". Its jump listener
        // only logs.
        RichEditBuilder richEditBuilder = new RichEditBuilder();
        richEditBuilder.setEditText(richEditText)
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
        Url.sendImageAdapter = new SendImageAdapter(getContext());
        // The shared image list is empty only on the first open. A placeholder entry with img_url
        // "tianjia_image" goes in first, so position 0 is always that entry. The first page is
        // then fetched. Later opens reuse the loaded list without a request.
        if (Url.manageImageModel.size() <= 0) {
            try {
                String tianjiaImage = "{\"img_id\":\"0\",\"user_id\":0,\"img_url\":\"tianjia_image\",\"create_time\":0}";
                JSONObject jsonObject = new JSONObject(tianjiaImage);
                Url.manageImageModel.add(new SendImageModel(jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imageData();
        } else {
            // A four-column grid is used. GridLayoutManager extends LinearLayoutManager, so the
            // cast in scrollListener succeeds.
            mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
            mRecycler.setAdapter(Url.sendImageAdapter);
            Url.sendImageAdapter.setOnItemClickListener(new SendImageAdapter.LinearViewHolder.OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Tapping position 0 clears focus. The focus listener then hides the keyboard
                    // and shows the image panel.
                    if (position == 0) {
                        richEditText.clearFocus();
                    }
                }
            });
            Url.sendImageAdapter.setData(Url.manageImageModel);
        }
        scrollListener();
    }

    /**
     * When a scroll settles with the last item fully visible, the next page is requested. For
     * example, with 12 items and index 11 fully visible, 11 ≥ 11 triggers imageData. A missing
     * layout manager raises AssertionError.
     */
    private void scrollListener() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem;
                int totalItemCount;
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (manager != null) {
                        lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                        totalItemCount = manager.getItemCount();
                        if (lastVisibleItem >= (totalItemCount - 1)) {
                            imageData();
                        }
                    } else {
                        throw new AssertionError();
                    }
                }
            }
        });
    }

    /**
     * chooseImage toggles by moving focus rather than changing views itself. The focus listener
     * below does the actual swap between keyboard and image panel. Tapping the edit text always
     * requests focus, which returns to keyboard mode.
     */
    private void initChooseImage() {
        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isShow) {
                    ishidden = -1;
                    richEditText.clearFocus();
                } else {
                    ishidden = 3;
                    richEditText.requestFocus();
                }
            }
        });

        richEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ishidden = -1;
                richEditText.requestFocus();
            }
        });

        richEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    isShow = true;
                    imageBox.setVisibility(View.GONE);
                    chooseImage.setBackground(getContext().getResources().getDrawable(R.mipmap.send_xiaolian));
                    try {
                        // Pauses the UI thread for 150 ms and then forces the keyboard open.
                        Thread.sleep(150);
                        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(richEditText, InputMethodManager.SHOW_FORCED);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Losing focus switches to image mode. The panel appears after a 150 ms pause,
                    // the icon becomes the keyboard icon, and the keyboard is hidden.
                    isShow = false;
                    try {
                        Thread.sleep(150);
                        imageBox.setVisibility(View.VISIBLE);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    chooseImage.setBackground(getContext().getResources().getDrawable(R.mipmap.send_jianpan));
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(richEditText.getWindowToken(), 0);
                }
            }
        });
    }

    /**
     * Posts userid and page, then appends each object in the response's data array to
     * Url.manageImageModel as a SendImageModel built from its JSON text. The list is local to each
     * call, so a response adds only its own page. An empty array leaves the grid as it is.
     */
    private void imageData() {
        final List<JSONObject> arrayListList;
        arrayListList = new ArrayList<>();
        RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://chat-server.example/api/image/sendimage", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            jsonObject = jsonArray.getJSONObject(i);
                            arrayListList.add(jsonObject);
                        }
                        for (int i = 0; i< arrayListList.size(); i++) {
                            Url.manageImageModel.add(new SendImageModel(arrayListList.get(i).toString()));
                        }
                        // After appending, the grid is rebound, the click handler registered again
                        // and the data handed to the adapter. The scroll targets five items from
                        // the end: with 21 entries, it scrolls to position 16.
                        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
                        mRecycler.setAdapter(Url.sendImageAdapter);
                        mRecycler.scrollToPosition((Url.manageImageModel.size() - 5));

                        Url.sendImageAdapter.setOnItemClickListener(new SendImageAdapter.LinearViewHolder.OnItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                if (position == 0) {
                                    richEditText.clearFocus();
                                }
                            }
                        });

                        Url.sendImageAdapter.setData(Url.manageImageModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Url.managePage--;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("userid", Url.UserId);
                // Url.managePage advances each time Volley builds the request body, so every
                // imageData call asks for the next page, including calls that return an empty data
                // array. A failed call steps it back so that page is asked for again.
                map.put("page", String.valueOf(Url.managePage));
                Url.managePage++;
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initEditListener()
    {
        richEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text hides the inactive send icon, shows the active one and copies the full
                // text into content and Url.chatCommentText. Empty text only swaps the icons back,
                // so Url.chatCommentText keeps its last non-empty value.
                if (richEditText.length() > 0) {
                    Url.noSendMessage.setVisibility(View.GONE);
                    Url.trueSendMessage.setVisibility(View.VISIBLE);
                    content = richEditText.getText().toString();
                    Url.chatCommentText = richEditText.getText().toString();
                } else {
                    Url.noSendMessage.setVisibility(View.VISIBLE);
                    Url.trueSendMessage.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 点击editText获取焦点显示键盘
     * @param editText   焦点所在的控件
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        Objects.requireNonNull(getWindow()).setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Only the active send icon is registered with this listener.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mv_true_sengmessage_seng: {
                if (null != onSceretListener) {
                    // The listener runs before the box is cleared, so Url.chatCommentText still
                    // holds the text. Clearing the box then fires onTextChanged with empty text,
                    // which swaps the icons back.
                    onSceretListener.onConfirm(this);
                }
                this.richEditText.setText("");
                Url.sendComImageBox.setVisibility(View.GONE);
                break;
            }
        }
    }

    @Override
    protected void onStop() {
        // Restores Url.chattingContent to MATCH_PARENT height whenever the dialog stops.
        Url.chattingContent.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        super.onStop();
    }

    @Override
    public void cancel() {
        Url.chattingContent.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        super.cancel();
    }

    @Override
    public void setOnDismissListener(@Nullable DialogInterface.OnDismissListener listener) {
        // The height reset runs when a dismiss listener is registered. After that, the listener is
        // registered as usual.
        Url.chattingContent.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        super.setOnDismissListener(listener);
    }


    public interface onSceretListener {
        void onConfirm(ChatSengMsgDialog dialog);
    }
}
