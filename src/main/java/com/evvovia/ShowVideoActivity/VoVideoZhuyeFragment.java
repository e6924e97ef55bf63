/*
 * Shows the profile of the owner of the currently playing video as a page in the video pager. From
 * this page the viewer can follow the owner, open chat, report and block options, copy the owner's
 * id or name, and switch between the works and love tabs. Views are looked up once, in
 * onActivityCreated, through the activity's hierarchy. Each time the page becomes visible,
 * setUserVisibleHint compares the current video's owner with the last one loaded; when they differ
 * it re-runs initView, getUserData, initgetloveName, initViewPage and initShowLove in that order.
 * Profile data comes from the Content JSON of the video at Url.showVideoPostion, while the love
 * lookup and the follow action are Volley POSTs whose callbacks update views. State is shared
 * through Url's static fields, which this class both reads (login id, current video) and fills for
 * the activities it starts.
 */
package com.evvovia.ShowVideoActivity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Activity.ChattingActivity;
import com.evvovia.Activity.FensiActivity;
import com.evvovia.Activity.FollowActivity;
import com.evvovia.Activity.LoveActivity;
import com.evvovia.Activity.UserReportMainActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Activity.ZhuyeLoveMainActivity;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.Dialog.ZhuyeMoreDialog;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.MyApplication;
import com.evvovia.PagerAdapter.ZhuyePagerAdapter;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SendUserData;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.TimeDay;
import com.evvovia.TimeUtils;
import com.evvovia.Url;
import com.evvovia.ZhuyeFragment.LoveActivityFragment;
import com.evvovia.ZhuyeFragment.ZuopinActivityFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The view fields below are filled in onActivityCreated and initGuanzhu, and setUserVisibleHint
 * uses them, so those must have run before a reload.
 */
public class VoVideoZhuyeFragment extends Fragment {

    /**
     * Owner id of the profile now on screen; it is written only in setUserVisibleHint, just before
     * a reload.
     */
    private String isUserid="";
    private LinearLayout zhuye_content;
    /**
     * Made visible by the block confirmation in initMore, which also removes the tab pager from
     * layout.
     */
    private LinearLayout zhuye_show_lahei;
    private ImageView smartImageView;
    //头部更多
    private TextView zhuye_show_more,vozhuye_gz_sure,vozhuye_gz_cance;
    //顶部标题 动态栏
    private ScrollView scroll_zhuye_content;
    private RelativeLayout zhuye_top_user,zhuye_top_content;
    private TextView zhuye_show_username;
    //个人信息
    private TextView preson_username, preson_userdesc, preson_sex, zhuye_i_zan, zhuye_i_guanzhu, zhuye_i_fensi,
            preson_id,zhuye_i_zuopin,zhuye_i_love;
    private ImageView zhuye_fengmian_image, preson_love_userimage, vo_love_ring,zhuyeSvip;
    ///点击喜欢赠送
    private ImageView zhuye_show_love;
    /**
     * Holds the love avatar and ring; shown only when getLoveName returns a non-empty data array.
     */
    private RelativeLayout vo_love_ring_show;
    //标签栏
    private View viewZuopin,viewLove;
    //viewpage
    private ViewPager viewPager;
    //每次重新加载时替换上一次的页码监听
    private ViewPager.OnPageChangeListener pageChangeListener;
    //获取喜欢的人
    private JSONArray getherData;
    //用户id
    private String userid = "001";
    /**
     * These owner details are copied from the Content JSON by getUserData and read by the click
     * handlers at click time, so they follow the last loaded owner. userid, declared above, starts
     * as "001", and that value is the fallback setUserVisibleHint compares when the JSON cannot be
     * read.
     */
    private String userImage,userName,userPhone,userIdent,userYileid;
    //定义viewpage标签集合
    private List<Integer> viewpagerTitle = new ArrayList<>();
    //Viewpage的Fragment集合
    private List<Fragment> zhuyelist = new ArrayList<>();
    /**
     * Set only in initgetloveName's callbacks; the love button reads it to choose which activity
     * to open.
     */
    private boolean isgetLove=false;
    //加载动画
    private AVLoadingIndicatorView vozhuye_avi;

