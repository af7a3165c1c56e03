package com.yd.paoba.dom;

import java.util.List;

/**
 * Charge packs of the quick-charge and membership pages, with the point discount of the user.
 */
public class Charge {
	private List<ChargeItem> chargeItems;
	private double pointDiscount;

	public List<ChargeItem> getChargeItems() {
		return chargeItems;
	}

	public void setChargeItems(List<ChargeItem> chargeItems) {
		this.chargeItems = chargeItems;
	}

	public double getPointDiscount() {
		return pointDiscount;
	}

	public void setPointDiscount(double pointDiscount) {
		this.pointDiscount = pointDiscount;
	}
}
