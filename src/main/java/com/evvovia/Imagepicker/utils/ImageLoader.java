package com.evvovia.Imagepicker.utils;

import android.widget.ImageView;

import java.io.Serializable;

/**
 * 加载图片接口;
 */

public interface ImageLoader extends Serializable {
    /**
     * 显示图片
     * @param imageView 容器
     * @param path 本地地址
     */
    void loadImage(ImageView imageView, String path);
    /**
     * 显示前预图片
     * @param imageView 容器
     * @param path 本地地址
     */
    void loadPreImage(ImageView imageView, String path);

    /**
     * 清楚缓存
     */
    void clearMemoryCache();
}
