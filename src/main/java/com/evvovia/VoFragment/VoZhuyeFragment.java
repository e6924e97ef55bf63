/*
 * Shows the profile page of the author of the video at Url.Videopostion, reading the author's
 * fields from that video entry's JSON content rather than fetching them. When the page becomes
 * visible and Url.VideoUserId differs from the stored userid, setUserVisibleHint rebuilds
 * everything: the header scroll effect, the author fields, a request for the author's love
 * partner, the two-page ViewPager and the love button. Views are looked up from the host activity
 * in onActivityCreated, so that must run before any visibility-driven reload touches them. State
 * is shared through static fields on Url, both as input and to hand author details to the
 * activities these buttons launch. The follow button posts a follow request through the app's
 * Volley queue.
 */
package com.evvovia.VoFragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.evvovia.Dialog.DashanDialog;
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
import com.evvovia.ZhuyeFragment.ZhuyeLoveFragment;
import com.evvovia.ZhuyeFragment.ZhuyeZuopinFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the author shown by the last reload and the view references found once per created view;
 * every reload overwrites the author fields in place.
 */
public class VoZhuyeFragment extends Fragment {

    private TextView zhuye_i_zan;
    private TextView zhuye_i_guanzhu;
    private TextView zhuye_i_fensi;
    private TextView zhuye_i_zuopin;
    private TextView zhuye_i_love;
    private TextView preson_username;
    private TextView preson_sex;
    private TextView preson_userdesc;
    private TextView vozhuye_gz_sure;
    private TextView vozhuye_gz_cance;
    /**
     * Author avatar; tapping it opens the full-screen image dialog set up in initView.
     */
    private ImageView smartImageView;
    private ScrollView scroll_zhuye_content;
    private ViewPager viewPager;
    private ImageView zhuye_show_love;
    private ImageView preson_love_userimage;
    private ImageView vo_love_ring;
    private RelativeLayout vo_love_ring_show;
    private ImageView zhuyeSvip;
    private TextView preson_id;
    private View viewZuopin;
    private View viewLove;
    private ImageView zhuye_fengmian_image;
    private RelativeLayout zhuye_top_content;
    private RelativeLayout zhuye_top_user;
    private TextView zhuye_show_username;
    private LinearLayout zhuye_content;
    private LinearLayout zhuye_show_lahei;
    private TextView zhuye_show_more;
    private TextView zhuye_show_dashan;
    private AVLoadingIndicatorView vozhuye_avi;

    /**
     * Author id from the video JSON; reset to null in onActivityCreated so the next visibility
     * check always reloads, and sent as the target id in follow and love requests.
     */
    private String userid;
    private String userImage;
    private String userName;
    private String userPhone;
    private String userIdent;
    private String userYileid;
    /**
     * Last "data" array from the love-partner request; the partner avatar's click listener reads
     * entry 0 from it at click time, not at response time.
     */
    private JSONArray getherData;

    /**
     * Resource ids of the pager title TextViews, index-aligned with zhuyelist so index i names the
     * title of page i.
     */
    private List<Integer> viewpagerTitle = new ArrayList<>();
    /**
     * Pages handed to ZhuyePagerAdapter: the works page at index 0 and the love page at index 1
     * once initViewPage runs.
     */
    private List<Fragment> zhuyelist = new ArrayList<>();

    /**
     * Set by the love-partner response; decides whether the love button opens the partner screen
     * or the screen for starting a relationship.
     */
    private boolean isgetLove = false;

