/*
 * Pages a user's videos into a grid. onViewCreated installs the layout manager and adapter
 * returned by the overridable grid() and adapter() hooks. zuopinData then posts url() with the
 * user id and page number and appends each page to zuopinModelList. The scroll listener and the
 * response handler share page and isAddData, so scroll-driven requests go one at a time until an
 * empty page ends paging. MeLoveFragment reuses all of this by overriding only the three hooks.
 */
package com.evvovia.MeFtagment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Adapter.ZuopinAdapter;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.MyGridLayoutManager;
import com.evvovia.R;
import com.evvovia.ShowVideoActivity.ShowVoVideoActivity;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page 0 of MeFragment: my own videos (user/getVideoData for Url.UserId), paged into a 3-column
 * grid. ShareDialog reads zuopinAdapter when one of them is deleted. MeLoveFragment is the same
 * page for the videos I liked.
 */
public class MeZuopinFragment extends Fragment {
    /**
     * Static; each call of adapter() here replaces it, while MeLoveFragment's adapter() never sets
     * it.
     */
    public static ZuopinAdapter zuopinAdapter;
    /**
     * Package-private so subclass adapters can bind to it.
     */
    final List<YIleVideoModel> zuopinModelList = new ArrayList<>();
    /**
     * Holds whichever adapter the hook returned, so notifications reach the grid's own adapter in
     * subclasses too.
     */
    private RecyclerView.Adapter<?> gridAdapter;
    private View noMore;
    /**
     * Advances by one for every reply that parses, including the final empty one.
     */
    private int page = 1;
    private boolean isAddData = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me_grid, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecycler = view.findViewById(R.id.Rc_me_grid);
        noMore = view.findViewById(R.id.me_grid_Nomore);
        mRecycler.setLayoutManager(grid());
        mRecycler.setAdapter(gridAdapter = adapter());
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The next page is fetched within 7 tiles of the end, one request at a time.
                GridLayoutManager manager = (GridLayoutManager) Objects.requireNonNull(recyclerView.getLayoutManager());
                // For example, with 21 tiles the next page is requested once the last visible
                // index reaches 14.
                if (isAddData && manager.findLastVisibleItemPosition() >= zuopinModelList.size() - 7) {
                    zuopinData();
                }
            }
        });
        // The first page loads as soon as the view exists, before any scroll.
        zuopinData();
    }

    /**
     * Published with scrolling off: MeFragment turns it on once its header has scrolled away.
     */
    GridLayoutManager grid() {
        Url.meGridLayoutManager = new MyGridLayoutManager(getActivity(), 3);
        Url.meGridLayoutManager.setScrollEnabled(false);
        return Url.meGridLayoutManager;
    }

    RecyclerView.Adapter<?> adapter() {
        zuopinAdapter = new ZuopinAdapter(getContext(), zuopinModelList);
        zuopinAdapter.setOnItemClickListener(new ZuopinAdapter.LinearViewHolder.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                showVideo(position);
            }
        });
        return zuopinAdapter;
    }

    /**
     * MeLoveFragment overrides this; the request body is the same for both.
     */
    String url() {
        return "https://app.example/api/user/getVideoData";
    }

    /**
     * The player gets this list itself with the tapped index, as in ZhuyeZuopinFragment.
     */
    void showVideo(int position) {
        // This is the same list object, not a copy, so pages loaded later also appear in the
        // player's list.
        Url.voShowVideoModelList = zuopinModelList;
        Url.videoPosition = position;
        startActivity(new Intent(getActivity(), ShowVoVideoActivity.class));
    }

    private void zuopinData() {
        // Cleared before the request is queued, so scroll events while it is pending start no
        // second request.
        isAddData = false;
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    page += 1;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        zuopinModelList.add(new YIleVideoModel(jsonArray.getJSONObject(i).toString()));
                    }
                    // Notified at the old size. For example, 18 tiles plus a page of 9 gives 27
                    // and inserts positions 18 to 26.
                    gridAdapter.notifyItemRangeInserted(zuopinModelList.size() - jsonArray.length(), jsonArray.length());
                    // An empty page ends the paging and shows the no-more line.
                    isAddData = jsonArray.length() != 0;
                    // noMore stays hidden while pages keep arriving.
                    noMore.setVisibility(isAddData ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network error turns paging back on without advancing page, so the next scroll
                // asks for the same page again.
                isAddData = true;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.UserId);
                // Sends the current page; it advances once a reply has been read. The first request asks for page 1.
                map.put("page", String.valueOf(page));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
