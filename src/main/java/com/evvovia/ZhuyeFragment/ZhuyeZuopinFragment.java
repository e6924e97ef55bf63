/*
 * Same paged video grid as ZhuyeLoveFragment, but it uses another endpoint and loads once in
 * onActivityCreated, without reloading when the user id changes. onActivityCreated creates a
 * three-column MyGridLayoutManager, turns its scrolling off and stores it through publish(). The
 * grid is set on the list only when the first page arrives. One onScrolled listener, guarded by
 * isAddData, fetches the next page near the end. getParams sends Url.zhuyeId and page and then
 * increments page.
 */
package com.evvovia.ZhuyeFragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Adapter.ZhuyeZuopinAdapter;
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

public class ZhuyeZuopinFragment extends Fragment {
    private ZhuyeZuopinAdapter zuopinAdapter;
    /**
     * Next page to request. getParams increments it after reading it, so the response handler sees
     * a value one past the page it is handling.
     */
    private int page = 1;
    /**
     * Set false when a page comes back empty.
     */
    private boolean NoMore = true;
    private RecyclerView mRecycler;
    // The page's own views, kept for an answer that comes after the page's view is gone.
    private View noMoreView, loading;
    final List<YIleVideoModel> zuopinModelList = new ArrayList<>();
    /**
     * Stops scroll callbacks from starting overlapping requests. It is cleared when a request
     * starts and set again after a non-empty page or a failure. An empty page leaves it false, so
     * scrolling stops asking.
     */
    private boolean isAddData = true;
    /**
     * Created in onActivityCreated, but attached to the list only when the first page arrives.
     */
    private MyGridLayoutManager grid;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zuopin, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set here, because onActivityCreated calls mRecycler.removeAllViews right after
        // this.
        mRecycler = Objects.requireNonNull(getActivity()).findViewById(R.id.Rc_zuopin_main);
        noMoreView = view.findViewById(R.id.zuopin_Nomore);
        loading = view.findViewById(R.id.zuopin_avi);

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        page = 1;
        NoMore = true;
        mRecycler.removeAllViews();
        // publish stores the grid and returns it. It is protected and not final, so a subclass can
        // store it somewhere else.
        grid = publish(new MyGridLayoutManager(getActivity(), 3));
        grid.setScrollEnabled(false);
        zuopinModelList.clear();
        ZuopinData();
        if (NoMore) {
            scrollListener();
        }
    }

    // ZuopinActivityFragment publishes the grid as Url.zhuyeGridLayoutManager instead.
    protected MyGridLayoutManager publish(MyGridLayoutManager grid) {
        // Assigns the static field and returns the same object, so the caller keeps its own
        // reference too.
        return Url.vozhuyeGridLayoutManager = grid;
    }

    private void scrollListener() {
        // Only onScrolled fetches here; the idle-state callback does nothing beyond the default.
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (isAddData) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager == null) {
                        throw new AssertionError();
                    }
                    // Example: with 12 items loaded, the next request starts once position 5 or
                    // any later position is fully visible.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= (linearLayoutManager.getItemCount() - 7)) {
                        isAddData = false;
                        ZuopinData();
                    }
                }
            }
        });
    }

    private void ZuopinData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(this.getActivity()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/user/getVideoData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectUserLogin = new JSONObject(response);
                    JSONArray jsonArray = jsonObjectUserLogin.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject subObject = jsonArray.getJSONObject(i);
                            zuopinModelList.add(new YIleVideoModel(subObject.toString()));
                        }
                        // getParams already advanced the page, so 2 means the first page has arrived
                        if (page == 2) {
                            zuopinAdapter = new ZhuyeZuopinAdapter(getContext(), zuopinModelList);
                            mRecycler.setLayoutManager(grid);
                            mRecycler.setAdapter(zuopinAdapter);
                            zuopinAdapter.setOnItemClickListener(new ZhuyeZuopinAdapter.LinearViewHolder.OnItemClickListener() {
                                @Override
                                public void onItemClick(int position) {
                                    // The list and the tapped position are stored in static fields
                                    // on Url before ShowVoVideoActivity is started.
                                    Url.voShowVideoModelList = zuopinModelList;
                                    Url.videoPosition = position;
                                    Intent intent = new Intent(getActivity(), ShowVoVideoActivity.class);
                                    startActivity(intent);
                                }
                            });
                            isAddData = true;
                        } else {
                            if (zuopinAdapter != null) {
                                // New rows start at the old size. With 27 items after a page of 9,
                                // rows 18 to 26 are announced.
                                zuopinAdapter.notifyItemRangeInserted(zuopinModelList.size() - jsonArray.length(), jsonArray.length());
                            }
                            // Unlike in ZhuyeLoveFragment, the guard is released even when the
                            // adapter is still null.
                            isAddData = true;
                        }
                    } else {
                        // An empty page ends paging, and isAddData stays false.
                        NoMore = false;
                        noMoreView.setVisibility(View.VISIBLE);
                    }
                    loading.setVisibility(View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                    isAddData = true;
                    loading.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A failure only releases the guard and hides the spinner; the list is left as it
                // was.
                isAddData = true;
                loading.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is built from the fields as they stand when Volley asks for it.
                // Incrementing here makes each request ask for the page after the previous one.
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.zhuyeId);
                map.put("page", String.valueOf(page));
                page += 1;
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
