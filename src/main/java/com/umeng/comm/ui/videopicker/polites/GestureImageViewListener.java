package com.umeng.comm.ui.videopicker.polites;

/**
 * Receives position, scale and touch updates from a GestureImageView.
 */
public interface GestureImageViewListener {
	
	public void onPosition (float x, float y);
	public void onScale(float scale);
	/**
	 * @param x of screen
	 * @param y of screen
	 */
	public void onTouch(float x, float y);
}
