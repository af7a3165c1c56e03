/*
 * Keeps a pan offset (x, y) and a zoom factor and rebuilds the image matrix from them on every
 * change. Each touch event is fed to a ScaleGestureDetector and a GestureDetector: scrolls and
 * fling steps move the offset, pinches change the scale, and single taps go to the listener and
 * performClick. A fling is driven by animate, which reposts itself on the view's message queue.
 * Each change is also reported to the listener when one is set.
 */
package com.umeng.comm.ui.videopicker.polites;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that the user drags, flings and pinch-zooms. A fling runs a FlingAnimation, which this
 * view steps about every 16 ms until it reports no more movement.
 */
public class GestureImageView extends ImageView {
	private Matrix matrix = new Matrix();
	/**
	 * scale stays within 0.5 to 5 because onScale clamps it; x and y have no bounds.
	 */
	private float x, y, scale = 1f;
	private GestureImageViewListener listener;
	private GestureDetector gestureDetector;
	private ScaleGestureDetector scaleDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// onScroll gives the distance as previous minus current position, so it is negated
				// to make the image follow the finger.
				moveBy(-dx, -dy);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				FlingAnimation fling = new FlingAnimation();
				fling.setVelocityX(vx);
				fling.setVelocityY(vy);
				fling.setListener(new FlingAnimationListener() {
					@Override
					public void onMove(float dx, float dy) {
						moveBy(dx, dy);
					}

					@Override
					public void onComplete() {
					}
				});
				animate(fling);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (listener != null) {
					listener.onTouch(e.getX(), e.getY());
				}
				return performClick();
			}
		});
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scale 4 with a factor of 1.5 gives 6, which is clamped to 5; scale 0.6 with 0.5
				// gives 0.3, which is raised to 0.5.
				scale = Math.max(0.5f, Math.min(5f, scale * detector.getScaleFactor()));
				update();
				if (listener != null) {
					listener.onScale(scale);
				}
				return true;
			}
		});
	}

	public void setGestureImageViewListener(GestureImageViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Steps the animation with the time since the last step until it reports that it is done.
	 */
	public void animate(final Animation animation) {
		post(new Runnable() {
			// Set when animate creates the Runnable, so the first step's elapsed time runs from
			// the animate call to the first run.
			long last = System.currentTimeMillis();

			@Override
			public void run() {
				long now = System.currentTimeMillis();
				// last advances only when the animation continues; once update returns false
				// nothing is reposted and the loop ends.
				if (animation.update(GestureImageView.this, now - last)) {
					last = now;
					postDelayed(this, 16);
				}
			}
		});
	}

	private void moveBy(float dx, float dy) {
		x += dx;
		y += dy;
		update();
		if (listener != null) {
			listener.onPosition(x, y);
		}
	}

	private void update() {
		matrix.setScale(scale, scale);
		// The translation is applied after the scale, so the offset is in view pixels: at scale 2
		// and x 10, an image point at 5 lands at 20.
		matrix.postTranslate(x, y);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		// Always consumes the event so that both detectors receive the whole gesture, from its
		// first down to its last up.
		return true;
	}
}
