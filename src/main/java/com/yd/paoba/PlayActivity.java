/*
 * Plays one video full-screen through VideoPlayerBD, taking the source from the "videoSdAddress"
 * extra and an optional title from "videoname". onCreate sets up the player, closes the activity
 * from its back button and starts playback at once. When the video is prepared, the listener calls
 * resize for landscape videos. The activity lifecycle is forwarded to the player together with
 * analytics page tracking. isSetPlayListener is only logged.
 */
package com.yd.paoba;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.cyberplayer.core.BVideoView;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.adapter.PlayListenerAdapter;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.widget.VideoPlayerBD;
import com.zennolia.paoba.R;

public class PlayActivity extends Activity {
	private VideoPlayerBD videoPlayer;
	private String isSetPlayListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);

		String videoSdAddress = getIntent().getStringExtra("videoSdAddress");
		isSetPlayListener = getIntent().getStringExtra("isSetPlayListener");
		L.d("=============PlayActivity=", "videoSdAddress===" + videoSdAddress + "==isSetPlayListener="+isSetPlayListener);

		// 视频的标题
		String videoname = getIntent().getStringExtra("videoname");

		videoPlayer = (VideoPlayerBD) this.findViewById(R.id.videoplayer);
		videoPlayer.init(this);
		videoPlayer.initSize(2);
		videoPlayer.setResizeable(true);
		videoPlayer.setOnBackClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		videoPlayer.setPlayUrl(videoSdAddress);
		videoPlayer.start();// 开始直接播放

		// Registered after start(); prepared compares the real frame size, so 1280x720 triggers
		// resize while 720x1280 or a square 720x720 does not.
		videoPlayer.setPlayListener(new PlayListenerAdapter(false) {
			@Override
			public void prepared(BVideoView videoView) {
				if (videoView.getVideoHeight() < videoView.getVideoWidth()) {
					videoPlayer.resize();
				}
			}

			@Override
			public void playBefore() {
			}
		});
		// The title is only set for a non-empty name, so the widget keeps its own title otherwise.
		if (!StringUtil.isEmpty(videoname)) {
			videoPlayer.setTitle(videoname);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		videoPlayer.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		videoPlayer.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// The player is released before the activity's own teardown runs.
		videoPlayer.onDestroy();
		super.onDestroy();
	}
}
