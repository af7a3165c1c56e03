/*
 * A decelerating fling: each update moves by velocity times elapsed time, then scales velocity by
 * factor.
 */
package com.umeng.comm.ui.videopicker.polites;

public class FlingAnimation implements Animation {
	
	private float velocityX, velocityY, threshold = 10, factor = 0.95f;
	private FlingAnimationListener listener;

	
	@Override
	public boolean update(GestureImageView imageView, long time) {
		
		boolean more = false;
		
		// time is in milliseconds: at 1000 px/s and 16 ms the step is 16 px, after which velocity
		// becomes 950.
		float seconds = time / 1000f;
		
		float vX = velocityX * seconds;
		float vY = velocityY * seconds;
		
		velocityX *= factor;
		velocityY *= factor;
			
		// Decay is per call, not per second; runs only while both speeds exceed 10, so vx 1000
		// with vy 8 stops at once.
		more = (Math.abs(velocityX) > threshold && Math.abs(velocityY) > threshold);
		
		if(listener != null) {
			listener.onMove(vX, vY);
			
			if(!more) {
				listener.onComplete();
			} // if
		} // if
		
		return more;
	} // update

	public void setVelocityX(float velocityX) {
		this.velocityX = velocityX;
	}
	
	public void setVelocityY(float velocityY) {
		this.velocityY = velocityY;
	}
	
	public void setFactor(float factor) {
		this.factor = factor;
	}

	public void setListener(FlingAnimationListener listener) {
		this.listener =  listener;
	} // setListener

} // FlingAnimation
