/*
 * Holds one record line's amount, time, name, type and display flags as plain fields, with no
 * formatting or checks.
 */
package com.yd.paoba.dom;

/**
 * One line of the income and withdrawal record; bold "Y" lines are shown in black.
 */
public class WithDraw {
	/**
	 * Kept as text, so the amount is shown as received, and any sum needs parsing first.
	 */
	private String amount;
	private String createTime;
	private String name;
	private int type;
	/**
	 * bold and isClick are String flags, compared as text.
	 */
	private String bold;
	private String isClick;
	private String extraTxt;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getBold() {
		return bold;
	}

	public void setBold(String bold) {
		this.bold = bold;
	}

	public String getIsClick() {
		return isClick;
	}

	public void setIsClick(String isClick) {
		this.isClick = isClick;
	}

	public String getExtraTxt() {
		return extraTxt;
	}

	public void setExtraTxt(String extraTxt) {
		this.extraTxt = extraTxt;
	}
}
