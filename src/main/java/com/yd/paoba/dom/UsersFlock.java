/*
 * Holds one flock card's identity, location, flags, counters, voice clip, cover media and tags as
 * a plain mutable bean. Setters store their argument and getters return fields unchanged, with no
 * checks.
 */
package com.yd.paoba.dom;

import java.util.List;

/**
 * A user card of the nearby flock: profile, voice, the cover image or video and up to four tags.
 */
public class UsersFlock {
	private String userId;
	private String nickname;
	/**
	 * Coordinates default to 0.0 when never set, which is also a real position.
	 */
	private double longitude;
	private double latitude;
	/**
	 * isOnline and isVUser are Strings while isStart is an int, so each flag must be compared by
	 * its own type.
	 */
	private String isOnline;
	private int isStart;
	private int bookNum;
	/**
	 * age and height are ints here but Strings in User, so values moved between the two need
	 * converting; unset values read 0.
	 */
	private int age;
	private int height;
	private String isVUser;
	private int receiveGift;
	private String audioUrl;
	private int audioSeconds;
	private String playUrl;
	/**
	 * imageType, imageUrl and playUrl are independent strings; nothing here keeps them consistent
	 * with each other.
	 */
	private String imageType;
	private String imageUrl;
	/**
	 * Any list is stored by reference with no check on its size, and the getter returns that same
	 * list.
	 */
	private List<Intertem> intersettemList;
	/**
	 * Text only, with a setter and no getter; it is not computed from the coordinates.
	 */
	private String distance;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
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

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public void setIsStart(int isStart) {
		this.isStart = isStart;
	}

	public int getBookNum() {
		return bookNum;
	}

	public void setBookNum(int bookNum) {
		this.bookNum = bookNum;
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

	public String getIsVUser() {
		return isVUser;
	}

	public void setIsVUser(String isVUser) {
		this.isVUser = isVUser;
	}

	public int getReceiveGift() {
		return receiveGift;
	}

	public void setReceiveGift(int receiveGift) {
		this.receiveGift = receiveGift;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public int getAudioSeconds() {
		return audioSeconds;
	}

	public void setAudioSeconds(int audioSeconds) {
		this.audioSeconds = audioSeconds;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public List<Intertem> getIntersettemList() {
		return intersettemList;
	}

	public void setIntersettemList(List<Intertem> intersettemList) {
		this.intersettemList = intersettemList;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}
}
