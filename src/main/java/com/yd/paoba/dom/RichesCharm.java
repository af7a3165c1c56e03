/*
 * Holds two parallel progress tracks, riches and charm, each as current points, current grade and
 * the remaining gap to the next grade. All six values are plain ints set one by one; no method
 * derives a grade or a gap from the points, so whoever fills this object supplies all three values
 * for each track.
 */
package com.yd.paoba.dom;

public class RichesCharm
{

    /**
     * 当前财富点
     */
    private int richesCurrentPoints;
    /**
     * 当前财富等级
     */
    private int richesCurrentGrade;
    /**
     * 距离下一等级差值
     */
    private int richesNextPoints;
    /**
     * 当前魅力点
     */
    private int charmCurrentPoints;
    /**
     * 当前魅力等级
     */
    private int charmCurrentGrade;
    /**
     * 距离下一等级差值
     */
    private int charmNextPoints;

    public int getRichesCurrentPoints()
    {
        return richesCurrentPoints;
    }

    public void setRichesCurrentPoints(int richesCurrentPoints)
    {
        this.richesCurrentPoints = richesCurrentPoints;
    }

    public int getRichesCurrentGrade()
    {
        return richesCurrentGrade;
    }

    public void setRichesCurrentGrade(int richesCurrentGrade)
    {
        this.richesCurrentGrade = richesCurrentGrade;
    }

    /**
     * Returns the stored gap unchanged; setting the current points never recomputes it, so the two
     * drift apart if only one is updated.
     */
    public int getRichesNextPoints()
    {
        return richesNextPoints;
    }

    public void setRichesNextPoints(int richesNextPoints)
    {
        this.richesNextPoints = richesNextPoints;
    }

    public int getCharmCurrentPoints()
    {
        return charmCurrentPoints;
    }

    public void setCharmCurrentPoints(int charmCurrentPoints)
    {
        this.charmCurrentPoints = charmCurrentPoints;
    }

    public int getCharmCurrentGrade()
    {
        return charmCurrentGrade;
    }

    public void setCharmCurrentGrade(int charmCurrentGrade)
    {
        this.charmCurrentGrade = charmCurrentGrade;
    }

    public int getCharmNextPoints()
    {
        return charmNextPoints;
    }

    public void setCharmNextPoints(int charmNextPoints)
    {
        this.charmNextPoints = charmNextPoints;
    }

}
