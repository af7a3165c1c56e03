/*
 * Plain entity with an empty constructor and one that sets every column, plus a getter and setter
 * per field. id is a boxed Long and the four counts are boxed Integers, so any of them may be null
 * where nothing was stored, and callers who unbox them must check first.
 */
package com.yd.paoba.dao;

/**
 * Entity mapped to table CONVERSATION_EXTRA.
 */
public class ConversationExtra {

    private Long id;
    private String conversationType;
    private String targetId;
    private String userId;
    /**
     * Counts are Integer, not int, so a null here throws NullPointerException when unboxed in
     * arithmetic.
     */
    private Integer unreadCount;
    private Integer receiveCount;
    private Integer sendCount;
    private Integer hiddenCount;

    public ConversationExtra() {
    }

    /**
     * All four counts are Integers in a row, so passing them in the wrong order still compiles;
     * keep the order unreadCount, receiveCount, sendCount, hiddenCount.
     */
    public ConversationExtra(Long id, String conversationType, String targetId, String userId, Integer unreadCount, Integer receiveCount, Integer sendCount, Integer hiddenCount) {
        this.id = id;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.userId = userId;
        this.unreadCount = unreadCount;
        this.receiveCount = receiveCount;
        this.sendCount = sendCount;
        this.hiddenCount = hiddenCount;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getConversationType() {
        return conversationType;
    }

    public void setConversationType(String conversationType) {
        this.conversationType = conversationType;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public Integer getReceiveCount() {
        return receiveCount;
    }

    public void setReceiveCount(Integer receiveCount) {
        this.receiveCount = receiveCount;
    }

    public Integer getSendCount() {
        return sendCount;
    }

    public void setSendCount(Integer sendCount) {
        this.sendCount = sendCount;
    }

    public Integer getHiddenCount() {
        return hiddenCount;
    }

    public void setHiddenCount(Integer hiddenCount) {
        this.hiddenCount = hiddenCount;
    }

}
