/*
 * Gathers one user's introduction data: a free-text description, an age range, a height and a
 * contact string, plus two Intertem lists for personality and interest and a list of MyRcGift gift
 * entries. Height and age range stay strings, so no numeric check or unit is applied here. The
 * getters return the stored list references, so changes made through them alter this object.
 */
package com.yd.paoba.dom;

import java.util.List;

public class ZoneIntroduce {

    /**
     * 用户描述
     */
    private String description;
    /**
     * 年龄段
     */
    private String agePart;
    /**
     * 身高
     */

    private String height;

    /**
     * 性格
     */
    private List<Intertem> temList;
    /**
     * 兴趣
     */
    private List<Intertem> interestList;
    /**
     * 礼物
     */
    private List<MyRcGift> myRcGiftList;
    /**
     * 联系方式
     */

    private String contactWay;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getAgePart() {
        return agePart;
    }

    public void setAgePart(String agePart) {
        this.agePart = agePart;
    }

    public List<Intertem> getInterestList() {
        return interestList;
    }

    public void setInterestList(List<Intertem> interestList) {
        this.interestList = interestList;
    }

    /**
     * temList and interestList share the element type Intertem, so the compiler cannot catch a
     * swap between them.
     */
    public List<Intertem> getTemList() {
        return temList;
    }

    public void setTemList(List<Intertem> temList) {
        this.temList = temList;
    }

    public List<MyRcGift> getMyRcGiftList() {
        return myRcGiftList;
    }

    public void setMyRcGiftList(List<MyRcGift> myRcGiftList) {
        this.myRcGiftList = myRcGiftList;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getContactWay() {
        return contactWay;
    }

    public void setContactWay(String contactWay) {
        this.contactWay = contactWay;
    }

}
