/*
 * Declares no members, so an instance conveys meaning only through its type.
 */
package com.yd.paoba.eventbus.domain;

public class ParticFeedEvent {
}
