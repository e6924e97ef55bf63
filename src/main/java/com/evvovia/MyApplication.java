package com.evvovia;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.danikula.videocache.HttpProxyCacheServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/*
 * @Description 应用入口：视频缓存代理和水印字体目录
 */
public class MyApplication extends ClearVideoData {

    private static HttpProxyCacheServer proxy;
    private static RequestQueue requestQueue;

    @Override
    public void onCreate() {
        super.onCreate();
        copyFont();
    }

    /**
     * One caching proxy is shared by every player, so a video cached by one screen is reused by the
     * others.
     */
    public static HttpProxyCacheServer getProxy(Context context) {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context.getApplicationContext());
        }
        return proxy;
    }

    /**
     * One request queue, and its threads, serves every screen for the app's life.
     */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * The app's files folder, ending in a separator; it holds msyh.ttf for the share watermark.
     */
    public static String getSavePath() {
        return getContext().getFilesDir().getAbsolutePath() + File.separator;
    }

    // 水印字体随应用打包在 assets 中，首次启动时复制到 getSavePath()
    private void copyFont() {
        File font = new File(getSavePath() + "msyh.ttf");
        if (font.exists()) {
            return;
        }
        try (InputStream in = getAssets().open("msyh.ttf"); OutputStream out = new FileOutputStream(font)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            e.printStackTrace();
            font.delete();
        }
    }
}
