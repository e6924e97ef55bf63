package com.evvovia.Imagepicker.data;

import java.util.ArrayList;

/**
 * A folder of media files; its cover is the path of its first file.
 */
public class MediaFolder {
    public int folderId;
    public String folderName;
    public String folderCover;
    public ArrayList<MediaFile> mediaFileList;

    public MediaFolder(int folderId, String folderName, String folderCover, ArrayList<MediaFile> mediaFileList) {
        this.folderId = folderId;
        this.folderName = folderName;
        this.folderCover = folderCover;
        this.mediaFileList = mediaFileList;
    }
}
