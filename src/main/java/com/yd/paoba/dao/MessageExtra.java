/*
 * Plain data holder for one message record, with a nullable Long id, an int message id, string
 * fields and a Date. It has no behaviour beyond getters and setters.
 */
package com.yd.paoba.dao;

public class MessageExtra {

    /**
     * String constants paired by name with msgdirection and readStatus; nothing in this class
     * checks the fields against them.
     */
    public final static String RECEIVER = "RECEIVER";
    public final static String SEND = "SEND";

    public final static String UNREAD = "UNREAD";
    public final static String READ = "READ";

    /**
     * A null id marks an object that has not yet been given a database key.
     */
    private Long id;
    /**
     * Primitive int, so it defaults to 0 and can never be null, unlike id.
     */
    private int msgId;
    private String msgSign;
    private String readStatus;
    private String post;
    private String conversationType;
    private String targetId;
    private String userId;
    private String msgdirection;
    /**
     * The constructor and setter store the Date by reference, and getDt returns it as is, so
     * changing it outside changes this object.
     */
    private java.util.Date dt;

    /**
     * Leaves every field at its default: null, or 0 for msgId.
     */
    public MessageExtra() {
    }

    public MessageExtra(Long id) {
        this.id = id;
    }

    /**
     * Arguments follow field order, and any of them may be null except msgId.
     */
    public MessageExtra(Long id, int msgId, String msgSign, String readStatus, String post, String conversationType, String targetId, String userId, String msgdirection, java.util.Date dt) {
        this.id = id;
        this.msgId = msgId;
        this.msgSign = msgSign;
        this.readStatus = readStatus;
        this.post = post;
        this.conversationType = conversationType;
        this.targetId = targetId;
        this.userId = userId;
        this.msgdirection = msgdirection;
        this.dt = dt;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgid) {
        this.msgId = msgid;
    }

    public String getMsgSign() {
        return msgSign;
    }

    public void setMsgSign(String msgSign) {
        this.msgSign = msgSign;
    }

    public String getReadStatus() {
        return readStatus;
    }

    public void setReadStatus(String readstatus) {
        this.readStatus = readstatus;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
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

    public String getMsgdirection() {
        return msgdirection;
    }

    public void setMsgdirection(String msgdirection) {
        this.msgdirection = msgdirection;
    }

    public java.util.Date getDt() {
        return dt;
    }

    public void setDt(java.util.Date dt) {
        this.dt = dt;
    }

}
