/*
 * Groups a scanned MediaFile list into MediaFolders for the picker. The same grouping serves
 * images and videos; only the name of the leading all-files folder differs.
 */
package com.evvovia.Imagepicker.loader;

import android.content.Context;

import com.evvovia.Imagepicker.data.MediaFile;
import com.evvovia.Imagepicker.data.MediaFolder;
import com.evvovia.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 把扫描到的文件按目录分组，第一组是全部文件
 */
public class MediaHandler {

    public static List<MediaFolder> getImageFolder(Context context, ArrayList<MediaFile> mediaFiles) {
        return group(context.getString(R.string.all_media), mediaFiles);
    }

    public static List<MediaFolder> getVideoFolder(Context context, ArrayList<MediaFile> mediaFiles) {
        return group(context.getString(R.string.all_video), mediaFiles);
    }

    /**
     * The "all" folder (id -1) comes first, then one folder per directory in scan order.
     */
    private static List<MediaFolder> group(String allName, ArrayList<MediaFile> mediaFiles) {
        List<MediaFolder> folders = new ArrayList<>();
        // The all-files folder holds the caller's list itself, so its order and contents are the
        // scan's. For an empty scan it is the only folder, and its cover is null.
        folders.add(new MediaFolder(-1, allName, cover(mediaFiles), mediaFiles));
        // LinkedHashMap keeps folders in the order their first file appears. For example, files in
        // folders A, B, A give all(3), A(2), B(1).
        Map<Integer, ArrayList<MediaFile>> byFolder = new LinkedHashMap<>();
        for (MediaFile file : mediaFiles) {
            if (!byFolder.containsKey(file.folderId)) {
                byFolder.put(file.folderId, new ArrayList<MediaFile>());
            }
            byFolder.get(file.folderId).add(file);
        }
        for (ArrayList<MediaFile> files : byFolder.values()) {
            folders.add(new MediaFolder(files.get(0).folderId, files.get(0).folderName, cover(files), files));
        }
        return folders;
    }

    private static String cover(ArrayList<MediaFile> files) {
        return files.isEmpty() ? null : files.get(0).path;
    }
}
