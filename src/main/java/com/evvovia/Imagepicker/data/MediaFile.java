package com.evvovia.Imagepicker.data;

/**
 * One image or video found on the device.
 */
public class MediaFile {
    public String path;
    public String mime;
    public int folderId;
    public String folderName;
    /**
     * Length in milliseconds; 0 for images.
     */
    public long duration;

    public MediaFile(String path, String mime, int folderId, String folderName, long duration) {
        this.path = path;
        this.mime = mime;
        this.folderId = folderId;
        this.folderName = folderName;
        this.duration = duration;
    }
}
