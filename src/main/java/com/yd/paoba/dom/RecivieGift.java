package com.yd.paoba.dom;

import java.util.ArrayList;

/**
 * The gifts a user has received, with their total count.
 */
public class RecivieGift {
	private int totalNum;
	private ArrayList<GiftItem> giftList;

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

	public ArrayList<GiftItem> getGiftList() {
		return giftList;
	}

	public void setGiftList(ArrayList<GiftItem> giftList) {
		this.giftList = giftList;
	}
}
