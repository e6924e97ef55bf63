package com.evvovia;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.view.View;

/*
 * @Description 关闭页面与刷新相册
 */
public class Renew {

    // 点击关闭页面
    public static void finishPage(final Activity activity, View view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * Tells the media scanner about a saved file so it shows in the gallery.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
