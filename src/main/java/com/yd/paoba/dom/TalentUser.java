/*
 * Holds a talent's profile, location, online and star flags, tags, charm points, videos, clicks
 * and price as a plain mutable bean. Setters store their argument and getters return the field
 * unchanged, with no checks.
 */
package com.yd.paoba.dom;

import java.util.List;

/**
 * A talent as listed near me and in the interaction lists; distance is worked out from my location.
 */
public class TalentUser {
	private String userId;
	private String headIcon;
	private String darenIntroduce;
	private String name;
	/**
	 * Unset coordinates stay 0.0, which is also a real position, so a missing location can't be
	 * told from one at 0,0.
	 */
	private double longitude;
	private double latitude;
	private String isOnline;
	private int isStar;
	private List<Intertem> intersettemList;
	/**
	 * Held as ready text; nothing in this class derives it from longitude and latitude.
	 */
	private String distance;
	private int charmCurrentPoints;
	private List<VideoItem> videoItemList;
	private int dayClick;
	private int darenPrice;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public String getDarenIntroduce() {
		return darenIntroduce;
	}

	public void setDarenIntroduce(String darenIntroduce) {
		this.darenIntroduce = darenIntroduce;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public int getIsStar() {
		return isStar;
	}

	public void setIsStar(int isStar) {
		this.isStar = isStar;
	}

	/**
	 * Returns the held list itself, so changes made through it alter this talent's tags; null
	 * until set.
	 */
	public List<Intertem> getIntersettemList() {
		return intersettemList;
	}

	public void setIntersettemList(List<Intertem> intersettemList) {
		this.intersettemList = intersettemList;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public void setCharmCurrentPoints(int charmCurrentPoints) {
		this.charmCurrentPoints = charmCurrentPoints;
	}

	/**
	 * This list, dayClick and darenPrice have no setter, so unless their fields are written
	 * another way they read as null and 0.
	 */
	public List<VideoItem> getVideoItemList() {
		return videoItemList;
	}

	public int getDayClick() {
		return dayClick;
	}

	public int getDarenPrice() {
		return darenPrice;
	}
}
