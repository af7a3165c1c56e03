/*
 * Shows one image in a PhotoView. A base64 thumbnail from the intent is drawn at once. If an image
 * URI extra is also present, the larger image is loaded into the same view while a text label
 * shows percent progress. The label is hidden when loading completes or fails, and a failure also
 * shows a short toast.
 */
package com.yd.paoba.chat.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

import uk.co.senab.photoview.PhotoView;

/**
 * 图片查看
 * 
 */
public class PhotoViewActivity extends Activity {
	/**
	 * Log tag used by every loading-listener callback below.
	 */
	private String TAG = "PhotoViewActivity";
	private PhotoView photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view);
		String thumbase64 = getIntent().getStringExtra("thumBase64");
		String imageUri = getIntent().getStringExtra("imageUri");
		photoView = (PhotoView) findViewById(R.id.iv_photo);
		final TextView loadPercent = (TextView) findViewById(R.id.load_percent);
		// The thumbnail goes in first so the view shows something while the larger image
		// downloads.
		ImageLoaderDisplay.displayBase64Image(thumbase64, photoView);
		// With no URI, only the thumbnail is shown and no progress listener is attached.
		if (!StringUtil.isEmpty(imageUri)) {
			ImageLoaderDisplay.displayBigImage(imageUri, photoView,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							L.d(TAG, "started");
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
							L.d(TAG, "failed");
							// Hide the label so a partial percentage is not left on screen after
							// failure.
							loadPercent.setVisibility(View.GONE);
							Toast.makeText(PhotoViewActivity.this, "图片加载失败",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							L.d(TAG, "complete");
							loadPercent.setVisibility(View.GONE);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
							L.d(TAG, "cancelled");
						}
					}, new ImageLoadingProgressListener() {

						@Override
						public void onProgressUpdate(String arg0, View arg1,
								int current, int total) {
							// Multiplying by a long keeps large byte counts from overflowing int;
							// for example, current 30,000,000 of total 60,000,000 gives
							// 3,000,000,000 / 60,000,000 = 50%.
							loadPercent.setText((int) (current * 100L / total) + "%");
						}
					});
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
