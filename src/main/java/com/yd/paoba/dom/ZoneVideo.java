package com.yd.paoba.dom;

/**
 * A video of a zone. Also posted on the event bus when an upload finishes.
 */
public class ZoneVideo {
	private int flvid;
	private String videoName;
	private String videoImageUrl;
	private int price;

	public int getFlvid() {
		return flvid;
	}

	public void setFlvid(int flvid) {
		this.flvid = flvid;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getVideoImageUrl() {
		return videoImageUrl;
	}

	public void setVideoImageUrl(String videoImageUrl) {
		this.videoImageUrl = videoImageUrl;
	}

	public void setPrice(int price) {
		this.price = price;
	}
}
