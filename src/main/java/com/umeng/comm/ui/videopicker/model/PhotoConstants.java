package com.umeng.comm.ui.videopicker.model;

/**
 * 
 * 图片选择相关类
 * 
 */
public final class PhotoConstants {
    /**
     * photo album of selected photos
     */
    public static final String PHOTO_ALBUM = "album";
    /**
     * position in photo album of selected photos
     */
    public static final String PHOTO_POSITION = "position";
    /**
     * intent key for passing photo paths list
     */
    public static final String PHOTO_PRVIEW_PHOTO = "photos";

}
