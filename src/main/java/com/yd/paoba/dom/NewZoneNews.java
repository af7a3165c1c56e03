/*
 * Plain data holder for the top of a zone page, filled field by field through setters; it converts
 * nothing, so the charm, rich and popularity values and both levels stay Strings while age, height
 * and audioSeconds are ints, and callers format them differently.
 */
package com.yd.paoba.dom;

import java.util.ArrayList;

/**
 * The head of a user's zone: profile, voice, levels, the values shown as counts, and what the viewer has already done (ogle, book).
 */
public class NewZoneNews {
	private String userId;
	private String headIcon;
	private String nackname;
	private String bigHeadIcon;
	/**
	 * Booleans not set here are false, so a flag never set reads the same as a negative one.
	 */
	private boolean privateImageFlag;
	private boolean videoFlag;
	private boolean audioFlag;
	/**
	 * A length in whole seconds, 0 when not set.
	 */
	private int audioSeconds;
	private String audioUrl;
	/**
	 * A String here, unlike the int of the same name in ChatUserInfo, so the two cannot be
	 * compared directly.
	 */
	private String isVUser;
	private String address;
	/**
	 * age and height are 0 when not set, which cannot be told apart from a real 0.
	 */
	private int age;
	private int height;
	private String charmValue;
	private String richValue;
	private String popularityValue;
	private String vipLevel;
	private String lvLevel;
	/**
	 * False both for not done and for never set.
	 */
	private boolean ogleFlag;
	private boolean bookFlag;
	/**
	 * The setter keeps the list it is given and the getter returns that same object, so changes
	 * through either reference show in both.
	 */
	private ArrayList<ZonePagerImage> zonePagerImageArrayList;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public String getNackname() {
		return nackname;
	}

	public void setNackname(String nackname) {
		this.nackname = nackname;
	}

	public String getBigHeadIcon() {
		return bigHeadIcon;
	}

	public void setBigHeadIcon(String bigHeadIcon) {
		this.bigHeadIcon = bigHeadIcon;
	}

	public boolean isPrivateImageFlag() {
		return privateImageFlag;
	}

	public void setPrivateImageFlag(boolean privateImageFlag) {
		this.privateImageFlag = privateImageFlag;
	}

	public boolean isVideoFlag() {
		return videoFlag;
	}

	public void setVideoFlag(boolean videoFlag) {
		this.videoFlag = videoFlag;
	}

	public boolean isAudioFlag() {
		return audioFlag;
	}

	public void setAudioFlag(boolean audioFlag) {
		this.audioFlag = audioFlag;
	}

	public int getAudioSeconds() {
		return audioSeconds;
	}

	public void setAudioSeconds(int audioSeconds) {
		this.audioSeconds = audioSeconds;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getIsVUser() {
		return isVUser;
	}

	public void setIsVUser(String isVUser) {
		this.isVUser = isVUser;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getCharmValue() {
		return charmValue;
	}

	public void setCharmValue(String charmValue) {
		this.charmValue = charmValue;
	}

	public String getRichValue() {
		return richValue;
	}

	public void setRichValue(String richValue) {
		this.richValue = richValue;
	}

	public String getPopularityValue() {
		return popularityValue;
	}

	public void setPopularityValue(String popularityValue) {
		this.popularityValue = popularityValue;
	}

	public String getVipLevel() {
		return vipLevel;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getLvLevel() {
		return lvLevel;
	}

	public void setLvLevel(String lvLevel) {
		this.lvLevel = lvLevel;
	}

	public boolean isOgleFlag() {
		return ogleFlag;
	}

	public void setOgleFlag(boolean ogleFlag) {
		this.ogleFlag = ogleFlag;
	}

	public boolean isBookFlag() {
		return bookFlag;
	}

	public void setBookFlag(boolean bookFlag) {
		this.bookFlag = bookFlag;
	}

	public ArrayList<ZonePagerImage> getZonePagerImageArrayList() {
		return zonePagerImageArrayList;
	}

	public void setZonePagerImageArrayList(ArrayList<ZonePagerImage> zonePagerImageArrayList) {
		this.zonePagerImageArrayList = zonePagerImageArrayList;
	}
}
