/*
 * Holds one user's identity, profile, contact details, points, gift counters, dates and flags as
 * the server sends them, in a mutable bean with no logic. Each setter stores its argument and each
 * getter returns the field as is. Nested values, the RichesCharm and the two Intertem lists, are
 * held by reference, so a change made through one of them shows up in this user. Unset numbers
 * read 0 and unset objects read null.
 */
package com.yd.paoba.dom;

import java.util.List;

/**
 * A user as the server describes one: the logged-in user (UserData) or a user shown in a list or zone.
 */
public class User {

	/**
	 * userId and loginId are two separate strings; setting one never changes the other.
	 */
	private String userId;
	private String loginId;
	private String nickName;
	private String headImg;
	private String gender;
	/**
	 * A plain int with no range check; it is 0 until set.
	 */
	private int grade;
	private String userType;
	/**
	 * age and height are Strings here but ints in UsersFlock, so arithmetic or comparison needs
	 * parsing first, and an unset value is null rather than 0.
	 */
	private String age;
	private String height;
	/**
	 * description and userDesc are independent fields; nothing copies one into the other.
	 */
	private String description;
	private String userDesc;
	/**
	 * audioUrl and audioSeconds are set separately, so a URL can be present while the seconds
	 * still read 0.
	 */
	private String audioUrl;
	private int audioSeconds;
	/**
	 * Points, price and the counters below are stored as given, with no check against negatives.
	 */
	private int myPoint;
	private int price;
	private int picNumber;
	private int videoNumber;
	private int firstImagePointStatus;
	private int firstChargeDisplayStatus;
	/**
	 * The only fractional number of the user, kept as a double.
	 */
	private double createGiftIncrease;
	private int sendGift;
	private int receiveGift;
	private int subscribeNum;
	private int todaySignPoint;
	private int tomorrowSignPoint;
	private int postMarkNumber;
	/**
	 * These dates are plain Strings; nothing here parses or compares them, so ordering them needs
	 * the caller to parse.
	 */
	private String endDate;
	private String sevenDayFree;
	private String lastSignDate;
	private String carEndDate;
	/**
	 * isOnline, isEncrypted and isCanShowVisit are String flags while isVUser is an int, so each
	 * must be compared by its own type.
	 */
	private String isOnline;
	private int isVUser;
	private String isEncrypted;
	private String isCanShowVisit;
	/**
	 * wechat and mWechat, and phone and mobilePhone, are separate pairs; updating one field leaves
	 * its partner unchanged.
	 */
	private String wechat;
	private String phone;
	private String email;
	private String mWechat;
	private String mQQ;
	private String mobilePhone;
	/**
	 * Room and equipment values are independent strings with no link to each other.
	 */
	private String roomId;
	private String roomName;
	private String equipId;
	private String equipName;
	private String equipImage;
	/**
	 * Null until set; callers reading its fields must allow for that.
	 */
	private RichesCharm richesCharm;
	/**
	 * temperaments and inerests are separate lists of Intertem, both null until set.
	 */
	private List<Intertem> temperaments;
	private List<Intertem> inerests;

	public String getUserId() {
		return userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public int getGrade() {
		return grade;
	}

	public void setGrade(int grade) {
		this.grade = grade;
	}

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setUserDesc(String userDesc) {
		this.userDesc = userDesc;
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

	public int getMyPoint() {
		return myPoint;
	}

	public void setMyPoint(int myPoint) {
		this.myPoint = myPoint;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getPicNumber() {
		return picNumber;
	}

	public void setPicNumber(int picNumber) {
		this.picNumber = picNumber;
	}

	public int getVideoNumber() {
		return videoNumber;
	}

	public void setVideoNumber(int videoNumber) {
		this.videoNumber = videoNumber;
	}

	public int getFirstImagePointStatus() {
		return firstImagePointStatus;
	}

	public void setFirstImagePointStatus(int firstImagePointStatus) {
		this.firstImagePointStatus = firstImagePointStatus;
	}

	public int getFirstChargeDisplayStatus() {
		return firstChargeDisplayStatus;
	}

	public void setFirstChargeDisplayStatus(int firstChargeDisplayStatus) {
		this.firstChargeDisplayStatus = firstChargeDisplayStatus;
	}

	public double getCreateGiftIncrease() {
		return createGiftIncrease;
	}

	public void setCreateGiftIncrease(double createGiftIncrease) {
		this.createGiftIncrease = createGiftIncrease;
	}

	public int getSendGift() {
		return sendGift;
	}

	public void setSendGift(int sendGift) {
		this.sendGift = sendGift;
	}

	public void setReceiveGift(int receiveGift) {
		this.receiveGift = receiveGift;
	}

	public void setSubscribeNum(int subscribeNum) {
		this.subscribeNum = subscribeNum;
	}

	public void setTodaySignPoint(int todaySignPoint) {
		this.todaySignPoint = todaySignPoint;
	}

	public void setTomorrowSignPoint(int tomorrowSignPoint) {
		this.tomorrowSignPoint = tomorrowSignPoint;
	}

	public void setPostMarkNumber(int postMarkNumber) {
		this.postMarkNumber = postMarkNumber;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public void setSevenDayFree(String sevenDayFree) {
		this.sevenDayFree = sevenDayFree;
	}

	public void setLastSignDate(String lastSignDate) {
		this.lastSignDate = lastSignDate;
	}

	public void setCarEndDate(String carEndDate) {
		this.carEndDate = carEndDate;
	}

	public String getIsOnline() {
		return isOnline;
	}

	public void setIsOnline(String isOnline) {
		this.isOnline = isOnline;
	}

	public void setIsVUser(int isVUser) {
		this.isVUser = isVUser;
	}

	public void setIsEncrypted(String isEncrypted) {
		this.isEncrypted = isEncrypted;
	}

	public String getIsCanShowVisit() {
		return isCanShowVisit;
	}

	public void setIsCanShowVisit(String isCanShowVisit) {
		this.isCanShowVisit = isCanShowVisit;
	}

	public String getWechat() {
		return wechat;
	}

	public void setWechat(String wechat) {
		this.wechat = wechat;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	/**
	 * Accessor names keep the field's lowercase m, so they are getmWechat and setmWechat, and
	 * likewise for mQQ.
	 */
	public String getmWechat() {
		return mWechat;
	}

	public void setmWechat(String mWechat) {
		this.mWechat = mWechat;
	}

	public String getmQQ() {
		return mQQ;
	}

	public void setmQQ(String mQQ) {
		this.mQQ = mQQ;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setRoomId(String roomId) {
		this.roomId = roomId;
	}

	public void setRoomName(String roomName) {
		this.roomName = roomName;
	}

	public String getEquipId() {
		return equipId;
	}

	public void setEquipId(String equipId) {
		this.equipId = equipId;
	}

	public void setEquipName(String equipName) {
		this.equipName = equipName;
	}

	public void setEquipImage(String equipImage) {
		this.equipImage = equipImage;
	}

	public RichesCharm getRichesCharm() {
		return richesCharm;
	}

	public void setRichesCharm(RichesCharm richesCharm) {
		this.richesCharm = richesCharm;
	}

	/**
	 * Returns the held list itself, not a copy.
	 */
	public List<Intertem> getTemperaments() {
		return temperaments;
	}

	public void setTemperaments(List<Intertem> temperaments) {
		this.temperaments = temperaments;
	}

	public List<Intertem> getInerests() {
		return inerests;
	}

	/**
	 * Stores the caller's list by reference, so later changes to that list appear here.
	 */
	public void setInerests(List<Intertem> inerests) {
		this.inerests = inerests;
	}

}
