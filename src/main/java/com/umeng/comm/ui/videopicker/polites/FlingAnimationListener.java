/*
 * Receives each fling step's offset, then one completion call.
 */
package com.umeng.comm.ui.videopicker.polites;

public interface FlingAnimationListener {

	public void onMove(float dx, float dy);
	public void onComplete();

} // FlingAnimationListener
