package com.yd.paoba.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view in, and stops its animation when it goes.
 */
public class AnimationUtil {

	public static void showAn(View view, Animation.AnimationListener listener) {
		Animation an = new AlphaAnimation(0f, 1f);
		an.setDuration(500);
		an.setAnimationListener(listener);
		view.setVisibility(View.VISIBLE);
		view.startAnimation(an);
	}

	public static void missAn(View view) {
		view.clearAnimation();
	}
}
