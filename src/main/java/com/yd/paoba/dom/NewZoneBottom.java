/*
 * Bundles one user's profile data: a description, two string lists of style tags, a gift count
 * with a list of gift strings, and a guardian count with a list of ProtextPersonList entries.
 * Every setter stores the value or list reference as passed, and both counts are fields of their
 * own rather than sizes of the lists, so whoever fills this object must keep each count and its
 * list in step.
 */
package com.yd.paoba.dom;

import java.util.ArrayList;

public class NewZoneBottom {

    /**
     * 用户描述
     */
    private String description;
    /**
     * 气质风格
     */
    private ArrayList<String> temperamentStyle;
    /**
     * 兴趣风格
     */
    private ArrayList<String> interestStyle;
    /**
     * 礼物数量
     */
    private int giftNum;
    /**
     * 礼物列表
     */

    private ArrayList<String> giftList;
    /**
     * 守护人数
     */
    private int protectPersonNum;
    /**
     * 守护人员列表
     */

    private ArrayList<ProtextPersonList> ProtextPersonList;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public ArrayList<String> getTemperamentStyle() {
        return temperamentStyle;
    }

    public void setTemperamentStyle(ArrayList<String> temperamentStyle) {
        this.temperamentStyle = temperamentStyle;
    }

    public ArrayList<String> getInterestStyle() {
        return interestStyle;
    }

    public void setInterestStyle(ArrayList<String> interestStyle) {
        this.interestStyle = interestStyle;
    }

    public int getGiftNum() {
        return giftNum;
    }

    public void setGiftNum(int giftNum) {
        this.giftNum = giftNum;
    }

    public ArrayList<String> getGiftList() {
        return giftList;
    }

    public void setGiftList(ArrayList<String> giftList) {
        this.giftList = giftList;
    }

    public int getProtectPersonNum() {
        return protectPersonNum;
    }

    public void setProtectPersonNum(int protectPersonNum) {
        this.protectPersonNum = protectPersonNum;
    }

    /**
     * The field and its element type share the name ProtextPersonList, so the type argument names
     * the class while the bare return expression names the field.
     */
    public ArrayList<ProtextPersonList> getProtextPersonList() {
        return ProtextPersonList;
    }

    public void setProtextPersonList(ArrayList<ProtextPersonList> protextPersonList) {
        // In expression position Java prefers a variable over a type of the same name, so this
        // assigns the field and not a static member of ProtextPersonList.
        ProtextPersonList = protextPersonList;
    }

}
