/*
 * Shows a two-column grid of hot videos and swaps it with a movie list when the second tab is
 * chosen. videoModelList backs the grid: videoData appends each reply's batch to it and notifies
 * the adapter kept in Url.voShowVideoAdapter. isAddData gates the scroll listener, so a scroll to
 * the bottom asks for more only when no earlier request is pending.
 */
package com.evvovia.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.evvovia.Adapter.YileVideoAdapter;
import com.evvovia.Model.YIleVideoModel;
import com.evvovia.MyApplication;
import com.evvovia.R;
import com.evvovia.Url;
import com.evvovia.YileFragment.TuijianFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Main tab 1 ("VO"): a grid of hot videos from tuijiang/gethotvideo, the batches the feed falls
 * back on, and on its second tab the movie list TuijianFragment. A tapped tile opens
 * ShowVoVideoActivity (YileVideoAdapter).
 */
public class YlFragment extends Fragment {
    /**
     * Owned by the fragment rather than the view, so a recreated view gets a new adapter over the
     * same list. Batches are only appended here, never cleared.
     */
    private final List<YIleVideoModel> videoModelList = new ArrayList<>();
    /**
     * True when another batch may be requested; false while a request is pending or after an empty
     * batch.
     */
    private boolean isAddData = true;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_yl, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        RecyclerView mRecycler = view.findViewById(R.id.Rc_yl_video);
        View movieBox = view.findViewById(R.id.yl_movie_box);
        TextView ylVideo = view.findViewById(R.id.yl_i_video);
        TextView ylMovie = view.findViewById(R.id.yl_i_movie);
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Stored in Url because the response handler notifies the adapter from there rather than
        // holding its own reference.
        Url.voShowVideoAdapter = new YileVideoAdapter(getContext(), videoModelList);
        mRecycler.setAdapter(Url.voShowVideoAdapter);
        mRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Scrolling down to the end fetches another batch, one request at a time.
                if (dy > 0 && isAddData && !recyclerView.canScrollVertically(1)) {
                    videoData();
                }
            }
        });
        View.OnClickListener tabListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One listener serves both tabs, and the tapped view decides which one is shown.
                boolean isVideo = v == ylVideo;
                // The movie list is added the first time its tab is shown.
                if (!isVideo && getChildFragmentManager().findFragmentById(R.id.yl_movie_box) == null) {
                    // Added into yl_movie_box through the child manager. The lookup by container
                    // id keeps repeated taps from adding a second copy.
                    getChildFragmentManager().beginTransaction().add(R.id.yl_movie_box, new TuijianFragment()).commit();
                }
                // The grid and the movie box swap visibility. The movie fragment is kept, not
                // removed, when the user switches back.
                mRecycler.setVisibility(isVideo ? View.VISIBLE : View.GONE);
                movieBox.setVisibility(isVideo ? View.GONE : View.VISIBLE);
                ylVideo.setTextColor(getResources().getColor(isVideo ? R.color.colorwhith : R.color.colorwhith60));
                ylMovie.setTextColor(getResources().getColor(isVideo ? R.color.colorwhith60 : R.color.colorwhith));
            }
        };
        ylVideo.setOnClickListener(tabListener);
        ylMovie.setOnClickListener(tabListener);
        // The first batch is requested as soon as the view exists.
        videoData();
    }

    private void videoData() {
        isAddData = false;
        // Objects.requireNonNull throws if the fragment is detached when a fetch starts.
        RequestQueue requestQueue = MyApplication.getRequestQueue(Objects.requireNonNull(getActivity()));
        // No parameters are sent, so every request is the same POST.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://videoapp.example/api/tuijiang/gethotvideo", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("data");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        videoModelList.add(new YIleVideoModel(jsonArray.getJSONObject(i).toString()));
                    }
                    // The start index is the old size. For example, 10 items plus a batch of 6
                    // gives a size of 16 and notifies positions 10 to 15.
                    Url.voShowVideoAdapter.notifyItemRangeInserted(videoModelList.size() - jsonArray.length(), jsonArray.length());
                    // An empty batch means there are no videos at all, so fetching stops.
                    isAddData = jsonArray.length() != 0;
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse failure, like a network error below, turns fetching back on, so the
                    // next scroll to the bottom tries again.
                    isAddData = true;
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isAddData = true;
            }
        });
        requestQueue.add(stringRequest);
    }
}
