/*
 * Receives each step's zoom scale and focus point, then completion.
 */
package com.umeng.comm.ui.videopicker.polites;

public interface ZoomAnimationListener {
	
	public void onZoom(float scale, float x, float y);
	public void onComplete();
	
} // ZoomAnimationListener
