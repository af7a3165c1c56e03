/*
 * Holds a list of User objects beside a separate int count; the setter keeps the list reference as
 * passed, and nothing ties the count to that list's size.
 */
package com.yd.paoba.dom;

import java.util.ArrayList;

public class Gardlist {

    private ArrayList<User> Userlist;
    /**
     * 守护人数
     */
    private int protectPersonNum;

    public ArrayList<User> getUserlist()
    {
        return Userlist;
    }

    public void setUserlist(ArrayList<User> userlist)
    {
        Userlist = userlist;
    }

    public int getProtectPersonNum()
    {
        return protectPersonNum;
    }

    public void setProtectPersonNum(int protectPersonNum)
    {
        this.protectPersonNum = protectPersonNum;
    }

}
