/*
 * Shows a four-column grid of pictures fetched page by page from a server and appended to a list
 * that outlives the fragment. onViewCreated sets up the grid and a scroll listener, and imageData
 * posts the user id and a page number, then appends each returned row through add. The
 * package-private hooks (isFirst, adapter, list, add, url, nextPage) let a subclass swap in its
 * own list, adapter, endpoint and page counter. A failed request leaves its page number in
 * failedPage so that the next fetch asks for it again.
 */
package com.evvovia.PictureFrament;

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
import com.evvovia.Adapter.NetworkImageAdapter;
import com.evvovia.Model.NetworkImageModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Page of the picture panel under the chat and comment boxes with the public pictures
 * (image/getnetworkimage), kept in Url.networkImageModel across pages. NetworkImageAdapter sends a
 * tapped one where Url.manageImageStatus says. CustomPictureFragment is the same grid over my own
 * pictures.
 */
public class NetworkPictureFragment extends Fragment {
    /**
     * Adapter built by the adapter hook, kept so the response handler can announce the appended
     * rows.
     */
    private RecyclerView.Adapter<?> imageAdapter;
    /**
     * Page number of the last request that failed, or null when there is none; imageData uses it
     * once in place of a new page and then clears it.
     */
    private Integer failedPage;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecycler = view.findViewById(R.id.Rc_picture_main);
        mRecycler.setLayoutManager(new GridLayoutManager(getContext(), 4));
        // The adapter hook runs here, before any fetch, so imageAdapter is set by the time a
        // response arrives.
        mRecycler.setAdapter(imageAdapter = adapter(mRecycler));
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Coming to rest at the end of the grid fetches the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
                    imageData();
                }
            }
        });
        // The list outlives this page, so only its first use fetches page 1.
        if (isFirst()) {
            imageData();
        }
    }

    boolean isFirst() {
        return Url.networkImageModel.size() <= 0;
    }

    RecyclerView.Adapter<?> adapter(RecyclerView mRecycler) {
        return new NetworkImageAdapter(getContext(), Url.networkImageModel);
    }

    List<?> list() {
        return Url.networkImageModel;
    }

    void add(JSONObject row) {
        Url.networkImageModel.add(new NetworkImageModel(row.toString()));
    }

    String url() {
        return "https://app-server.example/api/image/getnetworkimage";
    }

    int nextPage() {
        // Post-increment returns the page to request and leaves the counter at the next one: if
        // the counter is 3, page 3 is sent and the counter becomes 4.
        return Url.networkPage++;
    }

    private void imageData() {
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getContext()));
        // A pending failed page is retried before the counter advances, and it is cleared at once
        // so later fetches move on unless this request fails too.
        final int page = failedPage != null ? failedPage : nextPage();
        failedPage = null;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    JSONArray jsonArray = new JSONObject(s).getJSONArray("data");
                    // The size before the loop is the first new position: with 12 rows present and
                    // 8 returned, positions 12 to 19 are announced.
                    int start = list().size();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        add(jsonArray.getJSONObject(i));
                    }
                    imageAdapter.notifyItemRangeInserted(start, jsonArray.length());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Remembers the page so that the next end-of-grid scroll asks for it again instead
                // of skipping it.
                failedPage = page;
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("userid", Url.UserId);
                // The page counter is static like the list, and advances once per fetch.
                map.put("page", String.valueOf(page));
                return map;
            }
        };
        requestQueue.add(stringRequest);
    }
}
