/*
 * Lets the user record a voice clip by holding a button, play the current clip, discard a new
 * take, or confirm it. Confirming uploads the file through the Ks3ClientFactory uploader and then
 * posts its key and duration to the server. The current clip comes from one of three places: a
 * path and duration saved in the "parameter" SharedPreferences, an audio URL from the intent that
 * is downloaded on a worker thread, or a fresh recording. Worker threads report back through the
 * handler, which updates the seconds counter, upload progress and the final outcome. The flags
 * islong, nativeVoice, nativeVoices and pathVoices are shared by the touch listener, the recorder
 * callbacks, cancelRecord and stopRecord, and they decide which clip is restored after a short or
 * cancelled take.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.paoba.kss.Ks3ClientFactory;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.MD5;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.voice.VoicePlayer;
import com.yd.paoba.voice.VoiceRecorder;
import com.yd.paoba.widget.LoadingDialog;
import com.zennolia.paoba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Date;

public class RecordActivity extends Activity implements View.OnClickListener {
	private ImageView voiceIM;
	private TextView time;
	private boolean timer = false;
	private long num = 0;
	private ImageView abolishIV;
	private ImageView cofIV;
	/**
	 * Path of the clip that playback and upload use. It is static, so every instance of this class
	 * shares it, and onDestroy resets it to null.
	 */
	private static String path;
	private static String paths;
	private int VoiceDuration;
	private AnimationDrawable animationDrawable;
	private TextView recordingTV;
	private boolean nativeVoice = false;
	private int originaltime;
	private String originalPath;
	/**
	 * Duration in seconds that is sent with the upload and stored as voice_duration on success.
	 */
	private static int haveTime;
	private SharedPreferences sp;
	private boolean islong = true;
	private boolean pathVoices = false;
	VoiceRecorder voiceRecorder;
	private VoicePlayer voicePlayer;
	/**
	 * Message codes: 0 is a timer tick, 2 is upload plus server success, 3 is failure, 4 is upload
	 * progress in arg1, and 5 means the download has finished.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 4:
				int progress = msg.arg1;
				uploadImgDialog.setProcess(progress);
				break;
			case 3:
				Toast.makeText(RecordActivity.this, "音频上传失败", Toast.LENGTH_SHORT)
						.show();
				uploadImgDialog.dismiss();
				Intent intent1 = new Intent();
				intent1.putExtra("isTure", false);
				setResult(12, intent1);
				finish();
				break;
			// Deletes the previously saved clip before saving this one, so only the newest
			// upload's file is kept in preferences.
			case 2:
				uploadImgDialog.dismiss();
				sp = getSharedPreferences("parameter", 0);
				String existPath = sp.getString("voice_path", "");// 返回我得上次用户录入的音频地址
				File file = new File(existPath);
				if (file.exists()) {
					file.delete();
				}
				SharedPreferences.Editor edit = sp.edit();
				edit.putString("voice_path", path);
				edit.putLong("voice_duration", haveTime);
				edit.commit();
				Toast.makeText(RecordActivity.this, "音频上传成功", Toast.LENGTH_SHORT)
						.show();
				Intent intent = new Intent();
				intent.putExtra("isTure", true);
				setResult(12, intent);
				finish();
				break;
			case 0:
				// num keeps counting after timer is cleared, but the label only changes while
				// timer is set.
				num++;
				if (timer) {
					time.setText(num + " S");
				}
				break;
			case 5:
				// Playback of the downloaded clip is allowed only once the whole file has been
				// written.
				voiceIM.setOnClickListener(RecordActivity.this);
				break;
			}
		};
	};
	private LoadingDialog uploadImgDialog;// 音频上载等待
	private boolean isTure = true;
	private String audioUrl;
	private int audioSeconds;
	private boolean nativeVoices = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		Intent intent = getIntent();
		audioUrl = intent.getStringExtra("audioUrl");
		audioSeconds = intent.getIntExtra("audioSeconds", 0);
		initView();

		recordingTV.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Recording is only offered on the armeabi and armeabi-v7a ABIs. On any other ABI,
				// a press shows a toast and the touch is consumed without recording.
				if (!"armeabi-v7a".equals(Build.CPU_ABI)
						&& !"armeabi".equals(Build.CPU_ABI)) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						Toast.makeText(RecordActivity.this,
								"该手机暂不支持语音消息，请关注版本更新", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Any playback is stopped and the play button is disabled before a new
						// take begins.
						voiceIM.setClickable(false);
						if (voicePlayer != null)
							voicePlayer.stop();
						StartRecord();
						voiceIM.setClickable(false);
						voiceIM.setBackgroundResource(R.drawable.voice_v_0);
						recordingTV
								.setBackgroundResource(R.drawable.record_layer_list);
						voiceRecorder = VoiceRecorder.obtain(
								RecordActivity.this, VideoPlay.RECORD_DIR
										+ DateUtil.yMdHms(new Date()) + "_amr",
								new VoiceRecorder.VoiceRecordListener() {

									@Override
									public void onVolume(final int volume) {
										time.post(new Runnable() {
											@Override
											public void run() {
												int v = volume;
												// Clamps the level so that only voice_v_0 to
												// voice_v_3 are looked up. For example, a volume of
												// 5 shows voice_v_3.
												if (v > 3) {
													v = 3;
												}
												if (islong)
													voiceIM.setImageResource(getResources()
															.getIdentifier(
																	"voice_v_"
																			+ v,
																	"drawable",
																	getPackageName()));
											}
										});
									}

									@Override
									public void onFinish(String path, int during) {
										// A take is kept only if during exceeds 400 by at least 2.
										// For example, 402 gives du = 2 and is kept, while 401
										// gives du = 1 and is rejected with a toast.
										int du = during - 400;
										if (du >= 2) {
											islong = true;
											RecordActivity.path = path;
											VoiceDuration = du;
											RecordActivity.haveTime = du;
											isTure = true;
											nativeVoice = true;

										} else {
											Toast.makeText(
													RecordActivity.this,
													"您得录音时间过短",
													Toast.LENGTH_LONG).show();
											islong = false;
											// If a saved clip existed when the screen opened,
											// nativeVoice stays true so that stopRecord restores
											// it.
											if (pathVoices) {
												nativeVoice = true;
											} else {
												nativeVoice = false;
											}
										}
										// This must run after islong is set, because the runnable
										// posted by stopRecord picks its branch from islong.
										stopRecord();
										recordingTV
												.setBackgroundResource(R.drawable.record_layer_list1);
									}

									@Override
									public void onFailure() {
										// A failed recording restores the previous clip the same
										// way a short take does.
										islong = false;
										timer = false;
										if (pathVoices) {
											nativeVoice = true;
										} else {
											nativeVoice = false;
										}
										cancelRecord();
										recordingTV
												.setBackgroundResource(R.drawable.record_layer_list1);
									}
								});
						voiceRecorder.startRec();
						break;
					case MotionEvent.ACTION_MOVE:
						// Dragging the finger more than 50 px above the button's top cancels the
						// take. islong is cleared first so that cancelRecord restores the previous
						// clip rather than showing confirm and discard.
						if (event.getY() < -50) {
							if (voiceRecorder != null) {
								islong = false;
								cancelRecord();
								voiceRecorder.stopRec(false);
								recordingTV
										.setBackgroundResource(R.drawable.record_layer_list1);
							}
						}
						break;
					case MotionEvent.ACTION_UP:
						// Keeps the take; the result then arrives through onFinish.
						if (voiceRecorder != null)
							voiceRecorder.stopRec(true);
						break;
					case MotionEvent.ACTION_CANCEL:
						voiceRecorder.stopRec(false);
						stopRecord();
						break;
					}
				}
				// Returning true keeps the move, up and cancel events of this gesture coming to
				// this listener.
				return true;
			}
		});

	}

	/**
	 * Resets the counter and starts the one-second ticker, which runs until timer is cleared.
	 */
	public void StartRecord() {
		islong = true;
		timer = true;
		num = 0;
		sendTime(0);
	}

	/**
	 * With islong false, restores the first clip that exists: the saved one, then the downloaded
	 * one, otherwise none. With islong true, shows the confirm and discard buttons instead.
	 */
	public void cancelRecord() {
		if (!islong) {
			if (nativeVoice) {
				voiceIM.setClickable(true);
				voiceIM.setImageResource(R.drawable.start_voice);
				path = originalPath;
				haveTime = originaltime;
				time.setText(originaltime + " S");
			} else if (audioFile != null) {
				voiceIM.setClickable(true);
				voiceIM.setImageResource(R.drawable.start_voice);
				paths = audioFile;
				haveTime = originaltime;
				time.setText(originaltime + " S");
			} else {
				voiceIM.setImageResource(R.drawable.voice_v_0);
				time.setText("0 S");
				voiceIM.setClickable(false);
			}
		} else {
			voiceIM.setImageResource(R.drawable.start_voice);
			recordingTV.setVisibility(View.GONE);
			abolishIV.setVisibility(View.VISIBLE);
			cofIV.setVisibility(View.VISIBLE);
			voiceIM.setOnClickListener(this);
			abolishIV.setOnClickListener(this);
			cofIV.setOnClickListener(this);
			islong = false;
		}
	}

	/**
	 * Stops the ticker, then applies the same choice as cancelRecord through the view's message
	 * queue, so the UI changes happen on the main thread.
	 */
	public void stopRecord() {
		timer = false;
		voiceIM.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (islong) {
					voiceIM.setImageResource(R.drawable.start_voice);
					recordingTV.setVisibility(View.GONE);
					abolishIV.setVisibility(View.VISIBLE);
					cofIV.setVisibility(View.VISIBLE);
					voiceIM.setOnClickListener(RecordActivity.this);
					abolishIV.setOnClickListener(RecordActivity.this);
					cofIV.setOnClickListener(RecordActivity.this);
					islong = false;
				} else {
					if (nativeVoice) {
						voiceIM.setClickable(true);
						voiceIM.setImageResource(R.drawable.start_voice);
						path = originalPath;
						haveTime = originaltime;
						time.setText(originaltime + " S");
					} else if (audioFile != null) {
						voiceIM.setClickable(true);
						voiceIM.setImageResource(R.drawable.start_voice);
						paths = audioFile;
						haveTime = originaltime;
						time.setText(originaltime + " S");
					} else {
						voiceIM.setImageResource(R.drawable.voice_v_0);
						time.setText("0 S");
						voiceIM.setClickable(false);
					}
				}
			}
		}, 0);
	}

	/**
	 * Assigned on the download thread before any bytes are written. A non-null value is treated as
	 * "a downloaded clip exists".
	 */
	private String audioFile;

	private void initView() {
		recordingTV = (TextView) findViewById(R.id.recording_tv);

		voiceIM = (ImageView) findViewById(R.id.voice_im);
		time = (TextView) findViewById(R.id.time);
		abolishIV = (ImageView) findViewById(R.id.abolish_iv);
		cofIV = (ImageView) findViewById(R.id.cof_iv);
		sp = getSharedPreferences("parameter", 0);
		// Saved-clip branch: it sets all three source flags, so discarding or failing a new take
		// falls back to this clip.
		if ("" != sp.getString("voice_path", "")
				&& 0 != sp.getLong("voice_duration", 0)) {
			// 说明用户已经录入过音频，直接读取
			voiceIM.setOnClickListener(this);
			voiceIM.setBackgroundResource(R.drawable.start_voice);
			num = sp.getLong("voice_duration", 0);
			path = sp.getString("voice_path", "");
			haveTime = (int) num;
			originaltime = (int) sp.getLong("voice_duration", 0);
			originalPath = sp.getString("voice_path", "");
			time.setText(num + " S");
			nativeVoice = true;
			nativeVoices = true;
			pathVoices = true;
		} else {
			// Intent-URL branch: the duration shown comes from audioSeconds, not from the
			// downloaded file.
			if (audioUrl != null) {
				voiceIM.setClickable(false);
				downVoice();
				nativeVoice = false;
				voiceIM.setOnClickListener(this);
				// Setting the listener makes the image clickable; it stays off until message 5.
				voiceIM.setClickable(false);
				voiceIM.setBackgroundResource(R.drawable.start_voice);
				haveTime = audioSeconds;
				originaltime = audioSeconds;
				time.setText(audioSeconds + " S");
			} else {
				// With no clip at all, the play button does nothing until a take succeeds.
				voiceIM.setOnClickListener(null);
			}
		}
	}

	/**
	 * Streams the URL into a new file in RECORD_DIR in 1024-byte chunks. If any step throws,
	 * message 5 is never sent and playback stays disabled.
	 */
	private void downVoice() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String urlDownload = audioUrl;
				InputStream is = null;
				OutputStream os = null;
				try {
					URL url = new URL(urlDownload);
					// 打开url连接
					URLConnection con = url.openConnection();
					// 获得文件输入流
					is = con.getInputStream();

					audioFile = VideoPlay.RECORD_DIR
							+ DateUtil.yMdHms(new Date()) + "_amr";
					File file = new File(audioFile);
					file.createNewFile();

					byte[] bs = new byte[1024];
					int len;
					// 写入本地录音目录
					os = new FileOutputStream(file);
					// 开始读取
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					// 完毕，关闭所有链接
					os.close();
					is.close();
					handler.sendEmptyMessage(5);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Close is attempted again here so that the streams are released on the
					// exception path too.
					try { if (os != null) os.close(); } catch (Exception e) { }
					try { if (is != null) is.close(); } catch (Exception e) { }
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Plays the recorded or saved clip at path when nativeVoice is set, and otherwise plays
		// the downloaded file.
		case R.id.voice_im:
			voiceIM.setImageResource(R.drawable.voice_v_0);
			voiceIM.setBackgroundResource(R.drawable.voice_v_0);
			voiceIM.setImageResource(R.drawable.voice_animation);
			// The cast requires voice_animation to be an animation drawable.
			animationDrawable = (AnimationDrawable) voiceIM.getDrawable();
			animationDrawable.start();
			voiceIM.setClickable(false);
			// No ticker is started here; the seconds shown during playback come from onProgress.
			timer = true;
			num = 0;
			time.setText("0 S");
			if (nativeVoice) {
				paths = path;
			} else {
				paths = audioFile;
			}
			voicePlayer = VoicePlayer.obtain(this, Uri.fromFile(new File(paths)),
					new VoicePlayer.VoicePlayListener() {

						@Override
						public void onProgress(final int curSecond,
								final int durSecond) {
							time.setText(curSecond + " S");
							// The record button is disabled while playback runs, and onFinish
							// enables it again.
							voiceIM.setClickable(false);
							recordingTV.setEnabled(false);
						}

						@Override
						public void onFinish() {
							voiceIM.setClickable(true);
							time.setText(haveTime + " S");
							animationDrawable.stop();
							num = haveTime;
							voiceIM.setImageResource(R.drawable.voice_v_0);
							voiceIM.setBackgroundResource(R.drawable.start_voice);
							recordingTV.setEnabled(true);
						}

						@Override
						public void onFailure() {

						}
					});
			voicePlayer.play();
			break;
		// Discard restores the clip the screen opened with, choosing by nativeVoices rather than
		// nativeVoice, so a saved clip wins over a download.
		case R.id.abolish_iv:
			if (voicePlayer != null) {
				voicePlayer.stop();
			}
			recordingTV.setEnabled(true);
			abolishIV.setVisibility(View.GONE);
			cofIV.setVisibility(View.GONE);
			recordingTV.setVisibility(View.VISIBLE);
			if (nativeVoices) {
				path = originalPath;
				haveTime = originaltime;
				time.setText(originaltime + " S");
				voiceIM.setClickable(true);
				voiceIM.setImageResource(R.drawable.start_voice);
				voiceIM.setBackgroundResource(R.drawable.start_voice);
			} else if (audioFile != null) {
				path = audioFile;
				haveTime = originaltime;
				time.setText(originaltime + " S");
				voiceIM.setClickable(true);
				voiceIM.setImageResource(R.drawable.start_voice);
				voiceIM.setBackgroundResource(R.drawable.start_voice);
			} else {
				time.setText("0 S");
				voiceIM.setImageResource(R.drawable.voice_v_0);
				voiceIM.setBackgroundResource(R.drawable.voice_v_0);
				voiceIM.setClickable(false);
			}

			break;
		// Confirm uploads whatever file path currently points to, with haveTime as its duration.
		case R.id.cof_iv:
			if (voicePlayer != null) {
				voicePlayer.stop();
			}
			// 用户录入之后，点击确定
			String filePath = path;
			File file = new File(filePath);
			// The object key is "chat/" plus the MD5 of the current millisecond plus whatever
			// follows the file name's last dot. For example, ".../a.amr" gives "chat/<md5>.amr".
			String md5 = MD5.md5("" + System.currentTimeMillis());
			int dotIndex = filePath.lastIndexOf(".");
			// A dot only counts if it comes after the last slash. If the last dot is in a
			// directory name, no suffix is added.
			final StringBuilder key = new StringBuilder()
					.append("chat/")
					.append(md5)
					.append(dotIndex > filePath.lastIndexOf("/") ? filePath.substring(dotIndex) : "");
			// Closing the dialog finishes the activity without setting a result.
			uploadImgDialog = new LoadingDialog(RecordActivity.this, false);
			uploadImgDialog.setShowText("正在上传中...");
			uploadImgDialog.show();
			uploadImgDialog.setCloseListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					uploadImgDialog.dismiss();
					finish();
				}
			});
			Ks3ClientFactory.Uploader uploader = Ks3ClientFactory.getInstance().obtianUploader();
			uploader.uploadFile(key.toString(), file,
					new Ks3ClientFactory.Ks3FileUploadListener() {
						@Override
						public void onSuccess(String resultUrl) {
							// Registers the uploaded key with the server on a new thread. A
							// "result" of "1" leads to message 2, and anything else leads to
							// message 3.
							new Thread(new Runnable() {
								@Override
								public void run() {
									org.json.JSONObject voiceJson = JSONUtil
											.toJSONObject(HttpUtil.UploadVoice(
													key.toString(), haveTime));
									String string = JSONUtil.getString(
											voiceJson, "result");
									if ("1".equals(string)) {
										handler.sendEmptyMessage(2);
									} else {
										handler.sendEmptyMessage(3);
									}
								}
							}).start();
						}

						@Override
						public void onProgress(int progress) {
							// Progress is forwarded to the handler so that the dialog is updated
							// on the main thread.
							Message message = new Message();
							message.arg1 = progress;
							message.what = 4;
							handler.sendMessage(message);
						}

						@Override
						public void onFailure() {
							handler.sendEmptyMessage(3);
						}
					});
			break;
		}
	}

	/**
	 * 计时中每秒向 handler 发送一次 what 消息
	 */
	public void sendTime(final int what) {
		// timer is checked only after each one-second sleep, so one more tick can arrive after it
		// is cleared. Handler case 0 keeps that tick off the label.
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				while (timer) {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(what);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Clears the shared static paths and stops any playback when the screen is destroyed.
		super.onDestroy();
		path = null;
		paths = null;
		if (voicePlayer != null)
			voicePlayer.stop();
	}

}
