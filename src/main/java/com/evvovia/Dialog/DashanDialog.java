/*
 * Shows a tipping dialog with the target user's avatar, the current user's balance from
 * Url.ledouNumber, and six amount options, and it sends a confirmed tip to the server with Volley.
 * setContent must supply the target id, avatar URL and name before show, since onCreate and the
 * request use them. Tapping an option clears every highlight, highlights the tapped one and stores
 * its amount in ledouNum, which starts at 50. The tip button sends a user with an empty Url.UserId
 * to LoginActivity. Otherwise it asks for confirmation through TishiDialog when the balance covers
 * ledouNum, or offers to open PayActivity when it does not. A reply with status "1" subtracts the
 * amount from the shared balance and refreshes the label.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.MyApplication;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DashanDialog extends Dialog implements View.OnClickListener{
    /**
     * Invoked only from onClick, for the view whose id is vo_dialog_close.
     */
    private onCancelListener onCancelListener;
    /**
     * This field is shared by the loop in initClick and by every option listener, so after setup
     * it holds whichever option view was looked up last.
     */
    private LinearLayout chooseList;
    private TextView userLebi;
    /**
     * The id of the user who receives the tip, sent as senduserid.
     */
    private String userid;
    private String userImg;
    private String username;

    /**
     * The amount sent with a tip, which stays at 50 (the amount mapped to the second option) until
     * an option is tapped.
     */
    private int ledouNum = 50;

    /**
     * Holds the layout ids of the six amount options, in the order whose index setLebi receives.
     */
    private List<Integer> arrayList = new ArrayList<>();

    public DashanDialog(Context context) {
        super(context, R.style.dialog);
    }

    public DashanDialog setmCancel(onCancelListener onCancelListener){
        this.onCancelListener=onCancelListener;
        return this;
    }

    public DashanDialog setContent(String userid,String userImg,String username){
        this.userid=userid;
        this.userImg = userImg;
        this.username = username;
        return this;
    }

    public DashanDialog sengMessageDialog(String sengTieziUserId){

        return this;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setStatusBarFullTransparent();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_dialog_dashan);

        // This order must match the switch in initClick, where num1 is index 0 and num6 is index
        // 5, because setLebi looks each view up by that index.
        arrayList.add(R.id.lebi_choose_num1);
        arrayList.add(R.id.lebi_choose_num2);
        arrayList.add(R.id.lebi_choose_num3);
        arrayList.add(R.id.lebi_choose_num4);
        arrayList.add(R.id.lebi_choose_num5);
        arrayList.add(R.id.lebi_choose_num6);

        ImageView userImage = (ImageView) findViewById(R.id.dashan_userimage);
        LinearLayout dashan_lebi_LL = (LinearLayout) findViewById(R.id.dashan_lebi_LL);
        Button dashanBtn = (Button) findViewById(R.id.dashan_btn);

        // The balance row appears only when Url.UserId is non-empty, and userLebi is assigned only
        // here and in the success handler.
        if (!Url.UserId.equals("")){
            userLebi = (TextView) findViewById(R.id.dashan_lebi);
            userLebi.setText(Url.ledouNumber+" 乐币");
            dashan_lebi_LL.setVisibility(View.VISIBLE);

        }else {
            dashan_lebi_LL.setVisibility(View.GONE);
        }



        FrameLayout backBtn = (FrameLayout) findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Glide shows the placeholder until userImg loads, then crops the image into a circle.
        Glide.with(getContext())
                .load(userImg)
                .placeholder(R.mipmap.round_imager)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .into(userImage);


        dashanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Url.UserId.equals("")){
                    Intent intent = new Intent(getContext(),LoginActivity.class);
                    getContext().startActivity(intent);
                }else {
                    // With the default 50 and a balance of 120 the confirmation path runs, while a
                    // balance of 30 leads to the top-up prompt instead.
                    if (Url.ledouNumber>=ledouNum){
                        TishiDialog sexDialog = new TishiDialog(getContext());
                        sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                            @Override
                            public void onConfirm(TishiDialog zhuyeDialog) {
                                // The request is built only after the user confirms in
                                // TishiDialog, so cancelling sends nothing.
                                RequestQueue requestQueue = MyApplication.getRequestQueue(getContext());
                                String url = "https://api.example/api/user/savelebi";
                                StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(response);
                                            // Any status other than "1" shows a failure toast and
                                            // closes this dialog. A body that is not JSON or has
                                            // no "status" raises JSONException, which is only
                                            // printed.
                                            if (jsonObject.getString("status").equals("1")){
                                                SaveLocalUserData.successToast(Url.mainContext,"打赏成功");
                                                // The local balance is reduced by the amount sent,
                                                // so 120 minus the default 50 leaves 70 on the
                                                // label.
                                                Url.ledouNumber = Url.ledouNumber-ledouNum;
                                                userLebi = (TextView) findViewById(R.id.dashan_lebi);
                                                userLebi.setText(Url.ledouNumber+" 乐币");
                                            }else {
                                                SaveLocalUserData.errorToast(Url.mainContext,"赠送失败");
                                                dismiss();
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network or HTTP error only shows a toast and leaves
                                        // both the balance and this dialog as they are.
                                        SaveLocalUserData.errorToast(Url.mainContext,"赠送失败");
                                    }
                                }){
                                    @Override
                                    protected Map<String, String> getParams() throws AuthFailureError {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("userid", Url.UserId);
                                        params.put("lebi",String.valueOf(ledouNum));
                                        params.put("senduserid",userid);
                                        return params;
                                    }
                                };
                                requestQueue.add(stringRequest);
                            }
                        }).setmCancel(new TishiDialog.onCancelListener() {
                            @Override
                            public void onCancel(TishiDialog zhuyeDialog) {

                            }
                        }).setContent("你要给 "+username+" 打赏 "+ledouNum+"乐币 吗？","确定").show();
                    }else {
                        TishiDialog sexDialog = new TishiDialog(getContext());
                        sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                            @Override
                            public void onConfirm(TishiDialog zhuyeDialog) {
                                Intent intent = new Intent(getContext(),PayActivity.class);
                                getContext().startActivity(intent);
                            }
                        }).setmCancel(new TishiDialog.onCancelListener() {
                            @Override
                            public void onCancel(TishiDialog zhuyeDialog) {

                            }
                        }).setContent("您的乐币不足","去充值").show();
                    }
                }
            }
        });

        initClick();
    }

    /**
     * Every listener resets all six options to the plain background before setLebi highlights the
     * tapped one, so exactly one option is orange after any tap.
     */
    private void initClick() {
        for (int i = 0; i <arrayList.size() ; i++) {
            chooseList = (LinearLayout) findViewById(arrayList.get(i));
            chooseList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chooseList.setBackgroundResource(R.drawable.round_background_lebi);
                    for (int j = 0; j < arrayList.size(); j++) {
                        chooseList = (LinearLayout) findViewById(arrayList.get(j));
                        chooseList.setBackgroundResource(R.drawable.round_background_lebi);
                    }
                    // Maps each option to its index and amount: num1 is 10, num2 is 50, num3 is
                    // 100, num4 is 500, num5 is 1000 and num6 is 5000. For example, tapping num4
                    // highlights index 3 and sets ledouNum to 500.
                    switch (v.getId()){
                        case R.id.lebi_choose_num1:
                            setLebi(0,10);
                            break;
                        case R.id.lebi_choose_num2:
                            setLebi(1,50);
                            break;
                        case R.id.lebi_choose_num3:
                            setLebi(2,100);
                            break;
                        case R.id.lebi_choose_num4:
                            setLebi(3,500);
                            break;
                        case R.id.lebi_choose_num5:
                            setLebi(4,1000);
                            break;
                        case R.id.lebi_choose_num6:
                            setLebi(5,5000);
                            break;
                    }
                }
            });
        }
    }

    /**
     * chooseNum indexes arrayList, so it must be between 0 and 5, and the local chooseList shadows
     * the field.
     */
    private void setLebi(int chooseNum,int lebi){
        LinearLayout chooseList = (LinearLayout) findViewById(arrayList.get(chooseNum));
        chooseList.setBackgroundResource(R.drawable.round_background_lebi_orange);
        ledouNum = lebi;
    }


    /**
     * Only the view with id vo_dialog_close is handled: the cancel listener is told first if one
     * is set, and then the dialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.vo_dialog_close){
            if (onCancelListener!=null) {
                onCancelListener.onCancel(this);
            }
            dismiss();
        }
    }

    /**
     * A callback that receives this dialog when it is closed through onClick.
     */
    public interface onCancelListener{
        void onCancel(DashanDialog authorizationDialog);
    }

    /**
     * Called before super.onCreate so the layout sits under a transparent status bar on Lollipop
     * and later, or a translucent one on older versions.
     */
    private void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
