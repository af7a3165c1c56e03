/*
 * Pairs an UpdateInfo object with a free-form from string; both stay null until their setters run,
 * because no constructor sets them.
 */
package com.yd.paoba.eventbus.domain;

import com.yd.paoba.dom.UpdateInfo;

public class CheckUpdateEvent {
	private UpdateInfo updateInfo;
	private String from;

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public UpdateInfo getUpdateInfo() {
		return updateInfo;
	}

	public void setUpdateInfo(UpdateInfo updateInfo) {
		this.updateInfo = updateInfo;
	}

}
