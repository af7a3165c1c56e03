package com.umeng.comm.ui.videopicker.model;

/**
 * A video album: its name, number of videos and cover thumbnail; recent marks the album of all
 * recent videos.
 */
public class AlbumModel {
    private String name;
    private int count;
    private String thumbPath;
    private boolean isRecent;

    public AlbumModel(String name, int count, String thumbPath, boolean isRecent) {
        this.name = name;
        this.count = count;
        this.thumbPath = thumbPath;
        this.isRecent = isRecent;
    }

    public AlbumModel(String name, int count, String thumbPath) {
        this(name, count, thumbPath, false);
    }

    public void increaseCount() {
        count++;
    }
}
