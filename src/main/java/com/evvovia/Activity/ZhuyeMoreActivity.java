/*
 * Shows a user's profile from the JSON string passed in the intent extra "zhuyeData". The avatar,
 * name and description fill the views. The chat button forwards the same string to
 * ChattingActivity under the key "chat". Several fields are copied into static Url fields. The
 * add-friend row opens AddFriendActivity.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhuyeMoreActivity extends BaseActivity {

    private ImageView mMoreImage,mChatting;
    private TextView mUsername,mDesc;
    private LinearLayout more_addfriend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuye_more);
        mMoreImage = findViewById(R.id.zhuye_more_imager);
        mUsername = findViewById(R.id.zhuye_more_username);
        mDesc = findViewById(R.id.zhuye_more_desc);
        mChatting = findViewById(R.id.zhuye_more_chatting);
        more_addfriend = findViewById(R.id.more_addfriend);
        initView();
        more_addfriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.showImage(more_addfriend);
                Intent intent = new Intent(ZhuyeMoreActivity.this, AddFriendActivity.class);
                startActivity(intent);
            }
        });
    }
    /**
     * The listener captures the raw string, so the chat screen receives it unchanged rather than a
     * rebuilt object.
     */
    private void goChatting(final String zhuyeData){
        mChatting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ZhuyeMoreActivity.this, ChattingActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("chat",zhuyeData);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });
    }
    /**
     * With no extras, or no "zhuyeData" key, nothing is filled in and the chat button gets no
     * listener.
     */
    private void initView() {
        Bundle bundle=this.getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("zhuyeData") != null){
                try {
                    // The chat button is wired before parsing, so it still works if the JSON is
                    // malformed or lacks a key.
                    goChatting(bundle.getString("zhuyeData"));
                    String zhuyeData = Objects.requireNonNull(bundle.getString("zhuyeData"));
                    JSONObject jsonObject = new JSONObject(zhuyeData);
                    // getString throws on a missing key, and the catch then skips every later
                    // field. Views and Url fields already set stay as they are.
                    Glide.with(this).load(jsonObject.getString("user_img"))
                            .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                            .into(mMoreImage);
                    mUsername.setText(jsonObject.getString("user_username"));
                    mDesc.setText(jsonObject.getString("user_desc"));
                    // addFriendId and chatUserId both take user_id, so the add-friend screen and
                    // the chat screen refer to the same user.
                    Url.addFriendId = jsonObject.getString("user_id");
                    Url.chatUserIdent = jsonObject.getString("user_ident");
                    Url.chatUserImage = jsonObject.getString("user_img");
                    Url.chatUserName = jsonObject.getString("user_username");
                    Url.chatUserId = jsonObject.getString("user_id");
                    Url.chatUserPhone = jsonObject.getString("user_phone");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
