// Stand-in for the Baidu cyberplayer video view: a plain view that "plays" a path by the clock (prepared, position, duration, completion).
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.util.HashMap;

public class BVideoView extends View {

	/** Length in seconds when the media's own duration can't be read. */
	public static int DEFAULT_DURATION = 15;

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnCompletionWithParamListener {
		void OnCompletionWithParam(int param);
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	public interface OnNetworkSpeedListener {
		void onNetworkSpeedUpdate(int speed);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnPreparedListener preparedListener;
	private OnCompletionListener completionListener;
	private OnCompletionWithParamListener completionWithParamListener;
	private OnErrorListener errorListener;
	private String path;
	private boolean prepared, playing;
	private int duration, width, height;
	/** Position in ms when not playing; while playing, the clock time at which position 0 lies. */
	private long pos, base;

	private final Runnable end = new Runnable() {
		public void run() {
			finish(307);
		}
	};

	public BVideoView(Context context) {
		this(context, null);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this black background is ever drawn: no frame of the media is decoded or shown,
		// unlike the real player view.
		setBackgroundColor(Color.BLACK);
	}

	/**
	 * The key pair here and the settings in the empty methods below are ignored in this stub.
	 */
	public static void setAKSK(String ak, String sk) {
	}

	public static void setNativeLibsDirectory(String dir) {
	}

	public void setCacheBufferSize(long size) {
	}

	public void setUserAgent(String ua) {
	}

	public void showCacheInfo(boolean show) {
	}

	public void setDecodeMode(int mode) {
	}

	public void setVideoPath(String path) {
		this.path = path;
		prepared = false;
		pos = 0;
	}

	/** Prepares on the main thread (duration and size from MediaMetadataRetriever where it can read them), then plays. */
	public void start() {
		handler.post(new Runnable() {
			public void run() {
				if (path == null) {
					return;
				}
				if (!prepared) {
					if (!path.contains("://") && !new File(path).isFile()) {
						if (errorListener != null) {
							errorListener.onError(1, 0);
						}
						return;
					}
					duration = DEFAULT_DURATION;
					width = height = 0;
					MediaMetadataRetriever r = new MediaMetadataRetriever();
					try {
						r.setDataSource(path, new HashMap<String, String>());
						String d = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
						if (d != null) {
							duration = (int) (Long.parseLong(d) / 1000);
						}
						String w = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
						String h = r.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
						if (w != null && h != null) {
							width = Integer.parseInt(w);
							height = Integer.parseInt(h);
						}
					} catch (Exception e) {
						// unreadable here: the default length and an unknown size
					} finally {
						try {
							r.release();
						} catch (Exception e) {
						}
					}
					prepared = true;
					if (preparedListener != null) {
						preparedListener.onPrepared();
					}
				}
				play();
			}
		});
	}

	private void play() {
		if (!playing && prepared) {
			playing = true;
			base = SystemClock.uptimeMillis() - pos;
			handler.postAtTime(end, base + duration * 1000L);
		}
	}

	public void pause() {
		if (playing) {
			pos = SystemClock.uptimeMillis() - base;
			playing = false;
			handler.removeCallbacks(end);
		}
	}

	public void resume() {
		play();
	}

	/** Stops and reports the end (param 0: stopped, not played out). */
	public void stopPlayback() {
		if (prepared) {
			finish(0);
		}
	}

	private void finish(int param) {
		handler.removeCallbacks(end);
		playing = prepared = false;
		pos = 0;
		if (completionListener != null) {
			completionListener.onCompletion();
		}
		if (completionWithParamListener != null) {
			completionWithParamListener.OnCompletionWithParam(param);
		}
	}

	/** Seconds. */
	public void seekTo(int sec) {
		long ms = Math.max(0, sec * 1000L);
		if (playing) {
			handler.removeCallbacks(end);
			base = SystemClock.uptimeMillis() - ms;
			handler.postAtTime(end, base + duration * 1000L);
		} else {
			pos = ms;
		}
	}

	public boolean isPlaying() {
		return playing;
	}

	/** Seconds. */
	public int getDuration() {
		return prepared ? duration : 0;
	}

	/** Seconds. */
	public int getCurrentPosition() {
		return (int) ((playing ? SystemClock.uptimeMillis() - base : pos) / 1000);
	}

	public int getVideoWidth() {
		return width;
	}

	public int getVideoHeight() {
		return height;
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		preparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		completionListener = l;
	}

	public void setOnCompletionWithParamListener(OnCompletionWithParamListener l) {
		completionWithParamListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		errorListener = l;
	}

	/**
	 * The info, buffering and network-speed listeners are dropped, so those events never fire in
	 * this stub.
	 */
	public void setOnInfoListener(OnInfoListener l) {
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
	}

	public void setOnNetworkSpeedListener(OnNetworkSpeedListener l) {
	}
}
