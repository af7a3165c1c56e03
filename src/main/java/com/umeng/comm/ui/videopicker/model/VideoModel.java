package com.umeng.comm.ui.videopicker.model;

import java.io.Serializable;

/**
 * A video on the device: its file and the cached thumbnail.
 */
public class VideoModel implements Serializable {
    private String originalPath;
    private String thumbPath;

    public String getOriginalPath() {
        return originalPath;
    }

    public void setOriginalPath(String originalPath) {
        this.originalPath = originalPath;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
