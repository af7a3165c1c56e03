/*
 * Plain data holder for one guard entry, filled by setters.
 */
package com.yd.paoba.dom;

/**
 * The first guard of a zone.
 */
public class ProtextPersonList {
	private String headImg;
	private String userId;
	/**
	 * A whole-number int, 0 until set.
	 */
	private int point;
	private String nickname;

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
}
