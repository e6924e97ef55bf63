/*
 * Detects the soft keyboard opening and closing by checking the window's visible height on every
 * global layout of the decor view and reporting jumps of more than 200 px to the given listener.
 * setListener is the only entry point, and the instance it creates stays reachable through the
 * layout listener it registers.
 */
package com.evvovia;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/*
 * @Description 软键盘弹出/收起监听
 */
public class SoftKeyBoardListener {

    private final View rootView;
    private int rootViewVisibleHeight;
    private final OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity, OnSoftKeyBoardChangeListener changeListener) {
        listener = changeListener;
        rootView = activity.getWindow().getDecorView();
        // The visible frame shrinks by the keyboard height when it opens and grows back when it
        // closes; changes under 200 px (e.g. the status bar) are ignored.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // The first layout only records the starting height.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                } else if (rootViewVisibleHeight - visibleHeight > 200) {
                    listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    // The new height becomes the baseline, so 2000 px shrinking to 1200 reports
                    // show(800), and growing back to 2000 then reports hide(800).
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > 200) {
                    listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        new SoftKeyBoardListener(activity, onSoftKeyBoardChangeListener);
    }

    /**
     * Each height passed is the change in visible height, in pixels.
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
