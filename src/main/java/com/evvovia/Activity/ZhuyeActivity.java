/*
 * Shows one user's profile page. On creation it records the profile id from Url.zhuyeId, binds the
 * views, then fetches the profile, the user's love-partner entry and the works/likes pager;
 * onResume restores that id and repeats every init step, so all listeners are re-bound and both
 * requests are sent again. Data from the profile reply is kept in fields and copied into shared
 * static Url fields, which the follow, fans, chat, report and love screens started from here read.
 * Follow, the more-menu and love actions first check Url.UserId and send a user with no login to
 * LoginActivity.
 */
package com.evvovia.Activity;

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
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.evvovia.BaseActivity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the loaded profile in instance fields so the click handlers set up before the reply
 * arrives read the values current at click time.
 */
public class ZhuyeActivity extends BaseActivity {
    private ImageView smartImageView;
    private ImageView zhuye_fengmian_image;
    private TextView preson_userdesc, preson_username, preson_sex;
    private TextView zhuye_i_zuopin, zhuye_i_zan, zhuye_i_love, zhuye_i_guanzhu, zhuye_i_fensi;
    private TextView vozhuye_gz_sure, vozhuye_gz_cance;
    private AVLoadingIndicatorView vozhuye_avi;
    private TextView preson_id;
    private TextView zhuye_show_more;
    private RelativeLayout zhuye_top_user;
    private TextView zhuye_show_username;
    /**
     * userid starts as "001" and is replaced by the user_id in the profile reply, or by profileId
     * if that request fails; the follow request and the follow, fans, chat, report and love
     * screens all use it.
     */
    private String isUserid = "", userid = "001", userIdent, userImage, userName, userPhone, userYileid;
    private ViewPager viewPager;
    /**
     * View ids of the two pager title TextViews, stored in page order so onPageSelected can match
     * the list index to the page position.
     */
    private List<Integer> viewpagerTitle = new ArrayList<>();
    private List<Fragment> zhuyelist = new ArrayList<>();
    private View viewZuopin, viewLove;
    private ImageView zhuyeSvip;
    private LinearLayout zhuye_show_lahei;
    private RelativeLayout zhuye_top_content;
    /**
     * The data array from the last love-partner reply, kept so the partner avatar's click handler
     * can read her_id later.
     */
    private JSONArray getherData;
    private ImageView zhuye_show_love, preson_love_userimage;
    /**
     * True only when the last love-partner reply held at least one entry; it picks which screen
     * the love button opens.
     */
    private boolean isgetLove = false;
    private ImageView vo_love_ring;
    private RelativeLayout vo_love_ring_show;
    private LinearLayout zhuye_content;
    private ScrollView scroll_zhuye_content;
    /**
     * The profile id this instance was opened for, captured once, because Url.zhuyeId is shared
     * and other screens overwrite it.
     */
    private String profileId;
    /**
     * Kept so initViewPage can remove the listener it added earlier before adding a new one.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before anything else uses Url.zhuyeId, since the profile request overwrites
        // that field with the id the server returns.
        profileId = Url.zhuyeId;
        setContentView(R.layout.fragment_vo_video_zhuye);
        zhuye_show_more = findViewById(R.id.zhuye_show_more);
        viewZuopin = findViewById(R.id.view_zuopin);
        viewLove = findViewById(R.id.view_love);
        vozhuye_avi = findViewById(R.id.vozhuye_avi);
        zhuye_content = findViewById(R.id.zhuye_content);
        zhuye_show_lahei = findViewById(R.id.zhuye_show_lahei);
        smartImageView = findViewById(R.id.preson_userimage);
        preson_userdesc = findViewById(R.id.preson_userdesc);
        preson_username = findViewById(R.id.preson_username);
        preson_sex = findViewById(R.id.preson_sex);
        zhuye_i_zan = findViewById(R.id.zhuye_i_zan);
        zhuye_i_guanzhu = findViewById(R.id.zhuye_i_guanzhu);
        zhuye_i_fensi = findViewById(R.id.zhuye_i_fensi);
        zhuye_i_zuopin = findViewById(R.id.zhuye_i_zuopin);
        zhuye_i_love = findViewById(R.id.zhuye_i_love);

        zhuye_show_love = findViewById(R.id.zhuye_show_love);
        preson_love_userimage = findViewById(R.id.preson_love_userimage);
        vo_love_ring = findViewById(R.id.vo_love_ring);
        vo_love_ring_show = findViewById(R.id.vo_love_ring_show);
        zhuyeSvip = findViewById(R.id.zhuye_svip);
        preson_id = findViewById(R.id.preson_id);
        zhuye_fengmian_image = findViewById(R.id.zhuye_fengmian_image);
        zhuye_top_content = findViewById(R.id.zhuye_top_content);
        zhuye_top_user = findViewById(R.id.zhuye_top_user);
        zhuye_show_username = findViewById(R.id.zhuye_show_username);
        viewPager = findViewById(R.id.zhuye_ViewPager_main);
        viewPager.setCurrentItem(0);
        // Sets the pager's height to Url.windowHeight pixels, whatever height the layout gives it.
        viewPager.getLayoutParams().height = Url.windowHeight;
        scroll_zhuye_content = findViewById(R.id.scroll_zhuye_content);
        TextView back = findViewById(R.id.finish_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(back);
                finish();
            }
        });
        // The same seven init calls run again in onResume, which Android always calls after
        // onCreate, so on first launch each request is sent twice.
        initMore();
        initGuanzhu();
        initView();
        getUserData();
        initgetloveName();
        initViewPage();
        initShowLove();


        // Before opening the following list, the profile's name and id go into Url.followUsername
        // and Url.followUserId, which are the only values passed to the next screen.
        findViewById(R.id.guanzhu_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(ZhuyeActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Url.followUsername = userName;
                    Url.followUserId = userid;
                    Intent intent = new Intent(ZhuyeActivity.this, FollowActivity.class);
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.zhuye_fensi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(ZhuyeActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Url.followUsername = userName;
                    Url.followUserId = userid;
                    Intent intent = new Intent(ZhuyeActivity.this, FensiActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Copies userYileid to the clipboard; before the profile reply arrives that field is still
        // null.
        findViewById(R.id.copy_yileid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("cody", userYileid);
                // 将ClipData内容放到系统剪贴板里
                cm.setPrimaryClip(mClipData);
                SaveLocalUserData.successToast(ZhuyeActivity.this, "已复制亦乐号");
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores this page's id, because tapping the partner avatar sets Url.zhuyeId to another
        // user, and getUserData below reads Url.zhuyeId when its request is sent.
        Url.zhuyeId = profileId;
        initMore();
        initGuanzhu();
        initView();
        getUserData();
        initgetloveName();
        initViewPage();
        initShowLove();
    }

    /**
     * Both follow buttons share the same login check and call setguanzhu; the confirm button runs
     * its check through Url.mainContext.runOnUiThread instead of running it directly.
     */
    private void initGuanzhu() {
        vozhuye_gz_sure = findViewById(R.id.vozhuye_gz_sure);
        vozhuye_gz_cance = findViewById(R.id.vozhuye_gz_cance);

        vozhuye_gz_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Url.mainContext.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Url.UserId.equals("")) {
                            Intent intent = new Intent(ZhuyeActivity.this, LoginActivity.class);
                            startActivity(intent);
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
                    Intent intent = new Intent(ZhuyeActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    setguanzhu();
                }
            }
        });
    }

    /**
     * Builds the more-menu dialog on each click, so it always shows the current userName and
     * userYileid. The chat choice copies identity, image, name, id and phone into the Url chat
     * fields, the copy choice puts userName on the clipboard, and the report choice fills the Url
     * report fields before opening its screen.
     */
    private void initMore() {
        zhuye_show_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(ZhuyeActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    ZhuyeMoreDialog ZhuyeMore = new ZhuyeMoreDialog(ZhuyeActivity.this);
                    ZhuyeMore.setContent(userName, userYileid)
                            .setmCancel(new ZhuyeMoreDialog.onSendListener() {
                                @Override
                                public void onCancel(ZhuyeMoreDialog musicDialog) {
                                    Url.addFriendId = userid;
                                    Url.chatUserIdent = userIdent;
                                    Url.chatUserImage = userImage;
                                    Url.chatUserName = userName;
                                    Url.chatUserId = userid;
                                    Url.chatUserPhone = userPhone;
                                    Intent intent = new Intent(ZhuyeActivity.this, ChattingActivity.class);
                                    startActivity(intent);
                                }
                            }).setmConfirm(new ZhuyeMoreDialog.onFuzhiListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog musicDialog) {
                            //获取剪贴板管理器：
                            ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                            // 创建普通字符型ClipData
                            ClipData mClipData = ClipData.newPlainText("cody", userName);
                            // 将ClipData内容放到系统剪贴板里
                            cm.setPrimaryClip(mClipData);
                            Toast.makeText(ZhuyeActivity.this, "复制完成", Toast.LENGTH_SHORT).show();
                        }
                    }).setmSecret(new ZhuyeMoreDialog.onJubaoListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog musicDialog) {
                            Url.reportUserId = userid;
                            Url.reportUserImage = userImage;
                            Url.reportUserName = userName;
                            Intent intent = new Intent(ZhuyeActivity.this, UserReportMainActivity.class);
                            startActivity(intent);
                        }
                    }).setmSecret(new ZhuyeMoreDialog.onLaheiListener() {
                        @Override
                        public void onConfirm(ZhuyeMoreDialog musicDialog) {
                            // The confirm action only shows the blocked panel and hides the pager
                            // in this view; no request is sent from here.
                            android.app.AlertDialog builder = new android.app.AlertDialog.Builder(ZhuyeActivity.this)
                                    .setMessage("确定要把TA拉黑吗？拉黑后无法查看对方发布内容")
                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            zhuye_show_lahei.setVisibility(View.VISIBLE);
                                            viewPager.setVisibility(View.GONE);
                                        }
                                    })
                                    .setNegativeButton("取消", null)
                                    .show();
                            // getButton returns the dialog's buttons only after show() has built
                            // them, which is why the recolouring comes after show().
                            builder.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#000000"));
                            builder.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor("#000000"));
                        }
                    }).show();
                }

            }
        });
    }

    /**
     * Sends a follow request from the signed-in user (userid) to this profile (gzid). The confirm
     * button fades to full opacity and is hidden only when the reply's message matches the fixed
     * success text; any other message leaves it visible. The spinner is shown first and hidden on
     * success, on a parse error and on a network error alike.
     */
    private void setguanzhu() {
        vozhuye_avi.setVisibility(View.VISIBLE);
        RequestQueue requestQueue = MyApplication.getRequestQueue(ZhuyeActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/guanzhu/saveguanzhu", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObjects = new JSONObject(s);

                    if (jsonObjects.getString("message").equals("成功关注")) {
                        vozhuye_gz_sure.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                vozhuye_gz_sure.setVisibility(View.GONE);
                            }
                        });
                       // Only a successful follow passes the profile's phone and the "video_fensi"
                       // key to SendUserData.UserManager.
                       SendUserData.UserManager(userPhone, "video_fensi");
                    } else {
                        vozhuye_gz_sure.animate().alpha(1).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                vozhuye_gz_sure.setVisibility(View.VISIBLE);

                            }
                        });
                    }

                    // The loading indicator is hidden once a reply has been parsed. A
                    // JSONException hides it in the catch below.
                    vozhuye_avi.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    vozhuye_avi.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                vozhuye_avi.setVisibility(View.GONE);
                Toast.makeText(ZhuyeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.UserId);
                map.put("gzid", userid);
                //向服务器传送数据
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Fetches the love partner of the profile being shown. Only the first entry of the data array
     * is used: its avatar, its ring image and a click that opens that partner's profile. Its id,
     * image, name, ring and time are also stored in Url fields. An empty array still shows the
     * love button but hides the ring panel. A network failure leaves all of these as they were.
     */
    private void initgetloveName() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/love/getLoveName", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsonObjects = new JSONObject(s);
                    getherData = jsonObjects.getJSONArray("data");
                    if (getherData.length() != 0) {
                        isgetLove = true;
                        zhuye_show_love.setVisibility(View.VISIBLE);
                        vo_love_ring_show.setVisibility(View.VISIBLE);
                        Glide.with(ZhuyeActivity.this).load(getherData.getJSONObject(0).getString("user_img")).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(preson_love_userimage);
                        // Only the ring values "1" to "4" pick an image; any other value leaves
                        // vo_love_ring showing what it held before.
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
                                // Setting Url.zhuyeId before startActivity makes the new
                                // ZhuyeActivity capture the partner's id as its profileId; this
                                // page gets its own id back in onResume.
                                Intent intent = new Intent(ZhuyeActivity.this, ZhuyeActivity.class);
                                try {
                                    Url.zhuyeId = getherData.getJSONObject(0).getString("her_id");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }
                        });
                        Url.zhuyeloveUserId = getherData.getJSONObject(0).getString("her_id");
                        Url.zhuyeloveUserImage = getherData.getJSONObject(0).getString("user_img");
                        Url.zhuyeloveUserName = getherData.getJSONObject(0).getString("user_username");
                        Url.zhuyeloveUserRing = getherData.getJSONObject(0).getString("love_ring");
                        // Appending "000" multiplies the seconds value by 1000 as text, for
                        // example "1700" becomes "1700000", before TimeDay.time formats it.
                        Url.zhuyeloveUserTime = TimeDay.time(getherData.getJSONObject(0).getString("create_time") + "000");
                    } else {
                        isgetLove = false;
                        zhuye_show_love.setVisibility(View.VISIBLE);
                        vo_love_ring_show.setVisibility(View.GONE);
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
                Map<String, String> map = new HashMap<>();
                // The profile shown is Url.zhuyeId (userid is set only once its reply arrives).
                map.put("user_id", Url.zhuyeId);
                //向服务器传送数据
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * The love button opens LoveActivity when no partner is known, passing this profile's image,
     * name, id and phone through Url fields; when a partner is known it opens
     * ZhuyeLoveMainActivity, which receives nothing here beyond the Url fields set by
     * initgetloveName.
     */
    private void initShowLove() {
        zhuye_show_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(zhuye_show_love);
                if (Url.UserId.equals("")) {
                    Intent intent = new Intent(ZhuyeActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // isgetLove is only as current as the last love reply; before that reply it is
                    // false, so an early tap takes the no-partner path.
                    if (!isgetLove) {
                        Url.zhuyeUserImage = userImage;
                        Url.zhuyeUserName = userName;
                        Url.zhuyeUserId = userid;
                        Url.chatUserPhone = userPhone;
                        Intent intent = new Intent(ZhuyeActivity.this, LoveActivity.class);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(ZhuyeActivity.this, ZhuyeLoveMainActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Builds the two-page pager and ties the title TextViews and indicator views to the selected
     * page. Tapping a title jumps to its page, and onPageSelected recolours the titles and moves
     * the indicator to match.
     */
    private void initViewPage() {
        findViewById(R.id.zhuye_i_zuopin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.zhuye_i_love).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        // Fragment order sets the page indices used by the title click handlers: 0 is works and 1
        // is likes. onResume runs this again, so the lists start empty each time.
        zhuyelist.clear();
        viewpagerTitle.clear();
        zhuyelist.add(new ZuopinActivityFragment());
        zhuyelist.add(new LoveActivityFragment());
        viewpagerTitle.add(R.id.zhuye_i_zuopin);
        viewpagerTitle.add(R.id.zhuye_i_love);
        // A new adapter with new fragment instances is set on each call, so every resume replaces
        // the pages.
        ZhuyePagerAdapter zhuyePagerAdapter = new ZhuyePagerAdapter(getSupportFragmentManager(), zhuyelist);
        viewPager.setAdapter(zhuyePagerAdapter);
        // Without this removal, each onResume would add one more listener, and every page change
        // would run once per listener added.
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Each title is first set to the unselected colour and only the one at the
                // selected position is then made white, so exactly one title is highlighted; for
                // position 1, title 0 is reset and title 1 turns white.
                for (int i = 0; i < viewpagerTitle.size(); i++) {
                    final TextView viewpager = findViewById(viewpagerTitle.get(i));
                    viewpager.setTextColor(getResources().getColor(R.color.selector_item_color));
                    if (i == position) {
                        viewpager.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        final int finalI = i;
                        runOnUiThread(new Runnable() {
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

    /*
     *头像pop上面 ，背景黑色渐变色
     */
    private void initView() {
        smartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserImagerDialog userImagerDialog = new UserImagerDialog(ZhuyeActivity.this);
                Window window = userImagerDialog.getWindow();
                // The dialog needs a window to resize it; a dialog without one stops the click
                // with an AssertionError.
                if (window == null) throw new AssertionError();
                window.setGravity(Gravity.CENTER);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                userImagerDialog
                        .setContent(userImage)
                        .show();
            }
        });
        // The top bar and its name text start fully transparent, with alpha 0, until the scroll
        // listener changes them.
        zhuye_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
        zhuye_show_username.setTextColor(Color.argb(0, 255, 255, 255));
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the bar
        // stays transparent and the inner grid's scroll flag is never changed here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            scroll_zhuye_content.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Because the first test catches every scrollY up to 300, the partial fade
                    // applies only from 301 to 500. For scrollY 400 the scale is 0.8 and the alpha
                    // is (int)(255 * 0.8) = 204. Past 500 the bar is fully opaque.
                    if (scrollY <= 300) {
                        zhuye_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
                        zhuye_show_username.setTextColor(Color.argb(0, 255, 255, 255));
                    } else if (scrollY > 0 && scrollY <= 500) {
                        float scale = (float) scrollY / 500;
                        zhuye_top_user.setBackgroundColor(Color.argb((int) (255 * scale), 22, 24, 36));
                        zhuye_show_username.setTextColor(Color.argb((int) (255 * scale), 255, 255, 255));
                    } else {
                        zhuye_top_user.setBackgroundColor(Color.argb(255, 22, 24, 36));
                        zhuye_show_username.setTextColor(Color.argb(255, 255, 255, 255));
                    }
                    // Pins the outer scroll at the description height plus 860 px and only then
                    // lets Url.zhuyeGridLayoutManager scroll. With a 100 px description, any
                    // scrollY of 960 or more is clamped back to 960, which hands further scrolling
                    // to the grid; above that point the grid stays locked.
                    if (scrollY >= preson_userdesc.getHeight() + 860) {
                        scroll_zhuye_content.scrollTo(0, preson_userdesc.getHeight() + 860);
                        Url.zhuyeGridLayoutManager.setScrollEnabled(true);
                    } else {
                        Url.zhuyeGridLayoutManager.setScrollEnabled(false);
                    }
                }
            });
        }

    }

    /**
     * Loads the profile for Url.zhuyeId and fills the header: avatar, names, description, counts,
     * badge, cover and age or sex. The reply's user_id becomes userid and is written back to
     * Url.zhuyeId, which is why onCreate and onResume keep the requested id in profileId. A parse
     * error stops the filling at the first missing key and leaves the views after it unchanged.
     */
    private void getUserData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/image/user", new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONObject jsobject = new JSONObject(s);
                    JSONObject jsonObject = jsobject.getJSONObject("data");
                    userImage = jsonObject.getString("user_img");
                    userid = jsonObject.getString("user_id");
                    Url.zhuyeId = userid;
                    userName = jsonObject.getString("user_username");
                    userPhone = jsonObject.getString("user_phone");
                    userIdent = jsonObject.getString("user_ident");
                    userYileid = jsonObject.getString("user_yileid");
                    Url.zhuyeUserImage = userImage;
                    Url.zhuyeUserName = userName;
                    Glide.with(ZhuyeActivity.this).load(userImage).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(smartImageView);
                    preson_username.setText(Url.zhuyeUserName);
                    zhuye_show_username.setText(Url.zhuyeUserName);
                    preson_userdesc.setText(jsonObject.getString("user_desc"));
                    final String usersex = jsonObject.getString("user_sex");
                    preson_id.setText("亦乐号：" + userYileid);
                    // TimeCount.wanNumber formats each count after it is parsed as an int from the
                    // reply's string.
                    zhuye_i_zan.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_zan"))));
                    zhuye_i_guanzhu.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_gz"))));
                    zhuye_i_fensi.setText(TimeCount.wanNumber(Integer.parseInt(jsonObject.getString("user_fensi"))));
                    // The badge shows only when userIdent, parsed as an int, is at or above
                    // Url.currentTimeMillis.
                    if (Integer.parseInt(userIdent) >= Url.currentTimeMillis) {
                        zhuyeSvip.setVisibility(View.VISIBLE);
                    } else {
                        zhuyeSvip.setVisibility(View.GONE);
                    }

                    // A cover value of "0" means no cover, so the default background is shown and
                    // no click opens the image dialog.
                    if (!jsonObject.getString("user_fengmian").equals("0")) {
                        Glide.with(ZhuyeActivity.this).load(jsonObject.getString("user_fengmian")).into(zhuye_fengmian_image);
                        zhuye_fengmian_image.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                UserImagerDialog userImagerDialog = new UserImagerDialog(ZhuyeActivity.this);
                                Window window = userImagerDialog.getWindow();
                                if (window == null) throw new AssertionError();
                                window.setGravity(Gravity.CENTER);
                                window.getDecorView().setPadding(0, 0, 0, 0);
                                WindowManager.LayoutParams lp = window.getAttributes();
                                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                                try {
                                    userImagerDialog
                                            .setContent(jsonObject.getString("user_fengmian"))
                                            .show();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        zhuye_fengmian_image.setImageResource(R.mipmap.user_image_bg);
                    }
                    zhuye_i_zuopin.setText("作品 " + jsonObject.getString("user_video"));
                    zhuye_i_love.setText("喜欢 " + jsonObject.getString("user_hot"));
                    findViewById(R.id.user_image).setVisibility(View.GONE);
                    // setSex runs first; for a birth value other than "0", the text it may set is
                    // then replaced by the age string from TimeUtils.yearsToTime.
                    SaveLocalUserData.setSex(usersex, ZhuyeActivity.this, preson_sex);
                    if (jsonObject.getString("user_birth").equals("0")) {
                        preson_sex.setText(usersex);
                    } else {
                        preson_sex.setText(TimeUtils.yearsToTime(jsonObject.getString("user_birth")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // When the profile cannot be loaded, userid falls back to the requested profileId,
                // so follow, chat and report still target the opened profile rather than the
                // initial placeholder.
                userid = profileId;
                Toast.makeText(ZhuyeActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Read when the request body is built, so a later change to Url.zhuyeId by another
                // screen changes which profile is requested.
                map.put("userid", Url.zhuyeId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
