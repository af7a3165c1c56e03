/*
 * Runs a full-screen camera preview with a horizontally scrolling row of filter titles, takes a
 * photo, saves it as a file and returns its path to the caller. onCreate wires the views, starts
 * the camera and builds the filter row, and a delayed task then selects a default filter. Touches
 * on the camera's focus view go to a gesture detector: vertical flings switch the camera and
 * horizontal flings step through the filters. A capture arrives in the camera listener, which
 * shows the image and writes it to disk; only after that write succeeds does the send button
 * become active. The hasCapatured and cameraPaused flags keep the lifecycle callbacks from
 * restarting the camera while a captured image is on screen.
 */
package com.yd.paoba;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.data.UserData;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.widget.ColumnHorizontalScrollView;
import com.zennolia.paoba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.TuSdkCamera;
import org.lasque.tusdk.core.view.TuSdkViewHelper;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.camera.TuFocusTouchView;

public class CustomCameraActivity extends FragmentActivity implements View.OnTouchListener {
	private RelativeLayout cameraView;
	private Button captureButton;
	/**
	 * Flash mode is applied at start and again each time the camera reports it has started, so it
	 * survives release and restart cycles.
	 */
	private String mFlashModel = Camera.Parameters.FLASH_MODE_OFF;
	private TuSdkCamera mCamera;
	private RelativeLayout filterLayout;
	private ColumnHorizontalScrollView mColumnHorizontalScrollView;
	private LinearLayout containerLayout;
	/**
	 * Parallel to TITLES: the filter code at index i belongs to the title at index i. The empty
	 * first and last entries are spacer tabs, never selected.
	 */
	private String[] filters = {"","SkinJelly" ,"SkinPowder", "Brilliant" ,"Clear" ,"Cheerful" ,"Relaxed","Forest" ,"Nostalgic" ,"Vintage","Abao",""};
	private String[] TITLES = {"","果冻","米粉","灿烂","清澈","愉悦","轻松","森林","怀旧","复古","阿宝 ",""};
	private int mScreenWidth;
	private LinearLayout llMoreColumns;
	private int curIndex;
	public ImageView shadeLeft;
	public ImageView shadeRight;
	private GestureDetector mGestureDetector;
	public ImageView guideIv;
	/**
	 * Set on the first vertical fling, so the guide view is removed from the camera view only
	 * once.
	 */
	private boolean hasRemoveGuid;
	private LinearLayout guideLl;
	public ImageView resImg;
	private TextView sendTv;
	private TextView backCancelTv;
	/**
	 * Path of the last saved capture; sent back to the caller as the "imapath" extra.
	 */
	private String imapath;
	/**
	 * True while a captured image is shown over the preview. It switches the back button between
	 * retake and leave, and it blocks onResume from restarting the camera.
	 */
	private boolean hasCapatured;
	/**
	 * Set by onPause when the camera is released, so onResume restarts only a camera that was
	 * actually stopped.
	 */
	private boolean cameraPaused;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custom_capture);
		// Sends the play service a "HIDE" request under the "msgwin" extra while this screen is
		// open.
		startService(new Intent(this, VideoPlayService.class).putExtra("msgwin", "HIDE"));
		init();
		mGestureDetector = new GestureDetector(this, new SimpleGestureListener());
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
		// TuSdk.camera may return null. Every later camera call checks mCamera, apart from the
		// click handler.
		mCamera = TuSdk.camera(this, 0, cameraView);
		if (mCamera != null) {
			mCamera.setCameraListener(mCameraListener);
			mCamera.setFocusTouchView(TuFocusTouchView.getLayoutId());
			mCamera.setFlashMode(mFlashModel);
			// Touches on the focus view go to onTouch and then to the gesture detector, which is
			// how flings reach the camera-switch and filter-step logic.
			mCamera.getFocusTouchView().setOnTouchListener(this);
			// After each capture the camera is released, which is why the retake path calls start
			// again.
			mCamera.setAutoReleaseAfterCaptured(true);
			mCamera.start();
			final TuCameraOption option = new TuCameraOption();
			option.setSaveToTemp(false);
			option.setSaveToAlbum(false);
		}
		initTabColumn();
		isShowGuide();
	}

	private void init() {
		cameraView = (RelativeLayout) findViewById(R.id.cameraView);
		captureButton = (Button) findViewById(R.id.captureButton);
		filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
		mColumnHorizontalScrollView = (ColumnHorizontalScrollView) findViewById(R.id.cus_scrollView);
		containerLayout = (LinearLayout) findViewById(R.id.cus_container);
		shadeLeft = (ImageView) findViewById(R.id.cus_shade_left);
		shadeRight = (ImageView) findViewById(R.id.cus_shade_right);
		guideIv = (ImageView) findViewById(R.id.guide_iv);
		guideLl = (LinearLayout) findViewById(R.id.guide_ll);
		resImg = (ImageView) findViewById(R.id.res_img_iv);
		backCancelTv = (TextView) findViewById(R.id.backTv);
		sendTv = (TextView) findViewById(R.id.sendTv);

		captureButton.setOnClickListener(mClickListener);
		backCancelTv.setOnClickListener(mClickListener);
	}

	private void initTabColumn() {
		containerLayout.removeAllViews();
		// The spacer tab width depends on mScreenWidth, so this must run after onCreate has read
		// the display width.
		mColumnHorizontalScrollView.setParam(this, mScreenWidth, containerLayout, shadeLeft, shadeRight, llMoreColumns, filterLayout);
		int textWidth = DensityUtil.dip2px(50);
		for (int i = 0; i < TITLES.length; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView columnTextView = new TextView(this);
			columnTextView.setTextAppearance(this, R.style.top_category_scroll_view_item_text);
			columnTextView.setGravity(Gravity.CENTER);
			columnTextView.setText(TITLES[i]);
			columnTextView.setTextColor(Color.WHITE);
			columnTextView.setTextSize(13);
			columnTextView.setPadding(3, 3, 3, 3);
			// The two spacer tabs are half the screen width minus half a tab. That lets the first
			// and last real filters scroll to the centre. For example, with a 1080-pixel screen
			// and a 150-pixel tab, each spacer is (1080 - 150) / 2 = 465 pixels.
			if (i == 0) {
				params.width = (mScreenWidth - textWidth) / 2;
			} else if (i == TITLES.length - 1) {
				params.width = (mScreenWidth - textWidth) / 2;
			} else {
				columnTextView.setPadding(8, 5, 8, 5);
				columnTextView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						// Walks every child: the tapped one is selected through selectTab, and all
						// the others are cleared to white. The spacers have no listener, so they
						// can never be tapped into selection.
						for (int i = 0; i < containerLayout.getChildCount(); i++) {
							View localView = containerLayout.getChildAt(i);
							if (localView != v) {
								localView.setSelected(false);
								((TextView) localView).setTextColor(Color.WHITE);
							} else {
								selectTab(i);
							}
						}
					}
				});
			}
			containerLayout.addView(columnTextView, i, params);
		}
		// Index 5 is the default filter. The one-second delay leaves time for layout, because
		// selectTab reads getLeft and getMeasuredWidth, which are zero until the row has been laid
		// out.
		curIndex = 5;
		final TextView textView = (TextView) containerLayout.getChildAt(curIndex);
		textView.postDelayed(new Runnable() {
			@Override
			public void run() {
				textView.setSelected(true);
				textView.setTextColor(Color.RED);
				selectTab(curIndex);
			}
		}, 1000);
	}

	/**
	 * Applies the filter code for the tab, highlights the tab, and scrolls the row so the tab's
	 * centre sits at the screen's centre.
	 */
	private void selectTab(int tab_postion) {
		curIndex = tab_postion;
		if (mCamera != null) {
			mCamera.setFilterCode(filters[tab_postion]);
		}
		final View checkView = containerLayout.getChildAt(tab_postion);
		checkView.setSelected(true);
		((TextView) checkView).setTextColor(getResources().getColor(R.color.rose_red));
		final int width = checkView.getMeasuredWidth();
		final int left = checkView.getLeft();
		// Example: spacer 465 plus four 150-pixel tabs puts tab 5 at left 1065. Its centre is 1065
		// + 75 = 1140, and 1140 - 540 gives a scroll of 600 on a 1080-pixel screen.
		final int pos = left + width / 2 - mScreenWidth / 2;
		mColumnHorizontalScrollView.smoothScrollTo(pos, 0);
	}

	private void isShowGuide() {
		SharedPreferences sp = getSharedPreferences("Setting", MODE_PRIVATE);
		// The key is per user id. An empty value means this user has not seen the guide, so the
		// guide is shown once and the flag is stored right away.
		String res = sp.getString("isShowGuide-" + UserData.getInstance().getUserId(), "");
		if (StringUtil.isEmpty(res)) {
			guideLl.setVisibility(View.VISIBLE);
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("isShowGuide-" + UserData.getInstance().getUserId(), "1");
			edit.commit();
		} else {
			guideLl.setVisibility(View.GONE);
		}
	}

	private void handleSwitchCameraAction() {
		if (!hasRemoveGuid) {
			cameraView.removeView(guideLl);
			hasRemoveGuid = true;
		}

		if (mCamera != null) {
			mCamera.rotateCamera();
		}
	}

	private View.OnClickListener mClickListener = new TuSdkViewHelper.OnSafeClickListener() {

		@Override
		public void onSafeClick(View v) {
			switch (v.getId()) {
				case R.id.captureButton:
					// Does not check mCamera for null, unlike the lifecycle methods.
					mCamera.captureImage();
					break;
				case R.id.sendTv:
					Intent intent = new Intent();
					intent.putExtra("imapath", imapath);
					setResult(RESULT_OK, intent);
					// Detaching the listener keeps a second tap from setting the result again
					// while the activity finishes.
					sendTv.setOnClickListener(null);
					CustomCameraActivity.this.finish();
					break;
				case R.id.backTv:
					// In the captured state the back button means retake. It recycles the shown
					// bitmap, hides it and restarts the camera instead of leaving the screen.
					if (hasCapatured) {
						hasCapatured = !hasCapatured;
						BitmapDrawable bmpDraw = (BitmapDrawable) resImg.getDrawable();
						if (bmpDraw != null) {
							Bitmap bmp = bmpDraw.getBitmap();
							bmp.recycle();
						}
						resImg.setVisibility(View.GONE);
						sendTv.setOnClickListener(null);
						backCancelTv.setText("返回");
						// The camera was already released after the capture, and this pair of
						// calls brings the preview back.
						mCamera.release();
						mCamera.start();
						return;
					}
					CustomCameraActivity.this.finish();
					break;
				default:
					break;
			}
		}

	};

	private TuSdkCamera.TuSdkCameraListener mCameraListener = new TuSdkCamera.TuSdkCameraListener() {

		@Override
		public void onCameraStateChanged(TuSdkCamera camera, TuSdkCamera.CameraState state) {
			if (state == TuSdkCamera.CameraState.StateStarted) {
				// Runs on every start, including restarts after pause or retake, so the stored
				// flash mode is re-applied each time.
				if (camera.canSupportFlash()) {
					camera.setFlashMode(mFlashModel);
				}
			}
		}

		@Override
		public void onCameraTakedPicture(TuSdkCamera camera, final TuSdkResult result) {
			// The capture callback touches views, so it is moved onto the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showResImg(result);
				}
			});
		}
	};

	private void showResImg(TuSdkResult result) {
		Bitmap image = result.image;
		resImg.setVisibility(View.VISIBLE);
		resImg.setImageBitmap(image);
		backCancelTv.setText("重拍");
		// Toggles the flag to true here; the retake branch toggles it back.
		hasCapatured = !hasCapatured;
		imapath = VideoPlay.CAMERA_DIR + System.currentTimeMillis() + "_png";
		File file = new File(imapath);
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			if (!image.compress(Bitmap.CompressFormat.PNG, 80, fos)) {
				throw new IOException();
			}
			fos.close();
			fos = null;
			// Send is enabled only after the image has been fully written and the stream closed,
			// so the caller never gets a path to a partial file. On failure only a toast is shown
			// and send stays inactive.
			sendTv.setOnClickListener(mClickListener);
		} catch (Exception e) {
			Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
		} finally {
			// fos is set to null after a normal close, so this close runs only when an exception
			// left the stream open.
			if (fos != null) {
				try {
					fos.close();
				} catch (Exception ignored) {
				}
			}
		}
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
		// Restarts only if onPause released the camera and no capture is on screen. A shown
		// capture keeps the camera stopped until the user picks retake.
		if (cameraPaused && mCamera != null && !hasCapatured) {
			mCamera.start();
		}
		cameraPaused = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
		if (mCamera != null) {
			mCamera.release();
			cameraPaused = true;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}

	private class SimpleGestureListener extends GestureDetector.SimpleOnGestureListener {
		final int FLING_MIN_DISTANCE = 80;
		final int FLING_MIN_VELOCITY = 20;

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			// A fling counts as vertical when its Y travel is larger than its X travel. Vertical
			// flings switch the camera; horizontal ones step through the filters.
			if (Math.abs(e1.getY() - e2.getY()) > Math.abs(e1.getX() - e2.getX())) {
				if ((Math.abs(e1.getY() - e2.getY()) > FLING_MIN_DISTANCE) && Math.abs(velocityY) > FLING_MIN_VELOCITY) {
					handleSwitchCameraAction();
				}
			} else {
				// Right-to-left moves to the next filter. For example, a fling from x 500 to x 380
				// travels 120, which is more than 80, so it calls gesSelectab(1), provided the X
				// velocity is over 20.
				if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					gesSelectab(1);
				} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
					gesSelectab(-1);
				}
			}
			return true;
		}
	}

	/**
	 * Keeps the selection within 1 to 10 (TITLES.length - 2), so stepping never lands on a spacer
	 * tab. Any other type value, or a step past either end, does nothing.
	 */
	public void gesSelectab(int type) {
		if ((curIndex < TITLES.length - 2) && (type == 1)) {
			tabslid(type);
			return;
		}
		if ((type == -1) && (curIndex > 1)) {
			tabslid(type);
			return;
		}
	}

	/**
	 * Clears every tab to white first, because selectTab highlights only the new tab and does not
	 * clear the old one.
	 */
	private void tabslid(int type) {
		for (int i = 0; i < containerLayout.getChildCount(); i++) {
			TextView item = (TextView) containerLayout.getChildAt(i);
			item.setTextColor(Color.WHITE);
		}
		selectTab(curIndex + type);
	}

}
