package com.yd.paoba.eventbus.domain;

/**
 * The percent done of the img being uploaded.
 */
public class UploadImgProgressEvent {
	private int process;

	public UploadImgProgressEvent(int process) {
		this.process = process;
	}

	public int getProcess() {
		return process;
	}

	public void setProcess(int process) {
		this.process = process;
	}
}
