/*
 * Runs the app's main tabbed screen. It builds a bottom navigation bar over four fragments, keeps
 * the shared video seek bars in step with playback through a repeating handler, and stores views,
 * that handler and the screen size in static fields of Url for other screens to use. On creation
 * it also checks the first-run agreement flag, registers a network-change receiver and fetches
 * remote settings; a version name that differs from the server's leads to an offered APK download,
 * which is installed only when its package name and signatures match this app. Each resume scans
 * the clipboard for a "$#" code. Tab clicks and the Back key switch playback and the Url flags
 * between tabs.
 */
package com.evvovia;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.next.easynavigation.view.EasyNavigationBar;
import com.xiaomi.mimc.MIMCUser;
import com.xiaomi.mimc.common.MIMCConstant;
import com.evvovia.Dialog.HongbaoDialog;
import com.evvovia.Dialog.TishiDialog;
import com.evvovia.Dialog.XieyiDialog;
import com.evvovia.Fragment.MeFragment;
import com.evvovia.Fragment.VoFragment;
import com.evvovia.Fragment.XiaoxiFragment;
import com.evvovia.Fragment.YlFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.ShenheActivity.ShenheVideoActivity;
import com.evvovia.Videotape.VideotapeActivity;
import com.evvovia.common.UserManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;
import com.zyyoona7.popup.EasyPopup;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

/**
 * Implements the EasyPermissions callbacks so that the permission request made in initgetVersion,
 * forwarded from onRequestPermissionsResult, comes back to onPermissionsGranted.
 */
