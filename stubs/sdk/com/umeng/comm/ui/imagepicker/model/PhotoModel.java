/* Stand-in for the vendor community UI's picked photo: the image file's path. */
package com.umeng.comm.ui.imagepicker.model;

import java.io.Serializable;

public class PhotoModel implements Serializable {

	private final String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}
}
