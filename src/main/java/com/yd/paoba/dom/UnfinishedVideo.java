package com.yd.paoba.dom;

/**
 * A video upload that stopped part way: the local file, its object key, the multipart upload id,
 * the number of the last part sent and the video id, so that the upload can go on.
 */
public class UnfinishedVideo {
	private String localVideoPath;
	private String key;
	private String uploadId;
	private int num;
	private int videoId;

	public UnfinishedVideo(String localVideoPath, String key, String uploadId, int num, int videoId) {
		this.localVideoPath = localVideoPath;
		this.key = key;
		this.uploadId = uploadId;
		this.num = num;
		this.videoId = videoId;
	}

	public String getLocalVideoPath() {
		return localVideoPath;
	}

	public String getKey() {
		return key;
	}

	public String getUploadId() {
		return uploadId;
	}

	public int getNum() {
		return num;
	}

	public int getVideoId() {
		return videoId;
	}
}
