/*
 * Shows a list of recommended movies with pull-to-refresh and load-more, loaded through a Volley
 * POST. The fragment's root view is the refresh layout. onActivityCreated attaches the listeners
 * and then calls autoRefresh, which runs MovieData after a 100 ms delay. Every response appends
 * its items to arrayListList, which is kept across requests, and builds a new adapter over all
 * stored items. addData tells the response handler whether the last trigger was a refresh (rows
 * reversed) or a load-more (rows in order). Tapping a row sends that item's raw JSON to
 * MovieActivity.
 */
package com.evvovia.YileFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.evvovia.Activity.MovieActivity;
import com.evvovia.Adapter.YileMovieAdapter;
import com.evvovia.Model.YIleMovieModel;
import com.evvovia.MyApplication;
import com.evvovia.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TuijianFragment extends Fragment {
    private RecyclerView mRecycler;
    private RelativeLayout videoLayout ;
    private RefreshLayout mRefreshLayout;
    /**
     * True after a refresh and false after a load-more. The response handler reads it when the
     * answer arrives, so it reflects the most recent trigger.
     */
    private boolean addData = true;
    private static boolean isFirstEnter = true;
    /**
     * Raw items from every response so far. After each response its order equals the row order on
     * screen, so a click position indexes it directly.
     */
    private final List<JSONObject> arrayListList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tuijian, container,false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Casts the inflated root, so the root of fragment_tuijian must be a RefreshLayout.
        mRefreshLayout = (RefreshLayout) view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initMovie();
        // Called after initMovie has set the listener, so onRefresh fires and starts the first
        // load.
        mRefreshLayout.autoRefresh();
    }

    //刷新加载电影数据
    private void initMovie(){
        // The listeners are attached only if the activity has a RecyclerView with this id;
        // otherwise pulling does nothing.
        View find = getActivity().findViewById(R.id.Rc_movie_main);
        if (find instanceof RecyclerView){
            mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
                @Override
                public void onRefresh(final RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addData = true;
                            MovieData();
                            // The indicator stops when the response or the error arrives.
                            // After a refresh, load-more is enabled again even if an earlier load
                            // hit the no-more-data state.
                            refreshLayout.resetNoMoreData();
                        }
                    },100);
                }
                @Override
                public void onLoadMore(final RefreshLayout refreshLayout) {
                    refreshLayout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            addData = false ;
                            MovieData();
                            // Runs right after the request is queued, not when its answer arrives.
                            refreshLayout.finishLoadMore();
                        }
                    },100);
                }
            });
        }
    }

    //电影数据渲染内容
    private void MovieData(){
        mRefreshLayout.autoRefresh();
        final List<YIleMovieModel> yIleMovieModelList = new ArrayList<>();
        // If the fragment is detached by the time the delayed runnable runs, requireNonNull throws
        // here.
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST,"https://api-host.example/api/tuijiang/getvideo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                mRefreshLayout.finishRefresh();
                try {
                    JSONObject jsonObject1 = new JSONObject(response);
                    // If "data" is missing or not an array, this throws. The catch below then
                    // leaves the list as it was.
                    JSONArray dataJsonArray = jsonObject1.getJSONArray("data"); //获取data数组全部数据
                    for (int i = 0; i < dataJsonArray.length(); i++) {
                        JSONObject jsonObject = dataJsonArray.getJSONObject(i);
                        arrayListList.add(jsonObject);
                    }
                    for (int i = 0; i < arrayListList.size(); i++) {
                        if (addData){
                            // Inserting at index 0 builds the models in reverse. Stored items [A,
                            // B, C] become rows [C, B, A].
                            yIleMovieModelList.add(0,new YIleMovieModel(arrayListList.get(i).getString("movie_fenshu"),arrayListList.get(i).getString("movie_title"),arrayListList.get(i).getString("movie_type"),arrayListList.get(i).getString("movie_desc"),arrayListList.get(i).getString("movie_image"),arrayListList.get(i).getString("user_img"),arrayListList.get(i).getString("user_username"),arrayListList.get(i).getString("movie_count")));
                        }else {
                            yIleMovieModelList.add(new YIleMovieModel(arrayListList.get(i).getString("movie_fenshu"),arrayListList.get(i).getString("movie_title"),arrayListList.get(i).getString("movie_type"),arrayListList.get(i).getString("movie_desc"),arrayListList.get(i).getString("movie_image"),arrayListList.get(i).getString("user_img"),arrayListList.get(i).getString("user_username"),arrayListList.get(i).getString("movie_count")));
                        }
                    }
                    if (addData){ //向下滑动刷新效果
                        // Reverses the stored items to match the reversed rows. In the example
                        // they become [C, B, A], so a tap on position 0 opens C.
                        Collections.reverse(arrayListList);
                    }
                    // A new adapter is built for each response and filled with every stored item,
                    // not only the new ones.
                    YileMovieAdapter yileMovieAdapter = new YileMovieAdapter(getContext());
                    // The list in this page's own view, which an answer may reach after the tab is left.
                    mRecycler = (RecyclerView) mRefreshLayout.getLayout().findViewById(R.id.Rc_movie_main);
                    mRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false)); // 设置Recycler为LinearLayout布局管理器
                    mRecycler.setAdapter(yileMovieAdapter);
                    yileMovieAdapter.setOnItemClickListener(new YileMovieAdapter.LinearViewHolder.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            Intent intent = new Intent(getActivity(), MovieActivity.class);
                            Bundle bundle = new Bundle();
                            // Passes the JSONObject's string form, so MovieActivity receives the
                            // whole raw item.
                            bundle.putString("movie",arrayListList.get(position)+"");
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    yileMovieAdapter.setData(yIleMovieModelList);
                    if (!addData){ //向下滑动刷新效果
                        // After a load-more, scrolls four rows above the end. For example, 10
                        // stored items put position 6 in view.
                        mRecycler.scrollToPosition(arrayListList.size()-4); //信息加载到第前面一条数据
                    }
                } catch (JSONException e) { e.printStackTrace(); }
            }}, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                mRefreshLayout.finishRefresh();
                Toast.makeText(mRefreshLayout.getLayout().getContext(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        }){
            // Sends the POST with an empty map, so the request carries no form fields.
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
