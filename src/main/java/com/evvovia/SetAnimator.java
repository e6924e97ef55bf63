package com.evvovia;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/*
 * @Description 点击/显示动画与右滑返回
 */
public class SetAnimator {

    // 文字按下
    public static void textView(View view) {
        scale(view, 200, 1f, 0.9f, 1f);
    }

    // 图标快速按下
    public static void setfastImage(View view) {
        scale(view, 150, 1f, 0.8f, 1f);
    }

    // 按钮快速按下
    public static void setfastButton(View view) {
        scale(view, 150, 1f, 0.9f, 1f);
    }

    // 弹出显示
    public static void show(View view) {
        scale(view, 300, 0f, 1.2f, 1f);
    }

    // 图片放大回弹
    public static void showImage(View view) {
        scale(view, 300, 1f, 1.2f, 1f);
    }

    // 消息图标弹跳
    public static void msgImage(View view) {
        scale(view, 300, 1f, 0.8f, 1.1f, 1f);
    }

    // 确认按钮跳动
    public static void guanzhuShow(View view) {
        scale(view, 400, 1f, 1.2f, 0.9f, 1f);
    }

    // 乐币弹出
    public static void ledoushow(View view) {
        scale(view, 500, 0f, 1.3f, 1f);
    }

    /**
     * A null view is skipped, since some dialogs call this before their views exist. ObjectAnimator
     * is used so the listeners callers put on view.animate() are left alone.
     */
    private static void scale(View view, long duration, float... values) {
        if (view == null) {
            return;
        }
        ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat("scaleX", values),
                PropertyValuesHolder.ofFloat("scaleY", values)).setDuration(duration).start();
    }

    /**
     * A rightward swipe on the view closes the page, as in MeunsActivity.
     */
    public static void backPage(final Activity activity, View view) {
        final GestureDetector detector = detector(activity);
        // onDown returns false; a clickable view claims ACTION_DOWN itself, so the moves still arrive.
        view.setClickable(true);
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    /**
     * Same swipe on a ScrollView; the events are passed on so the view still scrolls.
     */
    public static void backPageScroll(final Activity activity, ScrollView scrollView) {
        final GestureDetector detector = detector(activity);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                detector.onTouchEvent(event);
                return false;
            }
        });
    }

    private static GestureDetector detector(final Activity activity) {
        return new GestureDetector(activity, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous X minus the current X, so below -60 is a step to the right.
                if (distanceX < -60) {
                    activity.finish();
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }
                return true;
            }
        });
    }
}
