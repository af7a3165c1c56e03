package com.yd.paoba.eventbus.domain;

/** 发送动态后，刷新动态界面 */
public class PostFeedSucess {

}
