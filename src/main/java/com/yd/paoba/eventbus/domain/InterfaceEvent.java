package com.yd.paoba.eventbus.domain;

/**
 * 结束掉首页对应的footer
 */
public class InterfaceEvent {

}
