/*
 * Base callback with empty hooks, so a subclass overrides only the events it needs: success, error
 * or loaded.
 */
package com.yd.paoba.chat;

import com.yd.paoba.dom.ChatUserInfo;

/**
 * 获取聊天用户信息回调
 * 
 */
public class GetChatUserInfoCallback {
	public void onSuccess(ChatUserInfo chatUserInfo) {
	}

	public void onError(String msg) {
	}

	public void onLoaded(ChatUserInfo chatUserInfo) {
	}
}
