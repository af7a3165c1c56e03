// Stand-in for the Boyaa speech SDK: records AMR through the platform's MediaRecorder and plays through its MediaPlayer.
package com.boyaa.speech;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;

public class SpeechController {

	private static final SpeechController instance = new SpeechController();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private SpeechListener listener;
	private int maxTime = 60;
	private boolean debug;
	private MediaRecorder recorder;
	private FileOutputStream out;
	private long recordStart;
	private MediaPlayer player;
	private Object playing;

	/** Each second while recording: the seconds so far and the volume (0..5); stops at the longest time. */
	private final Runnable tick = new Runnable() {
		public void run() {
			if (recorder == null || listener == null) {
				return;
			}
			int sec = (int) ((SystemClock.uptimeMillis() - recordStart) / 1000);
			listener.timeConsuming(1, sec, null);
			listener.recordingVolume(recorder.getMaxAmplitude() / 6000);
			if (sec >= maxTime) {
				stopRecord();
			} else {
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static SpeechController getInstance() {
		return instance;
	}

	public void setRecordingMaxTime(int seconds) {
		maxTime = seconds;
	}

	public void setSpeechListener(SpeechListener l) {
		listener = l;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public synchronized void startRecord(FileOutputStream os) throws Exception {
		stopRecord();
		MediaRecorder r = new MediaRecorder();
		r.setAudioSource(MediaRecorder.AudioSource.MIC);
		r.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		r.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		r.setOutputFile(os.getFD());
		r.prepare();
		r.start();
		recorder = r;
		out = os;
		recordStart = SystemClock.uptimeMillis();
		handler.postDelayed(tick, 1000);
	}

	/** Ends a recording and reports recordOver (0). */
	public synchronized void stopRecord() {
		if (recorder == null) {
			return;
		}
		handler.removeCallbacks(tick);
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			Log.w("SpeechController", "stop", e);
		}
		recorder.release();
		recorder = null;
		try {
			out.close();
		} catch (Exception e) {
		}
		if (listener != null) {
			listener.recordOver(0);
		}
	}

	/** Plays the file at path (the stream is closed); playOver(path) when it ends or is stopped. */
	public synchronized void play(FileInputStream in, int sampleRate, String path) throws Exception {
		stopPlay();
		in.close();
		if (debug) {
			Log.d("SpeechController", "play " + path);
		}
		final MediaPlayer p = new MediaPlayer();
		p.setDataSource(path);
		p.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				stopPlay();
			}
		});
		try {
			p.prepare();
			p.start();
		} catch (Exception e) {
			p.release();
			throw e;
		}
		player = p;
		playing = path;
	}

	public synchronized void stopPlay() {
		if (player == null) {
			return;
		}
		player.release();
		player = null;
		if (listener != null) {
			listener.playOver(playing);
		}
	}
}
