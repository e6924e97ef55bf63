/*
 * Shows a map with an optional shop marker and the user's position, and searches nearby places by
 * keyword. In onCreate a shop marker is added at Url.mapLatitude/Url.mapLongitude when either is
 * nonzero, and a high-accuracy location client is started that reports every 2 seconds. The first
 * location callback stops the client and clears isMap. On success it also writes position, adcode
 * and province into static Url fields and adds a "me" marker. Each edit of the keyword box starts
 * an asynchronous place search limited to Url.adcode, whose results refill chatMapModel and the
 * RecyclerView; tapping a row clears the map and redraws the chosen place and the stored user
 * position.
 */
package com.evvovia.Activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.evvovia.Adapter.ChatMapAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.ChatMapModel;
import com.evvovia.R;
import com.evvovia.SaveLocalUserData;
import com.evvovia.SetAnimator;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements AMapLocationListener so that the client registered in onCreate delivers its fixes to
 * onLocationChanged.
 */
public class MapActivity extends BaseActivity implements AMapLocationListener {
    /**
     * Left empty, so pointer capture changes are ignored.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private LinearLayout mapSeace;
    private TextView btnHidden;
    private ChatMapAdapter mapMoreAdapter;
    private EditText mapKeywork;
    private RecyclerView mapRcMain;
    private AMap aMap;
    private MapView mapView;
    private TextView map_show_com;
    private AMapLocationClient mlocationClient;
    /**
     * True until the first location callback arrives; every later callback is ignored once this is
     * false.
     */
    private boolean isMap = true;
    /**
     * Current search results, shared by the search callback, which clears and refills it, and the
     * row click handler, which reads it by position; the adapter is built on this same list.
     */
    private final List<ChatMapModel> chatMapModel = new ArrayList<ChatMapModel>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_map);
        final TextView finish_back = (TextView) findViewById(R.id.finish_back);
        finish_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SetAnimator.textView(finish_back);
                finish();
            }
        });
        mapView = (MapView) findViewById(R.id.map_view);
        map_show_com = (TextView) findViewById(R.id.map_show_com);
        mapSeace = (LinearLayout) findViewById(R.id.chat_map_content);
        btnHidden = (TextView) findViewById(R.id.btn_hidden);
        // Hides the result list and this button and empties the keyword box; the resulting text
        // change calls setData with empty text, which starts no search.
        btnHidden.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mapRcMain.setVisibility(View.GONE);
                btnHidden.setVisibility(View.GONE);
                mapKeywork.setText("");
            }
        });
        //评论和点评显示
        map_show_com.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MapActivity.this, MapCommentActivity.class));

            }
        });
        // Assigned after btnHidden's listener is set, which works because that listener reads
        // mapKeywork only when clicked.
        mapKeywork = (EditText) findViewById(R.id.map_keywork);
        mapRcMain = (RecyclerView) findViewById(R.id.Rc_chat_map_main);
        // The saved state goes to the MapView before the map object is fetched and used for
        // markers below.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // The shop marker and camera move are skipped when the opener reset Url.mapLatitude and
        // Url.mapLongitude to 0; otherwise both use them.
        if (Url.mapLatitude != 0d || Url.mapLongitude != 0d) {
            aMap.addMarker(new MarkerOptions().position(new LatLng(Url.mapLatitude, Url.mapLongitude)).icon(BitmapDescriptorFactory
                    .fromBitmap(changeBitmapSize(R.drawable.map_location_shop))).draggable(true));

            // Moves to the shop while keeping the camera's current zoom level rather than setting
            // a new one.
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Url.mapLatitude, Url.mapLongitude), aMap.getCameraPosition().zoom));

        }

        // The 2-second interval matters little, since onLocationChanged destroys this client after
        // its first callback.
        mlocationClient = new AMapLocationClient(this);
        AMapLocationClientOption mLocationOptions = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);
        mLocationOptions.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);////定位模式设置为高精度模式
        mLocationOptions.setInterval(2000);//2秒执行一次
        mlocationClient.setLocationOption(mLocationOptions); //设置定位参数
        mlocationClient.startLocation(); // 启动定位

        mapKeywork.addTextChangedListener(new TextWatcher() {
            @Override //在文本改变之前调用
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override //在文本改变的时候调用
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The search text is read back from the field instead of charSequence; both hold
                // the new text here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData(mapKeywork.getText().toString());
                    }
                });

            }

            @Override //在文本改变之后调用
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location, or any callback after the first, is ignored.
        if (amapLocation != null && isMap) {
            // An error code of 0 means the fix succeeded; any other code, including a denied
            // permission, takes the else branch.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                Url.Latitude = amapLocation.getLatitude();
                Url.adcode = amapLocation.getAdCode();
                Url.sheng = amapLocation.getProvince();

                Url.Longitude = amapLocation.getLongitude();

                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()), aMap.getCameraPosition().zoom));

                aMap.addMarker(new MarkerOptions().position(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude())).icon(BitmapDescriptorFactory
                        .fromBitmap(changeBitmapSize(R.drawable.map_location_me))).draggable(true));

                //只需要定位一次，销毁定位服务
                mlocationClient.onDestroy();
                isMap = false;

            } else {
                // On failure the search panel is hidden, a toast saying location permission is not
                // enabled is shown, and no "me" marker is drawn, so Url.Latitude/Url.Longitude
                // keep whatever values they held before.
                mapSeace.setVisibility(View.GONE);
                SaveLocalUserData.normalToast(this, "没有开启定位权限");
                isMap = false;
                mlocationClient.onDestroy();
            }


        }
    }

    /**
     * Empty text starts no search, so a list shown for earlier text stays visible until the hide
     * button is pressed.
     */
    private void setData(final String keywork) {
        if (keywork.length() > 0) {
            // The list is emptied and refilled in the async callback, and only for the current text.
            // Categories are separated by "|"; only the first page of 10 results is requested.
            PoiSearch.Query query = new PoiSearch.Query(keywork, "学校|医院|商店|市场|公园|酒店|商铺|公司|寺庙|政府", Url.adcode);
            query.setPageSize(10);
            query.setPageNum(0);
            PoiSearch poiSearch = new PoiSearch(this, query);
            PoiSearch.OnPoiSearchListener mOnPoiSearchListener = new PoiSearch.OnPoiSearchListener() {
                @Override
                public void onPoiSearched(PoiResult poiResult, int rcode) {
                    // Drops stale replies: typing "a" then "b" starts searches for "a" and "ab",
                    // and if the "a" reply arrives while the box reads "ab" it is discarded.
                    if (!keywork.equals(mapKeywork.getText().toString())) {
                        return;
                    }
                    List<PoiItem> pios = poiResult == null ? null : poiResult.getPois();
                    // A null result or an empty page hides both the list and the hide button.
                    if (pios == null || pios.size() <= 0) {
                        mapRcMain.setVisibility(View.GONE);
                        btnHidden.setVisibility(View.GONE);
                    } else {
                        mapRcMain.setVisibility(View.VISIBLE);
                        btnHidden.setVisibility(View.VISIBLE);

                        chatMapModel.clear();
                        for (final PoiItem info : pios) {
                            // Each entry stores the place title, the user position held in
                            // Url.Latitude/Url.Longitude at the time of the search, and the
                            // place's own coordinates.
                            chatMapModel.add(new ChatMapModel(info.getTitle(), Url.Latitude, Url.Longitude, info.getLatLonPoint().getLatitude(), info.getLatLonPoint().getLongitude()));
                        }

                        // A new layout manager and adapter are created for every result set rather
                        // than reused.
                        mapRcMain.setLayoutManager(new LinearLayoutManager(MapActivity.this, RecyclerView.VERTICAL, false));
                        mapMoreAdapter = new ChatMapAdapter(MapActivity.this, chatMapModel);
                        mapMoreAdapter.setOnItemClickListener(new ChatMapAdapter.LinearViewHolder.OnItemClickListener() {

                            @Override
                            public void onItemClick(int position) {

                                mapRcMain.setVisibility(View.GONE);
                                btnHidden.setVisibility(View.GONE);
                                // aMap.clear() removes every marker, including the initial shop
                                // marker and the user marker, which is why the user marker is
                                // added again below from Url.Latitude/Url.Longitude.
                                aMap.clear();
                                // The marker and camera use the Latitude/Longitude fields of the
                                // tapped entry in chatMapModel, so position must index that same
                                // list.
                                aMap.addMarker(new MarkerOptions().position(new LatLng(chatMapModel.get(position).Latitude, chatMapModel.get(position).Longitude)).icon(BitmapDescriptorFactory
                                        .fromBitmap(changeBitmapSize(R.drawable.map_location_shop))).draggable(true));

                                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(chatMapModel.get(position).Latitude, chatMapModel.get(position).Longitude), aMap.getCameraPosition().zoom));

                                aMap.addMarker(new MarkerOptions().position(new LatLng(Url.Latitude, Url.Longitude)).icon(BitmapDescriptorFactory
                                        .fromBitmap(changeBitmapSize(R.drawable.map_location_me))).draggable(true));

                            }
                        });

                        mapRcMain.setAdapter(mapMoreAdapter);
                        mapMoreAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPoiItemSearched(PoiItem poiItem, int i) {

                }
            };
            poiSearch.setOnPoiSearchListener(mOnPoiSearchListener);
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Scales a drawable to exactly 80 by 90 pixels with separate x and y factors, so the aspect
     * ratio is not kept; a 160 by 180 image gets factors 0.5 and 0.5.
     */
    private Bitmap changeBitmapSize(int id) {
        Bitmap bmp = BitmapFactory.decodeResource(
                getResources(), id);
        int bmpwidth = bmp.getWidth();
        int bmpheight = bmp.getHeight();
        int newWidth = 80;
        int newHeight = 90;
        float width = (float) newWidth / bmpwidth;
        float height = (float) newHeight / bmpheight;
        Matrix matrix = new Matrix();
        matrix.postScale(width, height);
        // The last argument turns on filtering, which smooths the scaled pixels.
        bmp = Bitmap.createBitmap(bmp, 0, 0, bmpwidth, bmpheight, matrix,
                true);
        bmpwidth = bmp.getWidth();
        bmpheight = bmp.getHeight();
        return bmp;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();//在activity执行onResume时执行mMapView.onResume()，实现地图生命周期管理
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();//在activity执行onPause时执行mMapView.onPause()，实现地图生命周期管理

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();//在activity执行onDestroy时执行mMapView.onDestroy()，实现地图生命周期管理
        // The client is destroyed here whether or not onLocationChanged already destroyed it after
        // the first fix.
        if (mlocationClient != null) {
            mlocationClient.onDestroy();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);//在activity执行onSaveInstanceState时执行mMapView.onSaveInstanceState (outState)，实现地图生命周期管理
    }
}
