/*
 * A press-to-record image. A press shows a volume popup and starts a new AudioThread. A release
 * stops that thread 1200 ms later. A cancel event, or a slide more than 50 px above the view,
 * cancels it at once. pendingStop links each delayed stop to the next press, so an older thread is
 * stopped before a new one replaces audioThread. Finished recordings go to the
 * OnSendMessageListener with their duration unchanged.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yd.paoba.service.OnSendMessageListener;
import com.yd.paoba.util.AudioThread;
import com.yd.paoba.util.L;
import com.zennolia.paoba.R;

public class RecordImage extends ImageView {
	private Context context;
	private PopupWindow popWin;
	private ImageView dialogImage;
	private TextView tipText;
	private String TAG = "Recordbutton";
	private OnSendMessageListener sendMessageListener;
	private AudioThread audioThread;
	private Runnable pendingStop;

	public RecordImage(Context context) {
		super(context);
		this.context = context;
	}

	public RecordImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Creates the popup once, then resets icon and tip on each press before centering it over this
	 * view.
	 */
	private void initDialog() {
		if (popWin == null) {
			View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_record_view, null);
			dialogImage = (ImageView) dialogView.findViewById(R.id.colume);
			tipText = (TextView) dialogView.findViewById(R.id.tip);

			popWin = new PopupWindow(dialogView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		}
		dialogImage.setImageResource(R.drawable.voice_volume_0);
		tipText.setText("手指上滑,取消发送");
		popWin.showAtLocation(RecordImage.this, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initDialog();
			// A stop still waiting from the last release is removed from the queue and run now, so
			// the earlier thread stops before audioThread is reassigned.
			if (pendingStop != null) {
				removeCallbacks(pendingStop);
				pendingStop.run();
			}
			
			audioThread = AudioThread.create();
			audioThread.record(new AudioThread.OnRecordListener() {
				
				@Override
				public void onVolume(final int volume) {
					
					// Posted to the popup image so the drawable changes on its thread; volume 9 is
					// capped and shows voice_volume_4.
					RecordImage.this.dialogImage.post(new Runnable() {
						
						@Override
						public void run() {
							int level = volume > 4 ? 4 : volume;
							int resId = context.getResources().getIdentifier("voice_volume_" + level, "drawable",
									context.getPackageName());
							dialogImage.setImageResource(resId);
						}
					});
				}
				
				@Override
				public void onFinish(String filePath, int duration) {
					
					// With no listener set, the finished recording is not sent anywhere.
					if (sendMessageListener != null) {
						L.d(TAG, "======duration==2==" + duration);
						sendMessageListener.onSend("msg_voice", filePath, duration);
						L.d(TAG, "send voice");
					}
				}
			});
			break;

		case MotionEvent.ACTION_UP:
			// Held in a final local so the delayed stop acts on this recording even if a new press
			// has replaced audioThread by then.
			final AudioThread releasedThread = audioThread;
			pendingStop = new Runnable() {
				public void run() {
					// Cleared first so the next press sees nothing pending.
					pendingStop = null;
					if (releasedThread != null) {
						releasedThread.stopRecord();
					}
				}
			};
			postDelayed(pendingStop, 1200);
			popWin.dismiss();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (audioThread != null) {
				audioThread.cancelRecord();
			}
			popWin.dismiss();
			break;
		case MotionEvent.ACTION_MOVE:
			// getY is relative to this view, so below -50 means more than 50 px above its top
			// edge; sideways moves alone never cancel.
			if (event.getY() < -50) {
				dialogImage.setImageResource(R.drawable.voice_cancel);
				tipText.setText("松开手指,取消发送");
				if (audioThread != null) {
					audioThread.cancelRecord();
				}
			}
			break;
		}

		return true;
	}

	public void setOnSendMessageListener(
			OnSendMessageListener sendMessageListener) {
		this.sendMessageListener = sendMessageListener;
	}
	
}