    /**
     * Kept so initViewPage can remove the listener it added on the previous reload before adding a
     * new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_vo_zhuye,container,false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A view made again, on return to the home tab, shows no author until one is loaded.
        userid = null;

        // Every view is found through the activity, so these ids must be unique across the
        // activity's whole hierarchy, including this fragment's attached layout.
        zhuye_show_more = Objects.requireNonNull(getActivity()).findViewById(R.id.zhuye_show_more);
        zhuye_show_dashan = getActivity().findViewById(R.id.zhuye_show_dashan);

        viewZuopin = getActivity().findViewById(R.id.view_zuopin);
        viewLove = getActivity().findViewById(R.id.view_love);

        vozhuye_avi = getActivity().findViewById(R.id.vozhuye_avi);

        zhuye_content = getActivity().findViewById(R.id.zhuye_content);
        zhuye_show_lahei = getActivity().findViewById(R.id.zhuye_show_lahei);

        smartImageView = getActivity().findViewById(R.id.preson_userimage);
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

        zhuyeSvip = getActivity().findViewById(R.id.zhuye_svip);

        preson_id = getActivity().findViewById(R.id.preson_id);

        zhuye_fengmian_image = getActivity().findViewById(R.id.zhuye_fengmian_image);

        zhuye_top_content = getActivity().findViewById(R.id.zhuye_top_content);
        zhuye_top_user = getActivity().findViewById(R.id.zhuye_top_user);
        zhuye_show_username = getActivity().findViewById(R.id.zhuye_show_username);

        viewPager = (ViewPager) getActivity().findViewById(R.id.zhuye_ViewPager_main);
        // The pager always starts on the works page when the view is created.
        viewPager.setCurrentItem(0);

        // Makes the inner pager nearly full-window tall; with Url.windowHeight 1920 the height
        // becomes 1870 pixels, as layout params are in pixels.
        viewPager.getLayoutParams().height = Url.windowHeight-50;

        scroll_zhuye_content = getActivity().findViewById(R.id.scroll_zhuye_content);

        TextView finish_back = Objects.requireNonNull(getActivity()).findViewById(R.id.finish_back);
        // Back switches the app's shared outer pager, Url.ViewPager, to its page 1 instead of
        // finishing anything.
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(finish_back);
                Url.ViewPager.setCurrentItem(1);
            }
        });

        // Both setups run once per created view; their listeners read the author fields at click
        // time, so they follow later reloads without being set again.
        initMore();

        initGuanzhu();

        // The follow list screen gets the author through Url.followUsername and Url.followUserId,
        // which must be set before the activity starts.
        getActivity().findViewById(R.id.guanzhu_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Url.UserId.equals("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Url.followUsername = userName;
                    Url.followUserId = userid;
                    Intent intent = new Intent(getActivity(), FollowActivity.class);
                    startActivity(intent);
                }
            }
        });

        // Same hand-off as the follow list, but opens the fans screen.
        getActivity().findViewById(R.id.zhuye_fensi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Url.UserId.equals("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    Url.followUsername = userName;
                    Url.followUserId = userid;
                    Intent intent = new Intent(getActivity(), FensiActivity.class);
                    startActivity(intent);
                }
            }
        });

        getActivity().findViewById(R.id.copy_yileid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(preson_id);
                // Copies userYileid as plain text under the label "cody", then shows a success
                // toast on Url.mainContext.
                ClipboardManager cm =  (ClipboardManager) Objects.requireNonNull(getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
                //数据
                ClipData mClipData = ClipData.newPlainText("cody", userYileid);
                //设置
                cm.setPrimaryClip(mClipData);

                SaveLocalUserData.successToast(Url.mainContext, "已复制亦乐号");
            }
        });

    }

    /**
     * Both follow buttons run the same request; the request's response decides whether
     * vozhuye_gz_sure ends up hidden.
     */
    private void initGuanzhu() {
        vozhuye_gz_sure = getActivity().findViewById(R.id.vozhuye_gz_sure);
        vozhuye_gz_cance = getActivity().findViewById(R.id.vozhuye_gz_cance);

        vozhuye_gz_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setguanzhu();
                    }
                });
            }
        });

        vozhuye_gz_cance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setguanzhu();
            }
        });
    }



    /**
     * Sets up the "more" menu and the greeting dialog; both open the login screen instead when
     * Url.UserId is empty.
     */
    private void initMore(){

        zhuye_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(zhuye_show_more);
                if (Url.UserId.equals("")){
                    Intent intent = new Intent(getContext(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    ZhuyeMoreDialog ZhuyeMore = new ZhuyeMoreDialog(Objects.requireNonNull(getContext()));
                    // The onCancel callback starts a chat: the author's id, ident, image, name and
                    // phone go into Url's chat statics before ChattingActivity starts.
                    ZhuyeMore.setContent(userName,userYileid).setmCancel(new ZhuyeMoreDialog.onSendListener() {
                        @Override
                        public void onCancel(ZhuyeMoreDialog zhuyeDialog) {
                            Url.addFriendId = userid;
                            Url.chatUserIdent = userIdent;
                            Url.chatUserImage = userImage;
                            Url.chatUserName = userName;
                            Url.chatUserId = userid;
                            Url.chatUserPhone = userPhone;
                            Intent intent = new Intent(getContext(), ChattingActivity.class);
                            startActivity(intent);
                        }
                    }).setmConfirm(new ZhuyeMoreDialog.onFuzhiListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog zhuyeDialog) {
                            ClipboardManager cm =  (ClipboardManager) Objects.requireNonNull(getContext()).getSystemService(Context.CLIPBOARD_SERVICE);
                            //数据
                            ClipData mClipData = ClipData.newPlainText("cody", userName);
                            //设置
                            cm.setPrimaryClip(mClipData);
                            Toast.makeText(getContext(),"复制完成",Toast.LENGTH_SHORT).show();
                        }
                    }).setmSecret(new ZhuyeMoreDialog.onJubaoListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog zhuyeDialog) {
                            Url.reportUserId = userid;
                            Url.reportUserImage = userImage;
                            Url.reportUserName = userName;

                            Intent intent = new Intent(getContext(), UserReportMainActivity.class);
                            startActivity(intent);
                        }
                    }).setmSecret(new ZhuyeMoreDialog.onLaheiListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog zhuyeDialog) {
                            AlertDialog builder = new AlertDialog.Builder(Objects.requireNonNull(getContext()))
                                    .setMessage("确定要把TA拉黑吗？拉黑后无法查看对方发布内容")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            zhuye_show_lahei.setVisibility(View.VISIBLE);
                                            viewPager.setVisibility(View.GONE);
                                        }
                                    })
                                    .setNegativeButton("取消",null)
                                    .show();
                            // getButton returns the buttons only after show(), so the black text
                            // colors are set after the dialog is shown.
                            builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                            builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        }
                    }).show();
                }
            }
        });

        zhuye_show_dashan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(zhuye_show_dashan);
                if (Url.UserId.equals("")){
                    Intent intent = new Intent(getContext(), com.evvovia.LoginActivity.LoginActivity.class);
                    getContext().startActivity(intent);
                }else {
                    DashanDialog sengMessageDialog = new DashanDialog(getContext());
                    Window dialogWindow = sengMessageDialog.getWindow();
                    // A dialog with no window would make the layout changes below impossible, so
                    // the click fails fast.
                    if (dialogWindow == null) {
                        throw new AssertionError();
                    }
                    // Pins the dialog to the bottom and asks for a full-width, full-height window
                    // with no decor padding.
                    dialogWindow.setGravity(Gravity.BOTTOM);
                    dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                    android.view.WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                    lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                    // The greeting dialog receives the current author's id, image and name at the
                    // moment of the tap.
                    sengMessageDialog.setContent(userid,userImage,userName).show();
                }


            }
        });
    }

    /**
     * Drives all per-author loading; the page is treated as shown whenever the hint becomes true.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The video overlay, seek bar and change-seek bar are hidden on every show, even when
            // the author is unchanged.
            Url.voVideoBg.setVisibility(View.GONE);
            Url.voSeekbar.animate().alpha(0.0f);
            Url.voChangeSeekbar.setVisibility(View.GONE);
            // Reloads only for a new author. On first show userid is null, and equals(null) is
            // false, so it loads; if Url.VideoUserId is "42" and userid is already "42", nothing
            // is rebuilt.
            if (!Url.VideoUserId.equals(userid)){
                // Both lists are cleared before initViewPage adds to them; otherwise each reload
                // would append two more pages and two more title ids.
                zhuyelist.clear();
                viewpagerTitle.clear();
                // Order matters: getUserData sets userid, which the love request and the follow
                // and chat buttons read later.
                initView();
                getUserData();
                initgetloveName();
                initViewPage();
                initShowLove();
                // The follow button is shown again for each new author, since a successful follow
                // for the previous author hid it.
                vozhuye_gz_sure.setVisibility(View.VISIBLE);
                scroll_zhuye_content.smoothScrollTo(0,0);
                viewPager.setCurrentItem(0);
                // Resets the title colors to match page 0: title 0 is white, the rest take the
                // selector color, and the works underline is shown.
                for (int i =0;i<viewpagerTitle.size();i++){
                    TextView viewpager = getActivity().findViewById(viewpagerTitle.get(i));
                    viewpager.setTextColor(getResources().getColor(R.color.selector_item_color));
                    if (i == 0){
                        viewpager.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                viewZuopin.setVisibility(View.VISIBLE);
                                viewLove.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Posts a follow from the signed-in user, Url.UserId, to the shown author, with the spinner
     * visible while the request is pending.
     */
    private void setguanzhu() {
        if (Url.UserId.equals("")){
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
        }else {
            vozhuye_avi.setVisibility(View.VISIBLE);
            // The app's shared RequestQueue is used on every tap.
            RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getContext()));
            StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile-api.example/api/guanzhu/saveguanzhu", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // Only the exact message "成功关注" counts as a follow; any other message
                        // keeps the follow button visible.
                        if (jsonObject.getString("message").equals("成功关注")){
                            // The alpha animation is only a way to run the end listener; the
                            // button is hidden when it completes.
                            vozhuye_gz_sure.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    vozhuye_gz_sure.setVisibility(View.GONE);
                                }
                            });

                            // After a successful follow, reports "video_fensi" for the author's
                            // phone through SendUserData.
                            SendUserData.UserManager(userPhone,"video_fensi");
                        }else {
                            vozhuye_gz_sure.animate().alpha(1.0f).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    vozhuye_gz_sure.setVisibility(View.VISIBLE);
                                }
                            });
                        }
                        // The spinner is hidden after the response parses as JSON, and also on a
                        // network error or bad JSON.
                        vozhuye_avi.setVisibility(View.GONE);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        vozhuye_avi.setVisibility(View.GONE);
                        SaveLocalUserData.errorToast(Url.mainContext, "关注失败");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    vozhuye_avi.setVisibility(View.GONE);
                    SaveLocalUserData.errorToast(Url.mainContext, "关注失败");
                }
            }){
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String,String> map = new HashMap<>();

                    map.put("userid",Url.UserId);
                    map.put("gzid",userid);

                    return map;
                }
            };
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Asks for the author's love partner; the outcome sets isgetLove and whether the ring area is
     * shown.
     */
    private void initgetloveName() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getContext()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://yile-api.example/api/love/getLoveName", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjects = new JSONObject(response);
                    getherData = jsonObjects.getJSONArray("data");
                    // A non-empty array means there is a partner, and only entry 0 is used for the
                    // avatar, ring and Url statics.
                    if (getherData.length()!=0){
                        isgetLove = true;
                        zhuye_show_love.setVisibility(View.VISIBLE);
                        vo_love_ring_show.setVisibility(View.VISIBLE);
                        Glide.with(Objects.requireNonNull(getContext()))
                                .load(getherData.getJSONObject(0).getString("user_img"))
                                .placeholder(R.mipmap.round_imager)
                                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                                .into(preson_love_userimage);
                        // love_ring values "1" to "4" pick ring1 to ring4; any other value leaves
                        // the ring image unchanged.
                        if (getherData.getJSONObject(0).getString("love_ring").equals("1")){
                            vo_love_ring.setImageResource(R.mipmap.ring1);
                        }else if (getherData.getJSONObject(0).getString("love_ring").equals("2")){
                            vo_love_ring.setImageResource(R.mipmap.ring2);
                        }else if (getherData.getJSONObject(0).getString("love_ring").equals("3")){
                            vo_love_ring.setImageResource(R.mipmap.ring3);
                        }else if (getherData.getJSONObject(0).getString("love_ring").equals("4")){
                            vo_love_ring.setImageResource(R.mipmap.ring4);
                        }

                        // Opens the partner's profile by writing her_id into Url.zhuyeId before
                        // starting ZhuyeActivity.
                        preson_love_userimage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    SetAnimator.setfastImage(preson_love_userimage);
                                    Intent intent = new Intent(getContext(), ZhuyeActivity.class);
                                    Url.zhuyeId = getherData.getJSONObject(0).getString("her_id");
                                    startActivity(intent);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        // Partner details are published through Url statics, overwriting those of
                        // any earlier author.
                        Url.zhuyeloveUserId = getherData.getJSONObject(0).getString("her_id");
                        Url.zhuyeloveUserImage = getherData.getJSONObject(0).getString("user_img");
                        Url.zhuyeloveUserName = getherData.getJSONObject(0).getString("user_username");
                        Url.zhuyeloveUserRing = getherData.getJSONObject(0).getString("love_ring");
                        // Three zeros are appended to create_time as text before TimeDay.time,
                        // scaling a whole-number value by 1000, so "123" becomes "123000".
                        Url.zhuyeloveUserTime = TimeDay.time(getherData.getJSONObject(0).getString("create_time")+"000");
                    }else {
                        // No partner: the love button stays visible but the ring area is hidden. A
                        // JSONException above leaves isgetLove at its earlier value.
                        isgetLove = false;
                        zhuye_show_love.setVisibility(View.VISIBLE);
                        vo_love_ring_show.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            // A network error is handled the same way as an empty partner list.
            @Override
            public void onErrorResponse(VolleyError error) {
                isgetLove = false;
                zhuye_show_love.setVisibility(View.VISIBLE);
                vo_love_ring_show.setVisibility(View.GONE);
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String,String> map = new HashMap<>();
                map.put("user_id",userid);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The listener reads isgetLove at tap time, so it follows the love response even if that
     * arrives after the listener is set.
     */
    private void initShowLove() {
        zhuye_show_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(zhuye_show_love);
                if (Url.UserId.equals("")){
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }else {
                    // With a partner the partner screen opens directly; without one the author's
                    // image, name, id and phone go into Url statics for LoveActivity.
                    if (isgetLove){
                        Intent intent = new Intent(getActivity(), ZhuyeLoveMainActivity.class);
                        startActivity(intent);
                    }else {
                        Url.zhuyeUserImage = userImage;
                        Url.zhuyeUserName = userName;
                        Url.zhuyeUserId = userid;
                        Url.chatUserPhone = userPhone;
                        Intent intent = new Intent(getActivity(), LoveActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Rebuilds the adapter from zhuyelist on every reload, so the caller must clear zhuyelist and
     * viewpagerTitle first.
     */
    private void initViewPage() {
        // Tapping a title selects its page; onPageSelected then recolors the titles.
        getActivity().findViewById(R.id.zhuye_i_zuopin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        getActivity().findViewById(R.id.zhuye_i_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });

        // Page order here must match the title order in viewpagerTitle and the indexes 0 and 1
        // used in onPageSelected.
        zhuyelist.add(new ZhuyeZuopinFragment());
        zhuyelist.add(new ZhuyeLoveFragment());

        viewpagerTitle.add(R.id.zhuye_i_zuopin);
        viewpagerTitle.add(R.id.zhuye_i_love);

        // The child fragment manager keeps these pages owned by this fragment rather than by the
        // activity.
        ZhuyePagerAdapter zhuyePagerAdapter = new ZhuyePagerAdapter(getChildFragmentManager(),zhuyelist);
        viewPager.setAdapter(zhuyePagerAdapter);

        // Each reload replaces the listener added by the previous one. It recolors the same two
        // title views.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting page 1 sets title 1 white and title 0 to the selector color,
                // shows the love underline and hides the works underline.
                for (int i =0;i<viewpagerTitle.size();i++){
                    TextView viewpager = getActivity().findViewById(viewpagerTitle.get(i));
                    viewpager.setTextColor(getResources().getColor(R.color.selector_item_color));
                    if (i == position){
                        viewpager.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        int finalI = i;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (finalI == 0){
                                    viewZuopin.setVisibility(View.VISIBLE);
                                    viewLove.setVisibility(View.INVISIBLE);
                                }else if (finalI == 1){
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

    /**
     * Sets up the avatar dialog and the scroll-driven header fade; the header starts fully
     * transparent on each reload.
     */
    private void initView() {
        smartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserImagerDialog userImagerDialog = new UserImagerDialog(getActivity());
                Window window = userImagerDialog.getWindow();
                if (window == null) {
                    throw new AssertionError();
                }
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(0, 0, 0, 0);
                android.view.WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                userImagerDialog.setContent(userImage).show();
            }
        });

        // Alpha 0 hides the top bar and its username until the page is scrolled.
        zhuye_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
        zhuye_show_username.setTextColor(Color.argb(0,255,255,255));

        // View.setOnScrollChangeListener exists only from API 23, so older devices keep the
        // transparent header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll_zhuye_content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Up to 300 the bar stays transparent. From 301 to 500 alpha is 255 times
                    // scrollY/500; scrollY 400 gives d 0.8 and alpha 204. Beyond 500 it is opaque.
                    if (scrollY<=300){
                        zhuye_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
                        zhuye_show_username.setTextColor(Color.argb(0,255,255,255));
                    }else if (scrollY>0&&scrollY<=500){
                        float d = (float) scrollY / 500;
                        zhuye_top_user.setBackgroundColor(Color.argb((int) (255*d), 22, 24, 36));
                        zhuye_show_username.setTextColor(Color.argb((int) (255*d),255,255,255));
                    }else {
                        zhuye_top_user.setBackgroundColor(Color.argb(255, 22, 24, 36));
                        zhuye_show_username.setTextColor(Color.argb(255,255,255,255));
                    }

                    // Locks the outer scroll at 860 plus the description height, then lets the
                    // grid scroll; with a 60-pixel description the limit is 920, and below it grid
                    // scrolling stays off.
                    if (scrollY>=(860+preson_userdesc.getHeight())){
                        scroll_zhuye_content.scrollTo(0,860+preson_userdesc.getHeight());
                        Url.vozhuyeGridLayoutManager.setScrollEnabled(true);
                    }else {
                        Url.vozhuyeGridLayoutManager.setScrollEnabled(false);
                    }
                }
            });
        }

    }

    /**
     * Fills the author fields and header views from the JSON string of the video at
     * Url.Videopostion; no network request is made.
     */
    private void getUserData(){
        try {
            // getString throws JSONException for any missing key, which skips all later steps and
            // keeps the fields set before it.
            JSONObject jsonObject = new JSONObject(Url.voVideoModelList.get(Url.Videopostion).content);
            userImage = jsonObject.getString("user_img");
            userid = jsonObject.getString("user_id");
            // Url.zhuyeId is set to the author as soon as the id is read, before any later field
            // can fail.
            Url.zhuyeId = userid;
            userName = jsonObject.getString("user_username");
            userPhone = jsonObject.getString("user_phone");
            userIdent = jsonObject.getString("user_ident");
            userYileid = jsonObject.getString("user_yileid");

            Url.zhuyeUserImage = userImage;
            Url.zhuyeUserName = userName;

            Glide.with(Objects.requireNonNull(getContext()))
                    .load(userImage)
                    .placeholder(R.mipmap.round_imager)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .into(smartImageView);
            preson_username.setText(Url.zhuyeUserName);
            zhuye_show_username.setText(Url.zhuyeUserName);

            preson_userdesc.setText(jsonObject.getString("user_desc"));
            String usersex = jsonObject.getString("user_sex");

            preson_id.setText("亦乐号："+userYileid);

            // The counts are parsed as ints before TimeCount.wanNumber formats them; text that is
            // not an int throws NumberFormatException, which the JSONException catch does not
            // handle.
            zhuye_i_zan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_zan"))));
            zhuye_i_guanzhu.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_gz"))));
            zhuye_i_fensi.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_fensi"))));

            getActivity().findViewById(R.id.user_image).setVisibility(View.GONE);

            // The svip badge shows when userIdent, parsed as an int, is at least
            // Url.currentTimeMillis; it is hidden otherwise.
            if (Integer.parseInt(userIdent)>=Url.currentTimeMillis){
                zhuyeSvip.setVisibility(View.VISIBLE);
            }else {
                zhuyeSvip.setVisibility(View.GONE);
            }

            // A cover value of "0" shows the default background; any other value is loaded as an
            // image and opens full screen on tap.
            if (!jsonObject.getString("user_fengmian").equals("0")){
                Glide.with(getContext()).load(jsonObject.getString("user_fengmian")).into(zhuye_fengmian_image);

                zhuye_fengmian_image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserImagerDialog userImagerDialog = new UserImagerDialog(getActivity());
                        Window window = userImagerDialog.getWindow();
                        if (window == null) {
                            throw new AssertionError();
                        }
                        window.setGravity(Gravity.CENTER);
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        android.view.WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = android.view.WindowManager.LayoutParams.MATCH_PARENT;
                        try {
                            // The cover is read again from the same JSON object at tap time, so
                            // the captured object must stay unchanged.
                            userImagerDialog.setContent(jsonObject.getString("user_fengmian")).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

            }else {
                zhuye_fengmian_image.setImageResource(R.mipmap.user_image_bg);
            }

            // Page titles are the label followed by the count from user_video or user_hot.
            zhuye_i_zuopin.setText("作品 "+jsonObject.getString("user_video"));
            zhuye_i_love.setText("喜欢 "+jsonObject.getString("user_hot"));

            SaveLocalUserData.setSex(usersex,getContext(),preson_sex);
            // A birth value of "0" shows the sex text itself; otherwise the text from
            // TimeUtils.yearsToTime replaces it after setSex styles the view.
            if (jsonObject.getString("user_birth").equals("0")){
                preson_sex.setText(usersex);
            }else {
                preson_sex.setText(TimeUtils.yearsToTime(jsonObject.getString("user_birth")));
            }

        } catch (JSONException e) {
            // A parse failure only logs; the views keep whatever was set before the failing key.
            e.printStackTrace();
        }
    }

}
