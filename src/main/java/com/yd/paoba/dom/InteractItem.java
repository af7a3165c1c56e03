/*
 * Carries one list of TalentUser objects, stored and returned by reference through its getter and
 * setter.
 */
package com.yd.paoba.dom;

import java.util.List;

/*
 * 互动界面里的条目
 */
public class InteractItem {

    private List<TalentUser> talentUsers;

    public List<TalentUser> getTalentUsers() {
        return talentUsers;
    }

    public void setTalentUsers(List<TalentUser> talentUsers) {
        this.talentUsers = talentUsers;
    }
}