    /**
     * Only inflates the layout; views are looked up in onActivityCreated, once the fragment's view
     * is reachable through getActivity().findViewById.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vo_video_zhuye, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        zhuye_show_more = getActivity().findViewById(R.id.zhuye_show_more);
        viewZuopin = getActivity().findViewById(R.id.view_zuopin);
        viewLove = getActivity().findViewById(R.id.view_love);
        vozhuye_avi = getActivity().findViewById(R.id.vozhuye_avi);

        zhuye_content=getActivity().findViewById(R.id.zhuye_content);
        zhuye_show_lahei=getActivity().findViewById(R.id.zhuye_show_lahei);

        // requireNonNull throws NullPointerException here if the fragment has no activity.
        smartImageView = Objects.requireNonNull(getActivity()).findViewById(R.id.preson_userimage);
        preson_userdesc = getActivity().findViewById(R.id.preson_userdesc);
        preson_username = getActivity().findViewById(R.id.preson_username);
        preson_sex = getActivity().findViewById(R.id.preson_sex);
        zhuye_i_zan = getActivity().findViewById(R.id.zhuye_i_zan);
        zhuye_i_guanzhu = getActivity().findViewById(R.id.zhuye_i_guanzhu);
        zhuye_i_fensi = getActivity().findViewById(R.id.zhuye_i_fensi);
        zhuye_i_zuopin = getActivity().findViewById(R.id.zhuye_i_zuopin);
        zhuye_i_love = getActivity().findViewById(R.id.zhuye_i_love);
        zhuye_show_love = getActivity().findViewById(R.id.zhuye_show_love);
        preson_love_userimage = getActivity().findViewById(R.id.preson_love_userimage);
        vo_love_ring = getActivity().findViewById(R.id.vo_love_ring);
        vo_love_ring_show = getActivity().findViewById(R.id.vo_love_ring_show);
        zhuyeSvip=getActivity().findViewById(R.id.zhuye_svip);
        preson_id = getActivity().findViewById(R.id.preson_id);

        zhuye_fengmian_image = getActivity().findViewById(R.id.zhuye_fengmian_image);

        //顶部标题
        zhuye_top_content = getActivity().findViewById(R.id.zhuye_top_content);
        zhuye_top_user = getActivity().findViewById(R.id.zhuye_top_user);
        zhuye_show_username = getActivity().findViewById(R.id.zhuye_show_username);
        //viewpager
        viewPager = getActivity().findViewById(R.id.zhuye_ViewPager_main);
        viewPager.setCurrentItem(0);
        //获取屏幕高度
        Display dp_analog = getActivity().getWindowManager().getDefaultDisplay();
        // The display height in pixels (e.g. 1920 on a 1080×1920 screen) is written into the
        // pager's existing layout params, so each tab page is a full screen tall inside the scroll
        // view.
        Point point = new Point();
        dp_analog.getSize(point);
        ViewGroup.LayoutParams layoutParams=viewPager.getLayoutParams();
        layoutParams.height=point.y;

        scroll_zhuye_content = getActivity().findViewById(R.id.scroll_zhuye_content);
        final TextView finish_back = getActivity().findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(finish_back);
                // Goes back to the first page of the outer video pager held in Url instead of
                // finishing anything.
                Url.voVideoViewPager.setCurrentItem(0);
            }
        });

        //弹出更多选项
        initMore();
        //初始化关注
        initGuanzhu();
        //关注
        getActivity().findViewById(R.id.guanzhu_follow).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An empty Url.UserId means no one is logged in, so the login screen opens
                        // instead; the fans, more, love and follow-button handlers use the same
                        // check.
                        if (Url.UserId.equals("")) {
                            Intent ichat = new Intent(getActivity(), LoginActivity.class);
                            startActivity(ichat);
                        } else {
                            // FollowActivity gets the owner through Url's static fields, not
                            // Intent extras, so these must be set before startActivity.
                            Url.followUsername = userName;
                            Url.followUserId = userid;
                            Intent follow = new Intent(getActivity(), FollowActivity.class);
                            startActivity(follow);
                        }
                    }
                }
        );
        //粉丝
        getActivity().findViewById(R.id.zhuye_fensi).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Url.UserId.equals("")) {
                            Intent ichat = new Intent(getActivity(), LoginActivity.class);
                            startActivity(ichat);
                        } else {
                            Url.followUsername = userName;
                            Url.followUserId = userid;
                            Intent follow = new Intent(getActivity(), FensiActivity.class);
                            startActivity(follow);
                        }
                    }
                }
        );

        //粘贴id
        getActivity().findViewById(R.id.copy_yileid).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies userYileid, the value shown in preson_id; unlike the other
                        // actions this needs no login.
                        SetAnimator.textView(preson_id);
                        //获取剪贴板管理器：
                        ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("cody", userYileid);
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        SaveLocalUserData.setToast(getActivity(), "已复制亦乐号");
                    }
                }
        );

    }

    //关注
    private void initGuanzhu() {
        vozhuye_gz_sure = getActivity().findViewById(R.id.vozhuye_gz_sure);
        //取消关注
        vozhuye_gz_cance = getActivity().findViewById(R.id.vozhuye_gz_cance);
        vozhuye_gz_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The follow button runs its check through Url.mainContext.runOnUiThread, while
                // the cancel button below runs it directly; for a logged-in viewer both reach
                // setguanzhu, which sends the same request.
                Url.mainContext.runOnUiThread(new Runnable() {
                    public void run(){
                        if (Url.UserId.equals("")) {
                            Intent login = new Intent(
                                    getActivity(),
                                    LoginActivity.class
                            );
                            startActivity(login);
                        } else {
                            setguanzhu();
                        }
                    }
                });
            }
        });
        vozhuye_gz_cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    Intent ichat = new Intent(getActivity(), LoginActivity.class);
                    startActivity(ichat);
                } else {
                    setguanzhu();
                }
            }
        });
    }

    //弹出更多选项
    private void initMore() {
        zhuye_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(zhuye_show_more);
                // For a logged-in viewer a ZhuyeMoreDialog is built with the owner's name and id,
                // and four callbacks are chained onto it before show().
                if (Url.UserId.equals("")) {
                    Context ctx = getContext();
                    Intent login = new Intent(ctx, LoginActivity.class);
                    startActivity(login);
                } else {
                    Context ctx = getContext();
                    Objects.requireNonNull(ctx);
                    final ZhuyeMoreDialog ZhuyeMore = new ZhuyeMoreDialog(ctx);
                    ZhuyeMore.setContent(userName, userYileid).setmCancel(new ZhuyeMoreDialog.onSendListener() {
                        @Override
                        public void onCancel(ZhuyeMoreDialog zhuyeMore) {
                            // ChattingActivity is given its target through Url's static fields;
                            // addFriendId and chatUserId both get the owner id.
                            Url.addFriendId = userid;
                            Url.chatUserIdent = userIdent;
                            Url.chatUserImage = userImage;
                            Url.chatUserName = userName;
                            Url.chatUserId = userid;
                            Url.chatUserPhone = userPhone;
                            Intent ichat = new Intent(getContext(), ChattingActivity.class);
                            startActivity(ichat);
                        }
                    }).setmConfirm(new ZhuyeMoreDialog.onFuzhiListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog zhuyeMore) {
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText("cody", userName);
                            // 将ClipData内容放到系统剪贴板里。
                            cm.setPrimaryClip(mClipData);
                            Toast.makeText(getContext(), "复制完成", Toast.LENGTH_SHORT).show();
                        }
                    }).setmSecret(new ZhuyeMoreDialog.onJubaoListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog zhuyeMore) {
                            // The report screen gets the owner's id, image and name through
                            // Url.reportUser* fields.
                            Url.reportUserId = userid;
                            Url.reportUserImage = userImage;
                            Url.reportUserName = userName;
                            Intent intent = new Intent(getContext(), UserReportMainActivity.class);
                            startActivity(intent);
                        }
                    }).setmSecret(new ZhuyeMoreDialog.onLaheiListener() {
                        // Confirming the block only changes local visibility: the block notice
                        // appears and the pager is set to GONE. No request is sent from this
                        // handler.
                        @SuppressLint("ResourceType")
                        @Override
                        public void onConfirm(ZhuyeMoreDialog zhuyeMore) {
                            // A null negative listener means "cancel" just dismisses the dialog.
                            AlertDialog mDialog = new AlertDialog.Builder(Objects.requireNonNull(getContext()))
                                    .setMessage("确定要把TA拉黑吗？拉黑后无法查看对方发布内容")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialod, int which) {
                                            //显示拉黑人员
                                            zhuye_show_lahei.setVisibility(View.VISIBLE);
                                            viewPager.setVisibility(View.GONE);
                                        }
                                    })
                                    //因为是“确定”，所以会是一个积极的操作，所以使用setPositiveButton
                                    .setNegativeButton("取消", null)
                                    //因为是“取消”，所以会是一个消极的操作，所以使用setNegativeButton
                                    .show();
                            // getButton returns the buttons only after show() has created the
                            // dialog, so the black text colour is applied afterwards.
                            mDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                            mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        }
                    }).show();
                }
            }
        });
    }


    //设置片段界面可见性
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            //暂停图标显示
            Url.voShowPauseBg.setVisibility(View.GONE);
            // The seek bar is faded to alpha 0 rather than hidden, so it keeps its place in the
            // layout.
            Url.voShowSeekbar.animate().alpha(0);
            // Reload only when the shown owner differs from the last one loaded. isUserid starts
            // as "", so the first time this page becomes visible it always loads. The check reads
            // the current video's owner id from its Content JSON.
            String currentUserid = userid;
            // If user_id is missing or the JSON fails to parse, currentUserid stays at userid.
            // After a first load that equals isUserid, so no reload happens; on the very first
            // call it is "001", which differs from "" and does reload.
            try {
                currentUserid = new JSONObject(Url.voShowVideoModelList.get(Url.showVideoPostion).Content).getString("user_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (!isUserid.equals(currentUserid)) {
                isUserid = currentUserid;
                // Both lists are cleared before initViewPage refills them; without this, each
                // reload would append another two fragments and two tab ids.
                zhuyelist.clear();
                viewpagerTitle.clear();
                initView();
                // getUserData must run before initgetloveName, because it sets userid, which the
                // love request sends as user_id.
                getUserData();
                initgetloveName();
                initViewPage();
                initShowLove();
                // The follow button is shown again for each new owner; setguanzhu hides it only
                // after a confirmed follow.
                vozhuye_gz_sure.setVisibility(View.VISIBLE);
                // Scroll position and tab are reset so the new profile opens at its header on the
                // works tab.
                scroll_zhuye_content.smoothScrollTo(0, 0);
                viewPager.setCurrentItem(0);
            }

        }
    }


    private void setguanzhu() {
        // The indicator stays visible until one of the response or error callbacks hides it.
        vozhuye_avi.setVisibility(View.VISIBLE);
        // The app's shared RequestQueue is used for every call.
        RequestQueue mQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getContext()));
        //请求路由
        String fensiUrl = "https://app-server.example/api/guanzhu/saveguanzhu";
        //定义传递常量
        StringRequest stringRequest = new StringRequest(Request.Method.POST, fensiUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String getMessage = jsonObject.getString("message");
                    // Success is detected only by an exact match of the server's message text; any
                    // other message leaves the follow button visible.
                    if (getMessage.equals("成功关注")) {
                        //关注后将隐藏部分去除掉
                        vozhuye_gz_sure.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // alpha(1) fades the button to fully opaque first; it is hidden
                                // when that animation ends.
                                vozhuye_gz_sure.setVisibility(View.GONE);
                            }
                        });
                        // SendUserData.UserManager is called with the owner's phone and the tag
                        // "video_fensi" only after a confirmed follow.
                        SendUserData.UserManager(userPhone,"video_fensi");
                    } else {
                        vozhuye_gz_sure.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                vozhuye_gz_sure.setVisibility(View.VISIBLE);
                            }
                        });
                    }
                    // The loading indicator is hidden after a parsable reply, and also on a JSON
                    // error or a network error.
                    vozhuye_avi.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    vozhuye_avi.setVisibility(View.GONE);
                    SaveLocalUserData.setToast(Url.mainContext, "关注失败");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                vozhuye_avi.setVisibility(View.GONE);
                SaveLocalUserData.setToast(Url.mainContext, "关注失败");
            }
        }) {
            //请求提交数据
            protected Map<String, String> getParams() throws AuthFailureError {
                // Volley calls getParams when it builds the body, so the request sends the viewer
                // id (Url.UserId) as userid and the owner id as gzid, as they are at that moment.
                Map<String, String> map = new HashMap<>();
                //发送到路由
                map.put("userid", Url.UserId);
                map.put("gzid", userid);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }


    // 获取用户的喜欢
    private void initgetloveName() {
        // Posts the owner id and fills the love area from the first entry of the returned data
        // array. A reply without a data array throws JSONException, which leaves the views and
        // isgetLove unchanged.
        RequestQueue mQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getContext()));
        //请求路由
        String getLoveName = "https://app-server.example/api/love/getLoveName";
        //定义传递常量
        StringRequest stringRequest = new StringRequest(Request.Method.POST, getLoveName, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    getherData = jsonObject.getJSONArray("data");
                    if (getherData.length() != 0) {
                        isgetLove=true;
                        zhuye_show_love.setVisibility(View.VISIBLE);
                        vo_love_ring_show.setVisibility(View.VISIBLE);
                        // Only entry 0 is used, even when data has several entries.
                        Glide.with(Objects.requireNonNull(getContext())).load(getherData.getJSONObject(0).getString("user_img")).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(preson_love_userimage);
                        // love_ring values "1" to "4" select ring1 to ring4; any other value keeps
                        // whatever image vo_love_ring already showed, e.g. one from an earlier
                        // owner.
                        if (getherData.getJSONObject(0).getString("love_ring").equals("1")) {
                            vo_love_ring.setImageResource(R.mipmap.ring1);
                        } else if (getherData.getJSONObject(0).getString("love_ring").equals("2")) {
                            vo_love_ring.setImageResource(R.mipmap.ring2);
                        } else if (getherData.getJSONObject(0).getString("love_ring").equals("3")) {
                            vo_love_ring.setImageResource(R.mipmap.ring3);
                        } else if (getherData.getJSONObject(0).getString("love_ring").equals("4")) {
                            vo_love_ring.setImageResource(R.mipmap.ring4);
                        }
                        preson_love_userimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    SetAnimator.msgImage(preson_love_userimage);
                                    Intent intent = new Intent(getContext(), ZhuyeActivity.class);
                                    // her_id is read from getherData at click time and handed to
                                    // ZhuyeActivity through Url.zhuyeId.
                                    Url.zhuyeId = getherData.getJSONObject(0).getString("her_id");
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        //喜欢的人填写
                        Url.zhuyeloveUserId = getherData.getJSONObject(0).getString("her_id");
                        // These Url.zhuyelove* fields are filled only when an entry exists, which
                        // is also the only case in which the love button opens
                        // ZhuyeLoveMainActivity. create_time gets "000" appended before
                        // TimeDay.time, multiplying its value by 1000, e.g. "1234" becomes
                        // "1234000".
                        Url.zhuyeloveUserImage = getherData.getJSONObject(0).getString("user_img");
                        Url.zhuyeloveUserName = getherData.getJSONObject(0).getString("user_username");
                        Url.zhuyeloveUserRing = getherData.getJSONObject(0).getString("love_ring");
                        //时间
                        Url.zhuyeloveUserTime = TimeDay.time(getherData.getJSONObject(0).getString("create_time")+ "000");

                    } else {
                        // With an empty array the love button stays visible but the ring area
                        // hides, and the button then leads to LoveActivity.
                        isgetLove=false;
                        zhuye_show_love.setVisibility(View.VISIBLE);
                        vo_love_ring_show.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error is handled like an empty result.
                isgetLove=false;
                zhuye_show_love.setVisibility(View.VISIBLE);
                vo_love_ring_show.setVisibility(View.GONE);
            }
        }) {
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                //发送给路由
                map.put("user_id",userid);
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    //弹窗喜欢
    private void initShowLove() {
        //弹窗显示喜欢控件
        zhuye_show_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    Intent ichat = new Intent(getActivity(), LoginActivity.class);
                    startActivity(ichat);
                } else {
                    SetAnimator.setfastImage(zhuye_show_love);
                    // false opens LoveActivity with the owner's details copied into Url; true
                    // opens ZhuyeLoveMainActivity, which relies on the Url.zhuyelove* fields set
                    // in initgetloveName.
                    if (!isgetLove) {
                        Url.zhuyeUserImage = userImage;
                        Url.zhuyeUserName = userName;
                        Url.zhuyeUserId = userid;
                        Url.chatUserPhone = userPhone;
                        Intent intent = new Intent(getActivity(), LoveActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getActivity(), ZhuyeLoveMainActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    //viewepage加载方法
    private void initViewPage() {
        //标签点击滑动屏幕
        getActivity().findViewById(R.id.zhuye_i_zuopin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        getActivity().findViewById(R.id.zhuye_i_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // Page order matters: index 0 is works and index 1 is love, matching the tab ids added
        // next and the setCurrentItem(0) and setCurrentItem(1) calls above.
        zhuyelist.add(new ZuopinActivityFragment());
        zhuyelist.add(new LoveActivityFragment());
        viewpagerTitle.add(R.id.zhuye_i_zuopin);
        viewpagerTitle.add(R.id.zhuye_i_love);
        // A new adapter is set on every reload, over the list that setUserVisibleHint just cleared
        // and this method refilled.
        ZhuyePagerAdapter myPagerAdapter = new ZhuyePagerAdapter(getFragmentManager(), zhuyelist);
        viewPager.setAdapter(myPagerAdapter);
        //页码滑动时选项卡的变化
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab label is reset to the unselected colour, then the label at the
                // selected position turns white. For example, selecting page 1 greys
                // zhuye_i_zuopin, whitens zhuye_i_love, shows viewLove and hides viewZuopin.
                for (int i = 0; i < viewpagerTitle.size(); i++) {
                    TextView viewpager = getActivity().findViewById(viewpagerTitle.get(i));
                    viewpager.setTextColor(getResources().getColor(R.color.selector_item_color));
                    if (i == position) {
                        viewpager.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        final int finalI = i;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalI == 0) {
                                    viewZuopin.setVisibility(View.VISIBLE);
                                    viewLove.setVisibility(View.INVISIBLE);
                                } else if (finalI == 1) {
                                    viewZuopin.setVisibility(View.INVISIBLE);
                                    viewLove.setVisibility(View.VISIBLE);
                                }
                            }
                        });

                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //头像大图与标题栏渐变
    private void initView() {
        // setOnClickListener replaces the previous listener, so registering again on each reload
        // does not stack handlers; the dialog reads userImage when clicked.
        smartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //全屏查看头像
                UserImagerDialog imagerDialog = new UserImagerDialog(getActivity());
                // A dialog without a window stops the click with AssertionError before any window
                // settings are applied.
                Window window = imagerDialog.getWindow();
                if (window == null) {
                    throw new AssertionError();
                }
                //居中
                window.setGravity(Gravity.CENTER);
                //无边距
                window.getDecorView().setPadding(0, 0, 0, 0);
                //宽高铺满
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                imagerDialog.setContent(userImage).show();

            }
        });

        /*透明度标题栏渐变*/
        zhuye_top_user.setBackgroundColor(Color.argb(0, 0x16, 0x18, 0x24));
        // The header bar and its title start fully transparent and fade in as the content scrolls.
        zhuye_show_username.setTextColor(Color.argb(0, 0xFF, 0xFF, 0xFF));

