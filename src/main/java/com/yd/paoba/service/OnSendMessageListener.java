/*
 * Callback for sending a message; the MSG_ constants name the kinds passed as its type.
 */
package com.yd.paoba.service;

public interface OnSendMessageListener {

	public static String MSG_VOICE = "msg_voice";
	public static String MSG_TXT = "msg_txt";
	public static String MSG_GIFT = "msg_gift";
	public static String MSG_TOOL = "msg_tool";
	public static String MSG_DYNAMIC = "msg_dynamic";

	public void onSend(String type, String content, int figure);
}
