/*
 * Shows the signed-in user's own profile page. The page has header text, counters, cover and
 * avatar images, a partner section, and a two-page pager of the user's works and liked items.
 * Nearly all shown data lives in static fields on Url: setdata fills them from the "user" JSON
 * saved in the "data" shared preferences, and changeUserData copies them into the views.
 * onActivityCreated binds the views, wires the click handlers and the scroll-driven header, then
 * builds the pager. onResume, setUserVisibleHint and onActivityResult re-run changeUserData, and
 * Url.isChangeLove is the flag that triggers the Volley fetch of the partner record in
 * initgetloveName.
 */
package com.evvovia.Fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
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
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.evvovia.Activity.FensiActivity;
import com.evvovia.Activity.FollowActivity;
import com.evvovia.Activity.MeEditActivity;
import com.evvovia.Activity.MeLoveMainActivity;
import com.evvovia.Activity.ZhuyeActivity;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.MeFtagment.MeLoveFragment;
import com.evvovia.MeFtagment.MeZuopinFragment;
import com.evvovia.MeunActivity.MeunsActivity;
import com.evvovia.MyApplication;
import com.evvovia.PagerAdapter.ZhuyePagerAdapter;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.TimeCount;
import com.evvovia.TimeDay;
import com.evvovia.TimeUtils;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends Fragment {

    private ImageView zhuyeSvip;
    private ImageView me_fengmian;
    private ImageView top_image;
    private View viewZuopin;
    private View viewLove;
    private Intent intent;
    private ViewPager viewPager;
    private TextView zhuye_i_zan;
    private TextView preson_userdesc;
    private TextView preson_sex;
    private TextView zhuye_i_zuopin;
    private TextView zhuye_i_fensi;
    private TextView zhuye_i_guanzhu;
    private TextView preson_id;
    private TextView preson_username;
    private TextView zhuye_i_love;
    private TextView me_show_username;
    private TextView me_show_edit;
    private TextView me_show_menu;
    private RelativeLayout me_top_user;
    private ImageView preson_love_userimage;
    private ImageView vo_love_ring;
    private RelativeLayout vo_love_ring_show;
    private ImageView zhuye_show_love;
    private ImageView smartImageView;
    /**
     * Holds the "data" array of the latest partner response; only its first element is read.
     */
    private JSONArray getherData;
    private Bundle bundle = new Bundle();
    private ZhuyePagerAdapter zhuyePagerAdapter;
    /**
     * Id of the user the pager was last rebuilt for in setUserVisibleHint. It starts empty, so the
     * first visible call with a non-empty Url.UserId rebuilds the pager.
     */
    private String userid = "";
    /**
     * Kept so initViewPage can remove the previous listener before adding a new one; without it,
     * each rebuild would stack another listener on the same ViewPager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View inflate = inflater.inflate(R.layout.fragment_me, container, false);
        return inflate;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up through the activity rather than the returned view; this works
        // because the fragment's layout is already attached by the time onActivityCreated runs.
        smartImageView = (ImageView) (Objects.requireNonNull(getActivity())).findViewById(R.id.preson_userimage);
        preson_userdesc = getActivity().findViewById(R.id.preson_userdesc);
        preson_username = getActivity().findViewById(R.id.preson_username);
        preson_sex = getActivity().findViewById(R.id.preson_sex);
        zhuye_i_zan = getActivity().findViewById(R.id.me_i_zan);
        zhuye_i_guanzhu = getActivity().findViewById(R.id.me_i_guanzhu);
        zhuye_i_fensi = getActivity().findViewById(R.id.me_i_fensi);
        zhuye_i_zuopin = getActivity().findViewById(R.id.me_i_zuopin);
        zhuye_i_love = getActivity().findViewById(R.id.me_i_love);
        viewZuopin = getActivity().findViewById(R.id.view_zuopin);
        viewLove = getActivity().findViewById(R.id.view_love);
        zhuye_show_love = getActivity().findViewById(R.id.zhuye_show_love);
        preson_love_userimage = getActivity().findViewById(R.id.preson_love_userimage);
        vo_love_ring = getActivity().findViewById(R.id.vo_love_ring);
        vo_love_ring_show = getActivity().findViewById(R.id.vo_love_ring_show);
        zhuyeSvip = getActivity().findViewById(R.id.svip);
        preson_id = getActivity().findViewById(R.id.preson_id);
        me_fengmian = getActivity().findViewById(R.id.me_fengmian);
        me_show_username = getActivity().findViewById(R.id.me_show_username);
        me_show_edit = getActivity().findViewById(R.id.me_show_edit);
        me_show_menu = getActivity().findViewById(R.id.me_show_menu);
        me_top_user = getActivity().findViewById(R.id.me_top_user);
        viewPager = (ViewPager) Objects.requireNonNull(getActivity()).findViewById(R.id.me_ViewPager_main);


        // Layout params heights are in pixels, so the pager is made 50 pixels shorter than
        // Url.windowHeight no matter the screen density.
        viewPager.getLayoutParams().height = Url.windowHeight - 50;
        // The scroll view is published on Url before initView, because initView attaches its
        // listener to Url.meScrollView and would hit a null reference if the order were reversed.
        Url.meScrollView = getActivity().findViewById(R.id.scroll_zhuye_content);
//      上滚
        initView();
        // Reloads the cached profile only when a user id is already known; with an empty id, the
        // views keep whatever values Url already holds.
        if (!Url.UserId.equals("")) {
            setdata();
        }
        initViewPage();
        me_show_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(me_show_menu);
                intent = new Intent(getActivity(), MeunsActivity.class);
                startActivity(intent);
            }
        });
        me_show_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(me_show_edit);
                intent = new Intent(getActivity(), MeEditActivity.class);
                // Request code 1001 is not checked on return; onActivityResult refreshes the views
                // for any result.
                startActivityForResult(intent,1001);
            }
        });
//        点击心动轨迹
        zhuye_show_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(zhuye_show_love);
                Intent intent = new Intent(getActivity(), MeLoveMainActivity.class);
                startActivity(intent);
            }
        });
        getActivity().findViewById(R.id.me_follow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No extras go on the intent, so the current user's name and id reach the next
                // screen only through these shared Url fields.
                Url.followUsername = Url.userName;
                Url.followUserId = Url.UserId;
                Intent intent = new Intent(getActivity(), FollowActivity.class);
                startActivity(intent);
            }
        });
        getActivity().findViewById(R.id.me_fensi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Url.followUsername = Url.userName;
                Url.followUserId = Url.UserId;
                Intent intent = new Intent(getActivity(), FensiActivity.class);
                startActivity(intent);
            }
        });


//        复制uid
        getActivity().findViewById(R.id.copy_yileid).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(preson_id);
//                将UID复制到剪贴板
                ClipboardManager cm = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                String data = Url.userYileid;
                //创建ClipData对象
                ClipData mClipData = ClipData.newPlainText("cody", data);
                //添加ClipData对象到剪切板中
                cm.setPrimaryClip(mClipData);
                // The toast uses Url.mainContext rather than this fragment's context.
                SaveLocalUserData.successToast(Url.mainContext, "已复制亦乐号");
            }
        });
        preson_love_userimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.setfastImage(preson_love_userimage);
                // The partner's id is handed to the opened page through Url.zhuyeId, again without
                // intent extras.
                Url.zhuyeId = Url.loveUserId;
                Intent intent = new Intent(getContext(), ZhuyeActivity.class);
                startActivity(intent);
            }
        });
        // This is the same view as zhuye_i_zuopin. Tapping it selects page 0, which fires
        // onPageSelected and moves the highlight.
        TextView me_i_zuopin = getActivity().findViewById(R.id.me_i_zuopin);
        me_i_zuopin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(0);
            }
        });
        TextView me_i_love = getActivity().findViewById(R.id.me_i_love);
        me_i_love.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes from Url on every resume, so values changed by the edit screen or elsewhere
        // show without a reload.
        changeUserData();
        // The flag is cleared before the request starts. If the request fails, its error listener
        // sets the flag again, so the next resume retries.
        if (Url.isChangeLove) {
            Url.isChangeLove = false;
            initgetloveName();
            setdata();
        }
        // The first block has just cleared the flag, so this block runs only if something sets
        // Url.isChangeLove again in between.
        if (Url.isChangeLove) {
            Url.isChangeLove = false;
            initgetloveName();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // 切换界面  如果可见  刷新界面
        if (isVisibleToUser) {
            changeUserData();
            // Url.isLoginChange works as a one-shot signal: it is consumed here by setting it to
            // true, and the pager is rebuilt only when the stored id differs from the current one.
            if (!Url.isLoginChange) {
                Url.isLoginChange = true;
                if (!userid.equals(Url.UserId)) {
                    userid = Url.UserId;
                    // The pager is rebuilt before setdata, so the new child fragments are created
                    // while Url still holds the previous user's fields.
                    initViewPage();
                    setdata();
                }
            }
            if (Url.isChangeLove) {
                Url.isChangeLove = false;
                initgetloveName();
            }
        }
    }

    /**
     * Pushes the Url profile fields into the header views; it reads no storage and no network, so
     * it shows whatever setdata or other screens last wrote.
     */
    private void changeUserData() {
        // Url.isVip comes from "user_ident" and must parse as an int. The badge shows while that
        // number is at least Url.currentTimeMillis; for example, 5 against 3 shows it, and 2
        // against 3 hides it.
        if (Integer.parseInt(Url.isVip) >= Url.currentTimeMillis) {
            zhuyeSvip.setVisibility(View.VISIBLE);
        } else {
            zhuyeSvip.setVisibility(View.GONE);
        }
        // "0" marks the absence of a cover: the default background is used and no viewer click
        // listener is set on this pass.
        if (!Url.userFengmian.equals("0")) {
            Glide.with(Objects.requireNonNull(getContext())).load(Url.userFengmian).into(me_fengmian);
            me_fengmian.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UserImagerDialog crateImageDialog = new UserImagerDialog(getActivity());
                    Window window = crateImageDialog.getWindow();
                    if (window != null) {
                        window.setGravity(Gravity.CENTER);
                        window.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = window.getAttributes();
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        crateImageDialog.setContent(Url.userFengmian).show();
                    } else {
                        // A dialog without a window is treated as impossible and ends the click
                        // with an AssertionError.
                        throw new AssertionError();
                    }
                }
            });
        } else {
            me_fengmian.setImageResource(R.mipmap.user_image_bg);
        }
        preson_username.setText(Url.userName);
        me_show_username.setText(Url.userName);
        getActivity().findViewById(R.id.user_image).setVisibility(View.GONE);
        preson_id.setText("亦乐号：" + Url.userYileid);
        preson_userdesc.setText(Url.userDesc);
        // When the birth date yields "0岁", the sex text is shown instead of an age.
        if (TimeUtils.yearsToTime(Url.userBirth).equals("0岁")) {
            preson_sex.setText(Url.userSex);
        } else {
            preson_sex.setText(TimeUtils.yearsToTime(Url.userBirth));
        }
        Glide.with(Objects.requireNonNull(getContext())).load(Url.userImager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(smartImageView);
        // Each counter must hold a decimal integer string, or Integer.parseInt throws
        // NumberFormatException here; TimeCount.wanNumber then formats the parsed value.
        zhuye_i_zan.setText(TimeCount.wanNumber(Integer.parseInt(Url.userZan)));
        zhuye_i_guanzhu.setText(TimeCount.wanNumber(Integer.parseInt(Url.userGuanzhu)));
        zhuye_i_fensi.setText(TimeCount.wanNumber(Integer.parseInt(Url.userFensi)));
        zhuye_i_zuopin.setText("作品 " + Url.zuopinNumber);
        zhuye_i_love.setText("喜欢 " + Url.loveNumber);
        if (!Url.userFengmian.equals("0")) {
            Glide.with(Objects.requireNonNull(getContext())).load(Url.userFengmian).into(me_fengmian);
        } else {
            me_fengmian.setImageResource(R.mipmap.user_image_bg);
        }
        // Runs after preson_sex has received either the age or the sex text.
        SaveLocalUserData.setSex(Url.userSex, getContext(), preson_sex);
        // A non-empty Url.loveUserId means a partner record exists, so the partner avatar and ring
        // area are shown.
        if (!Url.loveUserId.equals("")) {
            zhuye_show_love.setVisibility(View.VISIBLE);
            vo_love_ring_show.setVisibility(View.VISIBLE);
            Glide.with(Objects.requireNonNull(getContext())).load(Url.loveUserImage).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(preson_love_userimage);
            // Ring codes "1" to "4" pick ring1 to ring4; any other code leaves the ring image as
            // it was.
            if (Url.loveUserRing.equals("1")) {
                vo_love_ring.setImageResource(R.mipmap.ring1);
            } else if (Url.loveUserRing.equals("2")) {
                vo_love_ring.setImageResource(R.mipmap.ring2);
            } else if (Url.loveUserRing.equals("3")) {
                vo_love_ring.setImageResource(R.mipmap.ring3);
            } else if (Url.loveUserRing.equals("4")) {
                vo_love_ring.setImageResource(R.mipmap.ring4);
            }
        } else {
            zhuye_show_love.setVisibility(View.GONE);
            vo_love_ring_show.setVisibility(View.GONE);
            // Both views are already GONE at this point, so this branch does not change what is
            // shown.
            if (Url.userSex.equals("保密")) {
                zhuye_show_love.setVisibility(View.GONE);
                vo_love_ring_show.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds a fresh adapter with two child fragments. Index 0 is works and index 1 is liked
     * items, and viewpagerTitle holds the matching tab text ids in the same order, so a page
     * position is also a tab index.
     */
    private void initViewPage() {
        List<Fragment> list = new ArrayList<>();
        List<Integer> viewpagerTitle = new ArrayList<>();
        list.clear();
        viewpagerTitle.clear();
        list.add(new MeZuopinFragment());
        list.add(new MeLoveFragment());
        viewpagerTitle.add(R.id.me_i_zuopin);
        viewpagerTitle.add(R.id.me_i_love);
        // The child fragment manager is used because these pages are nested inside this fragment.
        zhuyePagerAdapter = new ZhuyePagerAdapter(getChildFragmentManager(), list);
        viewPager.setAdapter(zhuyePagerAdapter);
        if (pageChangeListener != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every tab is first reset to the unselected colour, then the tab whose index
                // equals position is recoloured, so exactly one tab is highlighted after each page
                // change.
                for (int i = 0; i < viewpagerTitle.size(); i++) {
                    //根据id查找对应控件
                    TextView viewpager = Objects.requireNonNull(getActivity()).findViewById(viewpagerTitle.get(i));
                    //重置非选择状态下字体颜色
                    viewpager.setTextColor(getResources().getColor(R.color.selector_item_color));
                    //将匹配到的控件的字体颜色设置为选中颜色
                    if (i == position) {
                        viewpager.setTextColor(getResources().getColor(R.color.colorFFFFFF));
                        int finalI = i;
                        // onPageSelected already runs on the UI thread, so runOnUiThread executes
                        // this at once. Page 0 shows viewZuopin and hides viewLove, and page 1
                        // does the reverse.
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
        // The avatar opens a full-screen image dialog showing Url.userImager; the listener is set
        // again on every pager rebuild.
        smartImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserImagerDialog crateImageDialog = new UserImagerDialog(getActivity());
                Window window = crateImageDialog.getWindow();
                if (window != null) {
                    window.setGravity(Gravity.CENTER);
                    //去掉Dialog的间距
                    window.getDecorView().setPadding(0, 0, 0, 0);
                    WindowManager.LayoutParams lp = window.getAttributes();
                    lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                    lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                    crateImageDialog.setContent(Url.userImager).show();
                } else {
                    throw new AssertionError();
                }
            }
        });
    }

    /**
     * Makes the header bar and the title name fully transparent, then fades them in as the profile
     * scroll view moves down.
     */
    private void initView() {
//      背景颜色透明
        me_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
//        文字颜色透明
        me_show_username.setTextColor(Color.argb(0, 255, 255, 255));
        // View.setOnScrollChangeListener exists only from API 23, so on older devices the header
        // simply stays transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Url.meScrollView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // Up to 300 px the header stays clear. From 301 to 500 px, alpha is 255 times
                    // scrollY/500; for example, 400 gives 0.8 and an alpha of 204, and 301 gives
                    // 153. Past 500 px it is fully opaque.
                    if (scrollY <= 300) {
                        me_top_user.setBackgroundColor(Color.argb(0, 22, 24, 36));
                        me_show_username.setTextColor(Color.argb(0, 255, 255, 255));
                    } else if (scrollY > 0 && scrollY <= 500) {
//                        透明值
                        float scale = (float) scrollY / 500;
                        float alpha = (255 * scale);
                        me_top_user.setBackgroundColor(Color.argb((int) alpha, 22, 24, 36));
                        me_show_username.setTextColor(Color.argb((int) alpha, 255, 255, 255));

                    } else {
                        me_top_user.setBackgroundColor(Color.argb(255, 22, 24, 36));
                        me_show_username.setTextColor(Color.argb(255, 255, 255, 255));
                    }
                    // The scroll is capped at the description height plus 730 px; with a 120 px
                    // description, the cap is 850. At the cap, the outer view is pinned and
                    // scrolling passes to the inner grid, which is locked below it.
                    if (scrollY >= preson_userdesc.getHeight() + 730) {
                        Url.meScrollView.scrollTo(0, preson_userdesc.getHeight() + 730);
                        Url.meGridLayoutManager.setScrollEnabled(true);
                    } else {
                        Url.meGridLayoutManager.setScrollEnabled(false);
                    }
                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the header for every returning activity, whatever the request or result code.
        changeUserData();

    }

    /**
     * Asks the server for the current user's partner. When a record comes back, it updates the
     * partner views and the Url partner fields; when none comes back, it hides that section.
     */
    private void initgetloveName() {
        // Each call goes through the app's one shared request queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getContext()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://api.example/api/love/getLoveName", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjects = new JSONObject(response);
                    // Volley delivers this listener on the main thread, so the views can be
                    // changed directly here.
                    getherData = jsonObjects.getJSONArray("data");
                    if (getherData.length() != 0) {
                        zhuye_show_love.setVisibility(View.VISIBLE);
                        vo_love_ring_show.setVisibility(View.VISIBLE);
                        //                    绑定其他用户信息
                        Glide.with(Objects.requireNonNull(getContext())).load(getherData.getJSONObject(0).getString("user_img")).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(preson_love_userimage);

                        Url.loveHerId = getherData.getJSONObject(0).getString("her_id");
                        // The same her_id value is stored as both Url.loveHerId and
                        // Url.loveUserId. loveUserId is what changeUserData tests to decide
                        // whether to show the section.
                        Url.loveUserId = getherData.getJSONObject(0).getString("her_id");
                        Url.loveUserImage = getherData.getJSONObject(0).getString("user_img");
                        Url.loveUserName = getherData.getJSONObject(0).getString("user_username");
                        Url.loveUserRing = getherData.getJSONObject(0).getString("love_ring");
                        // Appending "000" multiplies the seconds count by 1000 as text before
                        // TimeDay.time formats it; for example, "12" becomes "12000".
                        Url.loveUserTime = TimeDay.time(getherData.getJSONObject(0).getString("create_time") + "000");
                    } else {
                        zhuye_show_love.setVisibility(View.GONE);
                        vo_love_ring_show.setVisibility(View.GONE);
                        if (Url.userSex.equals("保密")) {
                            zhuye_show_love.setVisibility(View.GONE);
                            vo_love_ring_show.setVisibility(View.GONE);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the flag is raised again, so the next onResume or visible call
                // repeats the request.
                Url.isChangeLove = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The only form field sent is user_id, read when Volley builds the request body,
                // so it uses the id current at send time.
                map.put("user_id", Url.UserId);
                return map;
            }
        };
        requestQueue.add(stringRequest);

    }

    /**
     * Reloads the cached profile from the "user" entry of the private "data" preferences into the
     * Url fields. When that entry is missing, nothing changes.
     */
    public void setdata() {
        try {
            Url.userData = (Objects.requireNonNull(getActivity())).getSharedPreferences("data", Context.MODE_PRIVATE).getString("user", null);
            if (Url.userData != null) {
                JSONObject data = new JSONObject(Url.userData);
                Url.userImager = data.getString("user_img");//头像
                // user_lebi must hold a decimal integer string; otherwise parseInt throws
                // NumberFormatException, which the JSONException catch below does not cover.
                Url.ledouNumber = Integer.parseInt(data.getString("user_lebi"));//乐豆数

                Url.userName = data.getString("user_username");//用户名
                Url.userSex = data.getString("user_sex");
                Url.isVip = data.getString("user_ident");
                Url.userYileid = data.getString("user_yileid");//亦乐号
                Url.userPhone = data.getString("user_phone");
                Url.userDesc = data.getString("user_desc");//描述
                Url.userZan = data.getString("user_zan");//赞
                Url.userGuanzhu = data.getString("user_gz");//关注
                Url.userFensi = data.getString("user_fensi");//粉丝
                Url.userBirth = data.getString("user_birth");//生日
                // Url.UserId is overwritten from storage, and setUserVisibleHint compares this
                // value against the id it built the pager for.
                Url.UserId = data.getString("user_id");//用户ID
                Url.userFengmian = data.getString("user_fengmian");
                Url.zuopinNumber = data.getString("user_video");//作品
                Url.loveNumber = data.getString("user_hot");//喜欢
                Url.userVideoZan = data.getString("user_zan");//赞
                // The messaging login runs only when the shared UserManager is not ONLINE. It
                // creates a MIMC user keyed by the stored phone number, so repeated calls while
                // online do not log in again.
                if (UserManager.getInstance().getStatus() != MIMCConstant.OnlineStatus.ONLINE) {
                    final MIMCUser users = UserManager.getInstance().newMIMCUser(Url.userPhone);
                    users.login();
                }
            }
        } catch (JSONException e) {
            // A JSON error partway through leaves the fields assigned before it updated and the
            // rest at their old values.
            e.printStackTrace();
        }

    }
}
