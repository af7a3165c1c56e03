package com.yd.paoba.eventbus.domain;

/**
 * The percent done of the video being uploaded.
 */
public class UploadVideoProgressEvent {
	private int process;

	public UploadVideoProgressEvent(int process) {
		this.process = process;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}
}
