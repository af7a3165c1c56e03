package com.yd.paoba.dao;

/**
 * Entity mapped to table CONVERSATION_STATE: the end time (ms) of the free or bought window of
 * the conversation between userId and targetId.
 */
public class ConversationState {

    private Long id;
    private String userId;
    private String targetId;
    private long endTime;

    public ConversationState() {
    }

    public ConversationState(Long id, String userId, String targetId, long endTime) {
        this.id = id;
        this.userId = userId;
        this.targetId = targetId;
        this.endTime = endTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

}
