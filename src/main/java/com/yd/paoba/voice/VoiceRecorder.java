/*
 * Records microphone audio to an AMR-NB file and tells a listener the input level, the result and
 * any failure. startRec() configures and starts a MediaRecorder, then starts a sampling loop that
 * reads the peak amplitude every 200 ms and reports it as a level from 0 to 3. stopRec() either
 * discards the recording or checks its duration, the file and the stop outcome before posting
 * finish or failure. All listener calls go through a main-looper Handler, so they run on the main
 * thread. stopRec() only stops a recorder after a successful startRec().
 */
package com.yd.paoba.voice;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class VoiceRecorder implements Handler.Callback {

	public static final int STATUS_RECORDING = 4;
	public static final int STATUS_WAITING = 5;
	private static final int MSG_FAILURE = 6;
	private static final int MSG_FINISH = 5;
	private static final int MSG_SAMPLING = 3;

	/**
	 * Static, so it is shared by every instance; startRec sets it and stopRec clears it.
	 */
	private static boolean isRecording = false;

	private Context context;
	private String recPath;
	private VoiceRecordListener voiceRecordListener;
	private AudioManager mAudioManager;

	private int length;
	/**
	 * Set only when a finished recording passes the duration check, and passed to onFinish as an
	 * int.
	 */
	long voiceLength;

	private MediaRecorder mMediaRecorder;
	private long startTime = 0;

	private Handler handler;

	/**
	 * 0 before any start, STATUS_RECORDING after a successful start, STATUS_WAITING after a stop;
	 * stopRec checks it before touching the recorder.
	 */
	private int mStatus = 0;

	/**
	 * The listener is called without a null check, so it must be non-null.
	 */
	private VoiceRecorder(Context context, String recPath, final VoiceRecordListener voiceRecordListener) {
		this.context = context;
		this.recPath = recPath;
		this.voiceRecordListener = voiceRecordListener;
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		handler = new Handler(context.getMainLooper(), this);
	}

	public static VoiceRecorder obtain(Context context, String recPath,
			final VoiceRecordListener voiceRecordListener) {
		return new VoiceRecorder(context, recPath, voiceRecordListener);
	}

	public void startRec() {
		mAudioManager.setMode(AudioManager.MODE_NORMAL);

		try {
			mMediaRecorder = new MediaRecorder();

			// 设置录音的来源
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			// 录制完成的格式设置为AMR_NB,一种有损压缩格式
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			// 编码方式
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			// 录音输出到文件
			mMediaRecorder.setOutputFile(recPath);
			// 准备录音
			mMediaRecorder.prepare();
			// 录音启动
			mMediaRecorder.start();
			// 获得录音最大振幅
			mMediaRecorder.getMaxAmplitude();

		} catch (RuntimeException ex) {
			// A setup failure releases the half-built recorder and returns before the status,
			// start time or sampling loop are set, so a later stopRec reports failure.
			ex.printStackTrace();
			if (mMediaRecorder != null) {
				// stop() throws on a recorder that never started, so that exception is ignored to
				// reach reset and release.
				try { mMediaRecorder.stop(); } catch (RuntimeException ignored) { }
				mMediaRecorder.reset();
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
			return;

		} catch (IOException e) {
			if (mMediaRecorder != null) {
				try { mMediaRecorder.stop(); } catch (RuntimeException ignored) { }
				mMediaRecorder.reset();
				mMediaRecorder.release();
			}
			mMediaRecorder = null;
			e.printStackTrace();
			return;

		}
		// 记录录音开始时间
		startTime = SystemClock.elapsedRealtime();
		mStatus = STATUS_RECORDING;
		handler.obtainMessage(MSG_SAMPLING).sendToTarget();
		isRecording = true;
	}

	public void stopRec(boolean isFinish) {
		boolean isError = false;
		if (mStatus == STATUS_RECORDING && mMediaRecorder != null) {
			try {
				mMediaRecorder.stop();
				mMediaRecorder.release();
				mMediaRecorder = null;
			} catch (RuntimeException e) {
				e.printStackTrace();
				isError = true;
				mMediaRecorder.release();
				mMediaRecorder = null;
			}
			handler.removeMessages(MSG_SAMPLING);
			mStatus = STATUS_WAITING;
			isRecording = false;
			// Cancelled recording: the file is deleted, yet onFinish still fires with recPath and
			// the previous voiceLength (0 on a fresh instance).
			if (!isFinish) {
				File file = new File(recPath);
				if (file.exists()) {
					file.delete();
				}
				handler.obtainMessage(MSG_FINISH).sendToTarget();
				return;
			} else {
				// Whole elapsed seconds plus 400: a stop under 1000 ms gives 0 + 400 = 400 and
				// fails; 2500 ms gives 2 + 400 = 402.
				int length = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000 + 400);
				if (length == 400) {
					handler.obtainMessage(MSG_FAILURE).sendToTarget();
					return;
				}

				voiceLength = length;
				File file = new File(recPath);
				if (!file.exists()) {
					handler.obtainMessage(MSG_FAILURE).sendToTarget();
					return;
				}

				// A stop that threw reaches this point only if the duration check passed and the
				// file exists, and it is reported as failure with a toast.
				if (isError) {
					Toast.makeText(context, "录音失败", Toast.LENGTH_SHORT).show();
					handler.obtainMessage(MSG_FAILURE).sendToTarget();
					return;
				}
			}

			mStatus = STATUS_WAITING;
			handler.obtainMessage(MSG_FINISH).sendToTarget();

			isRecording = false;
		} else {
			// Stopping without an active recording reports failure.
			handler.obtainMessage(MSG_FAILURE).sendToTarget();
		}
	}

	private int getCurrentVoiceDb() {
		if (mMediaRecorder == null) {
			return 0;
		}
		int db = 0;
		int amp = mMediaRecorder.getMaxAmplitude();

		// getMaxAmplitude returns the peak since its previous call, at most 32767, so this yields
		// 0 to 54.
		return db = amp / 600;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_SAMPLING:
			// Level is amp / 600 / 5, capped at 3: amp 2999 gives 0, 6000 gives 2, and anything
			// from 9000 up gives 3.
			int db = getCurrentVoiceDb() / 5;
			if (db > 3) {
				db = 3;
			}
			voiceRecordListener.onVolume(db);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_SAMPLING), 200);
			break;
		case MSG_FINISH:
			handler.removeMessages(MSG_SAMPLING);
			voiceRecordListener.onFinish(recPath, (int) voiceLength);
			break;
		case MSG_FAILURE:
			voiceRecordListener.onFailure();
			break;
		default:
			break;
		}
		return false;
	}

	public static interface VoiceRecordListener {
		public void onVolume(int volume);

		public void onFinish(String recPath, int length);

		public void onFailure();
	}
}
