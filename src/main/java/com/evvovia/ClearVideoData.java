/*
 * Keeps a static reference to the running Application, set in onCreate and returned by getContext,
 * which gives null before onCreate runs.
 */
package com.evvovia;

import android.app.Application;

/*
 * @Description Application初始化
 */
public class ClearVideoData extends Application {

    private static ClearVideoData mApplication;


    @Override
    public void onCreate() {
        super.onCreate();
        mApplication = this;
    }

    public static ClearVideoData getContext() {
        return mApplication;
    }
}
