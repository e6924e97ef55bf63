/*
 * Lets the user pick a nearby place and hand its address back through a shared static field. When
 * the screen opens it runs an AMap POI search with an empty keyword within 5000 m of the location
 * in Url's static fields. Each edit of the keyword field reruns the search over 100000 m. Results
 * arrive asynchronously in onPoiSearched, which hides the loading indicator, switches between the
 * no-data view and the list, and rebuilds mapMoreModels with a fresh adapter. Tapping a row stores
 * that row's Dizhi in Url.UpdataLocation and finishes; no result intent is set.
 */
package com.evvovia.Activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.wang.avi.AVLoadingIndicatorView;
import com.evvovia.Adapter.MapMoreAdapter;
import com.evvovia.BaseActivity;
import com.evvovia.Model.MapMoreModel;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class MapMoreActivity extends BaseActivity {
    private EditText mapKeywork;
    private RecyclerView mapMoreRv;
    private AVLoadingIndicatorView map_shop_avi;
    private LinearLayout no_data;
    /**
     * Written only in onPoiSearched and read by the row-click handler, so a clicked position
     * indexes the rows of the latest successful search.
     */
    private final List<MapMoreModel> mapMoreModels = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_map_more);

        mapMoreRv = findViewById(R.id.Rc_map_more_main);
        mapKeywork = findViewById(R.id.map_keywork);
        map_shop_avi = findViewById(R.id.map_shop_avi);
        no_data = findViewById(R.id.no_data);

        findViewById(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With an empty keyword the query is narrowed only by the category list and the area code,
        // within a radius of 5000 m.
        setData("",5000);


        mapKeywork.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Reads the whole field rather than the charSequence argument and widens the
                // radius to 100000 m; every change of the text starts another search.
                setData(mapKeywork.getText().toString(),100000);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
    /**
     * Builds a query for the first page of at most 20 POIs matching keyword in the area
     * Url.adcode, bounds it to a circle of radius area metres around Url.Latitude/Url.Longitude,
     * and starts it asynchronously; the listener updates the views.
     */
    private void setData(String keywork,int area){
        // The same list object backs every adapter, so it is emptied when results arrive, just
        // before they are added, to keep results from piling up.
        // 输入字符串，指定分类，当前城市 拼接查询
        PoiSearch.Query query = new PoiSearch.Query(keywork, "学校|医院|商店|市场|公园|酒店|商铺|公司|寺庙|政府",  Url.adcode);
        query.setPageSize(20); // 当前页显示的PoI数量
        query.setPageNum(0); // 设置查询第一页
        PoiSearch poiSearch =new PoiSearch(
                this, query);
        poiSearch.setBound(new PoiSearch.SearchBound( new LatLonPoint(Url.Latitude, Url.Longitude), area));
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int i) {
                // Hidden before any branch, so it goes away on failure as well as success.
                map_shop_avi.setVisibility(View.GONE);
                // A non-success code or a missing result shows the no-data view; mapMoreModels and
                // the adapter keep their previous contents.
                if (i != AMapException.CODE_AMAP_SUCCESS || poiResult == null || poiResult.getPois() == null){
                    no_data.setVisibility(View.VISIBLE);
                    mapMoreRv.setVisibility(View.GONE);
                    return;
                }
                List<PoiItem> poiItems = poiResult.getPois();
                if (poiItems.size() == 0){
                    no_data.setVisibility(View.VISIBLE);
                    mapMoreRv.setVisibility(View.GONE);
                }else {
                    mapMoreRv.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                    mapMoreModels.clear();
                    for (PoiItem poiItem : poiItems){
                        String title =poiItem.getSnippet();
                        // The address is the province, city and district names followed by the
                        // snippet, with no separators; for example P, C, D and S give "PCDS".
                        mapMoreModels.add(new MapMoreModel(poiItem.getTitle(),poiItem.getProvinceName()+poiItem.getCityName()+poiItem.getAdName()+title,poiItem.getLatLonPoint().getLatitude(),poiItem.getLatLonPoint().getLongitude()));
                    }
                    // A new layout manager and adapter are attached after each successful search,
                    // and all of them share mapMoreModels.
                    mapMoreRv.setLayoutManager(new LinearLayoutManager(MapMoreActivity.this, RecyclerView.VERTICAL, false));
                    MapMoreAdapter mapListAdapter  = new MapMoreAdapter(MapMoreActivity.this, mapMoreModels);
                    mapListAdapter.setOnItemClickListener(new MapMoreAdapter.LinearViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Url.UpdataLocation= mapMoreModels.get(position).Dizhi;
                            finish();
                        }
                    });
                    mapMoreRv.setAdapter(mapListAdapter);

                }

            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int i) {

            }
        });
        poiSearch.searchPOIAsyn();
    }
}
