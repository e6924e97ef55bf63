/*
 * Shows the current user and another user side by side (names and avatars from static Url fields),
 * loads the current user's items from the server into a horizontal list, and sends a confirmed
 * request for the picked item. onCreate binds the views, fills in both users, loads the list and
 * wires the confirm button; onResume loads the list again, which clears any pick. Picking a row
 * sets choiceRing and DaojuNum, and the confirm click reads both: without a pick it only shows a
 * prompt toast, with one it opens a ZhuyeDialog whose confirm POSTs userId, herId and num. On
 * status "1" the raw reply is forwarded through UserManager to Url.chatUserPhone and the list is
 * swapped for the waiting view.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.Adapter.ChoiceringAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Dialog.ZhuyeDialog;
import com.evvovia.MeunActivity.ShopActivity;
import com.evvovia.Model.ChoiceringModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoveActivity extends BaseActivity {

    private TextView mHerName,mWaitLove,text_no_data;
    private TextView love_me_name;
    private RecyclerView mRecycler;
    private ImageView love_me_image,love_her_image;
    private ChoiceringAdapter choiceringAdapter;
    private RelativeLayout love_jiezhi_confirm,content_all;
    /**
     * True only after a row of the current list is clicked; initChoiceRing resets it on every
     * load, so a pick never outlives the list it came from.
     */
    private boolean choiceRing = false;
    private Button btn_go_shop;
    private Bundle bundle;
    private JSONObject jsonObjects;
    /**
     * ringDaojuNum of the picked row, sent as the "num" parameter; it stays 0 until the first pick
     * and keeps the last pick's value across reloads.
     */
    private int DaojuNum ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love);
        mHerName = findViewById(R.id.love_her_name);
        love_me_name = findViewById(R.id.love_me_name);
        love_jiezhi_confirm = findViewById(R.id.love_jiezhi_confirm);
        mWaitLove = findViewById(R.id.love_waitLove);
        mRecycler = findViewById(R.id.Rc_love_ChoiceRing);
        btn_go_shop = findViewById(R.id.btn_go_shop);
        text_no_data = findViewById(R.id.text_no_data);
        love_me_image = findViewById(R.id.love_me_image);
        love_her_image = findViewById(R.id.love_her_image);
        // initlocalUser only reads the static Url fields; initChoiceRing queues a request whose
        // reply fills the list later; initSendLove only attaches the click listener, so these
        // three can run in any order.
        initlocalUser();
        initChoiceRing();
        initSendLove();

        btn_go_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.setfastButton(btn_go_shop);
                Intent intent = new Intent(LoveActivity.this , ShopActivity.class);
                startActivity(intent);
            }
        });
        final ImageView imageView = findViewById(R.id.love_back);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.show(imageView);
                finish();
            }
        });

        content_all =findViewById(R.id.content_all);
        SetAnimator.backPage(LoveActivity.this , content_all);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first opening the list is requested
        // twice, and each reply builds its own adapter. Coming back from ShopActivity reloads the
        // list so newly bought items appear and the old pick is dropped.
        initChoiceRing();
    }

    private void initSendLove(){
        love_jiezhi_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.guanzhuShow(love_jiezhi_confirm);
                // choiceRing is false until a row is clicked after the latest load, so a confirm
                // during or right after a reload only shows the prompt toast.
                if(choiceRing){
                    final ZhuyeDialog zhuyeDialog = new ZhuyeDialog(LoveActivity.this);
                    zhuyeDialog.setContent("确定要对 " + Url.zhuyeUserName + " 发起爱情关联吗？")
                            .setmConfirm(new ZhuyeDialog.onConfirmListener() {
                                @Override
                                public void onConfirm(ZhuyeDialog dialog) {
                                    // The request is built only after the dialog's confirm, so
                                    // params read DaojuNum and Url ids at that moment.
                                    RequestQueue requestQueue = MyApplication.getRequestQueue(LoveActivity.this);
                                    StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/Love/getLoveData", new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObjects = new JSONObject(response);
                                                // Status "1" is success, "2" shows the server's own
                                                // message in a success toast, and any other status
                                                // gets the generic error toast.
                                                if(jsonObjects.getString("status").equals("1")){
                                                    UserManager userManager = UserManager.getInstance();
                                                    MIMCUser user = userManager.getMIMCUser();
                                                    // With no MIMCUser nothing happens on success: no
                                                    // message is sent and the views stay as they are.
                                                    if (user != null) {
                                                        // The whole reply body, not a field of it, is sent
                                                        // as UTF-8 bytes of type "TEXT" to
                                                        // Url.chatUserPhone.
                                                        userManager.sendMsg(Url.chatUserPhone,response.getBytes(StandardCharsets.UTF_8),"TEXT");
                                                        // Hiding the list and the confirm button stops a
                                                        // second request for the same pick.
                                                        mWaitLove.setVisibility(View.VISIBLE);
                                                        mRecycler.setVisibility(View.GONE);
                                                        love_jiezhi_confirm.setVisibility(View.GONE);
                                                    }
                                                }else if(jsonObjects.getString("status").equals("2")){
                                                    SaveLocalUserData.successToast(LoveActivity.this , jsonObjects.getString("message"));
                                                }else{
                                                    SaveLocalUserData.errorToast(LoveActivity.this ,"网络请求失败");
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError volleyError) {
                                            SaveLocalUserData.errorToast(LoveActivity.this ,"网络请求失败");
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() throws AuthFailureError {
                                            Map<String, String> hashMap = new HashMap<>();
                                            hashMap.put("userId",Url.UserId);
                                            hashMap.put("herId",Url.zhuyeUserId);
                                            // For example a pick with ringDaojuNum 3 is sent as
                                            // "3".
                                            hashMap.put("num",String.valueOf(DaojuNum));
                                            return hashMap;
                                        }
                                    };
                                    requestQueue.add(stringRequest);
                                }
                            }).setmCancel(new ZhuyeDialog.onCancelListener() {
                        @Override
                        public void onCancel(ZhuyeDialog zhuyeDialog) {

                        }
                    }).show();
                }else {
                    SaveLocalUserData.normalToast(LoveActivity.this,"请选择道具");
                }
            }
        });

    }

    private void initlocalUser() {
        mHerName.setText(Url.zhuyeUserName);
        love_me_name.setText(Url.userName);
        // Both avatars go through the same circle-crop transform; the other user's image comes
        // from Url.zhuyeUserImage and the current user's from Url.userImager.
        Glide.with(this)
                .load(Url.zhuyeUserImage)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(love_her_image);

        Glide.with(this)
                .load(Url.userImager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(love_me_image);
    }

    /**
     * Loads the current user's daoju list and rebuilds the adapter from a list that is fresh for
     * each call. choiceRing is cleared at each call, so a reload asks for a new pick.
     */
    private void initChoiceRing(){
        choiceRing = false;
        // Built fresh per call and captured by the click listener, so a clicked position always
        // indexes the list of the reply that built the adapter.
        final List<ChoiceringModel> choiceringModelList = new ArrayList<>();
        RequestQueue requestQueue = MyApplication.getRequestQueue(LoveActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/user/getmydaojuData",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty data array shows the shop button and the empty text and
                            // leaves the recycler's adapter as it was.
                            if(jsonArray.length() == 0){
                                btn_go_shop.setVisibility(View.VISIBLE);
                                text_no_data.setVisibility(View.VISIBLE);
                            }else{
                                btn_go_shop.setVisibility(View.GONE);
                                text_no_data.setVisibility(View.GONE);
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Each element needs integer daoju_num and daoju_count; a
                                    // missing key throws JSONException, the catch below logs it
                                    // and the adapter is not built for that reply.
                                    choiceringModelList.add(new ChoiceringModel(
                                            jsonArray.getJSONObject(i).getInt("daoju_num"),
                                            jsonArray.getJSONObject(i).getInt("daoju_count")));
                                }
                                choiceringAdapter = new ChoiceringAdapter(LoveActivity.this, choiceringModelList);
                                // Each reply replaces the layout manager and adapter, so any
                                // highlight from a previous load is gone.
                                mRecycler.setLayoutManager(new LinearLayoutManager(LoveActivity.this, LinearLayoutManager.HORIZONTAL, false));
                                mRecycler.setAdapter(choiceringAdapter);
                                choiceringAdapter.setOnItemClickListener(new ChoiceringAdapter.LinearViewHolder.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int postion) {
                                        // The adapter is told the chosen position, then every row
                                        // is rebound so the new selection is drawn.
                                        choiceringAdapter.ThisPostions(postion);
                                        choiceringAdapter.notifyDataSetChanged();
                                        choiceRing = true;
                                        DaojuNum = choiceringModelList.get(postion).ringDaojuNum;
                                        // findViewByPosition returns the on-screen row, which is
                                        // the clicked one, and its love_jiezhi_image gets the
                                        // quick animation.
                                        View chackImage = mRecycler.getLayoutManager().findViewByPosition(postion).findViewById(R.id.love_jiezhi_image);
                                        SetAnimator.setfastImage((ImageView) chackImage);
                                    }
                                });
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                // This endpoint takes the key "userid" in lower case, while the confirm request
                // sends "userId".
                hashMap.put("userid",Url.UserId);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }


}
