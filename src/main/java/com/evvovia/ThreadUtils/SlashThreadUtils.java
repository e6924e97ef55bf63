/*
 * Runs a task on a new thread, or posts it to one shared Handler bound to the looper of the thread
 * that first initializes this class.
 */
package com.evvovia.ThreadUtils;

import android.os.Handler;

public class SlashThreadUtils {

    // 创建一个Handler对象
    public static Handler mHandler = new Handler() {

    };

    /**
     * 在子线程中执行任务
     */
    public static void runInThread(Runnable runnable) {

        // 创建一个新线程
        new Thread(runnable).start();
    }

    /**
     * 在UI线程中执行任务
     */
    public static void runInUlThread(Runnable runnable) {
        // 在UI线程中执行任务
        mHandler.post(runnable);
    }
}
