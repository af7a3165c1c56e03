/*
 * Plain data holder for one feed message, written by setters and read by getters with no checks or
 * conversions.
 */
package com.yd.paoba.dom;

/**
 * One entry of my feed messages (a comment or reply on a feed).
 */
public class DynamicUm {
	/**
	 * The entry's own id is an int, while feedId, the feed it belongs to, is a String.
	 */
	private int id;
	private String content;
	private String userId;
	/**
	 * contentType and type are raw ints; this class gives their values no meaning.
	 */
	private int contentType;
	/**
	 * Sits beside content, so one entry can carry both texts.
	 */
	private String replyContent;
	private String headImg;
	private String nickname;
	/**
	 * Kept as a String and never parsed here.
	 */
	private String createTime;
	private int type;
	private String feedId;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public int getContentType() {
		return contentType;
	}

	public void setContentType(int contentType) {
		this.contentType = contentType;
	}

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getFeedId() {
		return feedId;
	}

	public void setFeedId(String feedId) {
		this.feedId = feedId;
	}
}
