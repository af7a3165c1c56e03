/*
 * Carries one boolean abort flag, which stays false until setAbort changes it.
 */
package com.yd.paoba.eventbus.domain;

public class AbortEvent {
    private boolean isAbort;

    public boolean isAbort() {
        return isAbort;
    }

    public void setAbort(boolean isAbort) {
        this.isAbort = isAbort;
    }
}
