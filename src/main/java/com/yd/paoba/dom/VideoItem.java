package com.yd.paoba.dom;

/**
 * A video of a talent, shown by its image.
 */
public class VideoItem {
	private String imageFile;

	public String getImageFile() {
		return imageFile;
	}
}
