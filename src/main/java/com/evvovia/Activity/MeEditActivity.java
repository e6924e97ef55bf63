/*
 * Edits the signed-in user's profile, using the static fields of Url as the shared copy of the
 * profile. initViwe fills the labels and images from those fields, and the other init methods wire
 * the click handlers. Name, ID and description open separate activities for a result. Sex and
 * birthday are posted with Volley. The avatar and the cover image both come from PictureSelector
 * under request code 188, and SELECT_status decides which one a returning result belongs to.
 * onActivityResult refreshes every label from Url on any return. An avatar is uploaded at once,
 * while a cover only shows a preview until its save button uploads it.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.codbking.widget.DatePickDialog;
import com.codbking.widget.OnSureLisener;
import com.codbking.widget.bean.DateType;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.evvovia.BaseActivity;
import com.evvovia.Dialog.SexDialog;
import com.evvovia.Dialog.UserImagerDialog;
import com.evvovia.MyApplication;
import com.evvovia.OkHttp3Updata;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class MeEditActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    private TextView me_edit_sex, me_edit_dujie;
    private ImageView me_edit_userimage,edit_image_bizhi;;
    private TextView me_edit_name;
    private TextView me_edit_birthday;
    private TextView me_edit_yileid;
    private RelativeLayout me_edit_image, meAllContent;
    private Button mSaveimage;
    private Button edit_sava_bizhi;
    private static GestureDetector detector = null;
    /**
     * 1 means the next picker result is the avatar and 2 means the cover. It is set just before
     * each picker opens and read in onActivityResult. Being static, its value outlives a single
     * instance of this screen.
     */
    private static int  SELECT_status = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_edit);
        // initViwe must run first because the following init methods attach listeners to the views
        // it looks up.
        initViwe();
        initName();
        initDujie();
        initSex();
        initBirthData();
        initChangeImage();
        ImageView me_edit_back = findViewById(R.id.me_edit_back);
        me_edit_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.show(me_edit_back);
                finish();

            }
        });
        meAllContent = findViewById(R.id.me_all_content);
        SetAnimator.backPage(MeEditActivity.this, meAllContent);
    }

    private void initChangeImage() {
        me_edit_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three dialog buttons map to: confirm takes a photo, cancel picks from the
                // gallery, and the third shows the current avatar full screen.
                new SexDialog(MeEditActivity.this).setContent("自拍一张", "从本地图片选择", "查看原头像").setmConfirm(new SexDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(SexDialog zhuyeDialog) {
                        SELECT_status = 1;
                        // The avatar crop is square with a circular dim overlay; its result comes
                        // back under code 188 with SELECT_status 1.
                        PictureSelector.create(MeEditActivity.this)
                                .openCamera(PictureMimeType.ofImage())
                                .withAspectRatio(1, 1)
                                .isEnableCrop(true)
                                .isCompress(true)
                                .freeStyleCropEnabled(true)
                                .circleDimmedLayer(true)
                                .forResult(188);
                    }
                }).setmCancel(new SexDialog.onCancelListener() {
                    @Override
                    public void onCancel(SexDialog zhuyeDialog) {
                        SELECT_status = 1;
                        PictureSelector.create(MeEditActivity.this)
                                .openGallery(PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .maxSelectNum(1)
                                .minSelectNum(1)
                                .isGif(true)
                                .withAspectRatio(1, 1)
                                .isEnableCrop(true)
                                .isCompress(true)
                                .freeStyleCropEnabled(true)
                                .circleDimmedLayer(true)
                                .forResult(188);

                    }
                }).setmSecret(new SexDialog.onSceretListener() {
                    @Override
                    public void onConfirm(SexDialog zhuyeDialog) {
                        UserImagerDialog userImagerDialog = new UserImagerDialog(MeEditActivity.this);
                        Window dialogWindow = userImagerDialog.getWindow();
                        // The sizing below needs the dialog's window, so without one the handler
                        // stops with an AssertionError.
                        if (dialogWindow == null) {
                            throw new AssertionError();
                        }
                        dialogWindow.setGravity(Gravity.CENTER);
                        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
                        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                        // MATCH_PARENT in both directions plus the zero decor padding makes the
                        // dialog cover the whole screen while it shows Url.userImager.
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        userImagerDialog.setContent(Url.userImager)
                                .show();
                    }
                }).show();

            }
        });
        edit_image_bizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes the 188 result to the cover branch; unlike the avatar picker, the crop is
                // 16:9 with no circular overlay.
                SELECT_status = 2;
                PictureSelector.create(MeEditActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .minSelectNum(1)
                        .isGif(true)
                        .withAspectRatio(16, 9)
                        .isEnableCrop(true)
                        .isCompress(true)
                        .freeStyleCropEnabled(true)
                        .forResult(188);
            }
        });
        edit_sava_bizhi = findViewById(R.id.edit_sava_bizhi);
        edit_sava_bizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uploads the local path that the cover branch of onActivityResult stored in
                // Url.userFengmian. On status "1" that field is replaced with the server's
                // data.user_fengmian, and the whole response JSON is passed to SaveLocalUserData.
                // The callback runs on an OkHttp thread, not the UI thread.
                OkHttp3Updata.savefengmian(MeEditActivity.this,Url.userFengmian,"https://api-server.example/api/image/savefengmian", new Callback() {
                    @Override
                    public void onFailure(@NonNull Call call, @NonNull IOException e) {

                    }

                    @Override
                    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                        try {
                            // An empty body throws NullPointerException here, which the
                            // JSONException handler does not catch.
                            Objects.requireNonNull(response.body());
                            final String body = response.body().string();
                            JSONObject jsonObject = new JSONObject(body);
                            // Any status other than "1" leaves Url and the stored data unchanged;
                            // a missing key throws JSONException, which is only printed.
                            if (jsonObject.getString("status").equals("1")) {
                                final String data = jsonObject.getString("data");
                                JSONObject json = new JSONObject(data);
                                Url.userFengmian = json.getString("user_fengmian");
                                SaveLocalUserData.changerLocalUserData(MeEditActivity.this, String.valueOf(jsonObject));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Hidden as soon as the upload starts rather than when it succeeds; the button
                // reappears only when another cover is picked.
                edit_sava_bizhi.setVisibility(View.GONE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity (1001, 1003 and 188) and for any result code, so
        // labels edited in the other screens are refreshed from the Url fields. A birth value of
        // "0" means it is unset.
        me_edit_dujie.setText(Url.userDesc);
        me_edit_sex.setText(Url.userSex);
        me_edit_name.setText(Url.userName);
        me_edit_yileid.setText(Url.userYileid);
        if (Url.userBirth.equals("0")) {
            me_edit_birthday.setText("未设置");
        } else {
            me_edit_birthday.setText(Url.userBirth);
        }
        // Only code 188 is handled further; codes 1001 and 1003 need only the label refresh above.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    // 图片选择结果回调
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                         String imagePath = null;
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    for (LocalMedia media : selectList) {
                        // The loop keeps the last item's path. At most one image can be selected;
                        // it is the cropped file, or the picked one when it was not cropped (a GIF).
                        imagePath = media.getCutPath() != null ? media.getCutPath() : media.getRealPath();
                    }
                    // For the avatar, the preview is shown circle-cropped and the file is uploaded
                    // immediately. For the cover, the preview is shown and the save button
                    // appears, and the upload waits for that button.
                    if (SELECT_status==1) {
                        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
                        Glide.with(this)
                                .load(Uri.fromFile(new File(imagePath)))
                                .placeholder(R.mipmap.round_imager)
                                .apply(requestOptions)
                                .into(me_edit_userimage);
                        // On status "1" the response is saved first, and only then is
                        // Url.userImager set to data.user_img; a failure leaves the old URL in
                        // place while the preview still shows the new picture.
                        OkHttp3Updata.saveImage(this, imagePath, "https://api-server.example/api/image/savetouxiang", new Callback() {
                            @Override
                            public void onFailure(@NonNull Call call, @NonNull IOException e) {

                            }

                            @Override
                            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                                try {
                                    Objects.requireNonNull(response.body());
                                    final String body = response.body().string();
                                    JSONObject jsonObject = new JSONObject(body);
                                    if (jsonObject.getString("status").equals("1")) {
                                        final String data = jsonObject.getString("data");
                                        JSONObject json = new JSONObject(data);
                                        SaveLocalUserData.changerLocalUserData(MeEditActivity.this, String.valueOf(jsonObject));
                                        Url.userImager = json.getString("user_img");
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        edit_sava_bizhi.setVisibility(View.VISIBLE);
                        // Url.userFengmian holds a local file path until the save button uploads
                        // it and replaces it with the value from the server.
                        Url.userFengmian=imagePath;
                        Glide.with(this)
                                .load(Uri.fromFile(new File(Url.userFengmian)))
                                .placeholder(R.mipmap.user_image_bg)
                                .into(edit_image_bizhi);
                    }
                    break;
            }

        }
    }

    /**
     * Looks up every view and fills it from the Url fields; "0" in userBirth or userFengmian marks
     * a value that is not set.
     */
    private void initViwe() {
        edit_image_bizhi = findViewById(R.id.edit_image_bizhi);
        edit_sava_bizhi = findViewById(R.id.edit_sava_bizhi);
        me_edit_sex = findViewById(R.id.me_edit_sex);
        me_edit_dujie = findViewById(R.id.me_edit_dujie);
        me_edit_name = findViewById(R.id.me_edit_name);
        me_edit_birthday = findViewById(R.id.me_edit_birthday);
        me_edit_userimage = findViewById(R.id.me_edit_userimage);
        me_edit_image = findViewById(R.id.me_edit_image);
        mSaveimage = findViewById(R.id.btn_edit_saveimage);
        me_edit_yileid = findViewById(R.id.me_edit_yileid);
        me_edit_dujie.setText(Url.userDesc);
        me_edit_sex.setText(Url.userSex);
        me_edit_name.setText(Url.userName);
        me_edit_yileid.setText(Url.userYileid);
        if (Url.userBirth.equals("0")) {
            me_edit_birthday.setText("未设置");
        } else {
            me_edit_birthday.setText(Url.userBirth);
        }
        //圆形头像
        RequestOptions requestOptions = RequestOptions.bitmapTransform(new CircleCrop());
        Glide.with(this)
                .load(Url.userImager)
                .placeholder(R.mipmap.round_imager)
                .apply(requestOptions)
                .into(me_edit_userimage);
        // A cover of "0" shows the bundled background instead of loading anything.
        if (!Url.userFengmian.equals("0")) {
            Glide.with(this)
                    .load(Url.userFengmian)
                    .placeholder(R.mipmap.user_image_bg)
                    .into(edit_image_bizhi);
        }else {
            edit_image_bizhi.setImageResource(R.mipmap.user_image_bg);
        }
    }

    private void initDujie() {
        me_edit_dujie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeEditActivity.this, EditDujieActivity.class);
                // Code 1003 gets no case of its own; on return the description label is refreshed
                // from Url.userDesc.
                startActivityForResult(intent, 1003);
            }
        });

    }

    private void initSex() {
        me_edit_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button writes the label and Url.userSex before posting, because getParams
                // in initSaveSex reads Url.userSex when the request is sent.
                new SexDialog(MeEditActivity.this).setContent("男神", "女神", "保密").setmConfirm(new SexDialog.onConfirmListener() {
                    @Override
                    public void onConfirm(SexDialog zhuyeDialog) {
                        me_edit_sex.setText("男神");
                        Url.userSex = "男神";
                        initSaveSex();
                    }
                }).setmCancel(new SexDialog.onCancelListener() {
                    @Override
                    public void onCancel(SexDialog zhuyeDialog) {
                        me_edit_sex.setText("女神");
                        Url.userSex = "女神";
                        initSaveSex();
                    }
                }).setmSecret(new SexDialog.onSceretListener() {
                    @Override
                    public void onConfirm(SexDialog zhuyeDialog) {
                        me_edit_sex.setText("保密");
                        Url.userSex = "保密";
                        initSaveSex();
                    }
                }).show();

            }
        });
    }

    /**
     * Posts userid and sex as form fields to upuserdata. Any successful response body is stored as
     * local user data, followed by a toast and Url.meEditIsChanger = true. Errors are ignored.
     */
    private void initSaveSex() {
        // Each call goes through the app's one shared request queue.
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://api-server.example/api/image/upuserdata",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SaveLocalUserData.changerLocalUserData(MeEditActivity.this, response);
                        initToast();
                        Url.meEditIsChanger = true;
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // Without Url.UserId the request is sent with an empty form.
                if (Url.UserId != null) {
                    map.put("userid", Url.UserId);
                    map.put("sex", Url.userSex);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    private void initName() {
        me_edit_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeEditActivity.this, EditNameActivity.class);
                // The name and ID editors share code 1001, which works because onActivityResult
                // refreshes labels without checking the code.
                startActivityForResult(intent, 1001);
            }
        });
        me_edit_yileid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MeEditActivity.this, EditYileActivity.class);
                startActivityForResult(intent, 1001);
            }
        });
    }

    private void initToast() {
        SaveLocalUserData.successToast(this, "修改成功");
    }


    private void initBirthData() {
        me_edit_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DatePickDialog dialog = new DatePickDialog(MeEditActivity.this);
                //设置上下年分限制
                dialog.setYearLimt(120);
                //设置标题
                dialog.setTitle("选择时间");
                //设置类型
                dialog.setType(DateType.TYPE_YMD);
                //设置消息体的显示格式，日期格式
                dialog.setMessageFormat("yyyy-MM-dd");
                //设置选择回调
                dialog.setOnChangeLisener(null);
                //设置点击确定按钮回调
                dialog.setOnSureLisener(new OnSureLisener() {
                    @Override
                    public void onSure(Date date) {
                        try {
                            // Url.userBirth is overwritten before the check below, so it holds the
                            // picked date even when the year is rejected.
                            Url.userBirth = new SimpleDateFormat("yyyy-MM-dd").format(date);
                            // The first four characters of a yyyy-MM-dd string are the year. Only
                            // the year is compared, so any day of the current year passes.
                            int chooseyear = Integer.parseInt(Url.userBirth.substring(0, 4));
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy");
                            String areyear = simpleDateFormat.format(new Date());//得到当前年份
                            if (chooseyear > Integer.parseInt(areyear)) {
                                // substring(4) keeps "-MM-dd", so the label shows the current year
                                // with the picked month and day; nothing is posted in this branch.
                                me_edit_birthday.setText(areyear + Url.userBirth.substring(4));
                                SaveLocalUserData.errorToast(MeEditActivity.this, "日期不正确");
                            } else {
                                me_edit_birthday.setText(Url.userBirth);
                                initSaveBirthDay();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                dialog.show();
            }
        });
    }

    /**
     * Works like initSaveSex but sends Url.userBirth as the birth field; it runs only after onSure
     * has accepted the year.
     */
    private void initSaveBirthDay() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(
                Request.Method.POST,
                "https://api-server.example/api/image/upuserdata",
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        SaveLocalUserData.changerLocalUserData(MeEditActivity.this, response);
                        initToast();
                        Url.meEditIsChanger = true;
                    }
                }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                if (Url.UserId != null) {
                    map.put("userid", Url.UserId);
                    map.put("birth", Url.userBirth);
                }
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }


    /**
     * Both permission callbacks are required by EasyPermissions.PermissionCallbacks and do
     * nothing.
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }
}
