/*
 * Plain data holder for one gift row, filled by setters.
 */
package com.yd.paoba.dom;

/**
 * One received gift: what it is, how many, and who sent it.
 */
public class GiftItem {
	/**
	 * goodsNum is an int count while goodsPoint is kept as a String, so arithmetic on the points
	 * needs a parse first.
	 */
	private int goodsNum;
	private String goodsName;
	private String fromUserId;
	private String imageUrl;
	private String userName;
	private String goodsPoint;

	public int getGoodsNum() {
		return goodsNum;
	}

	public void setGoodsNum(int goodsNum) {
		this.goodsNum = goodsNum;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getGoodsPoint() {
		return goodsPoint;
	}

	public void setGoodsPoint(String goodsPoint) {
		this.goodsPoint = goodsPoint;
	}
}
