/*
 * Shows a map centred on the shop position stored in Url, with a scaled shop marker, and forwards
 * the activity lifecycle to the MapView. As a location listener it handles the first fix only. A
 * successful fix copies address fields and coordinates into Url statics and then either adds a
 * "me" marker or asks for coarse location permission. Any fix, good or bad, destroys the location
 * client and clears isMap.
 */
package com.evvovia.Activity;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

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
import com.evvovia.BaseActivity;
import com.evvovia.R;
import com.evvovia.Url;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

public class ChattingMapShopActivity extends BaseActivity implements AMapLocationListener {

    private MapView mapView;
    private AMap aMap;
    private AMapLocationClient mlocationClient;

    /**
     * Coarse location is the only permission checked and requested, and only when a successful fix
     * comes back with an empty province.
     */
    private String[] perms = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION}
            ;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Stays true until the first location callback is handled, successful or not; after that every
     * callback is ignored.
     */
    private boolean isMap = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatting_map_shop);
        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChattingMapShopActivity.this.finish();
            }
        });
        mapView = findViewById(R.id.map_view);
        // The map view gets the activity's onCreate with the saved state before getMap is used;
        // the other lifecycle calls are forwarded below for the same reason.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        // Zero in either coordinate counts as no shop position, and then neither the camera move
        // nor the marker happens. The camera keeps its current zoom and only changes its centre.
        if (Url.shopLatitude.doubleValue()!=0d&&Url.shopLongitude.doubleValue()!=0d){
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Url.shopLatitude, Url.shopLongitude), aMap.getCameraPosition().zoom));
            aMap.addMarker(new MarkerOptions().position(new LatLng(Url.shopLatitude, Url.shopLongitude))
                    .icon(BitmapDescriptorFactory.fromBitmap(changeBitmapSize(R.drawable.map_location_shop)))
                    .draggable(true));
        }
    }

    /**
     * Scales a drawable resource to exactly 80 by 90 pixels, ignoring its aspect ratio. For
     * example, a 160 x 180 image scales by 0.5 on both axes, while a 100 x 100 image scales by 0.8
     * across and 0.9 down; the filter flag smooths the result.
     */
    private Bitmap changeBitmapSize(int dra){
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(),dra);
        int width=bitmap.getWidth();
        int height=bitmap.getHeight();
        int newWidth=80;
        int newHeight=90;
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width,height, matrix, true);
        width=bitmap.getWidth();
        height=bitmap.getHeight();
        return bitmap;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (isMap && amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                // String.valueOf turns a null field into the text "null", so only an empty
                // province, not a null one, reaches the permission branch below.
                Url.dizhi = String.valueOf(amapLocation.getAddress());
                Url.guo = String.valueOf(amapLocation.getCountry());
                Url.sheng = String.valueOf(amapLocation.getProvince());
                Url.shi = String.valueOf(amapLocation.getCity());
                Url.qu = String.valueOf(amapLocation.getDistrict());
                Url.jie = String.valueOf(amapLocation.getStreet());
                Url.Latitude = amapLocation.getLatitude();
                Url.Longitude = amapLocation.getLongitude();
                Url.adcode = amapLocation.getAdCode();
                // A non-empty province puts the scaled "me" marker at the fix. An empty one leads
                // to a permission request with request code 2000 if coarse location is not yet
                // granted.
                if (!Url.sheng.equals("")){
                    aMap.addMarker(new MarkerOptions().position(new LatLng(Url.Latitude, Url.Longitude))
                            .icon(BitmapDescriptorFactory.fromBitmap(changeBitmapSize(R.drawable.map_location_me)))
                            .draggable(true));
                }else{
                    if (!EasyPermissions.hasPermissions(ChattingMapShopActivity.this, perms)) {
                        EasyPermissions.requestPermissions(new PermissionRequest
                                .Builder(ChattingMapShopActivity.this, 2000, perms)
                                .setRationale("亦乐需要申请定位权限")
                                .setTheme(R.style.EasyPermissions_theme)
                                .setPositiveButtonText("确定")
                                .setNegativeButtonText("取消")
                                .build());
                    }

                }
                // The client is destroyed after the first successful fix and isMap is cleared, so
                // the markers and Url fields are written at most once per screen.
                mlocationClient.onDestroy();
                isMap = false;
            }else {
                // On a failed fix the client is also destroyed and isMap cleared, so no later fix
                // is handled either and the Url fields keep their earlier values.
                mlocationClient.onDestroy();
                Log.e("AmapError","location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                isMap = false;
            }
        }
    }
}
