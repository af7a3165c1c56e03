/*
 * Shows a user's profile zone: it fetches the profile for the userId intent extra, then fills the
 * header (nickname, avatar, crown, charm and riches grade bars) and a three-tab area of intro,
 * pictures and videos. The tab strip is bound to a pager of empty placeholder pages, and each page
 * change calls switchfragment, which hides and shows the real content fragments in a separate
 * container. A voice clip, either a local recording named in shared preferences or a remote file
 * downloaded to disk, plays on tap while a background loop and the handler count seconds. Chat and
 * subscribe controls depend on whether the viewer owns the zone, on the from extra and on whether
 * the zone is already bought, free or paid.
 */
package com.yd.paoba.room.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.MyGiftActivity;
import com.yd.paoba.RecordActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.CharmGrade;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.RichGrade;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.RichesCharm;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.room.fragment.ZoneImgFragment;
import com.yd.paoba.room.fragment.ZoneIntroductionFragment;
import com.yd.paoba.room.fragment.ZoneVideoFragment;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.voice.VoicePlayer;
import com.yd.paoba.wall.PointsPay;
import com.yd.paoba.widget.CustomViewPager;
import com.yd.paoba.widget.DaRenPayDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.MDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Most views are looked up once in initView, and user stays null until the profile request
 * answers. Tab switching, pay and subscribe all read user, so they only work after initData has
 * run.
 */
