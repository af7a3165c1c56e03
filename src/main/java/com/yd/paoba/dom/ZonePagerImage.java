package com.yd.paoba.dom;

/**
 * One page of the zone's top pager: an image, or a video ("video") with its play URL.
 */
public class ZonePagerImage {
	private String imageUrl;
	private String playUrl;
	private String type;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
