/*
 * Loads an image from the path passed in the "path" extra and shows it downsampled to about screen
 * width and turned upright from its EXIF orientation. The crop view is locked to a fixed aspect
 * ratio. Saving writes the crop as a JPEG into the image cache directory and returns its path as
 * "upLoadpath" with result code 2, then finishes. If the path is missing or is not a file, no save
 * listener is attached, and the back button is the only way out.
 */
package com.yd.paoba;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.edmodo.cropper.CropImageView;
import com.yd.paoba.util.L;
import com.zennolia.paoba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DisposePictureActivity extends Activity {
	private CropImageView cropImageView;
	private TextView saveBtn;
	private ImageView personalBack;
	private String TAG = "DisposePictureActivity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dispose);
		Intent data = getIntent();
		// getExtras() is used directly; any failure while loading is logged by the try around
		// setImg rather than crashing.
		String imagePath = data.getExtras().getString("path");
		saveBtn = (TextView) findViewById(R.id.save);
		
		 cropImageView = (CropImageView) findViewById(R.id.CropImageView);
		 personalBack = (ImageView) findViewById(R.id.personal_back);
		 cropImageView.setFixedAspectRatio(true);
		personalBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				}
			});
		try {
			setImg(imagePath);
		} catch (Exception e) {
			L.e(TAG, "",e);
		}
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private void setImg(String imagePath) {
		if ((imagePath != null) && new File(imagePath).isFile()) {
			int degree = readPictureDegree(imagePath);
			int widthPixels = getResources().getDisplayMetrics().widthPixels;
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first decode reads only the dimensions, so the sample size can be chosen without
			// loading the full bitmap.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath,options);
			L.d(TAG, options.outWidth+ "   "+options.outHeight);
			int imgWidth = options.outWidth;
			// After a 90- or 270-degree rotation, the stored height is the width shown on screen.
			if(degree == 90 || degree == 270)imgWidth = options.outHeight;
			int scale = 1;
			if(imgWidth > widthPixels){
				// Integer division sets the sample size. For example, a 3000-pixel width on a
				// 1080-pixel screen gives 3000 / 1080 = 2.
				scale = (int) (imgWidth / widthPixels); 
				// A width between one and two screen widths, such as 1500, divides to 1, so it is
				// forced to 2 to reduce it at all.
				if(scale == 1) scale = 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = scale;
			final Bitmap bitmapSrc = BitmapFactory.decodeFile(imagePath,options);
			L.d(TAG, bitmapSrc.getWidth() + "   "+ bitmapSrc.getHeight()+
					"   "+bitmapSrc.getByteCount());
				cropImageView.setImageBitmap(bitmapSrc);
			if(degree != 0)cropImageView.rotateImage(degree);
			saveBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
					Bitmap bitmap = cropImageView.getCroppedImage();
					String path  = 	compressBmpToFile(bitmap);
					if(!bitmap.isRecycled())bitmap.recycle();
					Intent result =new Intent(DisposePictureActivity.this, MyPersonalActivity.class);
					// With a null path, no result is set, but the activity still finishes below.
					if (path != null) setResult(2,result.putExtra("upLoadpath", path));
					} catch (Exception e) {
						L.e(TAG, "",e);
					}
					// The source bitmap is recycled and the screen is closed whether or not the
					// save worked.
					if(!bitmapSrc.isRecycled())bitmapSrc.recycle();
					finish();
				}
			});
		}

	}

	// 读取图片属性：旋转的角度
	private int readPictureDegree(String path) {
		int degree  = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			// Only the three rotation orientations map to a degree. Any other value, including the
			// default 1, or a failed EXIF read, gives 0.
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree =  180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree =  270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	
	private   String compressBmpToFile(Bitmap bmp){
		// The name is the current time in milliseconds, so each save makes a new file.
		File file = new File(VideoPlay.IMAGE_CACHE_DIR + "/" + System.currentTimeMillis()+ "_jpg");
		int quality = 80;
		FileOutputStream fos = null;
		boolean ok;
		try {
			fos = new FileOutputStream(file);
			 ok = bmp.compress(Bitmap.CompressFormat.JPEG, quality, fos);
			  fos.flush();
	        fos.close();
		} catch (IOException e) {
			 L.e(TAG, e);
			 return null;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					L.e(TAG, e);
				}
			}
		}
		// Returns null both on an I/O error and when compress reports failure. Callers treat null
		// as "nothing to upload".
		if (!ok) return null;
		return file.getAbsolutePath();
	}
}