public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Last Url.UserId this activity has seen. onResume compares it with the current id and
     * replaces it only with a non-empty one, so a logout leaves the old value here.
     */
    private String userid = "";
    /**
     * Tab titles, in the same order as the four fragments added in initView and as the two icon
     * arrays, which must keep the same length.
     */
    private String[] tabText = {"首页", "VO", "消息", "我的"};
    private int[] normalIcon = {R.drawable.ic_camera_black_24dp, R.drawable.ic_camera_black_24dp, R.drawable.ic_camera_black_24dp, R.drawable.ic_camera_black_24dp};
    private int[] selectIcon = {R.drawable.ic_camera_black_24dp, R.drawable.ic_camera_black_24dp, R.drawable.ic_camera_black_24dp, R.drawable.ic_camera_black_24dp};
    /**
     * Custom toolbar view inflated in onCreate before initView runs, because initView passes it to
     * addCustomView.
     */
    private View view;
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Installed versionName, filled by getVersionCode. If the package lookup fails it stays null,
     * and getVersion.equals(null) is false, so any server version then counts as newer.
     */
    private String LocalversionName;
    private String getVersion;
    private ImageView shenhe;
    /**
     * Release notes from the server's "text" field. They are set before either update dialog is
     * shown, because both dialogs read this field.
     */
    private String versionText = "";
    /**
     * Permissions that must all be granted before initgetVersion fetches the remote settings.
     * onPermissionsGranted checks the same set again.
     */
    private String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,

    };

    /**
     * 网络类型受到变化广播
     */

    BroadcastReceiver netReceiver = new BroadcastReceiver() {
        // Only CONNECTIVITY_ACTION is acted on. The ethernet and Wi-Fi actions registered in
        // initReceiver reach this method and fall through without effect.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetInfo != null && activeNetInfo.isAvailable()) {

                    // A mobile or ethernet connection gives a warning toast, while Wi-Fi and other
                    // types stay silent. No active network, or one that is not available, gives
                    // the error toast instead.
                    int netType = activeNetInfo.getType();
                    if (netType == ConnectivityManager.TYPE_MOBILE || netType == ConnectivityManager.TYPE_ETHERNET) {
                        SaveLocalUserData.warningToast(MainActivity.this, "当前非Wi-Fi网络环境，请注意消耗");

                    }
                } else {

                    SaveLocalUserData.errorToast(MainActivity.this, "当前无网络，请检查后再尝试");
                }
            }
        }
    };
    /**
     * Labels that show the dragged position and the total duration. They are visible only between
     * onStartTrackingTouch and onStopTrackingTouch.
     */
    private TextView textCurrentPosition;
    private TextView textTotalduration;
    private LinearLayout seekbarText;
    /**
     * UPDATE_UP copies the video's duration and position into both seek bars, then posts itself
     * again after 300 ms. The loop runs until removeMessages(UPDATE_UP) is called. Each separate
     * sendEmptyMessage(UPDATE_UP) starts its own chain, and removeMessages(UPDATE_UP) drops every pending one.
     */
    private final Handler UIHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == Url.UPDATE_UP) {

                Url.voSeekbar.setMax(Url.voMainVideoView.getDuration());
                Url.voSeekbar.setProgress(Url.voMainVideoView.getCurrentPosition());
                Url.voChangeSeekbar.setMax(Url.voMainVideoView.getDuration());
                Url.voChangeSeekbar.setProgress(Url.voMainVideoView.getCurrentPosition());
                UIHandler.sendEmptyMessageDelayed(Url.UPDATE_UP, 300);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for as long as this window is shown, so video playback is not
        // dimmed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);

        view = LayoutInflater.from(this).inflate(R.layout.toolbar_add_view, null);
        // These Url fields must be set before initData and initView run, since both use
        // Url.navigationBar.
        Url.navigationBar = findViewById(R.id.navigationBar);
        Url.homevideoUpdateBar = findViewById(R.id.video_update_bar);
        Url.homevideoUpdateText = (TextView) findViewById(R.id.video_update_text);
        Url.homevideoUpdateLL = findViewById(R.id.video_update_LL);

        Url.voSeekbar = findViewById(R.id.vo_seekbar);
        Url.voChangeSeekbar = findViewById(R.id.vo_seekbar_style_full);

        Url.voVideoBg = findViewById(R.id.vo_video_bg);
        Url.voHuanchong = (SmoothProgressBar) findViewById(R.id.video_is_huanchong);

        // Fills LocalversionName, which initgetVersion compares at the end of onCreate.
        getVersionCode();
        initData();
        initReceiver();
        // Sets Url.isFirstIn for other screens and shows the agreement dialog when the stored flag
        // is still true.
        initXieyi();
        initView();
        Url.proxy = MyApplication.getProxy(this);

        Url.vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        Url.mainContext = this;
        userid = Url.UserId;


        // Restores the stored "vio_id" from the "page" preferences, or an empty string when none
        // was saved.
        Url.vioId = getSharedPreferences("page", Context.MODE_PRIVATE).getString("vio_id", "");
        shenhe = findViewById(R.id.shenhe);
        Url.mZuijinPop = new EasyPopup(this)
                .setContentView(R.layout.layout_crcle_zuijin)
                .setAnimationStyle(R.style.PictureThemeWindowStyle)
                .setFocusAndOutsideEnable(true)
                .apply();

        // Publishes the handler so other screens can start or stop the UPDATE_UP refresh loop.
        Url.mainVideoUIHandler = UIHandler;

        seekbarText = findViewById(R.id.seekbar_text);
        textCurrentPosition = findViewById(R.id.text_currentPosition);
        textTotalduration = findViewById(R.id.text_totalduration);

        // Only voSeekbar takes user drags. voChangeSeekbar is just updated by the handler.
        Url.voSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress changes come both from the handler's setProgress and from a drag. The
                // labels update in both cases, but the user sees them only while seekbarText is
                // visible.
                if (Url.voMainVideoView != null) {
                    textCurrentPosition.setText(TimeUtils.stringForTime(progress));
                    textTotalduration.setText(TimeUtils.stringForTime(Url.voMainVideoView.getDuration()));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing and removing pending UPDATE_UP messages first keeps the handler from
                // resetting the thumb while the user drags it.
                Url.voMainVideoView.pause();
                Url.mainVideoUIHandler.removeMessages(Url.UPDATE_UP);
                seekbarText.setVisibility(View.VISIBLE);
                Url.voSeekbar.animate().alpha(0.5f);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The progress uses the same units as getDuration, because the handler sets the
                // bar's max from it. After the seek, the loop and playback restart together.
                Url.voMainVideoView.seekTo(seekBar.getProgress());
                Url.voSeekbar.animate().alpha(0f);
                seekbarText.setVisibility(View.GONE);
                Url.voVideoBg.setVisibility(View.GONE);
                Url.mainVideoUIHandler.sendEmptyMessage(Url.UPDATE_UP);
                Url.voMainVideoView.start();
            }
        });
        // Screen size at creation time, kept in Url for other screens.
        Url.windowWidth = getWindowManager().getDefaultDisplay().getWidth();
        Url.windowHeight = getWindowManager().getDefaultDisplay().getHeight();
        // Runs last so that LocalversionName and the Url views it touches are already set.
        initgetVersion();
    }

    /**
     * Registers the network receiver in onCreate. Several actions are listed, but onReceive
     * handles only CONNECTIVITY_ACTION.
     */
    private void initReceiver() {
        IntentFilter interFilter = new IntentFilter();
        interFilter.addAction("android.net.ethernet.ETHERNET_STATE_CHANGED");
        interFilter.addAction("android.net.ethernet.STATE_CHANGE");
        interFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        interFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        interFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        interFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        //这里注册广播
        registerReceiver(netReceiver, interFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
         // Checks the clipboard on every resume, so a code copied in another app is picked up when
         // the user comes back.
         getPasteString();
        // Looks up the update-bar views again, so that Url points at this activity's views
        // whatever was stored there in the meantime.
        Url.homevideoUpdateBar = findViewById(R.id.video_update_bar);
        Url.homevideoUpdateText = (TextView) findViewById(R.id.video_update_text);
        Url.homevideoUpdateLL = findViewById(R.id.video_update_LL);



        // Adopts a changed, non-empty user id. An empty Url.UserId is ignored.
        if (!userid.equals(Url.UserId) && !Url.UserId.equals("")) {
            userid = Url.UserId;


        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops playback, hides the video background and ends the seek-bar loop when a video view
        // exists. Playback is restarted later by tab clicks or the Back key, not by onResume.
        if (Url.voMainVideoView != null) {
            Url.voVideoBg.setVisibility(View.GONE);
            Url.voMainVideoView.pause();
            Url.mainVideoUIHandler.removeMessages(Url.UPDATE_UP);
        }
    }

    /**
     * Reads only the first clipboard item on the UI thread. A "$#" prefix makes it a code: a
     * logged-in user sends it to the server, and a logged-out user is shown a login prompt.
     */
    private void getPasteString() {
        try {

            MainActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final ClipboardManager clipboard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);

                    ClipData clipData = clipboard.getPrimaryClip();
                    if(clipData!=null){
                        if (clipData.getItemCount() > 0) {
                            ClipData.Item item = clipData.getItemAt(0);
                            final CharSequence text = item.getText();
                            // 以"$#"开头的剪贴板内容是助力码
                            if (text != null && text.toString().startsWith("$#")) {
                                if (!Url.UserId.equals("")) {
                                    // Takes at most 15 characters after the prefix. For "$#ABC"
                                    // the code is "ABC", and for a 20-character text it is
                                    // characters 2 to 16. A bare "$#" sends an empty code.
                                    final String trueData = text.toString().substring(2, Math.min(17, text.length()));
                                    OkHttpUtils.post()
                                            .url("https://app-api.example/api/choujiang/getCodydata")
                                            .addParams("userid", Url.UserId)
                                            .addParams("cody", trueData)
                                            .build()
                                            .execute(new StringCallback() {
                                                @Override
                                                public void onError(Call call, Exception e, int id) {

                                                }

                                                @Override
                                                public void onResponse(String response, int id) {
                                                    try {
                                                        JSONObject json = new JSONObject(response);
                                                        String status = json.getString("status");
                                                        // Only status "1" shows the dialog with the raw
                                                        // response and clears the clipboard. Any other
                                                        // status leaves the clip in place, so the same code
                                                        // is sent again on the next resume.
                                                        if (status.equals("1")) {
                                                            HongbaoDialog hongbaoDialog = new HongbaoDialog(MainActivity.this);
                                                            hongbaoDialog.setContent(response).show();
                                                            clipboard.setText(null);

                                                        }
                                                    } catch (JSONException e) {
                                                        e.printStackTrace();
                                                    }
                                                }
                                            });
                                } else {
                                    // The clipboard is not cleared here, so after logging in
                                    // through the confirm button the code is sent on the next
                                    // resume.
                                    TishiDialog sexDialog = new TishiDialog(MainActivity.this);
                                    sexDialog
                                            .setmConfirm(new TishiDialog.onConfirmListener() {
                                                @Override
                                                public void onConfirm(TishiDialog zhuyeDialog) {
                                                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                                                    startActivity(intent);

                                                }
                                            })
                                            .setmCancel(new TishiDialog.onCancelListener() {
                                                @Override
                                                public void onCancel(TishiDialog zhuyeDialog) {

                                                }
                                            }).setContent("未登录，无法助力好友", "确定").show();
                                }

                            }
                        }
                    }

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the full-screen agreement dialog while the "xieyi" flag in the "isFirstIn" preferences
     * is true, its default. The flag is only read in this method.
     */
    private void initXieyi() {
        //判断是否是第一次开启应用
        boolean isFirstIn = this.getSharedPreferences("isFirstIn", MODE_PRIVATE).getBoolean("xieyi", true);
        if (isFirstIn) {
            XieyiDialog xieyiDialog = new XieyiDialog(MainActivity.this);
            Window dialogWindow = xieyiDialog.getWindow();       //获取显示dialog的窗口
            if (dialogWindow == null) {
                // A dialog without a window stops onCreate with an AssertionError before any later
                // setup runs.
                throw new AssertionError();
            }
            dialogWindow.setGravity(Gravity.CENTER);      //设置dialog在屏幕中居中
            View decorView = dialogWindow.getDecorView();
            // The padding is in pixels and insets the dialog content inside the full-screen
            // window.
            decorView.setPadding(100, 200, 100, 200);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();   //获取窗口属性
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;    //设置dialog在水平方向拉伸至屏幕宽度
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;  //设置dialog在竖直方向拉伸至屏幕高度
            xieyiDialog.show();
            Url.isFirstIn = true;
        } else {
            Url.isFirstIn = false;
        }
    }

    /**
     * Without every permission in perms, this method only asks for them with request code 2000,
     * and onPermissionsGranted calls it again once all are granted. With them, it fetches the
     * remote settings with Volley.
     */
    private void initgetVersion() {
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(new PermissionRequest.Builder(this, 2000, perms).setRationale("亦乐需要申请手机应用更新权限").setTheme(R.style.EasyPermissions_theme).setPositiveButtonText("确定").setNegativeButtonText("取消").build());
        } else {
            RequestQueue requestQueue = MyApplication.getRequestQueue(this);
            StringRequest stringRequest = new StringRequest(Request.Method.GET, "https://app-api.example/api/Appversion/index",
                    new Response.Listener<String>() {
                        public void onResponse(String s) {
                            try {
                                JSONObject json = new JSONObject(s);
                                // The "data" field holds a JSON string that is parsed a second
                                // time. A missing key throws JSONException, which is caught below
                                // and skips every step after it.
                                JSONObject jsonObjects = new JSONObject(json.getString("data"));
                                Url.shenhePhone = jsonObjects.getString("phone");
                                Url.Sms = jsonObjects.getString("sms");
                                getVersion = jsonObjects.getString("version");
                                // A "destroyapp" value of "1" finishes the activity and ends the
                                // process, so the lines after it do not run.
                                if (jsonObjects.getString("destroyapp").equals("1")) {
                                    finish();
                                    System.exit(0);
                                }

                                if (jsonObjects.getString("choujiangmoney").equals("1")) {
                                    Url.fen10yi.setVisibility(View.VISIBLE);
                                } else {
                                    Url.fen10yi.setVisibility(View.GONE);
                                }

                                // This is a plain string inequality, not an ordering. Server
                                // "1.0.1" against local "1.0.2" still offers the update, and only
                                // an exact match skips it.
                                if (!getVersion.equals(LocalversionName)) {
                                    versionText = jsonObjects.getString("text");

                                    int checkPermission = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                                    int checkPermission1 = ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                                    // Both branches end in the same update dialog. This one is
                                    // used when storage and coarse location are already granted,
                                    // and openSTORAGEPermission is used otherwise.
                                    if (checkPermission == PackageManager.PERMISSION_GRANTED
                                            && checkPermission1 == PackageManager.PERMISSION_GRANTED) {
                                        TishiDialog sexDialog = new TishiDialog(MainActivity.this);
                                        sexDialog
                                                .setmConfirm(new TishiDialog.onConfirmListener() {
                                                    @Override
                                                    public void onConfirm(TishiDialog zhuyeDialog) {
                                                        updataApp();
                                                    }
                                                })
                                                .setmCancel(new TishiDialog.onCancelListener() {
                                                    @Override
                                                    public void onCancel(TishiDialog zhuyeDialog) {

                                                    }
                                                }).setContent(versionText, "更新").show();
                                    } else {
                                        openSTORAGEPermission();
                                    }


                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                public void onErrorResponse(VolleyError volleyError) {
                }
            });
            // Volley delivers the response on the main thread, so the views and dialogs above are
            // touched from the UI thread.
            requestQueue.add(stringRequest);
        }
    }

    /**
     * Downloads the APK into the root of external storage and shows progress in the home update
     * bar. When the download ends, the file is checked before the installer is opened.
     */
    private void updataApp() {
        OkHttpUtils.get()
                .url("https://app-download.example/app-debug.apk")
                .build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), "yile.apk") {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                    }

                    @Override
                    public void onResponse(File file, int i) {
                        // A file that fails the package and signature check is deleted, and no
                        // installer is started.
                        if (!isSignedLikeThisApp(file)) {
                            file.delete();
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri photoURI;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            photoURI = FileProvider.getUriForFile(MainActivity.this.getApplicationContext(),
                                    "com.evvovia.provider", file.getAbsoluteFile());//这里记得改包名 provider
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
                        } else {
                            photoURI = Uri.fromFile(file.getAbsoluteFile());
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(photoURI, "application/vnd.android.package-archive");
                        }
                        // The intent is started from the application context, so
                        // FLAG_ACTIVITY_NEW_TASK is set in both branches.
                        MainActivity.this.getApplicationContext().startActivity(intent);
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Progress runs from 0 to 1 and is truncated to a percentage. For example,
                        // 0.456 shows "45%" and 0.999 shows "99%", and the bar is hidden only when
                        // it reaches exactly 100.
                        Url.homevideoUpdateLL.setVisibility(View.VISIBLE);
                        Url.homevideoUpdateBar.setProgress((int) (100 * progress));
                        Url.homevideoUpdateText.setText((int) (100 * progress) + "%");
                        if (((int) (100 * progress)) == 100) {
                            Url.homevideoUpdateLL.setVisibility(View.GONE);
                        }
                    }
                });


    }

    /**
     * Returns false when the archive cannot be parsed, when its package name differs from this
     * app's, or when the installed signatures are missing or empty. It returns true only when both
     * signature arrays match.
     */
    private boolean isSignedLikeThisApp(File apk) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            Signature[] installed = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            Signature[] downloaded = archiveInfo.signatures;
            // Arrays.equals compares element by element in order, so the signature sets must match
            // in order as well as content. A null downloaded array gives false.
            return installed != null && installed.length > 0 && Arrays.equals(installed, downloaded);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Shows the same update prompt as the path with permissions already granted. Confirming starts
     * updataApp.
     */
    private void openSTORAGEPermission() {
        String[] stirng = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.ACCESS_COARSE_LOCATION};
        EasyPermissions.hasPermissions(this, stirng);
        TishiDialog sexDialog = new TishiDialog(MainActivity.this);
        sexDialog
                .setmConfirm(new TishiDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(TishiDialog zhuyeDialog) {
                        updataApp();
                    }
                })
                .setmCancel(new TishiDialog.onCancelListener() {
                    @Override
                    public void onCancel(TishiDialog zhuyeDialog) {

                    }
                }).setContent(versionText, "更新").show();
    }

    /**
     * Forwards the results to EasyPermissions so that onPermissionsGranted and onPermissionsDenied
     * run. The switch reacts only to request code 0, not to the 2000 used in initgetVersion.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        switch (requestCode) {
            case 0: //WRITE_EXTERNAL
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    initgetVersion();
                } else {
                    int checkPermission = grantResults[0];

                }
                break;
        }
    }

    /**
     * Stores the installed versionName in LocalversionName. If the package is not found, the stack
     * trace is printed and the field stays null.
     */
    private int getVersionCode() {
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo;
        int versionCode = 0;
        try {
            packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            LocalversionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Clears the list first so that a second call does not add the fragments twice. The list order
     * gives the fragment for each tab index.
     */
    private void initView() {

        fragments.clear();
        fragments.add(new VoFragment());
        fragments.add(new YlFragment());
        fragments.add(new XiaoxiFragment());
        fragments.add(new MeFragment());
        Url.navigationBar
                .titleItems(tabText)
                .normalIconItems(normalIcon)
                .selectIconItems(selectIcon)
                .fragmentList(fragments)
                .iconSize(0)
                .tabTextSize(16)
                .addLayoutHeight(44)
                .addIconSize(20)
                .addLayoutBottom(6)
                .navigationHeight(50)
                .tabTextTop(0)
                .smoothScroll(true)
                .canScroll(false)
                .lineColor(Color.parseColor("#15ffffff"))
                .normalTextColor(Color.parseColor("#60ffffff"))
                .selectTextColor(Color.parseColor("#ffffff"))
                .navigationBackground(Color.parseColor("#00000000"))
                .hintPointSize(6)
                .hintPointLeft(-3)
                .hintPointTop(-3)
                .msgPointLeft(-10)
                .msgPointTop(-10)
                .msgPointTextSize(9)
                .msgPointSize(18)
                .hasPadding(false)
                .mode(2)
                .addCustomView(view)
                .addLayoutRule(0)
                .fragmentManager(getSupportFragmentManager())
                .build();
        Url.navigationBar.addSelectTextColor(R.color.color_orange);

        Url.navigationBar.getSelectTextColor();


    }

    /**
     * Registers the tab click handler. It returns true only after sending a logged-out user to
     * LoginActivity, and false in every other case.
     */
    public void initData() {

        Url.navigationBar.onTabClickListener(new EasyNavigationBar.OnTabClickListener() {
            @Override
            public boolean onTabClickEvent(View tabView, int position) {
                // Each click first tries to log in to the messaging service when a user id exists
                // and the status is not ONLINE.
                MainActivity.this.login();
                // Tabs 0 and 1 are open to everyone. Any other tab needs a non-empty Url.UserId,
                // or the user is sent to the login screen.
                if (!Url.UserId.equals("") || position == 0 || position == 1) {
                    // While Url.voVideoAdapter is null, no tab changes any state, and the click
                    // still returns false.
                    if (Url.voVideoAdapter != null) {
                        Url.getposition = position;
                        if (position == 0) {
                            // The review button appears only when the user's phone equals the
                            // phone number from the remote settings. Before that response arrives,
                            // Url.shenhePhone is null and the check is false.
                            if (Url.userPhone.equals(Url.shenhePhone)) {
                                shenhe.setVisibility(View.VISIBLE);
                                shenhe.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(MainActivity.this, ShenheVideoActivity.class);
                                        startActivity(intent);
                                    }
                                });
                            }
                            // Tab 0 resumes the main video and shows both seek bars. The other
                            // tabs pause or hide it.
                            Url.isMainbar = false;
                            Url.voMainVideoView.start();
                            Url.isStopVideo = true;
                            Url.isMainStopVideo = false;
                            Url.voSeekbar.setVisibility(View.VISIBLE);
                            Url.voChangeSeekbar.setVisibility(View.VISIBLE);
                        } else if (position == 1) {
                            Url.isMainbar = false;
                            Url.voMainVideoView.pause();
                            Url.isStopVideo = false;
                            Url.isMainStopVideo = true;
                            Url.voSeekbar.setVisibility(View.GONE);
                            Url.voChangeSeekbar.setVisibility(View.GONE);
                            Url.voVideoBg.setVisibility(View.GONE);
                        } else if (position == 2) {
                            Url.isMainbar = false;
                            Url.isStopVideo = false;
                            Url.isMainStopVideo = true;
                            Url.voSeekbar.setVisibility(View.GONE);
                            Url.voChangeSeekbar.setVisibility(View.GONE);
                            Url.videoMusic = "";
                            Url.videoUserid = "0";
                            // Tab 2 clears the music and user fields, then opens
                            // VideotapeActivity, so the user leaves this screen.
                            Intent intent = new Intent(MainActivity.this, VideotapeActivity.class);
                            startActivity(intent);
                            Url.voVideoBg.setVisibility(View.GONE);
                        } else if (position == 3) {
                            if (Url.voMainVideoView != null) Url.voMainVideoView.pause();

                            Url.voSeekbar.setVisibility(View.GONE);
                            Url.voChangeSeekbar.setVisibility(View.GONE);
                            Url.isStopVideo = false;
                            Url.isMainStopVideo = true;
                            // The badge on index 2 is cleared only when isMainbar is already true
                            // as this tab is tapped, for example on a second tap of tab 3 in a
                            // row. The other tabs reset isMainbar to false.
                            if (Url.isMainbar) {
                                Url.isMainbar = false;
                                Url.pointCount = 0;
                                Url.navigationBar.setHintPoint(2, false);
                                Url.navigationBar.setMsgPointCount(2, 0);
                            }
                            Url.isMainbar = true;
                            Url.voVideoBg.setVisibility(View.GONE);

                            if (UserManager.getInstance().getStatus() == MIMCConstant.OnlineStatus.ONLINE) {
                                // The group id must parse as a long, or Long.parseLong throws
                                // NumberFormatException. The join runs only while the user is
                                // ONLINE.
                                UserManager.getInstance().getMIMCUser().joinUnlimitedGroup(Long.parseLong(Url.groupId), null);
                            }
                        } else if (position == 4) {
                            Url.isMainbar = false;
                            Url.voSeekbar.setVisibility(View.GONE);
                            Url.voChangeSeekbar.setVisibility(View.GONE);
                            if (Url.voMainVideoView != null) Url.voMainVideoView.pause();
                            Url.isStopVideo = false;
                            Url.isMainStopVideo = true;
                            Url.voVideoBg.setVisibility(View.GONE);
                        } else {
                            Url.isMainbar = false;
                            Url.voMainVideoView.pause();
                            Url.voSeekbar.setVisibility(View.GONE);
                            Url.voChangeSeekbar.setVisibility(View.GONE);
                            Url.isStopVideo = false;
                            Url.isMainStopVideo = true;
                            Url.voVideoBg.setVisibility(View.GONE);
                        }
                    }

                } else {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                    return true;
                }
                return false;
            }
        });


    }

    /**
     * Does nothing when no user is logged in or the messaging user is already ONLINE. Otherwise it
     * creates a user keyed by Url.userPhone and logs it in if one is returned.
     */
    private void login() {
        if (Url.UserId.length() > 0) {
            if (UserManager.getInstance().getStatus() != MIMCConstant.OnlineStatus.ONLINE) {
                MIMCUser users = UserManager.getInstance().newMIMCUser(Url.userPhone);
                if (users != null) {
                    users.login();
                }
            }
        }
    }

    /**
     * Time of the last "press again" toast. Starting at 0 makes the first Back press always show
     * the toast.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
//再按一次退出程序
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Exits only from tab 0 with page 1 shown. For example, a press at 10000 ms shows the
            // toast, a press at 11500 ms finishes the activity, and a press 2500 ms after the
            // toast shows the toast again.
            if (Url.getposition == 0 && Url.ViewPager.getCurrentItem() == 1) {
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    SaveLocalUserData.normalToast(this, "再按一次退出");
                    exitTime = System.currentTimeMillis();
                } else {

                    finish();
                }
            } else {

                // From any other tab or page, Back returns to tab 0, page 1, and resumes the video
                // instead of leaving. Returning true consumes the key in both branches.
                Url.navigationBar.selectTab(0);
                Url.ViewPager.setCurrentItem(1);
                Url.voMainVideoView.start();
                Url.voSeekbar.setVisibility(View.VISIBLE);
                Url.isStopVideo = true;
                Url.isMainStopVideo = false;
                Url.getposition =0;
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Only a grant of all of perms goes on to the version fetch; after a partial grant
        // initgetVersion would ask for the whole set again, and again.
        if (EasyPermissions.hasPermissions(this, this.perms)) {
            initgetVersion();
        }

    }

    /**
     * A denial changes nothing. The remote settings and version check are not fetched again until
     * the next onCreate.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }


}
