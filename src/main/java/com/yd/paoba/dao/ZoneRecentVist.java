/*
 * Holds one row of the ZONE_RECENT_VIST table as plain fields; ZoneVisitDao fills it through the
 * five-argument constructor or the setters and writes it back through the getters, while the
 * selected flag lives only in memory.
 */
package com.yd.paoba.dao;

/**
 * Entity mapped to table ZONE_RECENT_VIST: the last visit to my zone by each user (one row per userId).
 */
public class ZoneRecentVist {

    /**
     * Null until the row is inserted; ZoneVisitDao then sets it to the new row id.
     */
    private Long id;
    private String userId;
    private String message;
    private Long dt;
    private Integer unreadCount;
    /** List edit state only, not stored. */
    private boolean selected;

    public ZoneRecentVist() {
    }

    /**
     * The argument order matches the column order that readEntity reads; selected is not taken, so
     * it starts false on every entity built here.
     */
    public ZoneRecentVist(Long id, String userId, String message, Long dt, Integer unreadCount) {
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
