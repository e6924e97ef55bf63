/*
 * Full-screen viewer for one image URL, with a menu to download the image, add it to a server-side
 * list or report it. The caller sets the URL with setContent before show. onCreate loads the image
 * with Glide, makes taps dismiss, and makes a long press or the more button open a
 * UserImageMoreDialog through userImage. Downloads go through OkHttpUtils and show progress in an
 * inline panel. The add action posts through the shared Volley queue and inserts the returned item
 * into Url.manageImageModel.
 */
package com.evvovia.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.bumptech.glide.Glide;
import com.evvovia.Model.SendImageModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Renew;
import com.evvovia.Url;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserImagerDialog extends Dialog {
    private String user_image;
    private ImageView downImage;
    private ImageView image;

    private SeekBar ImageUpdateBar;
    private TextView ImageUpdateText;
    private LinearLayout ImageUpdateLL;
    private TextView showMore,username;
    public UserImagerDialog(Context context) {
        super(context, R.style.dialog);
    }
    /**
     * Chainable. onCreate reads the URL for Glide and the menu actions read it later, so it must
     * be set before show.
     */
    public UserImagerDialog setContent(String user_image){
        this.user_image=user_image;
        return UserImagerDialog.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userimage_dialog);
        ImageUpdateBar = findViewById(R.id.image_update_bar);
        ImageUpdateText = findViewById(R.id.image_update_text);
        ImageUpdateLL = findViewById(R.id.image_update_LL);
        showMore = findViewById(R.id.show_more);

        image = findViewById(R.id.userimage_dialog);
        Glide.with(getContext()).load(user_image).into(image);
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Returning true consumes the long press, so the click listener above doesn't also fire
        // and dismiss the viewer.
        image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                userImage();
                return true;
            }
        });


        showMore();
    }

    private void showMore() {
        showMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userImage();
            }
        });
    }

    /**
     * Each call builds a new menu, and every listener uses this viewer's user_image. The
     * setmConfirm listener downloads the image, the setmCancel listener calls saveimageData, and
     * the setmSecret listener only shows a toast. Because of UserImageMoreDialog's onClick, the
     * download runs from the userimage_add item and the save from userimage_down.
     */
    private void userImage() {
        UserImageMoreDialog userImageMoreDialog = new UserImageMoreDialog(getContext());
        userImageMoreDialog.setmConfirm(new UserImageMoreDialog.onDownListener() {
            @Override
            public void onConfirm(UserImageMoreDialog zhuyeDialog) {
                // The file name is the current time as 14 digits in yyyyMMddHHmmss form plus .jpg,
                // so two downloads in the same second get the same name.
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
                Date date = new Date(System.currentTimeMillis());
                OkHttpUtils.get().url(user_image)
                        .build()
                        .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera", format.format(date) + ".jpg") {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Hides the progress panel so a failed download doesn't leave it
                                // on screen.
                                ImageUpdateLL.setVisibility(View.GONE);
                                Toast.makeText(getContext(), "下载失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onResponse(File response, int id) {
                                // Passes the saved file's absolute path to Renew.scanFile, then
                                // announces completion.
                                Renew.scanFile(getContext(), response.getAbsolutePath());
                                Toast.makeText(getContext(), "下载完成", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void inProgress(float progress, long total, int id) {
                                super.inProgress(progress, total, id);

                                ImageUpdateLL.setVisibility(View.VISIBLE);
                                ImageUpdateBar.setProgress((int)(progress*100));
                                ImageUpdateText.setText(((int)(progress*100)) +"%");
                                // The panel hides only when the truncated value reaches exactly
                                // 100. onResponse does not hide it.
                                if ((int)(progress * 100)==100){
                                    ImageUpdateLL.setVisibility(View.GONE);
                                }
                            }
                        });
            }
        }).setmCancel(new UserImageMoreDialog.onAddListener() {
            @Override
            public void onConfirm(UserImageMoreDialog zhuyeDialog) {
                saveimageData(user_image);
            }
        }).setmSecret(new UserImageMoreDialog.onJubaoListener() {
            @Override
            public void onConfirm(UserImageMoreDialog zhuyeDialog) {
                Toast.makeText(getContext(), "举报成功", Toast.LENGTH_SHORT).show();
            }
        }).show();
    }
    /**
     * Sends userid and imgurl as form fields through getParams. When the reply's data array is
     * non-empty, inserts its first element into the shared list and shows a toast.
     */
    private void saveimageData(String imgurl) {
        // Goes through the app's one shared request queue.
        RequestQueue mqueue = MyApplication.getRequestQueue(getContext());
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/image/savesendimage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            // An empty data array ends with no toast. A body that isn't JSON, or
                            // that lacks data, is caught below and only logged.
                            if (0 != jsonArray.length()) {
                                // The item goes at index 1 and is added only when the list already
                                // holds at least one element, since add(1, ...) on an empty list
                                // would throw. With an empty list the item is skipped, but the
                                // toast still shows.
                                if (Url.manageImageModel.size() > 0) {
                                    Url.manageImageModel.add(1, new SendImageModel(jsonArray.getJSONObject(0).toString()));
                                }
                                Toast.makeText(getContext(), "添加成功", Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap();
                map.put("userid", Url.UserId);
                map.put("imgurl", imgurl);
                return map;
            }
        };
        mqueue.add(stringRequest);

    }
}
