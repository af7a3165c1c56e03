/*
 * Base class of empty playback callbacks; subclasses override only the events they need. The
 * public playBefore flag defaults to true unless the constructor sets it.
 */
package com.yd.paoba.adapter;

import com.baidu.cyberplayer.core.BVideoView;

/**
 * 视频播放回调
 * 
 */
public class PlayListenerAdapter {
	/**
	 * 播放可用
	 */
	public void playBefore() {
	}

	/**
	 * 播放缓冲后刷新的时间
	 */
	public void playAfter() {
	}

	/**
	 * 暂停
	 */
	public void pause() {
	}

	/**
	 * 播放
	 */
	public void playing() {
	}

	/**
	 * 播放控制器
	 * 
	 * @param videoView
	 */
	public void prepared(BVideoView videoView) {
	}

	public boolean playBefore = true;

	public PlayListenerAdapter() {

	}

	public PlayListenerAdapter(boolean playBefore) {
		this.playBefore = playBefore;
	}
}
