/*
 * One frame step for GestureImageView; update returns whether to continue.
 */
package com.umeng.comm.ui.videopicker.polites;

public interface Animation {

    public boolean update(GestureImageView imageView, long time);
}
