/*
 * Shows a paged list of location-tagged comments for one region, lets a logged-in user post a new
 * one, and lets the user switch province from a picker panel. At startup a location client begins
 * producing fixes, and the first usable one writes its address parts into static Url fields, sets
 * Url.mapLocation, geocodes that name for the address line and coordinates, and loads the first
 * comment page. Every server call is a Volley POST whose reply is parsed as JSON with a "data"
 * array. The page and isAddData fields tie scroll-driven loading to the replies, and
 * mapCommentModels is the one list that loading, posting and province switching all change.
 * Picking a province clears that list, resets page, reloads the comments, geocodes the new name
 * and reports it to the server.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Adapter.MapCommentAdapter;
import com.evvovia.Adapter.MapMoreAdapter;
import com.evvovia.Adapter.MapShengAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.DialogFrament.SendMapCommtentFragment;
import com.evvovia.LoginActivity.LoginActivity;
import com.evvovia.Model.MapCommentModel;
import com.evvovia.Model.MapShengModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements AMapLocationListener so that mlocationClient delivers its fixes to onLocationChanged.
 */
public class MapCommentActivity extends BaseActivity implements AMapLocationListener {


    /**
     * Progress indicator that is hidden when a comment page reply arrives, when a comment page
     * request fails, or when a post succeeds.
     */
    private AVLoadingIndicatorView map_avi;

    /**
     * Province picker panel: map_more_sheng shows it, and btn_hidden or picking a province hides
     * it.
     */
    private RelativeLayout map_sheng_box;
    private TextView btn_hidden,map_more_sheng,map_location;

    private MapShengAdapter mapShengAdapter;
    private RecyclerView rv_map_sheng;


    private RecyclerView rv_map_comment;
    private TextView vo_dialog_nomore, map_address, map_send_comment, map_comment_count;
    private MapCommentAdapter mapCommentAdapter;

    /**
     * Holds the "message" text from the most recent getcom reply, which is shown as the comment
     * count; it stays null until the first reply arrives, so the post handler checks it before
     * doing arithmetic.
     */
    private String comCount;


    /**
     * Starts at 1 and is only advanced after a province reply has been parsed.
     */
    private int pageSheng = 1;



    /**
     * Created in onCreate and destroyed either in onLocationChanged after the first non-null fix
     * or in onDestroy.
     */
    private AMapLocationClient mlocationClient;
    /**
     * Stays true until the first non-null location callback, so that only one fix is acted upon
     * even though the client reports every 2000 ms.
     */
    private boolean isMap = true;



    /**
     * Filled by setShengData; its size decides whether opening the picker fetches from the server.
     */
    private final List<MapShengModel> mapShengModels = new ArrayList<>();

