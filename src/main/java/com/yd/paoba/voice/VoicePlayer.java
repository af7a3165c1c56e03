/*
 * Plays one audio Uri through a single MediaPlayer and reports progress, completion and failure to
 * a listener. play() registers the prepared and completion listeners, then prepares synchronously.
 * Once preparation completes, playback starts and a progress loop begins that reposts itself every
 * 500 ms. Every listener call goes through a Handler on the main looper, so callbacks run on the
 * main thread. Completion, a failed prepare and stop() each release the MediaPlayer.
 */
package com.yd.paoba.voice;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

public class VoicePlayer implements Handler.Callback {

	private static final int MSG_FAILURE = 2;
	private static final int MSG_FINISH = 1;
	private static final int MSG_PROGRESS = 3;

	private Context context;
	private Uri uri;
	private VoicePlayListener voicePlayListener;
	private MediaPlayer mMediaPlayer;

	private Handler handler;

	private VoicePlayer(Context context, Uri uri, final VoicePlayListener voicePlayListener) {
		this.context = context;
		this.uri = uri;
		// A null listener is replaced with a no-op one, so handleMessage can call it without null
		// checks.
		if (voicePlayListener != null)
			this.voicePlayListener = voicePlayListener;
		else
			this.voicePlayListener = new VoicePlayListener() {
				@Override
				public void onProgress(int curSecond, int durSecond) {
				}

				@Override
				public void onFinish() {
				}

				@Override
				public void onFailure() {
				}
			};

		mMediaPlayer = new MediaPlayer();
		handler = new Handler(context.getMainLooper(), this);
	}

	public static VoicePlayer obtain(Context context, Uri uri, final VoicePlayListener voicePlayListener) {
		return new VoicePlayer(context, uri, voicePlayListener);
	}

	/**
	 * 0 before start or after completion, 1 once playback has started; stop() calls
	 * MediaPlayer.stop only when this is 1.
	 */
	private int state = 0;

	public void play() {
		mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mMediaPlayer) {
				state = 1;
				mMediaPlayer.start();
				// Starts the progress loop; each MSG_PROGRESS schedules the next one.
				handler.obtainMessage(MSG_PROGRESS).sendToTarget();
			}
		});

		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mMediaPlayer) {
				state = 0;
				mMediaPlayer.reset();
				mMediaPlayer.release();
				// Progress messages are removed so no further position query is queued for the
				// released player.
				handler.removeMessages(MSG_PROGRESS);
				handler.obtainMessage(MSG_FINISH).sendToTarget();
			}
		});

		try {
			mMediaPlayer.setDataSource(context, uri);
			mMediaPlayer.prepare();
		} catch (Exception e) {
			mMediaPlayer.release();
			mMediaPlayer = null;
			handler.obtainMessage(MSG_FAILURE).sendToTarget();
		}
	}

	public void stop() {
		handler.removeMessages(MSG_PROGRESS);
		if (mMediaPlayer != null) {
			if (state == 1)
				mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_FINISH:
			voicePlayListener.onFinish();
			break;
		case MSG_FAILURE:
			voicePlayListener.onFailure();
			break;
		case MSG_PROGRESS:
			// Positions are in milliseconds and integer division truncates, e.g. 7400 ms played of
			// 12900 ms reports 7 and 12.
			voicePlayListener.onProgress(mMediaPlayer.getCurrentPosition() / 1000, mMediaPlayer.getDuration() / 1000);
			handler.sendMessageDelayed(handler.obtainMessage(MSG_PROGRESS), 500);
			break;
		default:
			break;
		}
		return false;
	}

	public static interface VoicePlayListener {
		public void onProgress(int curSecond, int durSecond);

		public void onFinish();

		public void onFailure();
	}

}
