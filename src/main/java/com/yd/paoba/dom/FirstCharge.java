package com.yd.paoba.dom;

import java.util.List;

/**
 * A first-charge pack: its price, goods id and the items it gives.
 */
public class FirstCharge {
	private int price;
	private int goodsId;
	private int status;
	private List<FirstChargeItem> items;

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<FirstChargeItem> getItems() {
		return items;
	}

	public void setItems(List<FirstChargeItem> items) {
		this.items = items;
	}

	/**
	 * One item of the pack, with its image, name and amount.
	 */
	public class FirstChargeItem {
		private String imageUrl;
		private String name;
		private String num;

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getNum() {
			return num;
		}

		public void setNum(String num) {
			this.num = num;
		}
	}
}
