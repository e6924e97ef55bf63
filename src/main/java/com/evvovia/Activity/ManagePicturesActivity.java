/*
 * Shows the user's images in a four-column grid backed by the static list Url.manageImageModel and
 * lets the user add one from the gallery. On first opening in the process, index 0 gets a
 * placeholder entry and imageData fetches page after page as the grid is scrolled to the end, with
 * Url.managePage tracking the next page; later openings reuse the cached list. Picking an image
 * uploads the compressed file through OkHttp3Updata, then saveimageData registers the returned URL
 * and inserts the new entry at index 1. Url.isShowCloseBox is a mode flag shared by the close
 * text, the back button and the back key, and onPause hands the shared list back to the screen
 * chosen by Url.manageImageStatus.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Adapter.SendImageAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.SendImageModel;
import com.evvovia.MyApplication;
import com.evvovia.OkHttp3Updata;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.Url;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManagePicturesActivity extends BaseActivity {

    private RecyclerView mRecycler;
    private SendImageAdapter sendManageImageAdapter;
    private TextView manageClose;
    AVLoadingIndicatorView avi;
    private Button chooseImage;

    /**
     * Compressed path of the last picked image, set in onActivityResult and read by initUpImage.
     */
    private String ImagePaht;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_picture);
        mRecycler = findViewById(R.id.Rc_image_main);
        manageClose = findViewById(R.id.manage_close);
        avi = findViewById(R.id.updata_avi);
        chooseImage = findViewById(R.id.manage_choose_image);
        sendManageImageAdapter = new SendImageAdapter(ManagePicturesActivity.this);
        manageClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // After flipping the flag the layout manager and adapter are set again and the
                // data is re-sent so every cell is bound again under the new mode.
                if(Url.isShowCloseBox){
                    Url.isShowCloseBox = false;
                }else{
                    Url.isShowCloseBox = true;
                }
                mRecycler.setLayoutManager(new GridLayoutManager(ManagePicturesActivity.this,4));
                mRecycler.setAdapter(sendManageImageAdapter);
                sendManageImageAdapter.setData(Url.manageImageModel);
            }
        });
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first press only leaves close-box mode and redraws the grid; the activity
                // finishes only when the mode is already off.
                if(Url.isShowCloseBox){
                    Url.isShowCloseBox = false;
                    mRecycler.setLayoutManager(new GridLayoutManager(ManagePicturesActivity.this,4));
                    mRecycler.setAdapter(sendManageImageAdapter);
                    sendManageImageAdapter.setData(Url.manageImageModel);
                }else{
                    finish();
                }
            }
        });
        // The list is static, so it is empty only on the first opening in this process; the
        // placeholder goes in before any page so it always stays at index 0.
        if(Url.manageImageModel.size() <= 0){
            //这表示是第一次初始化，我们还需要把选择图片的按钮初始化了
            try {
                String imagedata = "{\"img_id\":\"0\",\"user_id\":0,\"img_url\":\"tianjia_image\",\"create_time\":0}";
                JSONObject jsonObject = new JSONObject(imagedata);
                Url.manageImageModel.add(0,new SendImageModel(jsonObject.toString()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The grid is not attached here; imageData's reply attaches it once the first page
            // arrives.
            imageData();
        }else{
            mRecycler.setLayoutManager(new GridLayoutManager(ManagePicturesActivity.this,4));
            mRecycler.setAdapter(sendManageImageAdapter);
            // Keeps the view near the end of the cached list, for example 23 entries scroll to
            // position 18.
            mRecycler.scrollToPosition(Url.manageImageModel.size() - 5);
            sendManageImageAdapter.setData(Url.manageImageModel);
        }

        chooseImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code 188 is matched in onActivityResult; one image is allowed and
                // compression is on, so the result carries a compressed path.
                PictureSelector.create(ManagePicturesActivity.this)
                        .openGallery(PictureMimeType.ofImage())
                        .imageEngine(GlideEngine.createGlideEngine())
                        .maxSelectNum(1)
                        .isGif(true)// 是否显示gif图片 true or false
                        .minSelectNum(1)// 最小选择数量
                        .isCompress(true)
                        .freeStyleCropEnabled(true)
                        .forResult(188);
            }
        });
        scrollListener();
    }

    private void scrollListener() {
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // GridLayoutManager extends LinearLayoutManager, so the cast holds for the grids
                // set in this activity.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (manager == null) throw new AssertionError();
                    //当前屏幕所看到的子项最后一项的Position
                    int lastVisibleItemPosition = manager.findLastCompletelyVisibleItemPosition();
                    //当前RecyclerView的所有子项个数
                    int totalItemCount = manager.getItemCount();
                    // For example with 24 entries the next page is fetched once position 23 is
                    // fully visible after scrolling stops; this repeats on every idle at the
                    // bottom, and the page counter still advances when the returned page is empty.
                    if (lastVisibleItemPosition >= totalItemCount - 1) {
                        //加载更多逻辑
                        imageData();
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    // Only one image can be picked, so the loop leaves that image's compressed
                    // path; with several it would keep the last one.
                    for (LocalMedia media : selectList) {
                        ImagePaht = media.getCompressPath();
                    }
                    // onActivityResult already runs on the UI thread, so the upload starts
                    // immediately.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initUpImage();
                        }
                    });
                    break;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onPause() {
        // Status 1 and 2 reattach the chat image adapter and refresh it; status 0 clears
        // Url.comMessageImage and re-sends the shared list to the send adapter; any other value
        // does nothing. It runs before super.onPause.
        if(Url.manageImageStatus == 1){
            Url.chatImageRecycler.setAdapter(Url.chatImageAdapter);
            Url.chatImageAdapter.notifyDataSetChanged();
        }else if(Url.manageImageStatus == 0){
            Url.comMessageImage = "";
            Url.sendComImageRecycler.setAdapter(Url.sendImageAdapter);
            Url.sendImageAdapter.setData(Url.manageImageModel);
        }else if(Url.manageImageStatus == 2){
            Url.chatImageRecycler.setAdapter(Url.chatImageAdapter);
            Url.chatImageAdapter.notifyDataSetChanged();
        }
        super.onPause();
    }

    private void imageData() {
        final List<JSONObject> arrayListList = new ArrayList<>();
        // Post-increment sends the current value and advances the field, for example managePage 0
        // sends "0" and leaves 1 for the next fetch.
        final String page = String.valueOf(Url.managePage ++);
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/image/sendimage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArrays = jsonObject.getJSONArray("data");
                            // An empty page leaves the list and grid untouched.
                            if (jsonArrays.length() == 0) {
                                return;
                            }
                            for (int i = 0; i < jsonArrays.length(); i++) {
                                JSONObject jsons = jsonArrays.getJSONObject(i);
                                arrayListList.add(jsons);
                            }
                            // New entries are appended, so the placeholder at index 0 and the
                            // earlier pages keep their positions.
                            for (int i = 0; i < arrayListList.size(); i++) {
                                Url.manageImageModel.add(new SendImageModel(arrayListList.get(i).toString()));
                            }
                            // The grid is reattached on every page, which also attaches it on
                            // first opening when onCreate skipped that.
                            mRecycler.setLayoutManager(new GridLayoutManager(ManagePicturesActivity.this,4));
                            mRecycler.setAdapter(sendManageImageAdapter);
                            mRecycler.scrollToPosition(Url.manageImageModel.size() - 5);
                            sendManageImageAdapter.setOnItemClickListener(new SendImageAdapter.LinearViewHolder.OnItemClickListener() {
                                @Override
                                public void onItemClick(int postion) {

                                }
                            });
                            sendManageImageAdapter.setData(Url.manageImageModel);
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
                hashMap.put("userid", Url.UserId);
                // Url.managePage is static, so the page position survives between openings along
                // with the cached list. It advances once per fetch, not each time the request
                // body is built.
                hashMap.put("page", page);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }


    private void initUpImage() {
        avi.setVisibility(View.VISIBLE);
        // The loading indicator is hidden by onFailure here, by a non-success or unreadable reply,
        // or by saveimageData's callbacks.
        OkHttp3Updata.savaMsgImage(ManagePicturesActivity.this, ImagePaht, "https://app-server.example/api/image/touxiang", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // OkHttp calls back on a worker thread; views must be touched on the UI thread
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        avi.setVisibility(View.GONE);
                    }
                });
            }

            @Override
            public void onResponse(Call call, okhttp3.Response response) throws IOException {
                try {
                    // The body can be read only once, so it is read into a string before parsing.
                    String responseData = Objects.requireNonNull(response.body()).string();
                    JSONObject jsonObject = new JSONObject(responseData);
                    // On status "1" the "data" field holds the uploaded image's URL; it is passed
                    // to saveimageData on the UI thread because that method's callbacks touch
                    // views.
                    if (jsonObject.getString("status").equals("1")) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    saveimageData(jsonObject.getString("data"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        uploadFailed();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    uploadFailed();
                }
            }
        });
    }

    /**
     * Can be called from OkHttp's worker thread, so the indicator and toast are posted to the UI
     * thread.
     */
    private void uploadFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                avi.setVisibility(View.GONE);
                SaveLocalUserData.normalToast(ManagePicturesActivity.this, "图片上传失败");
            }
        });
    }

    /**
     * Registers the uploaded URL for the user; the reply's first data element is the new entry to
     * show.
     */
    private void saveimageData(final String imgurl) {
        RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app-server.example/api/image/savesendimage",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() == 0) {
                                return;
                            }
                            // Index 1 puts the newest image first while keeping the placeholder at
                            // 0; the placeholder added on first opening makes the list at least
                            // one entry long.
                            Url.manageImageModel.add(1,new SendImageModel(jsonArray.getJSONObject(0).toString()));
                            mRecycler.setLayoutManager(new GridLayoutManager(ManagePicturesActivity.this,4));
                            mRecycler.setAdapter(sendManageImageAdapter);
                            // Scrolls to the top so the just-inserted image at index 1 is in view.
                            mRecycler.scrollToPosition(0);
                            sendManageImageAdapter.setOnItemClickListener(new SendImageAdapter.LinearViewHolder.OnItemClickListener() {
                                @Override
                                public void onItemClick(int postion) {

                                }
                            });
                            sendManageImageAdapter.setData(Url.manageImageModel);
                            avi.setVisibility(View.GONE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A failed save only hides the indicator; the list is not changed.
                avi.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> hashMap = new HashMap<>();
                hashMap.put("userid", Url.UserId);
                hashMap.put("imgurl", imgurl);
                return hashMap;
            }
        };
        requestQueue.add(stringRequest);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the finish_back button; returning true consumes the key so the default back
        // handling does not also run.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&(event.getAction() == KeyEvent.ACTION_DOWN)){
            if(Url.isShowCloseBox){
                Url.isShowCloseBox = false;
                mRecycler.setLayoutManager(new GridLayoutManager(ManagePicturesActivity.this,4));
                mRecycler.setAdapter(sendManageImageAdapter);
                sendManageImageAdapter.setData(Url.manageImageModel);
            }else{
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
