/*
 * Holds one WANT_IMG row: the sender's userId, the message text, dt and unreadCount, which
 * WantImgDao sets to 1 when a known user sends another notice and to 0 once it is read. id stays
 * null until the row is inserted and the DAO writes the row id back. selected is not a column, so
 * every object read from the database starts with it false.
 */
package com.yd.paoba.dao;

/**
 * Entity mapped to table WANT_IMG: the last want-photo notice from each user (one row per userId).
 */
public class WantImg {

    private Long id;
    private String userId;
    private String message;
    private Long dt;
    /**
     * Integer, so a NULL column reads back as null rather than 0, and such a row is not counted as
     * unread.
     */
    private Integer unreadCount;
    /** List edit state only, not stored. */
    private boolean selected;

    public WantImg() {
    }

    public WantImg(Long id, String userId, String message, Long dt, Integer unreadCount) {
        this.id = id;
        this.userId = userId;
        this.message = message;
        this.dt = dt;
        this.unreadCount = unreadCount;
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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Long getDt() {
        return dt;
    }

    public void setDt(Long dt) {
        this.dt = dt;
    }

    public Integer getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(Integer unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
