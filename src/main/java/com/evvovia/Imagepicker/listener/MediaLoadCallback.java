/*
 * Receives the folder list built once a media scan finishes.
 */
package com.evvovia.Imagepicker.listener;

import com.evvovia.Imagepicker.data.MediaFolder;

import java.util.List;

public interface MediaLoadCallback {
    void loadMediaSuccess(List<MediaFolder> folderList);
}
