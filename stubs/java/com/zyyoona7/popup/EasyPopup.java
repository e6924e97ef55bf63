// Stand-in for EasyPopup 1.1.x: builds an android.widget.PopupWindow from a layout and shows it
// placed against an anchor view.
package com.zyyoona7.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class EasyPopup {

    private final Context context;
    private final PopupWindow window = new PopupWindow();
    private View contentView;

    public EasyPopup(Context context) {
        this.context = context;
    }

    public EasyPopup setContentView(int layoutId) {
        contentView = LayoutInflater.from(context).inflate(layoutId, null);
        return this;
    }

    public EasyPopup setAnimationStyle(int style) {
        window.setAnimationStyle(style);
        return this;
    }

    /** Takes focus, and a tap outside the popup closes it. */
    public EasyPopup setFocusAndOutsideEnable(boolean enable) {
        window.setFocusable(enable);
        window.setOutsideTouchable(enable);
        window.setBackgroundDrawable(new ColorDrawable(0));
        return this;
    }

    public EasyPopup apply() {
        window.setContentView(contentView);
        window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public <T extends View> T findViewById(int id) {
        return contentView.findViewById(id);
    }

    /**
     * Shows the popup placed against the anchor, then moved by x and y pixels.
     * Vertical: 0 centred on the anchor, 1 above it, 2 below it, 3 top edges aligned, 4 bottom edges aligned.
     * Horizontal: 0 centred, 1 left of it, 2 right of it, 3 left edges aligned, 4 right edges aligned.
     */
    public void showAtAnchorView(View anchor, int vertical, int horizontal, int x, int y) {
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = contentView.getMeasuredWidth(), h = contentView.getMeasuredHeight();
        int[] at = new int[2];
        anchor.getLocationInWindow(at);
        int[] top = {(anchor.getHeight() - h) / 2, -h, anchor.getHeight(), 0, anchor.getHeight() - h};
        int[] left = {(anchor.getWidth() - w) / 2, -w, anchor.getWidth(), 0, anchor.getWidth() - w};
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, at[0] + left[horizontal] + x, at[1] + top[vertical] + y);
    }

    public void dismiss() {
        window.dismiss();
    }
}