        // View.setOnScrollChangeListener exists from API 23, so on older devices the header stays
        // transparent and the grid scroll flag is never changed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll_zhuye_content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // There are three bands by scroll offset: up to 300 transparent, 301 to 500
                    // alpha = 255 × scrollY / 500, and above 500 opaque. For example, scrollY 400
                    // gives scale 0.8 and alpha 204; because the band starts at 301 (alpha 153),
                    // the fade jumps from 0 to about 60% there.
                    if (scrollY <= 300) {
                        zhuye_top_user.setBackgroundColor(Color.argb(0, 0x16, 0x18, 0x24));
                        zhuye_show_username.setTextColor(Color.argb(0, 0xFF, 0xFF, 0xFF));
                    } else if (scrollY > 0 && scrollY <= 500) {
                        float scale = (float) scrollY / 500;
                        float alpha = (0xFF * scale);
                        zhuye_top_user.setBackgroundColor(Color.argb((int) alpha, 0x16, 0x18, 0x24));
                        zhuye_show_username.setTextColor(Color.argb((int) alpha, 0xFF, 0xFF, 0xFF));
                    } else {
                        zhuye_top_user.setBackgroundColor(Color.argb(0xFF, 0x16, 0x18, 0x24));
                        zhuye_show_username.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
                    }
                    // The header is pinned once scrolling reaches the description height plus 860
                    // px. For a 120 px description the limit is 980: any larger scrollY is set
                    // back to 980 and the shared grid layout manager may scroll. Below the limit,
                    // grid scrolling is switched off.
                    if (scrollY >= preson_userdesc.getHeight() + 860) {
                        //设置滚动位置
                        scroll_zhuye_content.scrollTo(0, preson_userdesc.getHeight() + 860);
                        //设置滚动
                        Url.zhuyeGridLayoutManager.setScrollEnabled(true);
                    } else {
                        Url.zhuyeGridLayoutManager.setScrollEnabled(false);
                    }
                }
            });
        }


    }

    //获取用户信息
    @SuppressLint({"SetTextI18n", "ResourceType"})
    private void getUserData() {
        //绑定用户信息
        try {
            // Each getString throws JSONException on a missing key and skips the rest of the
            // method, so fields and views after that key keep the previous owner's values.
            final JSONObject jsonObject = new JSONObject(Url.voShowVideoModelList.get(Url.showVideoPostion).Content);
            userImage = jsonObject.getString("user_img");
            // Url.zhuyeId is also written by the love avatar click in initgetloveName.
            userid = jsonObject.getString("user_id");
            Url.zhuyeId=userid;
            userName = jsonObject.getString("user_username");
            userPhone = jsonObject.getString("user_phone");
            userIdent = jsonObject.getString("user_ident");
            userYileid = jsonObject.getString("user_yileid");
            Url.zhuyeUserImage = userImage;
            Url.zhuyeUserName = userName;
            Glide.with(Objects.requireNonNull(getContext())).load(userImage).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(smartImageView);
            preson_username.setText(Url.zhuyeUserName);
            zhuye_show_username.setText(Url.zhuyeUserName);
            preson_userdesc.setText(jsonObject.getString("user_desc"));
            final String usersex = jsonObject.getString("user_sex");
            preson_id.setText("亦乐号：" + userYileid);
            //获赞、关注、粉丝数
            zhuye_i_zan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_zan"))));
            // The counts arrive as strings and are parsed to int before TimeCount.wanNumber
            // formats them.
            zhuye_i_guanzhu.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_gz"))));
            zhuye_i_fensi.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_fensi"))));


            //判断是否显示vip
            if(Integer.parseInt(userIdent)>=Url.currentTimeMillis){
                // The badge shows when user_ident, parsed as an int, is at least
                // Url.currentTimeMillis; otherwise it is hidden, so a previous owner's badge does
                // not remain.
                zhuyeSvip.setVisibility(View.VISIBLE);
            }else{
                zhuyeSvip.setVisibility(View.GONE);
            }

            // A user_fengmian of "0" shows the default background; any other value is loaded as
            // the cover and opened full screen by the click listener.
            if (!jsonObject.getString("user_fengmian").equals("0")) {
                Glide.with(getContext()).load(jsonObject.getString("user_fengmian")).into(zhuye_fengmian_image);
                zhuye_fengmian_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //全屏查看封面
                        UserImagerDialog imagerDialog = new UserImagerDialog(getActivity());
                        Window window = imagerDialog.getWindow();

                        if (window == null) {
                            throw new AssertionError();
                        }

                        //居中
                        window.setGravity(Gravity.CENTER);

                        //无边距
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        //宽高铺满
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

                        try {
                            imagerDialog.setContent(jsonObject.getString("user_fengmian")).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                zhuye_fengmian_image.setImageResource(R.mipmap.user_image_bg);
            }
            //底部数据
            zhuye_i_zuopin.setText("作品 " + jsonObject.getString("user_video"));
            zhuye_i_love.setText("喜欢 " + jsonObject.getString("user_hot"));
            //用户性别
            SaveLocalUserData.setSex(usersex, getContext(), preson_sex);
            //年龄
            if (jsonObject.getString("user_birth").equals("0")) {
                // setSex has already run on preson_sex; its text is now overwritten with the raw
                // sex value when user_birth is "0", or otherwise with TimeUtils.yearsToTime of the
                // birth value.
                preson_sex.setText(usersex);
            } else {
                preson_sex.setText(TimeUtils.yearsToTime(jsonObject.getString("user_birth")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
