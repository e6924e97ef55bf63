/*
 * Keeps a paged grid of videos for the user id in Url.zhuyeId and starts again from page 1
 * whenever that id changes. onActivityCreated and setUserVisibleHint both reset the paging fields,
 * send the first request through ZuopinData and attach a scroll listener, which then fetches the
 * later pages. ZuopinData posts userid and page with Volley. getParams advances page while it
 * builds the body, so the response handler can recognise the first page by page == 2. The first
 * page builds the adapter and a three-column grid, later pages are inserted at the end, and an
 * empty page ends paging and shows the no-more view.
 */
package com.evvovia.ZhuyeFragment;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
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
 * Loads the grid of videos Url.zhuyeId liked one page at a time and appends each page to
 * zuopinModelList.
 */
public class ZhuyeLoveFragment extends Fragment {
    private ZhuyeZuopinAdapter zuopinAdapter;
    /**
     * Next page to request. getParams reads it and then increments it, so by the time a response
     * arrives it is one past the page that produced it.
     */
    private int page = 1;
    /**
     * User id the current list was loaded for; setUserVisibleHint compares it with Url.zhuyeId to
     * decide whether to reload.
     */
    private String zhuyeid = "";
    /**
     * True while more pages may exist. An empty page sets it false, which stops the idle-state
     * check from requesting again.
     */
    private boolean NoMore = true;
    private RecyclerView mRecycler;
    // The page's own views, kept for an answer that comes after the page's view is gone.
    private View noMoreView, loading;
    /**
     * The adapter holds this same list object, and a tap hands it to Url.voShowVideoModelList, so
     * pages are appended in place rather than the list being replaced.
     */
    final List<YIleVideoModel> zuopinModelList = new ArrayList<>();
    /**
     * Cleared before each scroll-triggered request. The empty-page branch never sets it back, so
     * both scroll paths stop once the end is reached.
     */
    private boolean isAddData = true;
    /**
     * Kept so scrollListener can remove the previous listener before adding a new one, leaving at
     * most one attached across reloads.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_love, container, false);
    }

    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onActivityCreated calls mRecycler.removeAllViews, so this lookup must come first; the
        // fragment lifecycle runs onViewCreated before onActivityCreated.
        mRecycler = Objects.requireNonNull(getActivity()).findViewById(R.id.Rc_love_main);
        noMoreView = view.findViewById(R.id.zuopin_Nomore);
        loading = view.findViewById(R.id.zuopin_avi);
        Display defaultDisplay = this.getActivity().getWindowManager().getDefaultDisplay();
        Point point = new Point();
        defaultDisplay.getSize(point);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Reloads only when the shown user has changed. Coming back to the same user keeps the
            // loaded items and the paging position.
            if (!zhuyeid.equals(Url.zhuyeId)) {
                zhuyeid = Url.zhuyeId;
                // Notifying the adapter right after clearing keeps its count in step with the
                // empty list until the new first page arrives.
                zuopinModelList.clear();
                if (zuopinAdapter != null) {
                    zuopinAdapter.notifyDataSetChanged();
                }
                // With page back at 1, the next response takes the page == 2 branch, which builds
                // a fresh adapter and layout.
                page = 1;
                NoMore = true;
                mRecycler = Objects.requireNonNull(getActivity()).findViewById(R.id.Rc_love_main);
                Display defaultDisplay = this.getActivity().getWindowManager().getDefaultDisplay();
                Point point = new Point();
                defaultDisplay.getSize(point);
                mRecycler.removeAllViews();
                ZuopinData();
                if (NoMore) {
                    scrollListener();
                }
            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Recording the id here stops a later setUserVisibleHint for the same user from loading
        // the list a second time.
        zhuyeid = Url.zhuyeId;
        page = 1;
        NoMore = true;
        mRecycler.removeAllViews();
        zuopinModelList.clear();
        ZuopinData();
        if (NoMore) {
            scrollListener();
        }
    }

    /**
     * Two triggers are used. onScrollStateChanged fires when scrolling stops with the last item
     * fully visible. onScrolled fires once the last fully visible item is within 7 of the end.
     */
    private void scrollListener() {
        if (mScrollListener != null) {
            mRecycler.removeOnScrollListener(mScrollListener);
        }
        mRecycler.addOnScrollListener(mScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The cast works with the GridLayoutManager set on the first page, because
                // GridLayoutManager extends LinearLayoutManager.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (layoutManager == null) {
                        throw new AssertionError();
                    }
                    int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = layoutManager.getItemCount();
                    // Needs no request in flight and more pages possible. lastVisibleItem >=
                    // totalItemCount - 1 means the final item is fully on screen.
                    if (isAddData && NoMore && lastVisibleItem >= totalItemCount - 1) {
                        isAddData = false;
                        ZuopinData();

                    }
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // isAddData holds back further requests until a page arrives. It is set false
                // before the request and set back after a non-empty page is handled or the request fails.
                if (isAddData) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (linearLayoutManager == null) {
                        throw new AssertionError();
                    }
                    // Example: with 30 items loaded, a request starts as soon as position 23 or
                    // any later position is fully visible.
                    if (linearLayoutManager.findLastCompletelyVisibleItemPosition() >= (linearLayoutManager.getItemCount() - 7)) {
                        isAddData = false;
                        ZuopinData();
                    }
                }
            }
        });
    }

    /**
     * Queues one POST on the application-wide Volley queue. Items, page state and the guards
     * change later, in the callbacks.
     */
    private void ZuopinData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(this.getActivity()));
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://app.example/api/user/getZanVideoData", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObjectUserLogin = new JSONObject(response);
                    // getJSONArray throws JSONException when data is missing or is not an array;
                    // the catch below then releases isAddData.
                    JSONArray jsonArray = jsonObjectUserLogin.getJSONArray("data");
                    if (jsonArray.length() != 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject subObject = jsonArray.getJSONObject(i);
                            // Each item is handed to YIleVideoModel as its JSON text.
                            zuopinModelList.add(new YIleVideoModel(subObject.toString()));
                        }
                        // getParams already advanced the page, so 2 means the first page has arrived
                        if (page == 2) {
                            // The adapter and grid are built only on the first page of each load,
                            // around the same list that later pages are appended to.
                            zuopinAdapter = new ZhuyeZuopinAdapter(getContext(), zuopinModelList);
                            mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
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
                                // The start index is the size before this page. With 18 items
                                // loaded and a page of 9, size is 27 and rows 18 to 26 are
                                // announced. When the adapter is null, isAddData stays false.
                                zuopinAdapter.notifyItemRangeInserted(zuopinModelList.size() - jsonArray.length(), jsonArray.length());
                                isAddData = true;
                            }
                        }
                    } else {
                        // An empty page ends paging. NoMore turns false and isAddData is not
                        // released.
                        NoMore = false;
                        noMoreView.setVisibility(View.VISIBLE);
                    }
                    // The spinner is hidden after any response that parses, whether or not it held
                    // items.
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
                // A failed request only releases the guard and hides the spinner; the list is left
                // unchanged and a later scroll can try again.
                isAddData = true;
                loading.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The body is built from the fields as they stand when Volley asks for it.
                // Incrementing here makes consecutive requests ask for pages 1, 2, 3 and so on.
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
