/*
 * Queries the external image MediaStore for path, MIME type, folder id and folder name, newest
 * first by DATE_TAKEN. Each row becomes a MediaFile with duration 0.
 */
package com.evvovia.Imagepicker.loader;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.evvovia.Imagepicker.data.MediaFile;

import java.util.ArrayList;

/**
 * @Description: 查询手机中的图片，最新的在前
 */
public class ImageScanner {

    private final Context mContext;

    public ImageScanner(Context context) {
        mContext = context;
    }

    public ArrayList<MediaFile> queryMedia() {
        ArrayList<MediaFile> list = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = mContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_TAKEN + " DESC");
        // A null cursor gives an empty list, so callers never receive null.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            // Column indexes follow the projection order: 0 path, 1 MIME type, 2 folder id, 3
            // folder name.
            list.add(new MediaFile(cursor.getString(0), cursor.getString(1), cursor.getInt(2), cursor.getString(3), 0));
        }
        cursor.close();
        return list;
    }
}
