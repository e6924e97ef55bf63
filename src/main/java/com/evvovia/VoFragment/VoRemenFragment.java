/*
 * Runs a two-page ViewPager (a follow page and a main page) and highlights the title that matches
 * the current page. The pager and the title views are found through the activity, not through this
 * fragment's own view. onActivityCreated first stores the top title layout in Url, then builds the
 * pager. The pager opens on index 1 and is stored in the static Url.ViewPager, so other screens
 * can change its page.
 */
package com.evvovia.VoFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evvovia.PagerAdapter.VoMainPagerAdapter;
import com.evvovia.R;
import com.evvovia.Url;

import java.util.ArrayList;
import java.util.List;

public class VoRemenFragment extends Fragment {

    /**
     * Pages in pager order. Index i here must match index i in viewpagerTitle.
     */
    private List<Fragment> list = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Resource ids of the title TextViews, in the same order as the pages. onPageSelected relies
     * on this order.
     */
    private final List<Integer> viewpagerTitle = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vo_remen, container,false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Stores the activity's top title bar in the shared static Url.voTopTitle.
        Url.voTopTitle = (RelativeLayout) this.getActivity().findViewById(R.id.vo_top_title);
        initView();
    }

    /**
     * Must run after the activity's layout exists, because every lookup here goes through
     * getActivity().
     */
    private void initView() {
        viewPager = (ViewPager) getActivity().findViewById(R.id.vo_viewPager);
        // Clearing first keeps both lists at exactly two entries if this method runs more than
        // once.
        list.clear();
        viewpagerTitle.clear();
        list.add(new VoFollowFragment());
        list.add(new VoMainFragment());

        viewpagerTitle.add(R.id.vo_follow);
        viewpagerTitle.add(R.id.vo_main);

        VoMainPagerAdapter voPagerAdapters = new VoMainPagerAdapter(getFragmentManager(), list);
        // With only two pages, a limit of 2 keeps both page fragments alive while the user swipes.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(voPagerAdapters);
        // Opens on VoMainFragment. The change listener is added only after this call, so this
        // first selection fires no callback and the title colours stay as the layout defines them.
        viewPager.setCurrentItem(1);
        // ZhuxiaoAgreeMainActivity uses this static reference to move the pager back to page 1.
        Url.ViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {

                // Dims every title to colorwhith60, then brightens the one whose index equals
                // position. For example, position 0 makes vo_follow full white and leaves vo_main
                // dimmed.
                for (int i = 0; i < viewpagerTitle.size(); i++) {
                    TextView viewpager = (TextView) getActivity().findViewById(viewpagerTitle.get(i));
                    viewpager.setTextColor(getResources().getColor(R.color.colorwhith60));
                    if (i == position) {
                        viewpager.setTextColor(getResources().getColor(R.color.colorwhith));
                    }
                }

            }
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
