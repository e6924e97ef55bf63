/*
 * Integer codes 1 to 3 label list items as camera, image or video entries.
 */
package com.evvovia.Imagepicker.data;

public class ItemType {
    /**
     * 拍照
     */
    public static final int ITEM_TYPE_CAMERA = 1;
    /**
     * 图片文件
     */
    public static final int ITEM_TYPE_IMAGE = 2;
    /**
     * 视频文件
     */
    public static final int ITEM_TYPE_VIDEO = 3;
}
