// Stand-in for EasyNavigation's EasyNavigationBar: a fragment container above a row of titled tabs,
// with a custom view in the middle of the row in mode 2. Tab positions count that view (0, 1, it at
// 2, then 3, 4); hint and count badges are indexed by title. Like the pager the bar holds its tabs
// in, only the shown tab's view is in the activity: the others' views are destroyed on leaving and
// made again on return.
package com.next.easynavigation.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.List;

public class EasyNavigationBar extends LinearLayout {

    public interface OnTabClickListener {
        /** Returns true to keep the tap from selecting the tab. */
        boolean onTabClickEvent(View view, int position);
    }

    private String[] titles = new String[0];
    private int[] normalIcons, selectIcons;
    private List<Fragment> fragments = new ArrayList<>();
    private boolean[] added = new boolean[0];
    private FragmentManager manager;
    private View customView;
    private int mode, iconSize, tabTextSize = 12, navigationHeight = 50, addLayoutHeight = 44;
    private int hintPointSize = 6, msgPointSize = 18, msgPointTextSize = 9;
    private int lineColor = Color.LTGRAY, normalTextColor = Color.GRAY, selectTextColor = Color.BLACK;
    private int background = Color.WHITE;
    private OnTabClickListener listener;
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<TextView> badges = new ArrayList<>();
    private boolean[] hints = new boolean[0];
    private int[] counts = new int[0];
    private FrameLayout container;

    public EasyNavigationBar(Context context) {
        this(context, null);
    }

    public EasyNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public EasyNavigationBar titleItems(String[] titles) { this.titles = titles; return this; }
    public EasyNavigationBar normalIconItems(int[] icons) { normalIcons = icons; return this; }
    public EasyNavigationBar selectIconItems(int[] icons) { selectIcons = icons; return this; }
    public EasyNavigationBar fragmentList(List<Fragment> fragments) { this.fragments = fragments; return this; }
    public EasyNavigationBar fragmentManager(FragmentManager manager) { this.manager = manager; return this; }
    public EasyNavigationBar iconSize(int dp) { iconSize = dp; return this; }
    public EasyNavigationBar tabTextSize(int sp) { tabTextSize = sp; return this; }
    public EasyNavigationBar navigationHeight(int dp) { navigationHeight = dp; return this; }
    public EasyNavigationBar addLayoutHeight(int dp) { addLayoutHeight = dp; return this; }
    public EasyNavigationBar lineColor(int color) { lineColor = color; return this; }
    public EasyNavigationBar normalTextColor(int color) { normalTextColor = color; return this; }
    public EasyNavigationBar selectTextColor(int color) { selectTextColor = color; return this; }
    public EasyNavigationBar navigationBackground(int color) { background = color; return this; }
    public EasyNavigationBar hintPointSize(int dp) { hintPointSize = dp; return this; }
    public EasyNavigationBar msgPointSize(int dp) { msgPointSize = dp; return this; }
    public EasyNavigationBar msgPointTextSize(int sp) { msgPointTextSize = sp; return this; }
    public EasyNavigationBar mode(int mode) { this.mode = mode; return this; }
    public EasyNavigationBar addCustomView(View view) { customView = view; return this; }
    public EasyNavigationBar onTabClickListener(OnTabClickListener l) { listener = l; return this; }

    // Fine placement and scrolling options: this bar lays its row out evenly and does not scroll.
    public EasyNavigationBar addIconSize(int dp) { return this; }
    public EasyNavigationBar addLayoutBottom(int dp) { return this; }
    public EasyNavigationBar addLayoutRule(int rule) { return this; }
    public EasyNavigationBar tabTextTop(int dp) { return this; }
    public EasyNavigationBar smoothScroll(boolean smooth) { return this; }
    public EasyNavigationBar canScroll(boolean can) { return this; }
    public EasyNavigationBar hintPointLeft(int dp) { return this; }
    public EasyNavigationBar hintPointTop(int dp) { return this; }
    public EasyNavigationBar msgPointLeft(int dp) { return this; }
    public EasyNavigationBar msgPointTop(int dp) { return this; }
    public EasyNavigationBar hasPadding(boolean padding) { return this; }
    // The centre view carries no title here, so it has no text to colour.
    public EasyNavigationBar addSelectTextColor(int colorRes) { return this; }

    public int getSelectTextColor() { return selectTextColor; }

    private int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    private int centre() {
        return mode == 2 && customView != null ? titles.length / 2 : -1;
    }

    /** The title index at a position, or -1 for the centre view. */
    private int tabOf(int position) {
        int c = centre();
        return c < 0 || position < c ? position : position == c ? -1 : position - 1;
    }

