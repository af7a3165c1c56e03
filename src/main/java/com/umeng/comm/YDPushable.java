/*
 * Adapts the Umeng push agent to the community Pushable interface. enable creates and starts the
 * agent, setUserAlias binds a user id to it under the UMENG push type, disable removes the
 * logged-in user's alias, and isEnabled reports the agent's state. enable must run first, because
 * the agent exists only after it.
 */
package com.umeng.comm;

import android.content.Context;

import com.umeng.comm.core.beans.CommConfig;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.push.PushSDK;
import com.umeng.comm.core.push.Pushable;
import com.umeng.message.PushAgent;

/**
 * 开启/关闭推送的时候需要设置别名
 */
public class YDPushable implements Pushable {

    /**
     * Assigned only in enable; disable and isEnabled treat null as never enabled.
     */
    private PushAgent mPushAgent;

    @Override
    public void enable(Context context) {
        mPushAgent = PushAgent.getInstance(context);
        mPushAgent.onAppStart();
        mPushAgent.enable();
    }

    @Override
    public void setUserAlias(CommUser commUser) {
        // 开启推送的时候需要设置别名
        try {
            mPushAgent.addAlias(commUser.id, PushSDK.UMENG.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disable() {
        if (mPushAgent != null) {
            removeAlias();
        }
    }

    @Override
    public boolean isEnabled() {
        return mPushAgent == null ? false : mPushAgent.isEnabled();
    }

    private void removeAlias() {
        // The alias to remove comes from the logged-in user in the shared config, not from the
        // user passed to setUserAlias.
        String uid = CommConfig.getConfig().loginedUser.id;
        try {
            mPushAgent.removeAlias(uid, PushSDK.UMENG.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
