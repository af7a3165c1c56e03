/*
 * Plain data holder filled through setters; ints not set stay 0 and strings not set stay null.
 */
package com.yd.paoba.dom;

/**
 * The name, head icon and grade of a chat partner, as fetched for the chat screens.
 */
public class ChatUserInfo {
	private String userId;
	private String userName;
	private String headicon;
	/**
	 * 0 until setGrade is called, as a primitive int.
	 */
	private int grade;
	private String isOnline;
	/**
	 * Kept as raw text; this class gives userType no fixed set of values.
	 */
	private String userType;
	private int isVUser;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getHeadicon() {
		return headicon;
	}

	public void setHeadicon(String headicon) {
		this.headicon = headicon;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setIsVUser(int isVUser) {
		this.isVUser = isVUser;
	}
}
