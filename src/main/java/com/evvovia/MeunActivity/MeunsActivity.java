/*
 * Side menu for the user. onCreate always binds the swipe-to-close gesture and the logout entry.
 * Only when Url.UserId is non-empty does it bind the navigation entries, the coin count, the VIP
 * box and the back button. The coin text and VIP box read shared values from Url, once in
 * initMenuClick and again on each onResume. Logout clears stored preferences and the user id in
 * Url, signs out the MIMC user if there is one, and resets the main screen's tab, pager and video
 * flags before closing.
 */
package com.evvovia.MeunActivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.xiaomi.mimc.MIMCUser;
import com.evvovia.Activity.MapActivity;
import com.evvovia.BaseActivity;
import com.evvovia.Dialog.TishiDialog;
import com.evvovia.PayActivity.PayActivity;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.SettingActivity.SettingsActivity;
import com.evvovia.Url;
import com.evvovia.common.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MeunsActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mMylove,mTuichu,mSettings,mBabang,mDaoju,mMyLove,mShop;
    private ImageView finish_back,smartImageView;
    private RelativeLayout content_all;
    private ScrollView scroll_meuns;
    /**
     * Holds the last started Intent. Each menu entry overwrites it before starting its page.
     */
    private Intent intent;
    private RelativeLayout meuns_svip_box;
    /**
     * me_ledou_number stays null when initMenuClick has not run, and onResume uses that null to
     * skip the coin and VIP updates.
     */
    private TextView meuns_username,meuns_userTime,me_ledou_number;
    private Button meuns_close_box;
    /**
     * It is assigned in ScrollViewPage after the touch listeners are set. The listeners
     * read it at touch time, so the order of registration does not matter.
     */
    private GestureDetector detector = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meuns);
        mMylove = findViewById(R.id.me_mylove);
        finish_back = findViewById(R.id.finish_back);
        mTuichu = findViewById(R.id.me_tuichu);
        scroll_meuns = findViewById(R.id.scroll_meuns);
        content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this, content_all);
        ScrollViewPage();
        // With an empty user id the back button gets no click listener, so only the swipe gesture
        // or the system back closes the page.
        if (!Url.UserId.equals("")){
            initMenuClick();
            finish_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SetAnimator.setfastImage(finish_back);
                    finish();
                }
            });
        }
        mTuichu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TishiDialog sexDialog = new TishiDialog(MeunsActivity.this);
                sexDialog.setmConfirm(new TishiDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(TishiDialog zhuyeDialog) {
                        // The logout steps go through runOnUiThread so the view, pager and video
                        // calls below run on the main thread.
                        MeunsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Clears every key in the "data" preferences file (apply writes in
                                // the background), then empties Url.UserId so later pages see no
                                // signed-in user.
                                SharedPreferences sharedPreferences = getSharedPreferences("data",MODE_PRIVATE);
                                @SuppressLint("CommitPrefEdits") SharedPreferences.Editor editor = sharedPreferences.edit();
                                editor.clear();
                                editor.apply();
                                Url.UserId = "";
                                // The MIMC user is logged out and then destroyed only when
                                // UserManager holds one.
                                MIMCUser user = UserManager.getInstance().getMIMCUser();
                                if (user != null) {
                                    user.logout();
                                    user.destroy();
                                }
                                // finish() only schedules the close, so the statements after it
                                // still run and reset the main screen: first tab, pager page 1,
                                // and the shared video restarted if present.
                                finish();
                                Url.navigationBar.selectTab(0);
                                Url.ViewPager.setCurrentItem(1);
                                if (Url.voVideoView != null) Url.voVideoView.start();
                                Url.isStopVideo = true;
                                Url.isMainStopVideo = false;
                                Url.getposition = 0;
                            }
                        });
                    }
                }).setmCancel(new TishiDialog.onCancelListener() {
                    @Override
                    public void onCancel(TishiDialog zhuyeDialog) { }
                }).setContent("确定退出账号？", "退出").show();
            }
        });
    }
    private void ScrollViewPage(){
        // Being clickable lets the view consume the down event the detector ignores (onDown
        // returns false), so later move events still reach this touch listener.
        content_all.setClickable(true);
        content_all.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        scroll_meuns.setClickable(true);
        scroll_meuns.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
        detector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent motionEvent) {
                return false;
            }
            @Override
            public void onShowPress(MotionEvent motionEvent) { }
            @Override
            public boolean onSingleTapUp(MotionEvent motionEvent) {
                return false;
            }
            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                // distanceX is the previous x minus the current x. A value below -60 means the
                // finger moved more than 60 pixels right since the last scroll event, which closes
                // the page with the slide-out animation.
                if (v<-60){
                    finish();
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                // Every scroll step is reported as handled, whether or not it closed the page.
                return true;
            }
            @Override
            public void onLongPress(MotionEvent motionEvent) { }
            @Override
            public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the me_mylove id shows a toast; any other id is ignored.
        if (view.getId()==R.id.me_mylove){
            Toast.makeText(this, "恋人爱情", Toast.LENGTH_SHORT).show();
        }
    }
    @SuppressLint("SetTextI18n")
    @Override
    public void onResume() {
        // The coin count and VIP box, when bound, are re-read from Url each time the page comes
        // back, including after pages opened from this menu.
        super.onResume();
        if (me_ledou_number != null) me_ledou_number.setText(Url.ledouNumber+" 乐币");
        content_all = findViewById(R.id.content_all);
        // setSVip is called only after initMenuClick has run, since it uses the views bound there.
        if (me_ledou_number != null) setSVip();
    }
    private void initMenuClick(){
        mSettings = findViewById(R.id.me_settings);
        mBabang = findViewById(R.id.me_babang);
        mDaoju = findViewById(R.id.me_daoju);
        mMyLove = findViewById(R.id.me_mylove);
        mShop = findViewById(R.id.me_shangdian);
        me_ledou_number = findViewById(R.id.me_ledou_number);
        // Shows Url.ledouNumber followed by the unit text, the same format onResume reapplies.
        me_ledou_number.setText(Url.ledouNumber+" 乐币");
        meuns_svip_box = findViewById(R.id.meuns_svip_box);
        smartImageView = findViewById(R.id.meuns_userimage);
        meuns_username = findViewById(R.id.meuns_username);
        meuns_userTime = findViewById(R.id.meuns_userTime);
        meuns_close_box = findViewById(R.id.meuns_close);
        findViewById(R.id.meuns_xufei).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MeunsActivity.this,VipActivity.class));
            }
        });
        LinearLayout mMapImage = findViewById(R.id.me_map);
        mMapImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both map coordinates in Url are reset to 0.0 before MapActivity is started.
                Url.mapLongitude = Url.mapLatitude = 0.0;
                startActivity(new Intent(MeunsActivity.this,MapActivity.class));
            }
        });
        meuns_close_box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the box and its close button for now. The next onResume runs setSVip,
                // which makes the box visible again while VIP is active, but the close button
                // stays hidden.
                meuns_svip_box.setVisibility(View.GONE);
                meuns_close_box.setVisibility(View.GONE);
            }
        });
        mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MeunsActivity.this, SettingsActivity.class);
                startActivity(intent);
            }
        });
        mBabang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MeunsActivity.this, BabangActivity.class);
                startActivity(intent);
            }
        });
        mDaoju.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MeunsActivity.this, DaojuActivity.class);
                startActivity(intent);
            }
        });
        mMyLove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MeunsActivity.this, VipActivity.class);
                startActivity(intent);
            }
        });

        me_ledou_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MeunsActivity.this, PayActivity.class);
                startActivity(intent);
            }
        });
        mShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                intent = new Intent(MeunsActivity.this, ShopActivity.class);
                startActivity(intent);
            }
        });
        // Fills the VIP box once now; onResume repeats it later.
        setSVip();
    }

    @SuppressLint("SetTextI18n")
    private void setSVip(){
        // Url.isVip must parse as an int, or Integer.parseInt throws NumberFormatException. A
        // value at or above Url.currentTimeMillis counts as active.
        if (Integer.parseInt(Url.isVip)>=Url.currentTimeMillis){
            meuns_svip_box.setVisibility(View.VISIBLE);
            Glide.with(this).load(Url.userImager).placeholder(R.mipmap.round_imager).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(smartImageView);
            // Appending "000" multiplies the value by 1000, turning seconds into milliseconds for
            // Date; for example, "1234" becomes 1234000. The format uses the device's default time
            // zone.
            long getTime = Long.parseLong(Url.isVip+"000");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String nowTime = sdf.format(new Date(getTime));
            meuns_userTime.setText("有效期："+nowTime);
            meuns_username.setText(Url.userName);
        }else {
            // Both the box and its close button are hidden when VIP is not active.
            meuns_svip_box.setVisibility(View.GONE);
            meuns_close_box.setVisibility(View.GONE);
        }
    }
}
