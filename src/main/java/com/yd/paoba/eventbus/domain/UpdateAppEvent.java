/*
 * Carries progress as two longs, current and toatl, plus an ext string; no bounds are enforced, so
 * a reader computing current over toatl must guard against a zero toatl.
 */
package com.yd.paoba.eventbus.domain;

public class UpdateAppEvent {
    private long current;
    private long toatl;
    private String ext;

    public long getCurrent() {
        return current;
    }

    public void setCurrent(long current) {
        this.current = current;
    }

    public long getToatl() {
        return toatl;
    }

    public void setToatl(long toatl) {
        this.toatl = toatl;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }
}
