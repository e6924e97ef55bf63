/*
 * Runnable that queries images through ImageScanner, groups them with MediaHandler.getImageFolder,
 * and passes the folder list to the callback on whatever thread runs it.
 */
package com.evvovia.Imagepicker.task;

import android.content.Context;

import com.evvovia.Imagepicker.data.MediaFile;
import com.evvovia.Imagepicker.listener.MediaLoadCallback;
import com.evvovia.Imagepicker.loader.ImageScanner;
import com.evvovia.Imagepicker.loader.MediaHandler;

import java.util.ArrayList;

/**
 * @Description: 在子线程中执行图片的查询，太耗时，需要放在线程中执行。
 */
public class ImageLoadTask implements Runnable {

    private Context mContext;
    private MediaLoadCallback mMediaLoadCallback;
    private ImageScanner mImageScanner;

    public ImageLoadTask(Context context, MediaLoadCallback mediaLoadCallback) {
        mContext = context;
        mMediaLoadCallback = mediaLoadCallback;
        // The scanner is built on the constructing thread; only queryMedia waits until run().
        mImageScanner = new ImageScanner(context);
    }

    @Override
    public void run() {
        // Starts as an empty list so the folder grouping still gets a list when there is no
        // scanner.
        ArrayList<MediaFile> imageFileList = new ArrayList<>();
        if (mImageScanner != null) {
            imageFileList = mImageScanner.queryMedia();
        }
        if (mMediaLoadCallback != null) {
        mMediaLoadCallback.loadMediaSuccess(MediaHandler.getImageFolder(mContext, imageFileList));

        }
    }
}
