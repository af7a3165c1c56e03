/*
 * Holds shared Universal Image Loader option sets and static helpers that load images into
 * ImageViews through the ImageLoader singleton and then post-process the result. Most helpers pass
 * one of the option fields plus a listener. The listener's onLoadingComplete either adjusts the
 * view's scale type and background, or hands the bitmap to roundedCornerBitmap, which crops it
 * into a circle with an optional colored ring. Other helpers decode Base64 text straight into a
 * view and blur a bitmap with RenderScript.
 */
package com.yd.paoba.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.zennolia.paoba.R;

import io.rong.message.utils.BitmapUtil;

/**
 *
 * 图片显示
 * 
 *
 */
public class ImageLoaderDisplay {

	/**
	 * 设置图片显示参数
	 */
	public static DisplayImageOptions bigImageOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
			.displayer(new BitmapDisplayer() {

				// Custom displayer: a bitmap wider or taller than 3000 px is halved in each
				// dimension before display, e.g. 4000x2000 becomes 2000x1000. The full-size
				// original is then recycled. Smaller bitmaps are shown as decoded, and a null
				// bitmap shows nothing.
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					if (bitmap != null) {
						if (bitmap.getWidth() > 3000 || bitmap.getHeight() > 3000) {
							Bitmap scaleBm = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2,
									bitmap.getHeight() / 2, true);
							imageAware.setImageBitmap(scaleBm);
							// Recycle only after the scaled copy has been created from the
							// original and set on the view.
							if (!bitmap.isRecycled()) {
								bitmap.recycle();
							}
						} else {
							imageAware.setImageBitmap(bitmap);
						}
					}
				}
			}).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * This option set and the ones after it, except headIconOptions and noBackgroundOptions, cache
	 * in memory and on disk and decode without downscaling in RGB_565. Each shows one drawable
	 * while loading, for an empty URI and on failure.
	 */
	public static DisplayImageOptions squareOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.daren_logo).showImageForEmptyUri(R.drawable.daren_logo)
			.showImageOnFail(R.drawable.daren_logo).build();
	public static DisplayImageOptions horizontalOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.video_h_logo).showImageForEmptyUri(R.drawable.video_h_logo)
			.showImageOnFail(R.drawable.video_h_logo).build();
	public static DisplayImageOptions verticalOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.video_v_logo).showImageForEmptyUri(R.drawable.video_v_logo)
			.showImageOnFail(R.drawable.video_v_logo).build();

	// 播放 默认大图
	public static DisplayImageOptions darenBigOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.video_click_big_logo)
			.showImageForEmptyUri(R.drawable.video_click_big_logo)
			.showImageOnFail(R.drawable.video_click_big_logo).build();

	// 滚动条小图
	public static DisplayImageOptions dbrightVerticalOptions = new DisplayImageOptions.Builder()
			.delayBeforeLoading(50).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.video_click_small_logo)
			.showImageForEmptyUri(R.drawable.video_click_small_logo)
			.showImageOnFail(R.drawable.video_click_small_logo).build();
	/**
	 * Memory caching is off here. The un-logged-in icon stands in while loading and for empty or
	 * failed URIs.
	 */
	public static DisplayImageOptions headIconOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.RGB_565).showImageOnLoading(R.drawable.un_login_icon)
			.showImageForEmptyUri(R.drawable.un_login_icon).showImageOnFail(R.drawable.un_login_icon).build();

	// 聊天时的媒体文件
	public static DisplayImageOptions chatMediaOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.rc_image).showImageForEmptyUri(R.drawable.rc_image)
			.showImageOnFail(R.drawable.rc_image).build();

	// 礼物没有背景的图
	public static DisplayImageOptions noBackgroundOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(false).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	// 相册显示图片
	public static DisplayImageOptions selectImageOptions = new DisplayImageOptions.Builder().delayBeforeLoading(50)
			.cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.NONE).bitmapConfig(Bitmap.Config.RGB_565)
			.showImageOnLoading(R.drawable.video_click_small_logo)
			.showImageForEmptyUri(R.drawable.video_click_small_logo)
			.showImageOnFail(R.drawable.video_click_small_logo).build();

	/**
	 * 
	 * @param context
	 * @param imageView
	 *            需要显示图片的imageview
	 * @param displayImageOptions
	 *            显示场景的参数
	 * @param imageUrl
	 *            大图的路径
	 * @param imageFile
	 *            图片的缩略图路径
	 * @param type
	 *            对imageview的参数有无操作
	 * @param imageType
	 *            该图片是横屏还是竖屏
	 */
	public static void disPlayImage(final Context context, final ImageView imageView,
			DisplayImageOptions displayImageOptions, String imageUrl, final String imageFile, final int type,
			final String imageType) {
		// Wrapping the view once lets the failure fallback below reuse the same target; false
		// tells the wrapper not to measure the view's actual size.
		final ImageAware imageAware = new ImageViewAware(imageView, false);

		// With no large-image URL, only the thumbnail path is loaded, with no listener, so the
		// scale and background adjustments below never run for it.
		if (StringUtil.isEmpty(imageUrl)) {
			ImageLoader.getInstance().displayImage(imageFile, imageAware, displayImageOptions);
		} else {
			ImageLoader.getInstance().displayImage(imageUrl, imageAware, displayImageOptions,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							if (loadedImage != null) {

								int pictureWidth = loadedImage.getWidth();
								int pictureHeight = loadedImage.getHeight();
								ImageView iv = (ImageView) view;

								// type selects when the loaded image gets a black background and
								// FIT_CENTER scaling so the whole image fits the view. Other type
								// values leave the view untouched, and so do square images in
								// every case.
								switch (type) {
								case 0:// 广场
									// Square screen: only landscape images, e.g. 800x600, are
									// adjusted.
									if (pictureWidth > pictureHeight) {// 横屏
										iv.setBackgroundColor(context.getResources().getColor(R.color.black));
										iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
									}
									break;
								case 1:// 订单详情
									// && binds tighter than ||, so this reads (H and taller than
									// wide) or (V and wider than tall). The view is adjusted when
									// the image's shape contradicts the declared orientation, e.g.
									// H with a 600x800 image.
									if ("H".equals(imageType) && pictureHeight > pictureWidth
											|| ("V".equals(imageType) && pictureWidth > pictureHeight)) {
										iv.setBackgroundColor(context.getResources().getColor(R.color.black));
										iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
									}

									break;
								case 2:// 播放器
									// Player: only portrait images are adjusted.
									if (pictureHeight > pictureWidth) {
										iv.setBackgroundColor(context.getResources().getColor(R.color.black));
										iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
									}
									break;
								}
							}
						}

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);
							// On failure the thumbnail is loaded into the same wrapped view with
							// the loader's default options, not displayImageOptions.
							ImageLoader.getInstance().displayImage(imageFile, imageAware);
						}
					});
		}

	}

	/**
	 * 显示融云发送的图片
	 * 
	 * @param base64
	 * @param imageView
	 */
	public static void displayBase64Image(String base64, ImageView imageView) {
		// Empty text or a null view does nothing, and a null decode result leaves the view's
		// current image in place.
		if (!StringUtil.isEmpty(base64) && null != imageView) {
			Bitmap bitmap = BitmapUtil.getBitmapFromBase64(base64);

			if (null != bitmap) {
				imageView.setImageBitmap(bitmap);
			}
		}

	}

	/**
	 * 将图片转换成圆角图片
	 * 
	 * @param bitmap
	 * @param imageView
	 * @param pixels
	 * @param bColor
	 */
	public static void roundedCornerBitmap(Bitmap bitmap, ImageView imageView, int pixels, int bColor) {
		// imageView is dereferenced whenever bitmap is non-null, so it must not be null then; a
		// null bitmap leaves the view unchanged.
		if (bitmap != null) {
			int imgWidth = bitmap.getWidth();
			int imgHeight = bitmap.getHeight();
			// The crop is a square the size of the shorter side, e.g. 100 for a 200x100 bitmap.
			int imgSize = (imgWidth > imgHeight) ? imgHeight : imgWidth;
			int border = pixels;
			// pixels is in view pixels and is rescaled to bitmap pixels by imgSize over view
			// width, e.g. 100 * 5 / 50 = 10 for a 50-px-wide view. Before layout, when the width
			// is 0, pixels is used as is.
			if (border != 0 && imageView.getWidth() != 0) {
				border = imgSize * pixels / imageView.getWidth();
			}
			// The output is the square plus a border on each side: 100 + 2 * 10 = 120 in the
			// example, centred at 60.
			int imgSize1 = imgSize + border * 2;
			int cx = imgSize1 / 2;
			int cy = imgSize1 / 2;
			// Integer half of the square: 50 in the example.
			float roundPx = imgSize / 2;

			// ARGB_4444 keeps an alpha channel, so the area outside the circle can stay
			// transparent.
			Bitmap output = Bitmap.createBitmap(imgSize1, imgSize1, Bitmap.Config.ARGB_4444);
			Canvas canvas = new Canvas(output);
			// Start fully transparent so only the drawn shapes show.
			canvas.drawARGB(0, 0, 0, 0);

			int left = 0;
			int top = 0;
			// Centre the source square on the longer side: left = (200 - 100) / 2 = 50 in the
			// example.
			if (imgWidth > imgHeight) {
				left = (imgWidth - imgHeight) / 2;
			} else if (imgHeight > imgWidth) {
				top = (imgHeight - imgWidth) / 2;
			}

			Rect src = new Rect(left, top, left + imgSize, top + imgSize);
			Rect dst = new Rect(border, border, border + imgSize, border + imgSize);
			final RectF rectF = new RectF(dst);
			Paint paint = new Paint();
			paint.setAntiAlias(true);

			paint.setColor(bColor);
			// Draw the mask in bColor. A corner radius of border + roundPx (60) is at least half
			// of the 100-px square, so the mask draws as a circle.
			canvas.drawRoundRect(rectF, border + roundPx, border + roundPx, paint);

			// SRC_IN keeps the bitmap only where the mask was drawn, giving a circular crop inside
			// the border.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, src, dst, paint);
			if (border > 0) {
				// DST_OVER paints the full 120-px circle behind the existing pixels, leaving a
				// bColor ring that is border pixels wide around the photo.
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OVER));
				canvas.drawCircle(cx, cy, imgSize1 / 2, paint);
			}
			imageView.setImageBitmap(output);
		}
	}

	/**
	 * 通用图片显示使用（不带背景显示）
	 * 
	 * @param url
	 *            图片路径
	 * @param iv
	 * @param listener
	 */
	public static void displayGiftImage(String url, ImageView iv, ImageLoadingListener listener) {
		// noBackgroundOptions set no placeholder drawables and cache only on disk.
		ImageLoader.getInstance().displayImage(url, iv, noBackgroundOptions, listener);
	}

	/**
	 * 显示带圆角的头像
	 * 
	 * @param iUrl
	 * @param iv
	 * @param border
	 */
	public static void displayheadIconRoundedCorner(String iUrl, final ImageView iv, final int border) {

		// After loading, the listener sets a circular copy with a white ring on the view. border
		// goes through DensityUtil.dip2px first, and a border of 0 gives no ring.
		ImageLoader.getInstance().displayImage(iUrl, iv, headIconOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageLoaderDisplay.roundedCornerBitmap(loadedImage, (ImageView) view, DensityUtil.dip2px(border),
							Color.WHITE);
				}
			}
		});

	}

	/**
	 * 显示带圆角无背景 底色的图片
	 * 
	 * @param iUrl
	 * @param iv
	 * @param border
	 */
	private static void displayRoundedCornerNobackground(String iUrl, final ImageView iv, final int border) {

		// Same flow as the head icon, but with noBackgroundOptions, so no placeholder is shown and
		// nothing is cached in memory.
		ImageLoader.getInstance().displayImage(iUrl, iv, noBackgroundOptions, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				if (loadedImage != null) {
					ImageLoaderDisplay.roundedCornerBitmap(loadedImage, (ImageView) view, DensityUtil.dip2px(border),
							Color.WHITE);
				}
			}
		});

	}

	public static void displayRoundedCornerNoBlackground(String iUrl, final ImageView iv) {
		// A zero border makes roundedCornerBitmap draw only the circular crop, with no ring.
		ImageLoaderDisplay.displayRoundedCornerNobackground(iUrl, iv, 0);
	}

	public static void displayheadIconRoundedCorner(String iUrl, final ImageView iv) {
		ImageLoaderDisplay.displayheadIconRoundedCorner(iUrl, iv, 0);
	}

	public static void displayBigImage(String url, ImageView iv, ImageLoadingListener listener) {
		displayBigImage(url, iv, listener, null);
	}

	public static void displayBigImage(String url, ImageView iv, ImageLoadingListener listener,
			ImageLoadingProgressListener pListener) {
		// Empty URLs are ignored, so neither listener is called for them.
		if (!StringUtil.isEmpty(url)) {
			ImageLoader.getInstance().displayImage(url, iv, bigImageOptions, listener, pListener);
		}
	}

	/**
	 * 高斯模糊
	 * 
	 * @param context
	 * @param bkg
	 */
	@SuppressLint("NewApi")
	public static Bitmap imageBlur(Context context, Bitmap bkg) {
		// ScriptIntrinsicBlur needs API 17; older devices get the input bitmap back unblurred.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			// Blur into a new ARGB_8888 bitmap of the same size, leaving bkg as it is.
			Bitmap bitmap = Bitmap.createBitmap((int) bkg.getWidth(), (int) bkg.getHeight(), Bitmap.Config.ARGB_8888);
			// 25 is the largest radius ScriptIntrinsicBlur accepts.
			float radius = 25;
			RenderScript rs = RenderScript.create(context);
			ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
			Allocation allIn = Allocation.createFromBitmap(rs, bkg);
			Allocation allOut = Allocation.createFromBitmap(rs, bitmap);
			blurScript.setRadius(radius);
			blurScript.setInput(allIn);
			blurScript.forEach(allOut);
			allOut.copyTo(bitmap);
			// The RenderScript context is destroyed only after copyTo has moved the result into
			// the bitmap.
			rs.destroy();
			return bitmap;

		}
		return bkg;
	}

}
