/*
 * Callback that receives the move offset for each animation step.
 */
package com.umeng.comm.ui.videopicker.polites;

public interface MoveAnimationListener {

	public void onMove(float dx, float dy);
	
} // MoveAnimationListener
