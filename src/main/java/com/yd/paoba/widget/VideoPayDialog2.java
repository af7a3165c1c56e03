/*
 * Shows a tipping dialog whose PayScrollView holds two equal panels, left and right, with a
 * spacer, plus pay, close and bottom text controls. The constructor sizes every piece from the
 * screen width and shifts the window down by a fifth of the screen height. The scroll listener and
 * the touch listener share the scroll field. The first adds up horizontal movement, and the second
 * resets the total on touch down and, on release, snaps to one panel depending on direction and
 * distance.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.util.DensityUtil;
import com.zennolia.paoba.R;

/**
 * 
 * 打赏dialog
 */
public class VideoPayDialog2 {
	private Dialog mDialog;
	private TextView payBtn;
	private ImageView closeBtn;
	private ViewGroup.LayoutParams layoutParams;
	/**
	 * Horizontal distance scrolled since the last touch down; positive means the content moved
	 * towards the right panel.
	 */
	private int scroll;
	private PayScrollView srollView;
	private FrameLayout flLeft;
	private ImageView lVTop, lVTop2;
	private String TAG = "VideoPayDialog2";
	private int winWidth;
	private TextView bottomTV;
	private Context context;

	public VideoPayDialog2(Context context) {
		this.context = context;
		View view = LayoutInflater.from(context).inflate(
				R.layout.dialog_video_pay3, null);
		srollView = (PayScrollView) view.findViewById(R.id.sv_hosv);
		flLeft = (FrameLayout) view.findViewById(R.id.fl_left);
		final FrameLayout flRight = (FrameLayout) view.findViewById(R.id.fl_right);
		lVTop = (ImageView) view.findViewById(R.id.ll_top);
		lVTop2 = (ImageView) view.findViewById(R.id.ll_top2);
		View view_space = (View) view.findViewById(R.id.view_space);
		bottomTV = (TextView) view.findViewById(R.id.bottomTV);

		closeBtn = (ImageView) view.findViewById(R.id.close_btn);
		payBtn = (TextView) view.findViewById(R.id.pay_btn);

		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		mDialog.setCancelable(false);
		// In the platform Dialog, enabling cancel on outside touch also turns cancelable back on.
		mDialog.setCanceledOnTouchOutside(true);
		Window wm = mDialog.getWindow();
		winWidth = context.getResources().getDisplayMetrics().widthPixels;
		int height = context.getResources().getDisplayMetrics().heightPixels;
		WindowManager.LayoutParams lp = wm.getAttributes();
		// Offsets the window from its gravity position, e.g. 384 px on a 1920 px tall screen.
		lp.y = height / 5;
		wm.setAttributes(lp);
		// 浮动界面大小
		layoutParams = view.getLayoutParams();
		winWidth = context.getResources().getDisplayMetrics().widthPixels;
		layoutParams.width = winWidth;
		// The integer four fifths is taken first, so a 1080 px screen gives round(864*1.83)=1581.
		layoutParams.height = (int) Math.round((winWidth * 4 / 5) * 18.3 / 10);

		android.view.ViewGroup.LayoutParams layoutParamsleft = flLeft
				.getLayoutParams();
		layoutParamsleft.width = winWidth * 4 / 5;
		// Each panel is 864 by 1123 on a 1080 px screen.
		layoutParamsleft.height = winWidth * 4 / 5 * 13 / 10;
		flLeft.setLayoutParams(layoutParamsleft);

		android.view.ViewGroup.LayoutParams layoutParamsRight = flRight
				.getLayoutParams();
		layoutParamsRight.width = winWidth * 4 / 5;
		layoutParamsRight.height = winWidth * 4 / 5 * 13 / 10;
		flRight.setLayoutParams(layoutParamsRight);

		view.setLayoutParams(layoutParams);

		android.view.ViewGroup.LayoutParams layoutParamsSpace = view_space
				.getLayoutParams();
		// Half of the leftover width, e.g. (1080-864)/2=108, so a panel can sit centred with this
		// gap beside it.
		layoutParamsSpace.width = (winWidth - (winWidth * 4 / 5)) / 2;
		layoutParamsSpace.height = winWidth * 4 / 5 * 13 / 10;
		view_space.setLayoutParams(layoutParamsSpace);

		android.view.ViewGroup.LayoutParams layoutParamsTop = lVTop
				.getLayoutParams();
		// The top images are 30 dp shorter than the panels.
		int topHeight = DensityUtil.dip2px(30);
		layoutParamsTop.height = layoutParamsleft.height - topHeight;
		lVTop.setLayoutParams(layoutParamsTop);

		android.view.ViewGroup.LayoutParams layoutParamsTop2 = lVTop2
				.getLayoutParams();
		layoutParamsTop2.height = layoutParamsleft.height - topHeight;
		lVTop2.setLayoutParams(layoutParamsTop2);

		srollView.setOnScrollListener(new PayScrollView.OnScrollListener() {
			@Override
			public void onScroll(int l, int t, int oldl, int oldt) {
				scroll += l - oldl;
			}
		});

		// 滑动
		srollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Starts a fresh total for each gesture.
					scroll = 0;
					break;

				case MotionEvent.ACTION_UP:
					// 从右往左滑
					if (scroll > 0) {
						if (Math.abs(scroll) > flLeft.getWidth() / 4) {
							srollView.smoothScrollTo(flRight.getLeft(), 0);
						} else {
							srollView.smoothScrollTo(0, 0);
						}
					} else
					// 从左往右滑
					if (scroll < 0) {
						if (Math.abs(scroll) > flRight.getWidth() / 4) {
							srollView.smoothScrollTo(0, 0);
						} else {
							srollView.smoothScrollTo(flRight.getLeft(), 0);
						}
					}
					break;

				default:
					// Move events fall through to the scroll view so dragging still scrolls. Down
					// and up are consumed here, which makes the snap replace the view's own
					// release handling.
					return false;
				}
				return true;
			}
		});
	}

	public VideoPayDialog2 setPayButtonText(String payPrice) {
		payBtn.setText(payPrice);
		return this;
	}

	public VideoPayDialog2 setNegativeButton(View.OnClickListener listener) {
		closeBtn.setOnClickListener(listener);
		return this;
	}

	public VideoPayDialog2 setPositiveButton(View.OnClickListener listener) {
		payBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * A null listener is ignored, leaving any earlier listener in place.
	 */
	public void set7DayFreeClickListener(View.OnClickListener listener) {
		if (listener != null) {
			bottomTV.setOnClickListener(listener);
		}
	}

	public Dialog create() {
		return mDialog;
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	/**
	 * Replaces the text of the bottom label, the same view that set7DayFreeClickListener makes
	 * clickable.
	 */
	public void Day7FreeText(String text) {
		bottomTV.setText(text);
	}

}
