/*
 * Uploads one image or video per start command to object storage and then registers it with the
 * app server. Images ("imge") are first scaled down, turned upright and re-encoded on a new
 * thread. Videos may resume a multipart upload from a given key, uploadId and partNum. The
 * main-thread handler drives the steps: UPLOAD_START builds the object key and starts the
 * uploader, and MKs3FileUploadListener reports progress and registers video parts. On success the
 * server's response comes back as UPLOAD_SUCCEED and becomes a toast plus a PicMsg or ZoneVideo
 * event. The fields hold the current upload's state, and each new start command overwrites them.
 */
package com.yd.paoba.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.yd.paoba.dom.ZoneVideo;
import com.yd.paoba.eventbus.domain.AbortEvent;
import com.yd.paoba.eventbus.domain.PicMsg;
import com.yd.paoba.eventbus.domain.UploadImgProgressEvent;
import com.yd.paoba.eventbus.domain.UploadVideoProgressEvent;
import com.yd.paoba.kss.Ks3ClientFactory;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.MD5;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadService extends Service {

	private String TAG = "UploadImgService";
	private String key;
	private String path;
	private String uploadType;
	private String type;
	private final int UPLOAD_SUCCEED = 1, UPLOAD_FAILURE = 2, UPLOAD_START = 3;
	private int videoId;
	private int partNum = 0;
	private String uploadId;
	private Ks3ClientFactory.Uploader uploader;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		uploadType = intent.getStringExtra("uploadType");
		type = intent.getStringExtra("type");
		path = intent.getStringExtra("path");
		if ("video".equals(uploadType)) {
			videoId = intent.getIntExtra("videoId", -1);
			key = intent.getStringExtra("key");
			partNum = intent.getIntExtra("partNum", 0);
			uploadId = intent.getStringExtra("uploadId");
			// Videos skip image processing and start at once; a non-empty key and uploadId here
			// make the upload resume from partNum.
			handler.sendEmptyMessage(UPLOAD_START);
		} else if ("imge".equals(uploadType)) {
			new Thread(new Runnable() {

				@Override
				public void run() {

					// Decoding and re-encoding the bitmap runs on its own thread, and the
					// processed copy's path then replaces path.
					path = rotateImage(path);
					if (path == null) {
						handler.sendEmptyMessage(UPLOAD_FAILURE);
						return;
					}
					handler.sendEmptyMessage(UPLOAD_START);

				}
			}).start();

		}

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		AbortEvent abortEvent = new AbortEvent();
		if (uploader != null && uploader.abort()) {
			abortEvent.setAbort(true);
		} else {
			abortEvent.setAbort(false);
		}
		EventBus.getDefault().post(abortEvent);
		super.onDestroy();
	}

	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_SUCCEED:// 成功
				String resp = (String) msg.obj;
				if (!StringUtil.isEmpty(resp)) {
					JSONObject object = JSONUtil.toJSONObject(resp);
					// An image counts as uploaded only when result is the string "1"; the new
					// image's id, URLs, count and file name are then sent out in a PicMsg.
					if ("imge".equals(uploadType)) {
						if ("1".equals(JSONUtil.getString(object, "result"))) {
							Toast.makeText(UploadService.this, "图片上传成功", 0)
									.show();

							int uploadImageNum = JSONUtil.getInt(object,
									"uploadImageNum");

							EventBus.getDefault().post(
									new PicMsg(JSONUtil.getInt(object,
											"imageId"), JSONUtil.getString(
											object, "imageUrl"), JSONUtil
											.getString(object, "thumbUrl"),
											uploadImageNum, JSONUtil.getString(
													object, "fileName")));
						} else {
							Toast.makeText(UploadService.this, "图片上传失败", 0)
									.show();
						}
					} else if ("video".equals(uploadType)) {
						ZoneVideo zoneVideo = new ZoneVideo();
						// For a video, a ZoneVideo is posted either way: with the thumbnail URL
						// from the nested data object on success, or with an empty URL on failure.
						if (1 == JSONUtil.getInt(object, "result")) {
							zoneVideo.setVideoImageUrl(JSONUtil.getString(
									JSONUtil.toJSONObject(JSONUtil.getString(
											object, "data")), "videoImageUrl"));
							Toast.makeText(UploadService.this, "视频上传成功", 0)
									.show();
						} else {
							zoneVideo.setVideoImageUrl("");
							Toast.makeText(UploadService.this, "视频上传失败", 0)
									.show();
						}
						EventBus.getDefault().post(zoneVideo);
					}
				}
				break;
			case UPLOAD_FAILURE:// 失败
				if ("imge".equals(uploadType)) {
					EventBus.getDefault().post(new PicMsg(-1));
					Toast.makeText(UploadService.this, "图片上传失败", 0).show();
				} else if ("video".equals(uploadType)) {
					Toast.makeText(UploadService.this, "视频上传失败", 0).show();
					ZoneVideo zoneVideo = new ZoneVideo();
					zoneVideo.setVideoImageUrl("");
					EventBus.getDefault().post(zoneVideo);
				}
				break;
			case UPLOAD_START:
				String random = "" + System.currentTimeMillis();
				String md5 = MD5.md5(random);
				// The object name is the MD5 of the current millisecond time. The extension comes
				// from the last "." in the path, or from the last "_" when there is no dot; for
				// example, type "home" and path "/sd/a.jpg_png" give "home/<md5>.jpg_png", while
				// "/sd/photo_png" gives "home/<md5>_png".
				int dot = path.lastIndexOf(".");
				if (dot == -1) {
					dot = path.lastIndexOf("_");
				}
				// A key is built only for a fresh upload, so a resumed video keeps the key it
				// started with; "userCenter" and "home" share the home prefix, and other types use
				// their own name.
				if (StringUtil.isEmpty(key) && StringUtil.isEmpty(uploadId)) {
					StringBuilder sb = new StringBuilder();
					if ("userCenter".equals(type) || "home".equals(type)) {
						sb.append("home");
					} else {
						sb.append(type);
					}
					sb.append("/" + md5 + (dot > -1 ? path.substring(dot) : ""));
					key = sb.toString();// 组装key
				}
				File file = new File(path);
				Ks3ClientFactory ks3Factory = Ks3ClientFactory.getInstance();
				uploader = ks3Factory.obtianUploader();
				// When both key and uploadId are present, the multipart call continues from
				// partNum; otherwise the whole file goes up in one call.
				if (!StringUtil.isEmpty(key) && !StringUtil.isEmpty(uploadId)) {
					uploader.uploadFile(partNum, key, file, uploadId,
							new MKs3FileUploadListener());
				} else {
					uploader.uploadFile(key, file, new MKs3FileUploadListener());
				}

				break;
			default:
				break;
			}
		}
	};

	// 上传回调
	public class MKs3FileUploadListener extends Ks3ClientFactory.Ks3FileUploadListener {

		/**
		 * Each listener updates one event object and reposts it on every progress callback, so
		 * subscribers receive the same instance each time.
		 */
		UploadImgProgressEvent uploadImgProgress = new UploadImgProgressEvent(
				0);
		UploadVideoProgressEvent uploadVideoProgress = new UploadVideoProgressEvent(
				0);

		@Override
		public void onSuccess(String addr) {
			// The server call goes through ThreadUtil rather than running in the callback. Its
			// response is sent back to the handler, so the toasts and events come from the
			// handler's thread.
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {
					String uploadRes = "";
					if ("imge".equals(uploadType)) {
						uploadRes = HttpUtil.uploadImgRes(type, key.toString());
					} else if ("video".equals(uploadType)) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("videoId", "" + videoId);
						// The key is sent with the video record only for files under 5 MiB
						// (5,242,880 bytes); parts reported through onUploadPartSuccess send the
						// key there instead.
						if (new File(path).length() < 5 * 1024 * 1024) {
							params.put("videoFile", key.toString());
						}
						uploadRes = VolleyUtils
								.synPostaMapRequest(
										"http://user.service.example/user/upload/video.do",
										params);
					}
					L.d(TAG, "==总====onSuccess======" + uploadRes);
					// Clearing key and uploadId makes the next start build a fresh key instead of
					// resuming.
					key = "";
					uploadId = "";
					Message message = handler.obtainMessage();
					message.obj = uploadRes;
					message.what = UPLOAD_SUCCEED;
					handler.sendMessage(message);
				}
			});

		}

		@Override
		public void onFailure() {
			handler.sendEmptyMessage(UPLOAD_FAILURE);
		}

		@Override
		public void onUploadPartSuccess(final int partNum, final String uploadId) {
			// Only video parts are registered with the server, each with its number and the
			// multipart uploadId; the parameters hide the fields of the same names.
			if ("video".equals(uploadType)) {
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						Map<String, String> params = new HashMap<String, String>();
						params.put("type", "video");
						params.put("videoFile", key.toString());
						params.put("videoId", "" + videoId);
						params.put("num", "" + partNum);
						params.put("uploadid", uploadId);
						String resp = VolleyUtils
								.synPostaMapRequest(
										"http://user.service.example/user/upload/videoblock.do",
										params);
						L.d(TAG, "======onUploadPartSuccess======"
								+ resp);
						JSONObject jObj = JSONUtil.toJSONObject(resp);
						if (1 != JSONUtil.getInt(jObj, "result")) {// 失败，中止上传
							uploader.abort();
						}
					}
				});
			}
		}

		@Override
		public void onProgress(int progress) {
			if ("imge".equals(uploadType)) {
				uploadImgProgress.setProcess(progress);
				EventBus.getDefault().post(uploadImgProgress);
			} else if ("video".equals(uploadType)) {
				uploadVideoProgress.setProcess(progress);
				EventBus.getDefault().post(uploadVideoProgress);
			}
			super.onProgress(progress);
		}

		@Override
		public void onCancel() {
			L.d(TAG, "======onCancel");
			super.onCancel();
		}

	}

	/**
	 * Returns the path of a PNG copy that is scaled to about 1000 px and turned upright by its
	 * EXIF angle. It returns the original path if writing the copy fails, or null if the image
	 * cannot be decoded.
	 */
	private String rotateImage(String srcPath) {

		int angle = readPictureDegree(srcPath);

		// 数值越大，图片像素越低
		int inSampleSize = 1;
		// 最大宽度
		int maxWidth = 1000;
		// 最大高度
		int maxHeigth = 1000;

		// 只解析图片边沿，获取宽高
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);

		int bitmapWidth = options.outWidth;
		int bitmapHeight = options.outHeight;

		// For 90 and 270 degrees the sides are swapped, so the limits apply to the image as it
		// will look after rotation.
		if (angle == 90 || angle == 270) {
			bitmapWidth = options.outHeight;
			bitmapHeight = options.outWidth;
		}

		// inSampleSize 按照高度和宽度较小的倍数进行缩放
		if (bitmapHeight > maxHeigth || bitmapWidth > maxWidth) {
			// The smaller ratio is used. For example, 4000×3000 turned 90 degrees becomes 3000
			// wide by 4000 high, which gives ratios 4 and 3 and an inSampleSize of 3; the decoder
			// may round that down to 2.
			int heightRatio = Math.round((float) bitmapHeight
					/ (float) maxHeigth);
			int widthRatio = Math.round((float) bitmapWidth / (float) maxWidth);

			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		// 对位图解码
		options.inJustDecodeBounds = false;
		// 对位图进行缩放
		options.inSampleSize = inSampleSize;

		Bitmap bitmapSrc = BitmapFactory.decodeFile(srcPath, options);
		if (bitmapSrc == null) {
			return null;
		}
		if (angle != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(angle);
			Bitmap rotated = Bitmap.createBitmap(bitmapSrc, 0, 0,
					bitmapSrc.getWidth(), bitmapSrc.getHeight(), matrix, true);
			// createBitmap can return the source itself, so the source is recycled only when a new
			// bitmap was made.
			if (rotated != bitmapSrc) {
				bitmapSrc.recycle();
				bitmapSrc = rotated;
			}
		}

		// The copy is written beside the source with "_png" appended; PNG is lossless, so the
		// quality of 80 is ignored.
		String fileName = srcPath + "_" + "png";
		File filepath = new File(fileName);
		try {
			FileOutputStream fos = new FileOutputStream(filepath);
			bitmapSrc.compress(Bitmap.CompressFormat.PNG, 80, fos);
			fos.close();
			srcPath = filepath.getPath();
			return srcPath;
		} catch (Exception e) {
			// If writing fails, the unprocessed source path is returned, so the original file is
			// uploaded.
			return srcPath;
		} finally {
			if (!bitmapSrc.isRecycled()) {
				bitmapSrc.recycle();// 回收bitmap空间

			}
		}

	}

	/**
	 * 读取图片属性：旋转的角度
	 * 
	 * @param path
	 *            图片绝对路径
	 * @return degree旋转的角度
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			// Flipped or transposed orientations and a missing tag fall through to 0, as does an
			// IOException.
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
}
