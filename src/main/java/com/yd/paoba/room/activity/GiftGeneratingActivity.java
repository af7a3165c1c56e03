/*
 * Shows a free-gift icon that sways as it falls down near the right edge of the screen, and lets
 * the user tap it to claim the gift. A receiver registered in onCreate listens for the
 * gift-generating action. A "cancel" type hides the icon and stops the fall; any other type shows
 * it, but only while showGift is true. The first showGiftWin call builds the ImageView and
 * ValueAnimator, and later calls reuse them; every call reloads the icon and restarts the fall. A
 * tap claims the gift on a worker thread, adds it to GiftCart on success, and broadcasts "cancel",
 * which this activity's own receiver also handles.
 */
package com.yd.paoba.room.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;

/**
 * 礼物产生掉落
 */
public class GiftGeneratingActivity extends FragmentActivity {

	private String TAG = "GiftGeneratingActivity";
	private ImageView image;
	private BroadcastReceiver giftReceiver;
	/**
	 * Gate for every non-cancel broadcast; changed only through showGift(boolean).
	 */
	private boolean showGift = true;
	/**
	 * Null until the first showGiftWin call, which is why onStop and hideGiftWin check it before
	 * cancelling.
	 */
	private ValueAnimator valueAnimator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		giftReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String type = intent.getStringExtra("type");
				if ("cancel".equals(type)) {
					hideGiftWin();
				} else {
					if (showGift) {
						showGiftWin();
					}
				}

			}

		};
		// Unregistered in onDestroy, so broadcasts still reach the activity while it is stopped.
		registerReceiver(giftReceiver, new IntentFilter("com.zennolia.videoPlay.GIFT_GENERATING_ACTION"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (valueAnimator != null && valueAnimator.isRunning()) {
			valueAnimator.cancel();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(giftReceiver);
		super.onDestroy();
	}

	/**
	 * Handles "cancel" broadcasts; the null checks let it run before showGiftWin has ever created
	 * the view or animator.
	 */
	private void hideGiftWin() {
		if (image != null) {
			image.setVisibility(View.GONE);

		}

		if (valueAnimator != null) {
			valueAnimator.cancel();
		}
	}

	private void showGiftWin() {
		float dScale = getResources().getDisplayMetrics().density;
		// Converts 50dp to pixels with rounding: density 2.0 gives 100.5, cast to 100; density 1.5
		// gives 75.5, cast to 75.
		final int iWidth = (int) (50f * dScale + 0.5f);

		if (image == null) {
			image = new ImageView(this);
			// Overlays the icon on the existing content without replacing the layout.
			addContentView(image, new ViewGroup.LayoutParams(iWidth, iWidth));
			image.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					image.setVisibility(View.GONE);
					valueAnimator.cancel();
					// The claim request runs off the UI thread; any result other than 1 is dropped
					// without feedback.
					ThreadUtil.executeCache(new Runnable() {

						@Override
						public void run() {
							int res = HttpUtil.gotGift();
							if (1 == res) {
								L.d(TAG, "gift got");
								// Read once and captured, so the cart update and the UI runnable
								// use the same gift info.
								final SystemData.GiftOnLine giftOnLine = SystemData.getInstance().getGiftOnLine();
								if (giftOnLine != null) {
									String freeGiftId = giftOnLine.getGiftId();
									GiftCart.getInstance().addGift(freeGiftId, 1);
								}
								runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (giftOnLine != null) {
											String freeGiftId = giftOnLine.getGiftId();
											if (!StringUtil.isEmpty(freeGiftId)) {
												Toast.makeText(GiftGeneratingActivity.this,
														"领取" + giftOnLine.getGiftName() + "x1,移步【我的礼物】查看!", 1).show();
												// Also reaches this activity's receiver, so
												// hideGiftWin runs here too.
												Intent intent = new Intent("com.zennolia.videoPlay.GIFT_GENERATING_ACTION");
												intent.putExtra("type", "cancel");
												sendBroadcast(intent);
											}
										}
									}
								});
							}
						}
					});
				}
			});

			// 从起点直线移动到终点，同时按正弦曲线左右摆动
			class BezierEvaluator implements TypeEvaluator<PointF> {
				/**
				 * Horizontal swing in pixels, set to two thirds of the icon width, for example 66
				 * for a 100 px icon.
				 */
				private int amplitude;

				public BezierEvaluator(int amplitude) {
					this.amplitude = amplitude;
				}

				@Override
				public PointF evaluate(float fraction, PointF startValue, PointF endValue) {
					PointF point = new PointF();
					// The start y is 0 here, so this is also the absolute y.
					point.y = fraction * (endValue.y - startValue.y);
					// The sway phase follows y: at height 1600 and fraction 0.5, y is 800, the
					// phase is 10 rad, and sin(10) is about -0.544, so a 66 px amplitude shifts x
					// by about -36 px.
					point.x = startValue.x + fraction * (endValue.x - startValue.x)
							+ (float) (amplitude * Math.sin(10f * point.y / 800f + 0) + 0);
					return point;
				}
			}
			DisplayMetrics metircs = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metircs);
			float widthPixels = metircs.widthPixels;
			float heightPixels = metircs.heightPixels;
			// Start column is the screen width minus two icon widths, for example 1080 - 200 =
			// 880.
			int x = (int) (widthPixels - iWidth * 2);
			valueAnimator = ValueAnimator.ofObject(new BezierEvaluator(iWidth * 2 / 3), new PointF(x, 0), new PointF(x,
					heightPixels));
			// The fall takes 10 seconds at constant speed.
			valueAnimator.setDuration(10000);
			valueAnimator.setInterpolator(new LinearInterpolator());
			valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					PointF pointF = (PointF) animation.getAnimatedValue();
					// A zero-duration property animation moves the view straight to the new point
					// on each frame.
					ViewPropertyAnimator.animate(image).x(pointF.x).y(pointF.y).setDuration(0);
				}
			});

			valueAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Hides the icon when the fall ends, including when it ends through cancel.
					image.setVisibility(View.GONE);
				}
			});
			valueAnimator.setTarget(image);

		}
		if (SystemData.getInstance().getGiftOnLine() != null) {
			ImageLoaderDisplay.displayGiftImage(SystemData.getInstance().getGiftOnLine().getGiftIcon(), image,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							// Re-shows the icon after a tap or an earlier fall has set it to GONE.
							if (image.getVisibility() == View.GONE) {
								image.setVisibility(View.VISIBLE);
							}
						};
					});
		}

		// Each call restarts the fall from the top.
		valueAnimator.start();
	}

	protected void showGift(boolean flag) {
		showGift = flag;
	}

}