public class ZoneActivity extends GiftGeneratingActivity implements
		OnClickListener {
	private String url;
	private String TAG = "ZoneActivity";
	private ImageView sendCurrentGradeIv;
	private ImageView sendNextGradeIv;
	private FragmentManager fragmentManager;
	private TopRetrun zoneNameTv;
	public TextView zoneMygift;
	private ImageView ivZoneBack;
	private ImageView timeStart;
	private LinearLayout voiceLL;
	private TextView timeTV;
	private ZoneIntroductionFragment introductionFragment;
	private ZoneImgFragment zoneImgFragment;
	private ZoneVideoFragment zoneVideoFragment;
	/** 用户信息 */
	private User user;
	/**
	 * Intent extras read in onCreate. userId picks whose zone to load and is compared with the
	 * logged-in id in isSelf. A non-empty upload opens the owner's own zone on the pictures tab. A
	 * non-empty from swaps the chat and subscribe buttons for their top and bottom variants.
	 * source is passed into every stats event and into the pay prefix.
	 */
	public String userId;
	public String upload;
	public String from;
	public String source;
	private ImageView headImg;
	private ImageView crownImg;
	private RelativeLayout topBgrl;
	private LinearLayout rcGifrLl;
	private LinearLayout sendGiftLl;
	private RelativeLayout userTop;
	private ProgressBar charmBar;
	private ProgressBar richBar;
	private ImageView receiveCurrentGradeIv;
	private ImageView receiveNextGradeIv;
	private LinearLayout talkTop;
	private LinearLayout subBottom;
	private TextView receiveGiftTv;
	private TextView sendGiftTv;
	private TextView receiveGiftRatio;
	private TextView sendGiftRatio;
	private RelativeLayout zonehomeTopRl;
	private LinearLayout talkRoomll;
	private LinearLayout zoneTalkll;
	private LinearLayout zoneSubll;
	private LinearLayout memberRoot;
	public PagerSlidingTabStrip tabs;
	private CustomViewPager viewpager;
	/**
	 * Index of the selected tab (0 intro, 1 pictures, 2 videos). The pull-to-refresh listener
	 * reads it to decide which fragment reloads.
	 */
	public int curFragment = 0;
	private PullToRefreshScrollView scrollView;

	/**
	 * Local path of the downloaded remote clip. downVoice sets it before the file is fully
	 * written, so a non-null value alone does not mean playback is ready; message 1 marks that.
	 */
	private String audioFile;
	private String pathNative;
	private String audioUrl;
	/**
	 * haveVoices is only cleared when the owner has no clip at all, and then a tap on the voice
	 * bar opens the recorder instead of playing. haveVoice records whether any clip exists, and
	 * nativeVoice means the clip is the local recording from shared preferences.
	 */
	private boolean haveVoices = true;
	/**
	 * time is seconds elapsed in the current playback, and haveTime is the clip length in seconds.
	 * timer keeps the sendTime loop alive, and the handler clears it when time reaches haveTime.
	 */
	private int time = 0;
	private boolean haveVoice = false;
	private boolean nativeVoice = false;
	private boolean timer = false;
	private int haveTime = 0;
	private LoadingDialog loadingDialog;
	/**
	 * Runs on the main thread. Message 0 comes once a second from sendTime and advances the
	 * playback counter. Message 1 comes from downVoice once the clip is on disk and enables the
	 * voice bar.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				time++;
				// The label stops at haveTime. For example, with haveTime 5 it shows 1 S to 5 S,
				// and at 5 the loop flag drops and the play icon comes back.
				if (time <= haveTime) {
					timeTV.setText(time + " S");
				}

				if (time == haveTime) {
					timer = false;
					timeStart.setBackgroundResource(R.drawable.voice_start);
				}
				break;
			// Re-attaches the click listener as well, because for another user's zone initData
			// never sets one on the voice bar.
			case 1:
				voiceLL.setClickable(true);
				voiceLL.setOnClickListener(ZoneActivity.this);

			default:
				break;
			}
		};
	};
	private VoicePlayer player;

	/**
	 * EventBus delivers a "finish" string here on the main thread so other screens can close this
	 * zone. Registration runs in onCreate and is undone in onDestroy.
	 */
	public void onEventMainThread(String event) {
		if ("finish".equals(event)) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_zone);
		// Views must exist before the listeners, visibility changes and loading dialog below use
		// them.
		initView();
		userId = getIntent().getStringExtra("userId");
		upload = getIntent().getStringExtra("upload");
		from = getIntent().getStringExtra("from");
		source = getIntent().getStringExtra("source");
		// Must be set before the first switchfragment call, which builds a transaction from it.
		fragmentManager = getSupportFragmentManager();
		initListener();
		// The tab strip forwards the pager's page changes to this listener, so selecting a tab
		// both swaps the content fragment and applies that tab's refresh setting.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int index) {
				curFragment = index;
				switchfragment(index);
				if (refreshEnable[index]) {
					scrollView.setMode(Mode.PULL_FROM_END);
				} else {
					scrollView.setMode(Mode.DISABLED);
				}
			}
		});

		// The intro tab is the start page and has no pull-to-refresh; the other tabs get theirs
		// from refreshEnable when selected.
		if (curFragment == 0) {
			scrollView.setMode(Mode.DISABLED);
		}

		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("userid", userId);
		map.put("source", source);
		DataStat.request(ZoneActivity.this, "daren_zone", map);

		// A visitor gets chat and subscribe controls, in the top and bottom variants when from is
		// set, or in the in-page variants otherwise. The owner gets the my-gift entry instead.
		// subscribe later hides these again if the zone is already bought.
		if (!isSelf()) {
			talkRoomll.setVisibility(View.VISIBLE);
			zoneMygift.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(from)) {
				talkTop.setVisibility(View.VISIBLE);
				subBottom.setVisibility(View.VISIBLE);
				zoneTalkll.setVisibility(View.GONE);
				zoneSubll.setVisibility(View.GONE);
			} else {
				zoneTalkll.setVisibility(View.VISIBLE);
				zoneSubll.setVisibility(View.VISIBLE);
				talkTop.setVisibility(View.GONE);
				subBottom.setVisibility(View.GONE);
			}
		} else {
			zoneMygift.setVisibility(View.VISIBLE);
			talkRoomll.setVisibility(View.GONE);
			talkTop.setVisibility(View.GONE);
			zoneSubll.setVisibility(View.GONE);
		}
		// Stays up until initData finishes or the request fails; both paths dismiss it.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setBackgroundNOBack();
		loadingDialog.setShowText("正在加载，请稍后...");
		loadingDialog.show();
		requestData();
	}

	private void initView() {
		talkTop = (LinearLayout) findViewById(R.id.zone_talk_top);
		subBottom = (LinearLayout) findViewById(R.id.zone_sub_bottom);
		timeTV = (TextView) findViewById(R.id.time_tv);
		timeStart = (ImageView) findViewById(R.id.time_start);
		rcGifrLl = (LinearLayout) findViewById(R.id.rc_gift_ll);
		sendGiftLl = (LinearLayout) findViewById(R.id.send_gift_ll);
		charmBar = (ProgressBar) findViewById(R.id.rc_gift_pb);
		richBar = (ProgressBar) findViewById(R.id.send_gift_pb);
		receiveGiftRatio = (TextView) findViewById(R.id.receive_gift_ratio);
		sendGiftRatio = (TextView) findViewById(R.id.send_gift_ratio);
		receiveCurrentGradeIv = (ImageView) findViewById(R.id.receiveCurrentGrade_iv);
		receiveNextGradeIv = (ImageView) findViewById(R.id.receiveNextGrade_iv);
		sendCurrentGradeIv = (ImageView) findViewById(R.id.sendCurrentGrade_iv);
		sendNextGradeIv = (ImageView) findViewById(R.id.sendNextGrade_iv);
		zoneMygift = (TextView) findViewById(R.id.zone_mygift);
		scrollView = (PullToRefreshScrollView) findViewById(R.id.scrV_zone);
		zonehomeTopRl = (RelativeLayout) findViewById(R.id.zone_home_top);
		talkRoomll = (LinearLayout) findViewById(R.id.zone_talk_room_ll);
		zoneSubll = (LinearLayout) findViewById(R.id.zone_subscribe_ll);
		zoneTalkll = (LinearLayout) findViewById(R.id.zone_talk_ll);
		userTop = (RelativeLayout) findViewById(R.id.user_top);
		topBgrl = (RelativeLayout) findViewById(R.id.zone_top_rl);
		zoneNameTv = (TopRetrun) findViewById(R.id.zone_name_tv);
		receiveGiftTv = (TextView) findViewById(R.id.receive_gift_tv);
		sendGiftTv = (TextView) findViewById(R.id.send_gift_tv);
		headImg = (ImageView) findViewById(R.id.zone_head_icon_img);
		crownImg = (ImageView) findViewById(R.id.zone_crown_img);
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_zone);
		memberRoot = (LinearLayout) findViewById(R.id.ll_all);
		voiceLL = (LinearLayout) findViewById(R.id.zone_voice);
		viewpager = (CustomViewPager) findViewById(R.id.viewPager_zone);

		// A 4 dp gap between pager pages, converted to pixels for the device density.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());

		viewpager.setPageMargin(pageMargin);
		setLayoutParams();

		setAnim();
	}

	/**
	 * Pulses the in-page chat button by fading alpha from 1 to 0 and back. Each pass takes 600 ms,
	 * and 3000 reversing repeats last about 30 minutes.
	 */
	private void setAnim() { // 播放动画
		AlphaAnimation animation = new AlphaAnimation(1f, 0);
		animation.setFillAfter(false);
		animation.setDuration(600);
		animation.setRepeatCount(3000);
		animation.setRepeatMode(Animation.REVERSE);
		animation.startNow();
		zoneTalkll.setAnimation(animation);
		zoneTalkll.startAnimation(animation);

	}

	private void initListener() {
		zoneMygift.setOnClickListener(this);
		zoneNameTv.setOnClickListener(this);
		zoneTalkll.setOnClickListener(this);

		// Only the pictures and videos tabs reload on pull; the intro tab has no case here,
		// matching its disabled mode. The fragments call refreshComplete to end the spinner.
		scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				switch (curFragment) {
				case 1:
					zoneImgFragment.requestData();
					break;
				case 2:
					zoneVideoFragment.requestData();
					break;
				}
			}
		});
		talkTop.setOnClickListener(this);
		subBottom.setOnClickListener(this);
	}

	/**
	 * Called by the tab fragments when a reload finishes, so the pull indicator is released.
	 */
	public void refreshComplete() {
		scrollView.onRefreshComplete();
	}

	/**
	 * Pull-to-refresh permission per tab index: intro off, pictures and videos on.
	 */
	private boolean[] refreshEnable = { false, true, true };

	/**
	 * Lets a fragment switch its own tab's pull-to-refresh on or off. Indexes at or past the array
	 * length are ignored. The scroll mode changes at once only if that tab is showing; otherwise
	 * it is applied on the next selection.
	 */
	public void refreshEnable(boolean flag, int index) {
		if (index < refreshEnable.length) {
			refreshEnable[index] = flag;
			if (curFragment == index) {
				if (flag) {
					scrollView.setMode(Mode.PULL_FROM_END);
				} else {
					scrollView.setMode(Mode.DISABLED);
				}
			}
		}
	}

	/**
	 * Moves the pager and swaps the content fragment in one call, for fragments that need to jump
	 * to another tab.
	 */
	public void switchFrag(int index) {
		viewpager.setCurrentItem(index);
		switchfragment(index);
	}

	@SuppressLint("RtlHardcoded")
	private void setLayoutParams() {
		ViewGroup.LayoutParams topParams = topBgrl.getLayoutParams();
		int screenHeight = getResources().getDisplayMetrics().heightPixels;
		int screenWightMain = getResources().getDisplayMetrics().widthPixels;
		topParams.height = screenHeight * 300 / 1280;
		topBgrl.setLayoutParams(topParams);
		ViewGroup.LayoutParams zonehomeTopRlParams = zonehomeTopRl
				.getLayoutParams();
		zonehomeTopRlParams.height = screenHeight * 450 / 1280;
		zonehomeTopRl.setLayoutParams(zonehomeTopRlParams);
		userTop.setPadding(0, 0, 0, screenHeight * 60 / 1280);
		ViewGroup.LayoutParams headParams = headImg.getLayoutParams();
		headParams.height = screenHeight * 190 / 1280;
		headParams.width = headParams.height;
		headImg.setLayoutParams(headParams);
		ViewGroup.LayoutParams crownParams = crownImg.getLayoutParams();
		crownParams.width = screenHeight * 75 / 1280;
		crownParams.height = screenHeight * 49 / 1280;
		crownImg.setLayoutParams(crownParams);

		ViewGroup.LayoutParams gradeParams = voiceLL.getLayoutParams();
		gradeParams.width = screenHeight * 210 / 1280;
		gradeParams.height = screenHeight * 58 / 1280;
		voiceLL.setLayoutParams(gradeParams);

		ViewGroup.LayoutParams rcgiftParams = rcGifrLl.getLayoutParams();
		rcgiftParams.width = (screenWightMain - (screenHeight * 190 / 1280) - 20) / 2;
		rcGifrLl.setGravity(Gravity.CENTER_HORIZONTAL);
		rcGifrLl.setPadding(14, 0, 0, 0);
		rcGifrLl.setLayoutParams(rcgiftParams);

		ViewGroup.LayoutParams sendGiftLlParams = sendGiftLl.getLayoutParams();
		sendGiftLlParams.width = (screenWightMain - (screenHeight * 190 / 1280) - 20) / 2;
		sendGiftLl.setGravity(Gravity.CENTER_HORIZONTAL);
		sendGiftLl.setPadding(0, 0, 14, 0);
		sendGiftLl.setLayoutParams(sendGiftLlParams);
	}

	/**
	 * One GET for the profile. A parsed response goes to initData. Any error closes the dialog,
	 * shows a network-error toast and finishes the activity, so the page never shows without data.
	 */
	private void requestData() {

		url = "http://user.paoba.example/user/home.do?userId=" + userId;

		VolleyUtils.asyGetStrRequest(url, new VolleyCallBack() {

			@Override
			public void onResponse(String resp) {
				User data = HttpUtil.parseUserZone(resp);
				initData(data);
			}

			@Override
			public void onError(VolleyError error) {
				loadingDialog.dismiss();
				Toast.makeText(ZoneActivity.this, "网络加载出现异常", 0).show();
				finish();
			}
		});

	}

	/**
	 * Stores the profile, builds the tab titles, picks the starting tab, sets up the voice bar and
	 * fills the grade bars, crown, name and avatar. user must be set first, because switchfragment
	 * reads it.
	 */
	private void initData(User user) {
		this.user = user;
		String img = "图片";
		String video = "视频";
		// A count is added only when positive. For example, 5 pictures gives the title 图片(5),
		// while 0 videos leaves the plain 视频.
		if (user.getPicNumber() > 0) {
			img = img + "(" + user.getPicNumber() + ")";
		}
		if (user.getVideoNumber() > 0) {
			video = video + "(" + user.getVideoNumber() + ")";
		}
		String TITLES[] = { "简介", img, video };
		viewpager.setAdapter(new FragmentAdapter(
				getSupportFragmentManager(), TITLES));
		tabs.setViewPager(viewpager);
		// The owner lands on pictures after an upload and on the intro otherwise. A visitor lands
		// on the richest tab: videos if any, then pictures if any, then the intro.
		if (isSelf()) {
			if (!StringUtil.isEmpty(upload)) {
				viewpager.setCurrentItem(1);
				switchfragment(1);
			} else {
				viewpager.setCurrentItem(0);
				switchfragment(0);
			}
		} else {
			if (user.getVideoNumber() > 0) {
				viewpager.setCurrentItem(2);
				switchfragment(2);
			} else if (user.getPicNumber() > 0) {
				viewpager.setCurrentItem(1);
				switchfragment(1);

			} else {
				viewpager.setCurrentItem(0);
				switchfragment(0);
			}
		}
		timeTV.setText(user.getAudioSeconds() + " S");
		if (isSelf()) {
			// For the owner, a local recording saved in the "parameter" preferences takes priority
			// over the server clip. It needs both a non-empty path and a non-zero duration.
			SharedPreferences sp = getSharedPreferences("parameter",
					Activity.MODE_PRIVATE);
			long num = sp.getLong("voice_duration", 0);
			pathNative = sp.getString("voice_path", "");

			if (!"".equals(pathNative) && 0 != num) {// 如果这个不为空走这条路

				haveVoices = true;
				timeTV.setText(num + " S");
				timeStart
						.setBackgroundResource(R.drawable.voice_start);
				haveVoice = true;
				nativeVoice = true;
				haveTime = (int) num;
			} else {

				// With no clip anywhere, the bar stays clickable so a tap opens RecordActivity;
				// see the haveVoices branch in onClick.
				if (TextUtils.isEmpty(user.getAudioUrl())) {
					haveVoices = false;
					timeTV.setText("0 S");
					timeStart
							.setBackgroundResource(R.drawable.voice_start);
					haveVoice = false;
					voiceLL.setOnClickListener(this);
					voiceLL.setClickable(true);

				} else {
					// A server clip must be downloaded before it can play, so the bar stays
					// disabled until downVoice posts message 1.
					haveVoices = true;
					voiceLL.setClickable(false);
					audioUrl = user.getAudioUrl();
					downVoice();
					haveTime = user.getAudioSeconds();
					timeTV.setText(user.getAudioSeconds() + " S");
					timeStart
							.setBackgroundResource(R.drawable.voice_start);
					haveVoice = true;
				}
			}
			if (haveVoice) {
				voiceLL.setOnClickListener(this);
				// A remote clip stays off until message 1 says it is on disk.
				voiceLL.setClickable(nativeVoice);
			}
		} else {
			if (TextUtils.isEmpty(user.getAudioUrl())) {
				timeTV.setText("0 S");
				timeStart
						.setBackgroundResource(R.drawable.voice_start);
				haveVoice = false;
			} else {
				audioUrl = user.getAudioUrl();
				voiceLL.setClickable(false);
				// audioFile is set only by downVoice, so on the first load it is null and the
				// download starts.
				if (audioFile != null) {
					voiceLL.setClickable(true);
				} else {
					downVoice();
				}
				haveTime = user.getAudioSeconds();
				timeTV.setText(user.getAudioSeconds() + " S");
				timeStart
						.setBackgroundResource(R.drawable.voice_start);
			}
		}

		RichesCharm richesCharm = user.getRichesCharm();
		int charmCurrentGrade = richesCharm.getCharmCurrentGrade();
		int[] charmCurGrade = CharmGrade.getCurGrade(charmCurrentGrade);
		receiveCurrentGradeIv.setImageResource(charmCurGrade[0]);
		int[] charmNextGrade = CharmGrade.getNextGrade(charmCurrentGrade);
		receiveNextGradeIv.setImageResource(charmNextGrade[0]);
		int charmCurrentPoints = richesCharm.getCharmCurrentPoints();
		int charmNextPoints = richesCharm.getCharmNextPoints();
		// Percentage for the progress bar, computed in float and then truncated. For example, 30
		// of 120 points gives 25.
		int charmratio = (int) ((float) charmCurrentPoints
				/ (float) charmNextPoints * 100);
		charmBar.setProgress(charmratio);
		// Each grade array gives the badge image at index 0 and the bar drawable at index 1. The
		// new drawable takes the old one's bounds so the bar keeps its drawn size.
		Drawable draw = getResources().getDrawable(charmCurGrade[1]);
		draw.setBounds(charmBar.getProgressDrawable().getBounds());
		charmBar.setProgressDrawable(draw);
		receiveGiftRatio.setText(charmCurrentPoints + "/" + charmNextPoints);

		int richesCurrentGrade = richesCharm.getRichesCurrentGrade();
		int richesCurrentPoints = richesCharm.getRichesCurrentPoints();
		int richesNextPoints = richesCharm.getRichesNextPoints();
		int[] richcurGrade = RichGrade.getCurGrade(richesCurrentGrade);
		sendCurrentGradeIv.setImageResource(richcurGrade[0]);
		int[] richNextGrade = RichGrade.getNextGrade(richesCurrentGrade);
		sendNextGradeIv.setImageResource(richNextGrade[0]);
		int richratio = (int) ((float) richesCurrentPoints
				/ (float) richesNextPoints * 100);
		richBar.setProgress(richratio);
		Drawable richdraw = getResources().getDrawable(richcurGrade[1]);
		richdraw.setBounds(richBar.getProgressDrawable().getBounds());
		richBar.setProgressDrawable(richdraw);
		sendGiftRatio.setText(richesCurrentPoints + "/" + richesNextPoints);

		// Grades 1 to 6 each pick a crown image, and a grade of 0 or less hides the crown.
		if (user.getGrade() > 0) {
			crownImg.setVisibility(View.VISIBLE);
			if (1 == user.getGrade()) {
				crownImg.setImageResource(R.drawable.zone_crown1);
			} else if (2 == user.getGrade()) {
				crownImg.setImageResource(R.drawable.zone_crown2);
			} else if (3 == user.getGrade()) {
				crownImg.setImageResource(R.drawable.zone_crown3);
			} else if (4 == user.getGrade()) {
				crownImg.setImageResource(R.drawable.zone_crown4);
			} else if (5 == user.getGrade()) {
				crownImg.setImageResource(R.drawable.zone_crown5);
			} else if (6 == user.getGrade()) {
				crownImg.setImageResource(R.drawable.zone_crown6);
			}
		} else {
			crownImg.setVisibility(View.GONE);
		}
		zoneNameTv.setText(user.getNickName());
		ImageLoaderDisplay.displayheadIconRoundedCorner(user.getHeadImg(),
				headImg);
		subscribe(user);
		loadingDialog.dismiss();
		memberRoot.setVisibility(View.VISIBLE);
	}

	/**
	 * An already-bought zone hides subscribe, shows chat unless from is set, and unlocks the video
	 * fragment if it exists. Otherwise the subscribe control gets a handler: free subscription for
	 * a price of 0 or less, paid unlock for a positive price. The handler goes on the bottom bar
	 * when from is set, or on the in-page button otherwise. A new listener replaces the one
	 * initListener put on subBottom.
	 */
	public void subscribe(User user) {
		boolean flag = DarenCart.getInstance().isBought(this, user.getUserId());
		if (flag) {
			zoneSubll.setVisibility(View.GONE);
			if (!StringUtil.isEmpty(from)) {
				talkRoomll.setVisibility(View.GONE);
			} else {
				talkRoomll.setVisibility(View.VISIBLE);
			}
			if(zoneVideoFragment!=null){
				zoneVideoFragment.setFree(true);
			}

		} else {
			if (user.getPrice() <= 0) {
				if (!StringUtil.isEmpty(from)) {
					subBottom.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							subFree();
							LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("price", "0");
							map.put("source", source);
							DataStat.request(ZoneActivity.this,
									"daren_zone_sub_btn", map);
						}
					});
				} else {
					zoneSubll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							subFree();
							LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("price", "0");
							map.put("source", source);
							DataStat.request(ZoneActivity.this,
									"daren_zone_sub_btn", map);
						}
					});
				}
			} else if (user.getPrice() > 0) {
				if (!StringUtil.isEmpty(from)) {
					subBottom.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							subpay("zone_video");
							LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("price", "2");
							map.put("source", source);
							DataStat.request(ZoneActivity.this,
									"daren_zone_sub_btn", map);

							LinkedHashMap<String, String> map_ = new LinkedHashMap<String, String>();
							map_.put("userid", userId);
							map_.put("source", source);
							map_.put("index", "2");
							DataStat.request(ZoneActivity.this,
									"daren_pay_dialog_show", map_);
						}
					});
				} else {
					zoneSubll.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							subpay("zone_video");
							LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
							map.put("price", "2");
							map.put("source", source);
							DataStat.request(ZoneActivity.this,
									"daren_zone_sub_btn", map);

							LinkedHashMap<String, String> map_ = new LinkedHashMap<String, String>();
							map_.put("userid", userId);
							map_.put("source", source);
							map_.put("index", "2");
							DataStat.request(ZoneActivity.this,
									"daren_pay_dialog_show", map_);
						}
					});
				}
			}
		}
	}

	/**
	 * On success the bought zone is recorded in DarenCart with the pay type, the video fragment is
	 * unlocked, and the subscribe controls are hidden. The pay prefix is the type followed by
	 * source.
	 */
	public void subpay(String type) {
		showPayDialog(new PayResult() {
			@Override
			public void onSuccess(String tradeNo, String paytype) {
				Toast.makeText(ZoneActivity.this, "支付成功", 0).show();
				OrderedUserInfo userInfo = new OrderedUserInfo();
				userInfo.setHeadIcon(user.getHeadImg());
				userInfo.setUserId(user.getUserId());
				userInfo.setUserName(user.getNickName());
				DarenCart.getInstance().addDaren(ZoneActivity.this, userInfo,paytype);
				if (zoneVideoFragment != null) {
					zoneVideoFragment.setFree(true);
				}
					if (!StringUtil.isEmpty(from)) {
						talkRoomll.setVisibility(View.GONE);
					} else {
						talkRoomll.setVisibility(View.VISIBLE);
					}
					zoneSubll.setVisibility(View.GONE);
					subBottom.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(String error) {
				Toast.makeText(ZoneActivity.this, "支付失败", 0).show();
			}

		}, type + source, type);
	}

	/**
	 * Places a zero-price order. On success it records the zone in DarenCart and hides the
	 * subscribe controls the same way a paid unlock does.
	 */
	public void subFree() {
		PointsPay.getInstance().freeDaRenOrder(ZoneActivity.this,
				user.getUserId(), "daren", new PayResult() {

					@Override
					public void onSuccess(String tradeNo, String paytype) {
						OrderedUserInfo userInfo = new OrderedUserInfo();
						userInfo.setHeadIcon(user.getHeadImg());
						userInfo.setUserId(user.getUserId());
						userInfo.setUserName(user.getNickName());

						DarenCart.getInstance().addDaren(ZoneActivity.this,
								userInfo,paytype);
						if (!StringUtil.isEmpty(from)) {
							talkRoomll.setVisibility(View.GONE);
						} else {
							talkRoomll.setVisibility(View.VISIBLE);
						}
						zoneSubll.setVisibility(View.GONE);
						subBottom.setVisibility(View.GONE);
						Toast.makeText(ZoneActivity.this, "订阅成功", 0).show();
					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(ZoneActivity.this, "订阅失败", 0).show();
					}
				}, "");
	}

	/**
	 * Background loop that posts message 0 about once a second while timer is true. It ends after
	 * the handler clears timer at the clip length.
	 */
	public void sendTime() {
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				while (timer) {
					try {
						Thread.sleep(1000);
						handler.sendEmptyMessage(0);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/**
	 * Handles chat, back-title, my-gift and voice taps. subBottom and zoneSubll clicks are handled
	 * by the listeners subscribe installs.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zone_talk_ll:
		// Logs the chat tap. A logged-out viewer gets a dialog whose login button starts login
		// and, on success, opens the chat if the chat client is connected. A logged-in viewer
		// opens the chat at once, and only this path adds the from=zone extra.
		case R.id.zone_talk_top: {
			LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
			map.put("source", source);
			DataStat.request(ZoneActivity.this, "daren_chat_btn", map);
			if (!UserData.getInstance().isLogin()) {
				final MDialog dialog = new MDialog(this);
				dialog.setTitle("登录");
				dialog.setMessage("\n登录后才能私聊\n");
				dialog.setNegativeButton("登录", new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
						UserData.getInstance().startLogin(ZoneActivity.this,
								"WX", new UserData.LoginListener() {

									@Override
									public void onLoginSuccess() {
										if (ChatClient.getInstance()
												.isConnected()) {
											Intent intent = new Intent(
													ZoneActivity.this,
													ChatActivity.class);
											intent.putExtra("targetId",
													user.getUserId());
											intent.putExtra("targetName",
													user.getNickName());
											intent.putExtra("source", "2");
											startActivity(intent);
										} else {
											Toast.makeText(ZoneActivity.this,
													"系统繁忙，请稍后再试",
													Toast.LENGTH_SHORT).show();
										}

									}

									@Override
									public void onLoginFail() {

									}
								});
					}
				});
				dialog.setPositiveButton("", new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				if (ChatClient.getInstance().isConnected()) {
					Intent intent = new Intent(this, ChatActivity.class);
					intent.putExtra("targetId", user.getUserId());
					intent.putExtra("targetName", user.getNickName());
					intent.putExtra("from", "zone");
					intent.putExtra("source", "2");
					startActivity(intent);
				} else {
					Toast.makeText(this, "系统繁忙，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}
			}
			break;
		}
		// The top bar title acts as the back control.
		case R.id.zone_name_tv: {
			finish();
			break;
		}
		case R.id.zone_mygift:
			Intent intentgift = new Intent(this, MyGiftActivity.class);
			startActivity(intentgift);
			break;

		case R.id.zone_voice:
			DataStat.send("audio_play", null);
			// The owner with a clip plays it, and the owner without one is sent to the recorder
			// with this screen closed. A visitor always plays, since the voice bar only becomes
			// clickable for a visitor after a download.
			if (isSelf()) {
				if (haveVoices) {

					timeStart.setBackgroundResource(R.drawable.voice_stop);
					String path;
					if (nativeVoice) {
						path = pathNative;
					} else {
						path = audioFile;

					}
					// Resets and starts the second counter before playback. The bar stays disabled
					// until the player reports that it has finished.
					timer = true;
					time = 0;
					timeTV.setText(time + " S");
					sendTime();
					voiceLL.setClickable(false);
					player = VoicePlayer
							.obtain(ZoneActivity.this, Uri.fromFile(new File(
									path)),
									new VoicePlayer.VoicePlayListener() {

										@Override
										public void onProgress(int curSecond,
												int durSecond) {
										}

										@Override
										public void onFinish() {
											voiceLL.setClickable(true);
										}

										@Override
										public void onFailure() {
										}
									});
					player.play();

				} else {
					Intent intent = new Intent(this, RecordActivity.class);
					startActivity(intent);
					finish();
				}
			} else {
				timeStart.setBackgroundResource(R.drawable.voice_stop);
				String path;
				if (nativeVoice) {
					path = pathNative;
				} else {
					path = audioFile;
				}
				timer = true;
				time = 0;
				timeTV.setText(time + " S");
				sendTime();
				voiceLL.setClickable(false);
				player = VoicePlayer.obtain(ZoneActivity.this,
						Uri.fromFile(new File(path)),
						new VoicePlayer.VoicePlayListener() {
							@Override
							public void onProgress(int curSecond, int durSecond) {
							}

							@Override
							public void onFinish() {
								voiceLL.setClickable(true);
							}

							@Override
							public void onFailure() {
							}
						});
				player.play();

			}
			break;
		}
	}

	/**
	 * The confirm button pays the profile's price under the prefix and logs the tap. Index 1 is
	 * logged for zone_video_item and index 2 for zone_video, and no index for anything else.
	 * Inside this method from is the parameter, not the intent field.
	 */
	private void showPayDialog(PayResult payResult, String prefix, String from) {
		final DaRenPayDialog payDialog = new DaRenPayDialog(this);
		payDialog.setPositiveButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PayUtil.pay(ZoneActivity.this, userId, "daren",
						user.getPrice(), payResult, prefix);
				payDialog.dismiss();
				LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
				map.put("userid", userId);
				map.put("source", source);
				if ("zone_video_item".equals(from)) {
					map.put("index", "1");
				} else if ("zone_video".equals(from)) {
					map.put("index", "2");
				}
				DataStat.request(ZoneActivity.this, "daren_pay_btn", map);
			}
		}, "马上解锁(" + user.getPrice() + "元)").setNegativeButton(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						payDialog.dismiss();

					}
				}).show();
	}

	/**
	 * True only when both the requested userId and the logged-in user's id are non-empty and
	 * equal, so an anonymous viewer never counts as the owner.
	 */
	private boolean isSelf() {
		if (!StringUtil.isEmpty(userId)
				&& !StringUtil.isEmpty(UserData.getInstance().getUserData()
						.getUserId())) {
			return userId.equals(UserData.getInstance().getUserData()
					.getUserId());
		}
		return false;
	}

	/**
	 * The pager pages are empty placeholders, so the visible content is these three fragments
	 * stacked in zone_content. Each is created and added on its first visit with the profile's id,
	 * price, avatar and name as arguments. Later visits only show it, after every created fragment
	 * has been hidden. commitAllowingStateLoss lets this run even after the activity's state has
	 * been saved.
	 */
	public void switchfragment(int index) {
		LinkedHashMap<String, String> details = new LinkedHashMap<String, String>();
		details.put("userId", userId);
		details.put("source", source);
		if (index == 0) {
			DataStat.send("zone_summary_tab_click", details);
		} else if (index == 1) {
			DataStat.send("zone_img_tab_click", details);
		} else if (index == 2) {
			DataStat.send("zone_video_tab_click", details);
		}

		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (introductionFragment != null) {
			transaction.hide(introductionFragment);
		}
		if (zoneImgFragment != null) {
			transaction.hide(zoneImgFragment);
		}
		if (zoneVideoFragment != null) {
			transaction.hide(zoneVideoFragment);
		}
		Bundle bundle_ = new Bundle();
		bundle_.putString("userId", userId);
		bundle_.putInt("price", user.getPrice());
		bundle_.putString("headIcon", user.getHeadImg());
		bundle_.putString("username", user.getNickName());

		switch (index) {
		case 0:
			if (null == introductionFragment) {
				introductionFragment = new ZoneIntroductionFragment();
				introductionFragment.setArguments(bundle_);
				transaction.add(R.id.zone_content, introductionFragment);
			} else {
				transaction.show(introductionFragment);
			}
			break;
		case 1:
			if (null == zoneImgFragment) {
				zoneImgFragment = new ZoneImgFragment(getApplicationContext());
				zoneImgFragment.setArguments(bundle_);
				transaction.add(R.id.zone_content, zoneImgFragment);
			} else {
				transaction.show(zoneImgFragment);
			}
			break;
		case 2:
			if (null == zoneVideoFragment) {
				zoneVideoFragment = new ZoneVideoFragment(
						getApplicationContext());
				transaction.add(R.id.zone_content, zoneVideoFragment);
				zoneVideoFragment.setArguments(bundle_);
			} else {
				transaction.show(zoneVideoFragment);
			}
			break;
		}
		transaction.commitAllowingStateLoss();
	}

	/**
	 * finish runs first, then the default back handling.
	 */
	@Override
	public void onBackPressed() {
		finish();
		super.onBackPressed();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}

	/**
	 * Stops any clip still playing so audio does not outlive the screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		if (player != null) {
			player.stop();
		}
	}

	/**
	 * Copies the remote clip to a timestamped file in the record directory in 1 KB chunks on a
	 * background thread. Message 1, which enables the voice bar, is sent only after the whole copy
	 * succeeds; on any exception the bar stays disabled.
	 */
	private void downVoice() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				String urlDownload = user.getAudioUrl();
				// The address actually used is audioUrl, which initData sets before calling here.
				urlDownload = audioUrl;
				URL url;
				InputStream is = null;
				OutputStream os = null;
				try {
					url = new URL(urlDownload);
					URLConnection con = url.openConnection();
					is = con.getInputStream();
					audioFile = VideoPlay.RECORD_DIR
							+ DateUtil.yMdHms(new Date()) + "_amr";
					File file = new File(audioFile);

					file.createNewFile();
					byte[] bs = new byte[1024];
					int len;
					os = new FileOutputStream(file);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					handler.sendEmptyMessage(1);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Closes both streams whether or not the copy finished, so a failed download
					// does not leave them open.
					try {
						if (os != null) {
							os.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});

	}

	/** An empty page under a tab (the support library takes only public static fragment classes). */
	public static class TabFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return new TextView(getActivity());
		}
	}

	/**
	 * Feeds the tab strip its three titles. Every page is an empty TabFragment, and the page count
	 * follows the title array.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {

		String[] TITLES;
		List<Fragment> list = new ArrayList<Fragment>(3);

		public FragmentAdapter(FragmentManager fm, String[] arry) {
			super(fm);
			TITLES = arry;
			list.add(new TabFragment());
			list.add(new TabFragment());
			list.add(new TabFragment());
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int index) {
			return list.get(index);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

	}

}
