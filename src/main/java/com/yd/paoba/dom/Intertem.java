package com.yd.paoba.dom;

/**
 * A personality ("inter") or interest ("tem") tag; selected marks it in the tag picker.
 */
public class Intertem {
	public boolean isSelected;
	private String name;
	private String type;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
}
