/*
 * Holds no state, so an instance conveys meaning only through its type.
 */
package com.yd.paoba.eventbus.domain;

public class FirstChargeEvent {

}