    /**
     * Backing list for the comment adapter: fetched pages are appended, a posted comment is
     * inserted at index 0, and a province switch clears it.
     */
    private final List<MapCommentModel> mapCommentModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_comment);

        // The listener is registered before startLocation. Fixes arrive asynchronously, and
        // nothing in onCreate loads comments; the first page load waits for onLocationChanged.
        mlocationClient = new AMapLocationClient(this);
        //初始化定位参数
        AMapLocationClientOption mLocationOptions = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        mLocationOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOptions.setInterval(2000);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOptions);
        //启动定位
        mlocationClient.startLocation();



        rv_map_comment = findViewById(R.id.rv_map_comment);
        vo_dialog_nomore = findViewById(R.id.vo_dialog_nomore);
        map_avi = findViewById(R.id.map_avi);
        map_address = findViewById(R.id.map_address);
        map_location = findViewById(R.id.map_location);
        map_send_comment = findViewById(R.id.map_send_comment);
        map_comment_count = findViewById(R.id.map_comment_count);
        rv_map_sheng = findViewById(R.id.rv_map_sheng);
        map_sheng_box = findViewById(R.id.map_sheng_box);
        btn_hidden = findViewById(R.id.btn_hidden);
        map_more_sheng = findViewById(R.id.map_more_sheng);



        // sengMessageSave sends whatever Url.comMapMessage holds at the moment the dialog
        // confirms.
        map_send_comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(map_send_comment);
                // An empty Url.UserId counts as logged out, so the user is sent to LoginActivity
                // instead of the post dialog.
                if(Url.UserId.equals("")){
                    Intent intent = new Intent(getApplicationContext(),LoginActivity.class);
                    startActivity(intent);
                }else {
                    final SendMapCommtentFragment editNameDialogFragment = SendMapCommtentFragment.newInstance();
                    editNameDialogFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.Dialog_FullScreen);
                    editNameDialogFragment.setmSecret(new SendMapCommtentFragment.onSceretListener() {
                        @Override
                        public void onConfirm(SendMapCommtentFragment sengMessageDialog) {
                            sengMessageSave();
                        }
                    }).show(getSupportFragmentManager(), "edit");
                }
            }
        });


        RelativeLayout content_all = findViewById(R.id.content_all);
        SetAnimator.backPage(this,content_all);

        final TextView finish_back = findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(finish_back);
                finish();
            }
        });


        // The location label and the address line below both open MapActivity.
        map_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(map_location);
                Intent intent = new Intent(getApplicationContext(),MapActivity.class);
                startActivity(intent);
            }
        });

        map_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(map_address);
                Intent intent = new Intent(getApplicationContext(), MapActivity.class);
                startActivity(intent);
            }
        });

        // setSheng only wires the picker buttons and scrollListener only attaches paging, so
        // neither sends a request here.
        setSheng();
        scrollListener();
    }

    /**
     * Looks up rv_map_sheng again, giving the same view that onCreate already stored.
     */
    private void setSheng(){
        rv_map_sheng = findViewById(R.id.rv_map_sheng);

        map_more_sheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetAnimator.textView(map_more_sheng);
                map_sheng_box.setVisibility(View.VISIBLE);

                // Only an empty list triggers a fetch. After one successful reply, later openings
                // reuse the loaded provinces; after a failed or empty reply, the next opening
                // tries again.
                if (mapShengModels.size() == 0){
                    setShengData();
                }
            }
        });

        btn_hidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                map_sheng_box.setVisibility(View.GONE);
            }
        });
    }


    //省数据请求
    private void setShengData(){
        // Each call uses the app's shared request queue.
        final RequestQueue requestQueue = MyApplication.getRequestQueue(getApplicationContext());
        // Each parsed reply appends its items to mapShengModels, then builds a new adapter and
        // layout manager around that list.
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://footprint.example/api/map/getsheng",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONArray data = jsonObject.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                mapShengModels.add(new MapShengModel(data.getJSONObject(i).toString()));
                            }
                            // Advanced only after every item has been parsed; a JSONException
                            // skips this line, so the same page is asked for next time.
                            pageSheng++;

                            mapShengAdapter = new MapShengAdapter(MapCommentActivity.this,mapShengModels);
                            rv_map_sheng.setLayoutManager(new LinearLayoutManager(MapCommentActivity.this, LinearLayoutManager.VERTICAL, false));
                            rv_map_sheng.setAdapter(mapShengAdapter);
                            mapShengAdapter.notifyItemMoved(0,0);
                            // The clicked position is not used. The handler reads the chosen
                            // province from Url.mapLocation.
                            mapShengAdapter.setOnItemClickListener(new MapMoreAdapter.LinearViewHolder.OnItemClickListener() {
                                @Override
                                public void onItemClick(final int position) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The list is cleared and the adapter notified before
                                            // page is reset, so the old region's rows disappear
                                            // and the reply's page <= 2 check rebuilds the
                                            // adapter.
                                            mapCommentModels.clear();
                                            if (mapCommentAdapter != null) {
                                                mapCommentAdapter.notifyDataSetChanged();
                                            }
                                            // Resetting to 1 makes the following videocommentData
                                            // call request the first page for the new
                                            // Url.mapLocation.
                                            page = 1;
                                            videocommentData();
                                            map_sheng_box.setVisibility(View.GONE);
                                            map_location.setText(Url.mapLocation);
                                            // getLatlon refreshes map_address and
                                            // Url.mapLatitude/mapLongitude; setshengup sends the
                                            // chosen name and ignores the reply.
                                            getLatlon(Url.mapLocation);
                                            setshengup(Url.mapLocation);
                                        }
                                    });
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // Failures are ignored, and the list stays empty, so the next opening of the picker
            // retries.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // pageSheng is advanced when a reply arrives, so it always holds the next
                // province page to ask for.
                map.put("page", String.valueOf(pageSheng));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Set true after a non-empty comment page is added, and cleared when onScrolled starts a
     * prefetch, so onScrolled starts at most one request for each page that arrives.
     */
    private boolean isAddData = false;
    private int page = 1;

    /**
     * Two triggers load more comments: reaching the end when scrolling stops, and nearing the end
     * while scrolling.
     */
    private void scrollListener() {
        rv_map_comment.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                        .getLayoutManager();

                // This path ignores isAddData. When scrolling stops with the last row fully
                // visible it loads the next page; for example, with 10 rows and row 9 fully
                // visible, 9 >= 9 and a request is sent.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager == null)
                        throw new AssertionError();
                    int lastVisibleItemPosition = layoutManager
                            .findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();


                    if (lastVisibleItemPosition >= itemCount - 1) {

                        videocommentData();



                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAddData) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView
                            .getLayoutManager();
                    if (layoutManager == null)
                        throw new AssertionError();
                    int lastVisibleItemPosition = layoutManager
                            .findLastCompletelyVisibleItemPosition();
                    int itemCount = layoutManager.getItemCount();

                    // Prefetch threshold of seven rows from the end: with 20 rows, a last fully
                    // visible row of 13 or more (13 >= 20 - 7) starts the next page.
                    if (lastVisibleItemPosition >= itemCount - 7) {
                        isAddData = false;
                        videocommentData();
                    }
                }
            }
        });
    }



    private AMapLocationClientOption mLocationOption = null;
    /**
     * Forward-geocodes a place name asynchronously and uses only the first match to update
     * map_address and the shared map coordinates.
     */
    private void getLatlon(final String name){
        GeocodeSearch geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {
            @Override
            public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {

            }

            @Override
            public void onGeocodeSearched(GeocodeResult geocodeResult, int code) {
                // A non-success code does nothing, so map_address keeps its previous text.
                if (code == AMapException.CODE_AMAP_SUCCESS) {//搜索成功解析地址
                    if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null &&
                            geocodeResult.getGeocodeAddressList().size() > 0) {
                        GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                        String name = address.getFormatAddress();
                        // These coordinates are written into static Url fields, where other
                        // screens can read them.
                        Url.mapLatitude = address.getLatLonPoint().getLatitude();
                        Url.mapLongitude = address.getLatLonPoint().getLongitude();

                        // A formatted address shorter than 10 characters gets the country name put
                        // in front of it; a longer one is shown as returned.
                        if (name.length()<10){
                            map_address.setText(address.getCountry() + name);
                        }else {
                            map_address.setText( name);
                        }

                        // Animates the address line to full opacity once text has been set.
                        map_address.animate().alpha(1);
                    }else {
                        Log.e("失败", "搜索不到地理位置");
                    }
                }
            }
        });

        // The name is trimmed before the query is built; the second argument is passed as it
        // stands.
        GeocodeQuery query = new GeocodeQuery(name.trim(), "30000");//定义 地址查询条件

        geocodeSearch.getFromLocationNameAsyn(query);//开始地址查询
    }

    /**
     * Posts the comment text with the current region and user id, and an empty img value. The
     * first element of the reply's "data" array becomes the new top row.
     */
    private void sengMessageSave() {
        final RequestQueue requestQueue = MyApplication.getRequestQueue(getApplicationContext());
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://footprint.example/api/map/savecom",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            JSONArray data = jsonObject.getJSONArray("data");

                            // When comCount holds the numeric total from a getcom reply, one is
                            // added to it for each post.
                            if (comCount != null) {
                                // Adds one to the shown total, so "12" becomes "13". While
                                // comCount is still null the count label is left as it is.
                                comCount = String.valueOf(Integer.parseInt(comCount) + 1);
                                map_comment_count.setText(comCount + "条足迹");
                            }
                            map_avi.setVisibility(View.GONE);

                            // Inserted at index 0 so the newest comment appears first.
                            mapCommentModels.add(0,new MapCommentModel(data.getJSONObject(0).toString()));
                            // If the list held one or two rows after the insert, a new adapter and
                            // layout manager are installed; otherwise the existing adapter is
                            // refreshed and the list scrolls back to the top to show the new row.
                            if (mapCommentModels.size() <= 2) {
                                mapCommentAdapter = new MapCommentAdapter(MapCommentActivity.this, mapCommentModels);
                                rv_map_comment.setLayoutManager(new LinearLayoutManager(MapCommentActivity.this, LinearLayoutManager.VERTICAL, false));
                                rv_map_comment.setAdapter(mapCommentAdapter);
                            } else {
                                mapCommentAdapter.notifyDataSetChanged();
                                rv_map_comment.scrollToPosition(0);
                            }

                            vo_dialog_nomore.setVisibility(View.GONE);
                            // Cleared only after a successful reply; if the request fails,
                            // Url.comMapMessage keeps the text.
                            Url.comMapMessage = "";

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("com", Url.comMapMessage);
                map.put("address", Url.mapLocation);
                map.put("img", "");
                map.put("userid",Url.UserId);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    /**
     * Sends the chosen province name; both the reply and any error are ignored.
     */
    private void setshengup(final String sheng){
        final RequestQueue requestQueue = MyApplication.getRequestQueue(getApplicationContext());
        final StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://footprint.example/api/map/setshengup",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String res) {

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("sheng", sheng);
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }

    //请求足迹评论数据返回到adapter
    private void videocommentData() {
        // Fetches one page of comments for Url.mapLocation and either rebuilds the adapter or
        // appends rows, depending on which page it was.
        final RequestQueue requestQueue = MyApplication.getRequestQueue(this);
        // The page number is captured and page is advanced when the request is made, so
        // overlapping calls ask for different pages. For example, with page at 3 this request
        // sends 3 and leaves page at 4.
        final int requestPage = page++;
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://footprint.example/api/map/getcom",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(response);
                            final JSONArray data = jsonObject.getJSONArray("data");

                            // The reply's "message" field is taken as the total count and shown
                            // with a fixed suffix.
                            comCount = jsonObject.getString("message");

                            map_comment_count.setText(comCount + "条足迹");
                            map_avi.setVisibility(View.GONE);

                            // The branches below read the current page field, not requestPage, so
                            // a request sent after this one can change which branch runs.
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    mapCommentModels.add(new MapCommentModel(data.getJSONObject(i).toString()));

                                }

                                // page has already been advanced when the request was made, so it reads 2 for
                                // the first page. For example, after a reset page is 1, the
                                // request sends 1, and the reply sees 2. So page <= 2 means a
                                // first page, and the adapter is rebuilt.
                                if (page <= 2){
                                    mapCommentAdapter = new MapCommentAdapter(MapCommentActivity.this,mapCommentModels);
                                    rv_map_comment.setLayoutManager(new LinearLayoutManager(MapCommentActivity.this, LinearLayoutManager.VERTICAL, false));
                                    rv_map_comment.setAdapter(mapCommentAdapter);
                                }else {
                                    // Tells the adapter only about the new rows: if the list had
                                    // 20 rows and 10 arrived, the size is 30 and positions 20 to
                                    // 29 are reported as inserted.
                                    mapCommentAdapter.notifyItemRangeInserted(mapCommentModels.size() - data.length(),data.length());
                                }


                                vo_dialog_nomore.setVisibility(View.GONE);
                                // Re-arms the prefetch in onScrolled for the rows just added.
                                isAddData = true;
                            } else if (page == 2) {
                                if (mapCommentAdapter != null) {
                                    mapCommentAdapter.notifyDataSetChanged();
                                }
                                vo_dialog_nomore.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Rolls page back only if no other request has advanced it since. For
                        // example, a failed request for page 3 leaves page at 4, so it is reset to
                        // 3 and the next call asks for page 3 again; if another call had already
                        // moved page to 5, it stays at 5.
                        map_avi.setVisibility(View.GONE);
                        if (page == requestPage + 1) {
                            page = requestPage;
                        }
                    }
                }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<String, String>();
                map.put("address", Url.mapLocation);
                // The page sent is the value taken when the request was made, and page was
                // advanced then. page always names the next page to fetch.
                map.put("page", String.valueOf(requestPage));
                return map;
            }
        };

        requestQueue.add(request);


    }

    @Override
    protected void onDestroy() {
        // Destroys the location client if the activity closes before the first fix has arrived.
        super.onDestroy();
        //销毁定位客户端
        mlocationClient.onDestroy();
    }
    /**
     * Callback method to receive the pointer capture change events.
     *
     * @param hasCapture True if the view now has pointer capture, false otherwise.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location leaves isMap true, so a later callback can still act on a fix.
        if (isMap) {
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //如果定位成功 获取所有信息
                    Url.dizhi = amapLocation.getAddress() + "";//地址名称字符串
                    Url.guo = amapLocation.getCountry() + "";//国家信息字符串
                    Url.sheng = amapLocation.getProvince() + "";//省信息字符串
                    Url.shi = amapLocation.getCity() + "";//城市信息字符串
                    Url.qu = amapLocation.getDistrict() + "";//城区信息字符串
                    Url.jie = amapLocation.getStreet() + "";//街道信息字符串
                    Url.Latitude = amapLocation.getLatitude();//纬度
                    Url.Longitude = amapLocation.getLongitude();//经度
                    Url.adcode = amapLocation.getAdCode();//区域编码字符串
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // An empty province falls back to a fixed country name, so
                            // Url.mapLocation is never left empty here.
                            if (!Url.sheng.equals("")){
                                Url.mapLocation = Url.sheng;
                                map_location.setText(Url.mapLocation);
                            }else {
                                Url.mapLocation = "中国";
                                map_location.setText(Url.mapLocation);
                            }

                            // Geocoding and the first comment page load run on the UI thread
                            // because both touch views.
                            getLatlon(Url.mapLocation);
                            videocommentData();

                        }
                    });

                    // After the first successful fix the client is destroyed and isMap is cleared,
                    // so any later callbacks are ignored.
                    mlocationClient.onDestroy();
                    isMap = false;

                } else {
                    // A failed fix also stops the client and clears isMap. This path loads no
                    // comments and leaves map_location and Url.mapLocation unchanged.
                    mlocationClient.onDestroy();
                    //定位失败
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    isMap = false;
                }
            }
        }


    }
}
