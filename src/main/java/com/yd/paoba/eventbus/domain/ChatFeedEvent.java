/*
 * Carries one int count, given to its single constructor and replaceable later through the setter.
 */
package com.yd.paoba.eventbus.domain;

public class ChatFeedEvent {

	public ChatFeedEvent(int num){
		this.leftNewNum=num;
	}
	
	int leftNewNum;

	/**
	 * 未读消息数
	 */
	public int getLeftNewNum() {
		return leftNewNum;
	}

	public void setLeftNewNum(int leftNewNum) {
		this.leftNewNum = leftNewNum;
	}
	
}