    public EasyNavigationBar build() {
        removeAllViews();
        titleViews.clear();
        badges.clear();
        hints = new boolean[titles.length];
        counts = new int[titles.length];
        added = new boolean[fragments.size()];
        container = new FrameLayout(getContext());
        container.setId(View.generateViewId());
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        View line = new View(getContext());
        line.setBackgroundColor(lineColor);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        LinearLayout row = new LinearLayout(getContext());
        row.setBackgroundColor(background);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(navigationHeight)));
        int positions = titles.length + (centre() < 0 ? 0 : 1);
        for (int p = 0; p < positions; p++) {
            FrameLayout cell = new FrameLayout(getContext());
            int tab = tabOf(p);
            if (tab < 0) {
                if (customView.getParent() != null) ((ViewGroup) customView.getParent()).removeView(customView);
                cell.addView(customView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        dp(addLayoutHeight), Gravity.CENTER));
                customView.setOnClickListener(tapper(p));
            } else {
                TextView title = new TextView(getContext());
                title.setText(titles[tab]);
                title.setTextSize(tabTextSize);
                title.setGravity(Gravity.CENTER);
                cell.addView(title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
                TextView badge = new TextView(getContext());
                badge.setTextColor(Color.WHITE);
                badge.setTextSize(msgPointTextSize);
                badge.setGravity(Gravity.CENTER);
                GradientDrawable dot = new GradientDrawable();
                dot.setShape(GradientDrawable.OVAL);
                dot.setColor(Color.RED);
                badge.setBackground(dot);
                badge.setVisibility(GONE);
                cell.addView(badge, new FrameLayout.LayoutParams(dp(msgPointSize), dp(msgPointSize),
                        Gravity.TOP | Gravity.END));
                titleViews.add(title);
                badges.add(badge);
                cell.setOnClickListener(tapper(p));
            }
            row.addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        selectTab(0);
        return this;
    }

    private OnClickListener tapper(final int position) {
        return new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null || !listener.onTabClickEvent(view, position)) selectTab(position);
            }
        };
    }

    /** Shows the fragment of the tab at this position; the centre view has none. */
    public void selectTab(int position) {
        int tab = tabOf(position);
        if (tab < 0 || tab >= fragments.size() || manager == null || container == null) return;
        // The other tabs' views go first, so that the shown tab's lookups find only its own views.
        FragmentTransaction leave = manager.beginTransaction();
        for (int i = 0; i < fragments.size(); i++) {
            if (i != tab && added[i]) leave.detach(fragments.get(i));
        }
        leave.commitNowAllowingStateLoss();
        Fragment f = fragments.get(tab);
        if (added[tab]) manager.beginTransaction().attach(f).commitAllowingStateLoss();
        else manager.beginTransaction().add(container.getId(), f).commitAllowingStateLoss();
        added[tab] = true;
        for (int i = 0; i < titleViews.size(); i++) {
            boolean selected = i == tab;
            TextView title = titleViews.get(i);
            title.setTextColor(selected ? selectTextColor : normalTextColor);
            int[] icons = selected ? selectIcons : normalIcons;
            // Icons are drawn only once iconSize is set above 0, and iconSize starts at 0; the
            // library's bar shows its tab icons at a default size.
            if (iconSize > 0 && icons != null && i < icons.length) {
                Drawable icon = ContextCompat.getDrawable(getContext(), icons[i]);
                icon.setBounds(0, 0, dp(iconSize), dp(iconSize));
                title.setCompoundDrawables(null, icon, null, null);
            }
        }
    }

    /** Shows or hides the small dot on the tab with this title index. */
    public void setHintPoint(int index, boolean show) {
        if (index < 0 || index >= badges.size()) return;
        hints[index] = show;
        showBadge(index);
    }

    /** Shows the count on the tab with this title index; 0 hides it. */
    public void setMsgPointCount(int index, int count) {
        if (index < 0 || index >= badges.size()) return;
        counts[index] = count;
        showBadge(index);
    }

    private void showBadge(int index) {
        TextView badge = badges.get(index);
        int count = counts[index];
        badge.setText(count > 99 ? "99+" : count > 0 ? String.valueOf(count) : "");
        int size = dp(count > 0 ? msgPointSize : hintPointSize);
        badge.getLayoutParams().width = size;
        badge.getLayoutParams().height = size;
        badge.setLayoutParams(badge.getLayoutParams());
        badge.setVisibility(count > 0 || hints[index] ? VISIBLE : GONE);
    }
}
