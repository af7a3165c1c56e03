/*
 * Holds one ORDERED_USER_INFO row: userId, userName, headIcon and dt, with id as the autoincrement
 * key that stays null until OrderedUserInfoDao inserts the entity and writes the row id back. The
 * five-argument constructor is the one the DAO calls, in column order, when reading a row.
 * selected is not a column, so it is false on every object read from the database.
 */
package com.yd.paoba.dao;

/**
 * Entity mapped to table ORDERED_USER_INFO: a daren the user has booked.
 */
public class OrderedUserInfo {

    private Long id;
    private String userId;
    private String userName;
    private String headIcon;
    private Long dt;
    /** List edit state only, not stored. */
    private boolean selected;

    public OrderedUserInfo() {
    }

    public OrderedUserInfo(Long id, String userId, String userName, String headIcon, Long dt) {
        this.id = id;
        this.userId = userId;
        this.userName = userName;
        this.headIcon = headIcon;
        this.dt = dt;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadIcon() {
        return headIcon;
    }

    public void setHeadIcon(String headIcon) {
        this.headIcon = headIcon;
    }

    public Long getDt() {
        return dt;
    }

    public void setDt(Long dt) {
        this.dt = dt;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
