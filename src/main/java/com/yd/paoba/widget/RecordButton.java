/*
 * A hold-to-talk button. Pressing it stops any playing speech, shows a volume popup and starts a
 * VoiceRecorder. Releasing it stops the recorder with true. Sliding away from the start point
 * stops it with false. Recorder callbacks update the popup icon and reset the button's text and
 * background. isMove is shared between touch handling and these callbacks and decides whether the
 * too-short toast appears. Touches are handled only when the device ABI is armeabi or armeabi-v7a;
 * on other devices a press only shows a toast.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.boyaa.speech.SpeechController;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.service.OnSendMessageListener;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.voice.VoiceRecorder;
import com.zennolia.paoba.R;

import java.util.Date;

public class RecordButton extends TextView {
	private Context context;
	/**
	 * One popup per instance, inflated only on first use.
	 */
	private PopupWindow popWin;
	private ImageView dialogImage;
	private TextView tipText;
	@SuppressWarnings("unused")
	private String TAG = "Recordbutton";
	/**
	 * onFinish calls this without a null check, so it must be set before a long enough recording
	 * finishes.
	 */
	private OnSendMessageListener sendMessageListener;
	VoiceRecorder voiceRecorder;
	int startY, startX;
	/**
	 * System time in ms of the last failure seen while the finger had not moved; it throttles the
	 * failure toast.
	 */
	private long lastFailTime = 0L;
	private boolean isMove = false;

	public RecordButton(Context context) {
		super(context);
		this.context = context;
	}

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Resets the icon to volume 0 and resets the tip on every press, then centers the popup over
	 * this button.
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
		popWin.showAtLocation(RecordButton.this, Gravity.CENTER, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event returns true whether or not the ABI matches, so touches are never passed on
		// to the parent.
		if("armeabi-v7a".equals(Build.CPU_ABI)||"armeabi".equals(Build.CPU_ABI)){
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isMove = false;
				startY = (int) event.getY();
				startX = (int) event.getX();
				setBackgroundResource(R.drawable.on_press_speak_selector);
				SpeechController.getInstance().stopPlay();// 如果语音在播放，停止
				setText("松开  结束");
				setTextColor(Color.BLACK);
				initDialog();
				
				// The file name joins the record directory, a DateUtil timestamp of this press and
				// an "_amr" suffix.
				voiceRecorder = VoiceRecorder.obtain(context, VideoPlay.RECORD_DIR + DateUtil.yMdHms(new Date())
						+ "_amr", new VoiceRecorder.VoiceRecordListener() {
					public void onVolume(final int volume) {
						// Posted so the image changes on this view's thread. Levels are capped at
						// 4, e.g. volume 7 picks the drawable voice_volume_4.
						RecordButton.this.post(new Runnable() {
							
							@Override
							public void run() {
								int level = volume > 4 ? 4 : volume;
								int resId = context.getResources().getIdentifier("voice_volume_" + level, "drawable",
										context.getPackageName());
								if (popWin != null) {
									dialogImage.setImageResource(resId);
								}
							}
						});
					}

					public void onFinish(final String path, int during) {
						// 400 is subtracted and the remainder is sent, e.g. 1400 sends 1000. A
						// reported 400 or less gives 0 or below, which shows the too-short toast
						// instead, unless the finger moved.
						int du = during - 400;
						if (du >= 1)
							sendMessageListener.onSend("msg_voice", path, du);
						else {
							if(!isMove)
								Toast.makeText(context, "录音时间太短了", Toast.LENGTH_SHORT).show();
						}
						setText("按住  说话");
						setBackgroundResource(R.drawable.add_bottom_selector);
					}

					public void onFailure() {
						if(!isMove){
							long nowTime = System.currentTimeMillis();
							// Toasts are at least 500 ms apart. lastFailTime updates on every
							// failure, so failures that keep arriving under 500 ms apart show only
							// the first toast.
							if (nowTime - lastFailTime > 500)
								Toast.makeText(context, "录音时间太短了", Toast.LENGTH_SHORT).show();
							lastFailTime = nowTime;
						}
					}
				});
				voiceRecorder.startRec();
				break;
			case MotionEvent.ACTION_CANCEL:
				if (voiceRecorder != null)
					voiceRecorder.stopRec(false);
				if (popWin != null) {
					// On cancel the popup stays up for 500 ms before it is dismissed.
					postDelayed(new Runnable() {
						
						@Override
						public void run() {
							popWin.dismiss();
						}
					}, 500);
				}
				setText("按住  说话");
				setBackgroundResource(R.drawable.add_bottom_selector);
				break;

			case MotionEvent.ACTION_UP:
				// Stops with true, where cancel and slide-away stop with false; the popup is
				// dismissed on a later message-loop pass through a zero delay.
				voiceRecorder.stopRec(true);
				if (popWin != null && popWin.isShowing()) {
					postDelayed(new Runnable() {
						@Override
						public void run() {
							popWin.dismiss();
						}
					}, 0);
				}
				setText("按住  说话");
				setBackgroundResource(R.drawable.add_bottom_selector);
				break;
			case MotionEvent.ACTION_MOVE:
				// Set before the distance test, so even a move inside the 20 px box counts as
				// moved and suppresses the too-short toasts.
				isMove = true;
				// Moves under 20 px on both axes are ignored. From (100,100), a move to (110,115)
				// keeps recording; a move to (100,125) cancels.
				if (Math.abs(startY - event.getY()) < 20 && Math.abs(startX - event.getX()) < 20)
					return true;
				dialogImage.setImageResource(R.drawable.voice_cancel);
				tipText.setText("松开手指,取消发送");

				// Same false stop as ACTION_CANCEL; every further MOVE outside the box repeats it
				// and the icon change.
				if (voiceRecorder != null)
					voiceRecorder.stopRec(false);
				break;
			}
		}else{
			if (event.getAction() == MotionEvent.ACTION_DOWN) 
				Toast.makeText(context, "该手机暂不支持语音消息，请关注版本更新", Toast.LENGTH_LONG).show();
		}
		return true;
	}

	public void setOnSendMessageListener(OnSendMessageListener sendMessageListener) {
		this.sendMessageListener = sendMessageListener;
	}
	/**
	 * False until the popup has been created.
	 */
	public boolean PopWinShow() {
		if(popWin != null)
			return  popWin.isShowing();
		else
			return false;
	}
}
