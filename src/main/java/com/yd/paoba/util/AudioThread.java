/*
 * Records speech into a file and plays a local audio file back, both through the object that
 * SpeechController.getInstance returns. record installs a listener that tracks elapsed recording
 * seconds and forwards volume levels. When recording ends, that listener reports the file path and
 * duration, unless the recording was cancelled. stopRecord and cancelRecord each act at most once
 * per instance, using flags, and both need record to have run first. play is static and installs
 * its own listener on the same controller object.
 */
package com.yd.paoba.util;

import android.content.Context;

import com.boyaa.speech.SpeechController;
import com.boyaa.speech.SpeechListener;
import com.yd.paoba.VideoPlay;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Date;

public class AudioThread {
	private static String TAG = "AudioThread";

	public static AudioThread create() {
		return new AudioThread();
	}
	
	public interface OnRecordListener {
		public void onVolume(int i);
		public void onFinish(String audio_file, int duration);
	}
	public interface OnPlayListener {
		public void onFinish();
	}

	/**
	 * The path is fixed when the instance is created, from the time to the second, so two
	 * instances created in the same second share one file.
	 */
	private String audioFile = VideoPlay.RECORD_DIR + DateUtil.yMdHms(new Date())
			+ "_amr";
	private SpeechController mSpeechController;
	private int duration = 0;
	private boolean isCancel = false;
	private boolean isStop = false;

	public void record(final OnRecordListener listener) {
		mSpeechController = SpeechController.getInstance();
		mSpeechController.setRecordingMaxTime(180);
		mSpeechController.setSpeechListener(new SpeechListener() {

			@Override
			public void timeConsuming(int type, int secondCount, Object arg) {
				// type 1: recording time
				if (type == 1) {
					// The last count received is what onFinish reports; it stays 0 if no type-1
					// callback arrives.
					duration = secondCount;
				}
			}

			@Override
			public void recordingVolume(int volume) {
				L.d(TAG, "volume:" + volume);
				if (listener != null)
					listener.onVolume((int) volume);
			}
			@Override
			public void recordOver(int signal) {
				// recordOver still fires after cancelRecord, and this flag is what keeps a
				// cancelled take from reaching onFinish.
				if (listener != null && !isCancel)
					listener.onFinish(audioFile, duration);
			}

			@Override
			public void playOver(Object arg) {

			}
		});
		try {
			// If the stream cannot be opened or recording fails to start, the error is only logged
			// and the listener is never called.
			mSpeechController.startRecord(new FileOutputStream(audioFile));
		} catch (Exception e) {
			L.e(TAG, "speech record error", e);
		}
	}

	public void stopRecord() {
		if(!isStop) {
			isStop=true;
			// mSpeechController is assigned only in record, so record must run before this.
			mSpeechController.stopRecord();;
		}
	}

	public void cancelRecord() {
		if (!isCancel) {
			// The flag is set before stopping, so a recordOver that follows sees the cancel.
			isCancel = true;
			stopRecord();
		}
	}

	/**
	 * 播放话音
	 * @param path 本地语音文件路径
	 */
	public static void play(Context context, final String path, final OnPlayListener listener) {
		L.d("AudioThread", "voice play local path:" + path);
		try {
			File file = new File(path);
			if(!file.isFile()) {
				L.d("AudioThread", "audio file not exists");
				// A missing file still triggers onFinish, so callers waiting for the end of
				// playback are released.
				if (listener != null) listener.onFinish();
				return;
			}
			SpeechController mSpeechController = SpeechController.getInstance();
			mSpeechController.setDebug(false);
			mSpeechController.setSpeechListener(new SpeechListener() {
				
				@Override
				public void timeConsuming(int type, int secondCount, Object arg) {
				}
				
				@Override
				public void recordOver(int signal) {
				}
				
				@Override
				public void recordingVolume(int volume) {
				}
				
				@Override
				public void playOver(Object arg) {
					if (listener != null) listener.onFinish();
				}
			});
			mSpeechController.play(new FileInputStream(file), 8000, path);
		} catch (Exception e) {
			L.e(TAG, "speech play error", e);
		}
	}
	
	
}
