/*
 * Plain holder for one pack; it checks nothing, so any field not set stays 0 or null.
 */
package com.yd.paoba.dom;

/**
 * One charge pack: price in yuan, the points or membership days it buys, and whether it can be bought ("Y").
 */
public class ChargeItem {
	private int id;
	/**
	 * price and originalPrice are both int, so amounts carry no fractional part.
	 */
	private int price;
	private int point;
	private int discount;
	private String name;
	private int month;
	private String ext;
	/**
	 * Held as a String, not a boolean, so "Y" has to be compared as text.
	 */
	private String isCanBuy;
	private String icon;
	/**
	 * day is text while month is an int, so the two are read differently.
	 */
	private String day;
	private int originalPrice;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPoint() {
		return point;
	}

	public void setPoint(int point) {
		this.point = point;
	}

	public void setDiscount(int discount) {
		this.discount = discount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}

	public String getIsCanBuy() {
		return isCanBuy;
	}

	public void setIsCanBuy(String isCanBuy) {
		this.isCanBuy = isCanBuy;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public int getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(int originalPrice) {
		this.originalPrice = originalPrice;
	}
}
