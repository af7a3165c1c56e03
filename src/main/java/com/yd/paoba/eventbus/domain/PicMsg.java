package com.yd.paoba.eventbus.domain;

/**
 * An uploaded photo of my album, posted by the upload service; imageId -1 means the upload failed.
 */
public class PicMsg {
	private int imageid;
	private String imageUrl;
	private String thumbUrl;
	private int uploadImageNum;
	private String fileName;

	public PicMsg(int imageid, String imageUrl, String thumbUrl, int uploadImageNum, String fileName) {
		this.imageid = imageid;
		this.imageUrl = imageUrl;
		this.thumbUrl = thumbUrl;
		this.uploadImageNum = uploadImageNum;
		this.fileName = fileName;
	}

	public PicMsg(int imageid) {
		this.imageid = imageid;
	}

	public int getImageid() {
		return imageid;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public int getUploadImageNum() {
		return uploadImageNum;
	}
}
