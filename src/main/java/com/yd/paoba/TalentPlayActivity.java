/*
 * Plays one video chosen by the intent's "flvid" extra and offers a paid purchase tied to the
 * intent's "userId" and "daRenPrice". onCreate reads the extras, sets up the button, head icon and
 * VideoPlayerBD, then calls requestPlayUrl. GetPlayUrlTask fetches the play URL off the UI thread,
 * and onPostExecute starts the player. The PlayListenerAdapter callbacks hide the end-of-play
 * layer while playing and show it when playback ends. Clicks on the button or icon start
 * PayUtil.pay only while the price is positive and DarenCart does not report the user as bought;
 * lifecycle calls are forwarded to the player and to MobclickAgent.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.adapter.PlayListenerAdapter;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.widget.VideoPlayerBD;
import com.zennolia.paoba.R;

import java.util.LinkedHashMap;

public class TalentPlayActivity extends Activity implements View.OnClickListener {
    private String TAG = "TalentPlayActivity";
	private VideoPlayerBD videoPlayer;// 播放器
	
	private String videoname;	
	
	private String source;   
	private RelativeLayout playAfter;// 播放完成后播放层
	
	private String userId;
	private int flvid;
	private OrderedUserInfo userInfo;
	private int daRenPrice;
	private Button buyherbtn;
	private ImageView headicon;
	private boolean isShowAd=true;
	private boolean isLast = false;
	private GetPlayUrlTask playUrlTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talentshow_play);

		 

		Intent intent = getIntent();
		source = intent.getStringExtra("source");
		// A missing "flvid" extra yields -1, which is passed unchanged to requestPlayUrl and the
		// player.
		flvid = intent.getIntExtra("flvid", -1);
		isShowAd = intent.getBooleanExtra("isShowAd", true);
		videoname = intent.getStringExtra("videoname");   
		userId = intent.getStringExtra("userId");
		// A missing "daRenPrice" extra yields -1; any value of 0 or less hides the buy button and
		// makes onClick do nothing.
		daRenPrice=intent.getIntExtra("daRenPrice", -1);     
		isLast = intent.getBooleanExtra("isLast", false);
		userInfo = new OrderedUserInfo();
		userInfo.setHeadIcon(intent.getStringExtra("headIcon"));;
		userInfo.setUserId(userId);
		L.d(TAG, "userid"+userId+"  daRenPrice"+daRenPrice+"isShowAd"+isShowAd);
		userInfo.setUserName(intent.getStringExtra("username"));

    
		// 播放结束后界面
		playAfter = (RelativeLayout) findViewById(R.id.play_after);
		buyherbtn=(Button) findViewById(R.id.buyherbtn);
		buyherbtn.setOnClickListener(this);	
        // If the price is positive and already bought, the button is hidden. If it is not bought
        // and isLast is set, the button shows the price, so 30 gives a label ending "(30元)". If it
        // is not bought and isLast is not set, the layout's own text stays.
        if (daRenPrice > 0) {
            boolean isbought = DarenCart.getInstance().isBought(this, userId);
            if (isbought) {
                buyherbtn.setVisibility(View.GONE);
            } else {
                if (isLast) {
                    buyherbtn.setText("包养她(" + daRenPrice + "元)");
                }

            }
        } else {
            buyherbtn.setVisibility(View.GONE);
        }
		headicon=(ImageView) this.findViewById(R.id.headicon);
		headicon.setOnClickListener(this);
		ImageLoaderDisplay.displayheadIconRoundedCorner(userInfo.getHeadIcon(), headicon);
		headicon.setOnClickListener(this);
		videoPlayer = (VideoPlayerBD) findViewById(R.id.video_player);
		videoPlayer.init(this);
		videoPlayer.initSize(2);
		videoPlayer.setOnBackClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Back first restores a maximized player to its normal size; only a second press,
				// from normal size, closes the activity.
				if(videoPlayer.isMax()){
					videoPlayer.resize();
				}
				else{
					finish();
				}
			}
		});
	
		// 设定title
		videoPlayer.setTitle(videoname);
		// 注册监听器
		videoPlayer.setPlayListener(new PlayListenerAdapter(false) {
					@Override
					public void pause() {
						L.d(TAG, "pause");

					}
					@Override
					public void playing() {
						playAfter.setVisibility(View.GONE);
						
					}
					
					@Override
					public void playAfter() {					    
						showPlayAfter();
					}
 
					@Override
					public void prepared(BVideoView videoView) {
						// A landscape video, such as 1280x720 where the height is below the width,
						// triggers resize once it is prepared; portrait or square videos keep the
						// initial size.
						if (videoView.getVideoHeight() < videoView.getVideoWidth()) {
							videoPlayer.resize();
						}
					}
				});
		requestPlayUrl(flvid);
		// The result code 200 is set at creation, so the caller receives it however this activity
		// later finishes, unless it is changed elsewhere.
		setResult(200);
	}


	@Override
	public void onClick(View v) {
		// The purchase state is checked again on every click, so a purchase made since onCreate
		// stops further payments.
		if (daRenPrice > 0) {
			boolean isbought = DarenCart.getInstance().isBought(this, userId);
			if (!isbought) {
				PayResult payResult = new PayResult() {
					@Override
					public void onSuccess(String tradeNo, String paytyte) {
						// 添加购买记录
						DarenCart.getInstance().addDaren(TalentPlayActivity.this, userInfo, paytyte);
						sendBroadcast(new Intent("com.zennolia.videoplay.BAOYANG_ACTION"));
						Toast.makeText(TalentPlayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFailure(String err) {
						Toast.makeText(TalentPlayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				};
				// A click on either the button or the head icon counts the stat event, starts
				// payment with the price, and then reports the user id and the "source" extra.
				if (v == buyherbtn || v == headicon) {
					DataStat.count(this, "DarenPlayEndBuyHerPayBtn");
					PayUtil.pay(this, userId, "daren", daRenPrice, payResult, "DarenPlayEndBuyHer", true);
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					data.put("userid", userId);
					data.put("source", source);
					DataStat.request(this, "daren_pay_btn", data);
				} else if (v == headicon) {
					PayUtil.pay(this, userId, "daren", daRenPrice, payResult, "DarenPlayEndBuyHer", true);
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					data.put("userid", userId);
					data.put("source", source);
					DataStat.request(this, "daren_pay_btn", data);
				}
			}
		}
	}
	private void showPlayAfter() {
	    
		// The end-of-play layer appears only when a user id was supplied; otherwise playback just
		// ends with nothing shown.
		if (!StringUtil.isEmpty(this.userInfo.getUserId())) {
			playAfter.setVisibility(View.VISIBLE);
		}
	}

	private void requestPlayUrl(int videoId) {
	     
	    videoPlayer.setPlayData(flvid, 2, userId);
		videoPlayer.setPlayData(flvid, 2, userId);
		playUrlTask = new GetPlayUrlTask(videoId);
		// On API 11 and above, the task runs on the shared VideoPlay.THREAD_POOL rather than the
		// default serial executor.
		if (Build.VERSION.SDK_INT >= 11) {
			playUrlTask.executeOnExecutor(VideoPlay.THREAD_POOL);
		} else {
			playUrlTask.execute();
		}
	}

	private class GetPlayUrlTask extends AsyncTask<Void, Void, String> {

		private int playId;

		public GetPlayUrlTask(int playid) {
			playId = playid;
		}

		@Override
		protected String doInBackground(Void... params) {
			// This runs on a background thread because loading the URL goes through HttpUtil.
			return HttpUtil.loadUserPlayUrl(playId);
		}

		@Override
		protected void onPostExecute(String url) {
			L.d(TAG, "=====getPlayUrl===" + url);
			// A null or empty URL means the player is never started; a toast is shown instead.
			if (!StringUtil.isEmpty(url)) {
				videoPlayer.setPlayUrl(url);

				videoPlayer.start();
			} else {
				Toast.makeText(TalentPlayActivity.this, "链接不存在，请观看其它视频", Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	protected void onResume() {
		if (videoPlayer != null)
			videoPlayer.onResume();
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName()); // 统计页面

		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		if (videoPlayer != null) {
			videoPlayer.onPause();
		}
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onDestroy() {
	    if (playUrlTask != null) {
	        // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so the player is
	        // not started after it has been destroyed.
	        playUrlTask.cancel(false);
	    }
	    if (videoPlayer != null) {
	        videoPlayer.onDestroy();
	    }
	    L.d("TalentPlayActivity", "onDestroy");
		super.onDestroy();
	}

}
