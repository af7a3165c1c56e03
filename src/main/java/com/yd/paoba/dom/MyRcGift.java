/*
 * Pairs an image URL string with an integer count for one gift entry; ZoneIntroduce keeps a list
 * of these objects.
 */
package com.yd.paoba.dom;

public class MyRcGift
{

    /**
     * 礼物
     */

    private String gigtImgUrl;

    private int giftNum;

    public String getGigtImgUrl()
    {
        return gigtImgUrl;
    }

    public void setGigtImgUrl(String gigtImgUrl)
    {
        this.gigtImgUrl = gigtImgUrl;
    }

    public int getGiftNum()
    {
        return giftNum;
    }

    public void setGiftNum(int giftNum)
    {
        this.giftNum = giftNum;
    }

}
