/*
 * Shows another user's profile page, or the viewer's own, filled from several independent sources.
 * onBindView reads the intent extras, logs a visit, asks VideoPlayService to hide its window,
 * binds the views through initView, and asks the community SDK for the user's profile and post
 * count. initPresenter hands userId to a ZonePresenter and starts its request, so it depends on
 * onBindView having set userId first. The presenter then calls back through the IZoneActivity
 * methods: the showLoading and showdata overloads fill the header, the lower sections and the
 * private album, and putglad, setAttent and cancelAttent follow user actions. Shared fields
 * connect these callbacks. res holds the last header data, zoneImgList the album, isBookFlag the
 * follow state, isImgCanBrowse whether the album is unlocked, and audioFile the downloaded voice
 * clip.
 */
package com.yd.paoba.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Source;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.nets.responses.FeedsResponse;
import com.umeng.comm.core.nets.responses.ProfileResponse;
import com.umeng.comm.ui.activities.PostedFeedsActivity;
import com.yd.paoba.BecomMemberActivity;
import com.yd.paoba.MyIntroadapter;
import com.yd.paoba.ThumbActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.adapter.ZonepicAdater;
import com.yd.paoba.base.BaseActivity;
import com.yd.paoba.chat.activity.ChatActivity;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.NewZoneBottom;
import com.yd.paoba.dom.NewZoneNews;
import com.yd.paoba.dom.ZoneImg;
import com.yd.paoba.dom.ZonePagerImage;
import com.yd.paoba.iactivity.IZoneActivity;
import com.yd.paoba.ipresenter.IZonePresenter;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.presenter.ZonePresenter;
import com.yd.paoba.room.activity.ZoneActivity;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.MOHUBitmap;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.voice.VoicePlayer;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.MenuDialog;
import com.yd.paoba.widget.NoScrollNoClickGridView;
import com.yd.paoba.widget.ZoneImgPayDialog;
import com.zennolia.paoba.R;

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
 * Serves as the presenter's view through IZoneActivity, and as the single click listener for most
 * buttons, which onClick tells apart by view id.
 */
public class ZoneActivityNew extends BaseActivity implements IZoneActivity,OnClickListener {
	
	private ImageView icon;
	private TextView name;
	private FrameLayout back_image;
	private TextView attention;
	private TextView glad;
	private TextView talk;
	private LinearLayout container_image;
	private ScrollView sv;
	private TextView address;
	private TextView age;
	private TextView height;
	private TextView privateImageFlag;
	private TextView videoFlag;
	private TextView audioFlag;
	private TextView popularityValue;
	private TextView charmValue;
	private TextView giftNum;
	private TextView giftLook;
	private TextView description;
	private TextView temperamentStyle;
	private TextView interestStyle;
	private LinearLayout container;
	private TextView protectPersonNum;
	private TextView protectPersonIN;
	private ImageView protectnickHead;
	private LinearLayout protectLL;
	private TextView protectPersonDataT;
	private RelativeLayout rl_bottom;
	private ViewPager pager;
	private TextView numTV;
	private TextView sizeTV;
	public NoScrollNoClickGridView interestStyleLL;
	private NoScrollNoClickGridView temperamentStyleLL;
	private TextView protect_nickname;
	private TextView protect_point;
	private ImageView protect_headImg;
	private TextView voiceTime;
	private LinearLayout soundLL;
	private ProgressBar progressBar;
	private VoicePlayer voicePlayer;
	private LinearLayout protectNull;
	private TextView giftDataT;
	private LinearLayout private_img_ll;
	private LinearLayout gift_null;
	private LinearLayout temperamentStyle_null;
	private LinearLayout interestStyle_null;
	private LinearLayout private_img_null;
	private LinearLayout yanzheng_ll;
	private TextView lvTV;
	private TextView vipTV;
	private View	view;
	private TextView isVUser;
	private LinearLayout giftLL;
	private TextView descriptionT;
	private TextView charmValueTX;
	private TextView simi_num;
	/**
	 * Read once from DarenCart in initView and set to true after a successful album payment.
	 * Together with the own-profile check, it decides whether album thumbnails appear plain or
	 * blurred.
	 */
	private boolean isImgCanBrowse;
	/**
	 * Created in showLoading. showdata(NewZoneNews), showdataError and onBackPressed all dismiss
	 * it, so they rely on showLoading having run before them.
	 */
	LoadingDialog loadingDialog;
	/**
	 * Written by the download thread in downVoice and read by the sound button's click handler.
	 * The button stays unclickable until the download has finished.
	 */
	private String audioFile;
	private TextView zoneTV;
	private IZonePresenter zonePresenter;
	/**
	 * Set by showdata(ArrayList), passed whole to ThumbActivity, and redrawn by listImg.
	 */
	private ArrayList<ZoneImg> zoneImgList;
	/**
	 * Mirrors the follow state shown on the attention button, so a click knows whether to cancel
	 * or set the follow.
	 */
	private boolean isBookFlag = false;
	/**
	 * The profile being shown. It is compared with the logged-in user's id throughout to choose
	 * own-profile or other-profile behaviour.
	 */
	private String userId;
	private String upload;
	private String from;
	/**
	 * Last header data from the presenter. The voice player's onFinish reads the clip length from
	 * it, and the chat button reads the nickname from it.
	 */
	NewZoneNews res = null;
	/**
	 * Taken from the intent. It is forwarded to the statistics calls, to the payment statistics
	 * prefix and to the video zone.
	 */
	private String source;
	private ArrayList<ZonePagerImage> imageData;
	/**
	 * Stored by the community profile callback. The dynamic button passes its result to the posts
	 * screen.
	 */
	private ProfileResponse profileResponses;
	private TextView dynamic;
	private TextView dynamic_text;
	// 获取图片信息
	public static final int DETAIL_RETURN_IMG = 10;
	@Override
	public int getContentView() {
		return R.layout.activity_zone_new;
	}

	@Override
	public void initPresenter() {
		// The user id must be set on the presenter before requestData, because the request is made
		// for that id.
		zonePresenter = new ZonePresenter(this);
		zonePresenter.setUserid(userId);
		zonePresenter.requestData();
	}

	@Override
	public void initData() {

	}

	@Override
	public void onBindView() {
		// userId must be present, because initView calls equals on it without a null check.
		userId = getIntent().getStringExtra("userId");
		upload = getIntent().getStringExtra("upload");
		from = getIntent().getStringExtra("from");
	    source = getIntent().getStringExtra("source");
		// The LinkedHashMap keeps insertion order for the statistics parameters; here it holds
		// only the source.
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("source", source);
		DataStat.request(this, "daren_zone", data);
			// Tells the video playback service to hide its message window while this page is open.
			Intent intent = new Intent(ZoneActivityNew.this, VideoPlayService.class);
			intent.putExtra("msgwin", "HIDE");
			startService(intent);
		// Views must be bound before the SDK callbacks and the pager listener below use dynamic,
		// dynamic_text and pager.
		initView();
		final CommunitySDK mCommunitySDK = CommunityFactory.getCommSDK(this);
		// The profile is looked up by userId as a self account; the result is kept for the dynamic
		// button.
		mCommunitySDK.fetchUserProfile(userId, Source.SELF_ACCOUNT.toString(), new Listeners.FetchListener<ProfileResponse>(){
		
			@Override
			public void onStart() {
				
			}
			
			@Override
			public void onComplete(ProfileResponse profileResponse) {
				profileResponses = profileResponse;
				
				// An errCode of 10002 skips the timeline request and shows a post count of 0 with
				// the button disabled.
				if(profileResponse.errCode!=10002){
					// The timeline is requested with the community profile's own id, not with
					// userId. The number of returned feeds becomes the label, so three feeds show
					// "个人动态 3".
					mCommunitySDK.fetchUserTimeLine(profileResponse.result.id, new Listeners.FetchListener<FeedsResponse >(){
						@Override
						public void onStart() {
							
						}
						
						@Override
						public void onComplete(FeedsResponse feedsResponse) {
							List<FeedItem> newFeedItems = feedsResponse.result;	
							if(newFeedItems.size()>0){
								dynamic.setClickable(true);
								dynamic.setVisibility(View.VISIBLE);
								dynamic_text.setText("个人动态 "+newFeedItems.size());
							}else{
								dynamic_text.setText("个人动态 0");
								dynamic.setClickable(false);
							}
						}
					});
				}else{
					dynamic.setClickable(false);
					dynamic_text.setText("个人动态 0");
				}
			}
		});
		// ViewPager positions start at 0, so page 0 shows "1" next to the total that showdata puts
		// in sizeTV.
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				numTV.setText(""+(arg0+1));
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {	
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
	}

	/**
	 * Binds every view, wires the click listeners, and applies the rules for own versus other
	 * profiles. It also sizes the pager as a square and places the voice bar over its bottom edge.
	 */
	private void initView() {
		view = findViewById(R.id.view);
		giftLL = (LinearLayout) findViewById(R.id.gift_ll);
		pager = (ViewPager) findViewById(R.id.pager);
		numTV = (TextView) findViewById(R.id.tv_num);
		sizeTV = (TextView) findViewById(R.id.tv_size);
		voiceTime = (TextView) findViewById(R.id.voice_time);
		soundLL = (LinearLayout) findViewById(R.id.ll_sound);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
	    name = (TextView) findViewById(R.id.nickname);// 昵称
		vipTV = (TextView) findViewById(R.id.tv_vip);// vip
		lvTV = (TextView) findViewById(R.id.tv_lv);// lv
		address = (TextView) findViewById(R.id.address);// 地址
		isVUser = (TextView) findViewById(R.id.isVUser);
		videoFlag = (TextView) findViewById(R.id.videoFlag);
		videoFlag.setOnClickListener(this);
		privateImageFlag = (TextView) findViewById(R.id.privateImageFlag);
		charmValue = (TextView) findViewById(R.id.charmValue);
		charmValueTX = (TextView) findViewById(R.id.charmValue_text);
		popularityValue = (TextView) findViewById(R.id.popularityValue);
		simi_num = (TextView) findViewById(R.id.simi_num);
		audioFlag = (TextView) findViewById(R.id.audioFlag);
		descriptionT = (TextView) findViewById(R.id.description_text);
		description = (TextView) findViewById(R.id.description);
		temperamentStyle = (TextView) findViewById(R.id.temperamentStyle);
		interestStyle = (TextView) findViewById(R.id.interestStyle);
		protectPersonDataT = (TextView) findViewById(R.id.protectPersonData_text);
		protectPersonNum = (TextView) findViewById(R.id.protectPersonNum);
		protectPersonIN = (TextView) findViewById(R.id.protectperson_look);
		protect_headImg = (ImageView) findViewById(R.id.protectnick_head);
		protect_nickname = (TextView) findViewById(R.id.protect_nickname);
		protect_point = (TextView) findViewById(R.id.protect_point);
		back_image = (FrameLayout) findViewById(R.id.back_image);
		sv = (ScrollView) findViewById(R.id.sv);
		age = (TextView) findViewById(R.id.age_tv);
		height = (TextView) findViewById(R.id.height_tv);
		icon = (ImageView) findViewById(R.id.icon);
		FrameLayout fl_voice=(FrameLayout)findViewById(R.id.fl_voice);
		temperamentStyleLL = (NoScrollNoClickGridView)findViewById(R.id.temperamentStyp_m_ple_ll);
		interestStyleLL = (NoScrollNoClickGridView) findViewById(R.id.interestStyle_ll);
		giftDataT = (TextView) findViewById(R.id.giftData_t);
		giftNum = (TextView) findViewById(R.id.giftnum);
		giftLook = (TextView) findViewById(R.id.gift_look);
		container = (LinearLayout) findViewById(R.id.container);
		protectLL = (LinearLayout) findViewById(R.id.protect_ll);
		protectnickHead = (ImageView) findViewById(R.id.protectnick_head);
		rl_bottom = (RelativeLayout) findViewById(R.id.rl_bottom);
		attention = (TextView) findViewById(R.id.attention);
		glad = (TextView) findViewById(R.id.glad);
		talk = (TextView) findViewById(R.id.talk);
		container_image = (LinearLayout) findViewById(R.id.container_image);
		zoneTV = (TextView) findViewById(R.id.zone_tv);
		protectNull = (LinearLayout) findViewById(R.id.protect_null);
		FrameLayout iv_report  = (FrameLayout) findViewById(R.id.iv_report);
		LinearLayout ll_image = (LinearLayout) findViewById(R.id.ll_image);
		private_img_null = (LinearLayout) findViewById(R.id.private_img_null);
		gift_null = (LinearLayout) findViewById(R.id.gift_null);
		view_protect = findViewById(R.id.view_protect);
		temperamentStyle_null = (LinearLayout) findViewById(R.id.temperamentStyle_null);
		interestStyle_null = (LinearLayout) findViewById(R.id.interestStyle_null);
		private_img_ll = (LinearLayout) findViewById(R.id.private_img_ll);
		yanzheng_ll = (LinearLayout) findViewById(R.id.yanzheng_ll);
		dynamic = (TextView) findViewById(R.id.dynamic);
		dynamic.setOnClickListener(this);
		dynamic_text = (TextView) findViewById(R.id.dynamic_text);
		soundLL.setClickable(false);
		
		// A viewer whose gender is "m" sees ll_image only on other people's profiles. Any other
		// viewer sees it only on their own.
		if("m".equals(UserData.getInstance().getUserData().getGender())){
			if(userId.equals(UserData.getInstance().getUserId())){
				ll_image.setVisibility(View.GONE);
			}else{
				ll_image.setVisibility(View.VISIBLE);
			}
		}else{
			if(userId.equals(UserData.getInstance().getUserId())){
			ll_image.setVisibility(View.VISIBLE);
			}else{
				ll_image.setVisibility(View.GONE);
			}
		}
		// setCompoundDrawables draws nothing useful without explicit bounds. Here the icon is
		// scaled to two thirds of its minimum size, so a 60 by 45 drawable becomes 40 by 30.
		Drawable drawable = getResources().getDrawable(R.drawable.btn_talk);
		drawable.setBounds(0,0, drawable.getMinimumWidth()*2/3 , drawable.getMinimumHeight()*2/3);
		talk.setCompoundDrawables(drawable, null, null, null);
		back_image.setOnClickListener(this);
		zoneTV.setOnClickListener(this);
		giftLook.setOnClickListener(this);
		iv_report.setOnClickListener(this);
		// The report button is hidden and disabled on the viewer's own profile.
		if(userId.equals(UserData.getInstance().getUserId())){
			iv_report.setClickable(false);
			iv_report.setVisibility(View.GONE);
		}else{
			iv_report.setClickable(true);
			iv_report.setVisibility(View.VISIBLE);
		}
		// Checked only once here; later unlocks update the field directly.
		isImgCanBrowse = DarenCart.getInstance().isImgCanBrowse(this, userId);
		
		// The follow, leer and chat bar only makes sense for other users, so it is hidden on the
		// own profile.
		if(userId.equals(UserData.getInstance().getUserId())){
			rl_bottom.setVisibility(View.GONE);
		}else{
			rl_bottom.setVisibility(View.VISIBLE);
		}
		attention.setOnClickListener(this);
		glad.setOnClickListener(this);
		talk.setOnClickListener(this);
		protectPersonIN.setOnClickListener(this);
		// The pager is made square, with both sides equal to the screen width in pixels.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		ViewGroup.LayoutParams layoutParams = pager.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		pager.setLayoutParams(layoutParams);
		
		fl_voice.getLayoutParams();
		// The top margin equals the screen width minus DensityUtil.dip2px(18), which puts the
		// centred voice bar just above the bottom of the square pager. For example, a width of
		// 1080 and a height of 54 give a margin of 1026.
		int height = DensityUtil.dip2px(18);
		FrameLayout.LayoutParams Params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		Params.setMargins(0, width - height, 0, 0);// 设置margin
		Params.gravity = Gravity.CENTER_HORIZONTAL;
		fl_voice.setLayoutParams(Params);
		// On the own profile the bottom bar is gone, so the scroll view's padding is cleared.
		if(userId.equals(UserData.getInstance().getUserId())){
			sv.setPadding(0, 0, 0, 0);
		}
		// The button only becomes clickable after downVoice has saved the clip, so audioFile is
		// set by the time this runs. It is disabled again while playback reports progress.
		soundLL.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put("source", "1");
				DataStat.send("audio_play", data);
				voicePlayer = VoicePlayer.obtain(
						ZoneActivityNew.this,
						Uri.fromFile(new File(audioFile)),
						new VoicePlayer.VoicePlayListener() {
							@Override
							public void onProgress(int curSecond, int durSecond) {
								soundLL.setClickable(false);
								voiceTime.setText(curSecond + " S");
								progressBar.setProgress(curSecond);
								progressBar.setMax(durSecond);
							}

							@Override
							public void onFinish() {
								progressBar.setProgress(res.getAudioSeconds());
								voiceTime.setText(res.getAudioSeconds() + " S");
								soundLL.setClickable(true);
							}

							@Override
							public void onFailure() {
							}
						});
				voicePlayer.play();
			}
		});
	}

	@Override
	public void showLoading() {
		// A new dialog is built on every call, and the field keeps only the latest one for the
		// later dismiss.
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setShowText("请稍等...");
		loadingDialog.show();
	}

	/**
	 * Fills the header: the picture pager, the leer and follow buttons, the badges, the level
	 * tags, address, age, height, charm or wealth value, popularity and head icon. It also starts
	 * the voice clip download when the user has one.
	 */
	@Override
	public void showdata(NewZoneNews res) {
		loadingDialog.dismiss();
		this.res = res;
		// sizeTV shows the total page count for the pager's position label.
		imageData = res.getZonePagerImageArrayList();
		sizeTV.setText(""+imageData.size());
		Drawable drawable;
		// When the user has already been leered at, the glad button is disabled and styled the way
		// putglad styles it.
		if (res.isOgleFlag()) {// 如果已经勿扰过
			glad.setClickable(false);
			drawable = getResources().getDrawable(R.drawable.btn_leer_on);
			drawable.setBounds(0,0, drawable.getMinimumWidth()*2/3 , drawable.getMinimumHeight()*2/3);
			glad.setCompoundDrawables(drawable, null, null,null);
			glad.setText("已抛出");
			glad.setTextColor(getResources().getColor(R.color.grey_1));
		} else {
			glad.setClickable(true);
			drawable = getResources().getDrawable(R.drawable.btn_leer_off);
			drawable.setBounds(0,0, drawable.getMinimumWidth()*2/3 , drawable.getMinimumHeight()*2/3);
			glad.setCompoundDrawables(drawable, null, null,null);
			glad.setTextColor(getResources().getColor(R.color.white));
		}
		// The follow state is copied to isBookFlag so the attention click chooses between
		// cancelling and following.
		if (res.isBookFlag() == true) {
			isBookFlag = true;
			attention.setText("取消关注");
		    drawable = getResources().getDrawable(R.drawable.btn_follow_on);
		    drawable.setBounds(0,0, drawable.getMinimumWidth()*2/3 , drawable.getMinimumHeight()*2/3);
		    attention.setCompoundDrawables(drawable, null, null,null);
		    attention.setTextColor(getResources().getColor(R.color.grey_1));
		} else {
			isBookFlag = false;
			attention.setClickable(true);
			attention.setText("关注");
		    drawable = getResources().getDrawable(R.drawable.btn_follow_off);
		    drawable.setBounds(0,0, drawable.getMinimumWidth()*2/3 , drawable.getMinimumHeight()*2/3);
		    attention.setCompoundDrawables(drawable, null, null,null);
		    attention.setTextColor(getResources().getColor(R.color.white));
		}

		// 个人资料
		if(res.getZonePagerImageArrayList()!=null&&res.getZonePagerImageArrayList().size()>0){
			ZonepicAdater zonepicAdater = new ZonepicAdater(ZoneActivityNew.this,
					res.getZonePagerImageArrayList());
			pager.setAdapter(zonepicAdater);
		}else{
			ZonePagerImage zonePagerImage = new ZonePagerImage();
			zonePagerImage.setImageUrl(res.getBigHeadIcon());
			zonePagerImage.setType("image");
			ArrayList<ZonePagerImage> zonePagerImageArrayList = res.getZonePagerImageArrayList();
			zonePagerImageArrayList.add(zonePagerImage);
			ZonepicAdater zonepicAdater = new ZonepicAdater(ZoneActivityNew.this,
					zonePagerImageArrayList);
			pager.setAdapter(zonepicAdater);
			sizeTV.setText("1");
		}
	
		// The verification row is hidden only when all four are absent: no audio, verification
		// flag "N", no private images and no video.
		if (!res.isAudioFlag() && "N".equals(res.getIsVUser()) && !res.isPrivateImageFlag() 
				&& !res.isVideoFlag()) {
			yanzheng_ll.setVisibility(View.GONE);
		}
		// 语音
		if (res.isAudioFlag()) {
			downVoice(res.getAudioUrl(), 0);
			voiceTime.setText(res.getAudioSeconds() + " S");
			soundLL.setClickable(false);
		} else {
			voiceTime.setText("0 S");
			soundLL.setClickable(false);
		}
		// 昵称
		if (!StringUtils.isEmpty(res.getVipLevel())) {
			vipTV.setVisibility(View.VISIBLE);
			vipTV.setText(res.getVipLevel());
		} else {
			vipTV.setVisibility(View.GONE);
		}
		name.setText(res.getNackname());

		if (!StringUtils.isEmpty(res.getLvLevel())) {
			lvTV.setVisibility(View.VISIBLE);
			lvTV.setText(res.getLvLevel());
		} else {
			lvTV.setVisibility(View.GONE);
		}

		// 地址
		if (!StringUtils.isEmpty(res.getAddress())) {
			address.setVisibility(View.VISIBLE);
			address.setText(res.getAddress());
		} else {
			if("m".equals(UserData.getInstance().getUserData().getGender())){
				if(userId.equals(UserData.getInstance().getUserId())){
					address.setText("我是来自火星滴");
				}else{
					address.setText("她来自火星滴");
				}
			}else{
				if(userId.equals(UserData.getInstance().getUserId())){
					address.setText("我是来自火星滴");
				}else{
					address.setText("他来自火星滴");
				}
			}
		}

		// 年龄
		if (res.getAge() > 0) {
			age.setText(res.getAge() + "岁");
		} else {
			age.setText("不告诉你");
		}
		// 身高
		if (res.getHeight() > 0) {
			height.setText(res.getHeight() + "cm");
		} else {
			height.setText("不告诉你");
		}
		// 是否认证用户
		if("Y".equals(res.getIsVUser())){
			isVUser.setVisibility(View.VISIBLE);
			drawable = getResources().getDrawable(R.drawable.ico_renzheng);
			drawable.setBounds(0,0, DensityUtil.dip2px(20),DensityUtil.dip2px(20));
			isVUser.setCompoundDrawables(drawable, null, null, null);
		}else{
			isVUser.setVisibility(View.GONE);
		}
		// 是否有语音
		if (res.isAudioFlag()) {
			drawable = getResources().getDrawable(R.drawable.ico_sound);
			drawable.setBounds(0,0, DensityUtil.dip2px(20),DensityUtil.dip2px(20));
			audioFlag.setCompoundDrawables(drawable, null, null, null);
			audioFlag.setVisibility(View.VISIBLE);
		} else {
			audioFlag.setVisibility(View.GONE);
		}
		// 是否有视频
		if (res.isVideoFlag()) {
			 drawable = getResources().getDrawable(R.drawable.ico_video);
			 drawable.setBounds(0,0, DensityUtil.dip2px(20),DensityUtil.dip2px(20));
			 videoFlag.setCompoundDrawables(drawable, null, null, null);
			 videoFlag.setVisibility(View.VISIBLE);
		} else {
			videoFlag.setVisibility(View.GONE);
		}
		// 是否有私密相册
		if (res.isPrivateImageFlag()) {
			 drawable = getResources().getDrawable(R.drawable.ico_img);
			 drawable.setBounds(0,0, DensityUtil.dip2px(20),DensityUtil.dip2px(20));
			 privateImageFlag.setCompoundDrawables(drawable , null, null, null);
			 privateImageFlag.setVisibility(View.VISIBLE);
		} else {
			privateImageFlag.setVisibility(View.GONE);
		}

		// 已有魅力值
		if("m".equals(UserData.getInstance().getUserData().getGender())){
			if(userId.equals(UserData.getInstance().getUserId())){
				
				charmValueTX.setText("富豪值");
	  			if(!"".equals(res.getRichValue())&&!"0".equals(res.getRichValue())){
	  				charmValue.setText(res.getRichValue() + " ");
	  			}else{
	  				charmValue.setText("0 ");	  				
	  			}
			}else{
				
				charmValueTX.setText("魅力值");
	  			if(!"".equals(res.getCharmValue())&&!"0".equals(res.getCharmValue())){
	  				charmValue.setText(res.getCharmValue() + " ");  			
	  			}else{
	  				charmValue.setText("0 ");
	  			}
			}
			
		}else{
			if(userId.equals(UserData.getInstance().getUserId())){

			charmValueTX.setText("魅力值");
  			if(!"".equals(res.getCharmValue())&&!"0".equals(res.getCharmValue())){
  				charmValue.setText(res.getCharmValue() + " ");  			
  			}else{
  				charmValue.setText("0 ");
  			}
			}else{
				
				charmValueTX.setText("富豪值");
	  			if(!"".equals(res.getRichValue())&&!"0".equals(res.getRichValue())){
	  				charmValue.setText(res.getRichValue() + " ");
	  			}else{
	  				charmValue.setText("0 ");	  				
	  			}
			}
		}
		// 人气值
		if(!"".equals(res.getPopularityValue())&&!"0".equals(res.getPopularityValue())){
			popularityValue.setText(res.getPopularityValue() + " ");
		}else{
			popularityValue.setText("0 ");
		}

		ImageLoaderDisplay.displayheadIconRoundedCorner(res.getHeadIcon(), icon);
	
	}

	/**
	 * The loading dialog is closed, an error toast is shown and the activity is asked to finish.
	 * Placeholder texts are then written into the header while the views still exist.
	 */
	@Override
	public void showdataError() {
		loadingDialog.dismiss();
		Toast.makeText(this, "资料加载出错", Toast.LENGTH_SHORT).show();
		ZoneActivityNew.this.finish();
		name.setText("未填写");
		address.setText("Ta是来自火星滴");
		age.setText("未填写");
		height.setText("未填写");
		yanzheng_ll.setVisibility(View.GONE);
		charmValue.setText("0");
		popularityValue.setText("0");
	}

	@Override
	public void completeData() {

	}

	/**
	 * Streams the clip from url in 1 KB chunks into a new file in VideoPlay.RECORD_DIR, named from
	 * the current time with an "_amr" suffix. It then posts to the UI thread to enable the sound
	 * button. Any exception is only printed, which leaves the button disabled. The finally block
	 * closes whatever streams were opened.
	 */
	private void downVoice(final String url, final int position) {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				InputStream is = null;
				OutputStream os = null;
				try {
					String urlDownload = url;
					URL url1 = new URL(urlDownload);
					final URLConnection con = url1.openConnection();
					is = con.getInputStream();
					// audioFile is assigned before the bytes are written, but the click handler
					// can only read it after the button is enabled at the end.
					audioFile = VideoPlay.RECORD_DIR + DateUtil.yMdHms(new Date()) + "_amr";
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
					// View.post runs the runnable on the UI thread, because views must not be
					// changed from this worker thread.
					soundLL.post(new Runnable() {
						@Override
						public void run() {
							soundLL.setClickable(true);
						}
					});
					Message obtain = Message.obtain();
					obtain.arg1 = position;
					obtain.what = 0;
					pager.post(new Runnable() {
						@Override
						public void run() {
							soundLL.setClickable(true);
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try { if (os != null) os.close(); } catch (Exception e) { }
					try { if (is != null) is.close(); } catch (Exception e) { }
				}
			}

		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (voicePlayer != null) {
			voicePlayer.stop();
		}
	}

	/**
	 * Fills the lower sections: the self description, temperament tags, interest tags, received
	 * gifts and protectors. Each section title uses the same viewer-gender and own-profile pronoun
	 * rule as the header.
	 */
	@Override
	public void showdata(NewZoneBottom res) {
		// 自我独白
		if("m".equals(UserData.getInstance().getUserData().getGender())){
			if(userId.equals(UserData.getInstance().getUserId())){
				descriptionT.setText("自我独白");
			}else{
				descriptionT.setText("她的自我独白");
			}
		}else{
			if(userId.equals(UserData.getInstance().getUserId())){
			descriptionT.setText("自我独白");
			}else{
				descriptionT.setText("他自我独白");
			}
		}
		// "[smile]" is appended and covered by an ImageSpan, so those seven characters draw as a
		// 15 sp icon. For a description "hi", the span runs from 2 to 9.
		if (!StringUtils.isEmpty(res.getDescription())) { 
			String string = res.getDescription()+"[smile]";
			SpannableString spannable = new SpannableString(string);
			Drawable drawable= getResources().getDrawable(R.drawable.ico_talk1);
			drawable.setBounds(0, 0, DensityUtil.sp2px(15), DensityUtil.sp2px(15));
			ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(span, res.getDescription().length(), res.getDescription().length() + "[smile]".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			description.setText(spannable);
		} else {
			// An empty description is replaced by a fixed text, with the same icon appended at its
			// end.
			String string = "我懒，想了解我直接放马过来就好！"+"[smile]";
			SpannableString spannable = new SpannableString(string);
			Drawable drawable= getResources().getDrawable(R.drawable.ico_talk1);
			drawable.setBounds(0, 0, DensityUtil.sp2px(15), DensityUtil.sp2px(15));
			ImageSpan span = new ImageSpan(drawable,ImageSpan.ALIGN_BASELINE);
			spannable.setSpan(span, "我懒，想了解我直接放马过来就好！".length(), "我懒，想了解我直接放马过来就好！".length()+"[smile]".length(),Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			description.setText(spannable);
		}
		// 自己或他人
		if("m".equals(UserData.getInstance().getUserData().getGender())){
			if(userId.equals(UserData.getInstance().getUserId())){
				temperamentStyle.setText("我的气质范儿");
			}else{
				temperamentStyle.setText("她的气质范儿");
			}
		}else{
			if(userId.equals(UserData.getInstance().getUserId())){
			temperamentStyle.setText("我的气质范儿");
			}else{
				temperamentStyle.setText("他的气质范儿");
			}
		}
		//  气质范
				if(res.getTemperamentStyle().size() > 0){
					ArrayList<String> temperamentStyle2 = res.getTemperamentStyle();
					if(temperamentStyle2.size()>0){
						temperamentStyle_null.setVisibility(View.GONE);
						MyIntroadapter myIntroadapter = new MyIntroadapter(this, temperamentStyle2, 3);
						temperamentStyleLL.setAdapter(myIntroadapter);
						temperamentStyleLL.setVisibility(View.VISIBLE);
					}
				}else {
					temperamentStyle_null.setVisibility(View.VISIBLE);
					temperamentStyleLL.setVisibility(View.GONE);
				}
		//兴趣范
					interestStyle.setVisibility(View.VISIBLE);
					if("m".equals(UserData.getInstance().getUserData().getGender())){
						if(userId.equals(UserData.getInstance().getUserId())){
							interestStyle.setText("我的的兴趣范儿");
						}else{
							interestStyle.setText("她的兴趣范儿");
						}
					}else{
						if(userId.equals(UserData.getInstance().getUserId())){
							interestStyle.setText("我的的兴趣范儿");
							}else{
								interestStyle.setText("他的兴趣范儿");
							}
					}
				// Same pattern for interest tags: the grid appears when there are tags, and the
				// placeholder appears when there are none.
				if(res.getInterestStyle().size()>0){
					interestStyle_null.setVisibility(View.GONE);
					interestStyleLL.setVisibility(View.VISIBLE);
					MyIntroadapter myIntroadapter2 = new MyIntroadapter(this, res
							.getInterestStyle(), 4);
					interestStyleLL.setAdapter(myIntroadapter2);
				}else{
					interestStyle_null.setVisibility(View.VISIBLE);
					interestStyleLL.setVisibility(View.GONE);
				}
				
				//礼物收到
				if("m".equals(UserData.getInstance().getUserData().getGender())){
					if(userId.equals(UserData.getInstance().getUserId())){
						giftDataT.setText("我收到的礼物");
					}else{
						giftDataT.setText("她收到的礼物");
					}
				}else{		
					if(userId.equals(UserData.getInstance().getUserId())){
						giftDataT.setText("我收到的礼物");
					}else{
						giftDataT.setText("他收到的礼物");
					}
				}
				// A positive gift count shows the count, the gift row and the link to view gifts.
				// Zero hides them and shows the empty placeholder.
				if(res.getGiftNum()>0){
					giftNum.setText(" "+res.getGiftNum()+ " ");
					giftLook.setClickable(true);
					view.setVisibility(View.VISIBLE);
					giftLL.setVisibility(View.VISIBLE);
					giftLook.setVisibility(View.VISIBLE);
				}else{
					view.setVisibility(View.GONE);
					giftLL.setVisibility(View.GONE);
					giftNum.setText(" 0");
					giftLook.setClickable(false);
					giftLook.setVisibility(View.GONE);
					gift_null.setVisibility(View.VISIBLE);
				}
				// The row is cleared first so repeated calls do not stack icons. Each gift URL
				// then becomes a 45 dp rounded image with a 15 dp left margin.
				container.removeAllViews();
				for(int i = 0;i<res.getGiftList().size();i++){
					LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
							DensityUtil.dip2px(45), 
							DensityUtil.dip2px(45));
					layout.setMargins(DensityUtil.dip2px(15), 0, 0, 0);
					ImageView imageView = new ImageView(ZoneActivityNew.this);
					imageView.setLayoutParams(layout);
					ImageLoaderDisplay.displayheadIconRoundedCorner(res.getGiftList().get(i), imageView);
					container.addView(imageView);
				}
			
				//守护者
				if("m".equals(UserData.getInstance().getUserData().getGender())){
					if(userId.equals(UserData.getInstance().getUserId())){
						protectPersonDataT.setText("我的守护者");
					}else{
						protectPersonDataT.setText("她的守护者");
					}
				}else{	
					if(userId.equals(UserData.getInstance().getUserId())){
						protectPersonDataT.setText("我的守护者");
					}else{
						protectPersonDataT.setText("他的守护者");
					}
				}
				
				// The protector count drives the "view all" link and its divider. With zero
				// protectors, the empty placeholder is shown.
				if(res.getProtectPersonNum()>0){
					protectPersonNum.setText(""+res.getProtectPersonNum());
					protectPersonIN.setClickable(true);
					view_protect.setVisibility(View.VISIBLE);
				    protectNull.setVisibility(View.GONE);
					protectPersonIN.setVisibility(View.VISIBLE);
				}else{
					protectNull.setVisibility(View.VISIBLE);
					protectPersonNum.setText("0");
					view_protect.setVisibility(View.GONE);
					protectPersonIN.setClickable(false);
					protectPersonIN.setVisibility(View.GONE);
				}
				
				// Only the first protector in the list is shown, with their head, nickname and
				// wealth points.
				if(res.getProtextPersonList() != null && res.getProtextPersonList().size()>0){
					protectLL.setVisibility(View.VISIBLE);
					ImageLoaderDisplay.displayheadIconRoundedCorner(res.getProtextPersonList().get(0).getHeadImg(), protectnickHead);
					protect_nickname.setText(res.getProtextPersonList().get(0).getNickname());
					protect_point.setText("财富指数："+res.getProtextPersonList().get(0).getPoint());
				}else{
					protectLL.setVisibility(View.GONE);
				}
	}

	/**
	 * Assigned in initView and toggled by the protector count in showdata(NewZoneBottom).
	 */
	View view_protect;
	
	@Override
	public void showdata(final ArrayList<ZoneImg> path) {
		if(path.size()>0){
			zoneTV.setClickable(true);
			zoneTV.setVisibility(View.VISIBLE);
		}else{
			zoneTV.setClickable(false);
			zoneTV.setVisibility(View.GONE);
		}
	
		// Kept so later clicks, the viewer and listImg all work on the same list.
		this.zoneImgList = path;
		if(path.size()>0){
			private_img_ll.setVisibility(View.VISIBLE);
			private_img_null.setVisibility(View.GONE);
			simi_num.setText("私密相册 "+path.size());
		}else{
			simi_num.setText("私密相册 0");
		}
		if(path.size()<=0){
			private_img_null.setVisibility(View.VISIBLE);
			private_img_ll.setVisibility(View.GONE);
		}
		container_image.removeAllViews();
		for(int i = 0;i<path.size();i++){
			if(userId.equals(UserData.getInstance().getUserId()) || isImgCanBrowse){
				LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
						DensityUtil.dip2px(80), 
						DensityUtil.dip2px(80));
				layout.setMargins(DensityUtil.dip2px(15), 0, 0, 0);
				ImageView imageView = new ImageView(ZoneActivityNew.this);
				imageView.setLayoutParams(layout);
				ImageLoader.getInstance().displayImage(path.get(i).getThumbUrl(), imageView);
				// The index stored with setTag below tells ThumbActivity which image to open
				// first. The tag is set before any click can happen.
				imageView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(ZoneActivityNew.this,
								ThumbActivity.class);
						intent.putParcelableArrayListExtra("listpic", zoneImgList);
						intent.putExtra("tag", (Integer) v.getTag());
						// isDE is 1 on the viewer's own album and 0 on anyone else's.
						if(!userId.equals(UserData.getInstance().getUserId())){
							intent.putExtra("isDE", 0);
						}else{
							intent.putExtra("isDE", 1);
						}
						startActivityForResult(intent, DETAIL_RETURN_IMG);
					}
				});
				imageView.setTag(i);
				container_image.addView(imageView);
			}else{
				// 模糊图片
				final View inflate = View.inflate(this, R.layout.room_private_img, null);
				ImageView imageView1 = (ImageView) inflate
						.findViewById(R.id.image_bac);
				ImageLoader.getInstance().displayImage(zoneImgList.get(i).getThumbUrl(), imageView1,
						new SimpleImageLoadingListener() {
							@Override
							public void onLoadingComplete(String imageUri,
									View view, final Bitmap loadedImage) {
								if (loadedImage != null) {
									Bitmap setMoHuBitmap = MOHUBitmap.doBlur(
											loadedImage, 15, false);
									final ImageView imageView = (ImageView) view;
									imageView.setImageBitmap(setMoHuBitmap);
								}
							}
						});
				inflate.setTag(i);
				container_image.addView(inflate);

				inflate.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// While the album is still locked, a click opens the payment dialog. On
						// success the purchase is recorded in DarenCart, the album is marked
						// unlocked, and listImg redraws every tile as a plain thumbnail.
						if (!userId
								.equals(UserData.getInstance().getUserId())
								&& !isImgCanBrowse) {
							showPayDialog(new PayResult() {
								@Override
								public void onSuccess(String tradeNo,
										String paytype) {
									OrderedUserInfo info = new OrderedUserInfo();
									info.setUserId(userId);
									DarenCart.getInstance()
											.addDarenImg(
													ZoneActivityNew.this,
													info);
									isImgCanBrowse = true;
									listImg();
								}

								@Override
								public void onFailure(String error) {
								}
							}, "zone_img_item" + source);
						} else {
							if (!userId.equals(UserData.getInstance()
									.getUserId())) {
								Intent intent = new Intent(
										ZoneActivityNew.this,
										ThumbActivity.class);
								intent.putParcelableArrayListExtra("listpic",
										zoneImgList);
								intent.putExtra("tag", (Integer) v.getTag());
								intent.putExtra("isDE", 0);
								startActivityForResult(intent,
										DETAIL_RETURN_IMG);
							} else {
								Intent intent = new Intent(
										ZoneActivityNew.this,
										ThumbActivity.class);
								intent.putParcelableArrayListExtra("listpic",
										zoneImgList);
								intent.putExtra("tag", (Integer) v.getTag());
								intent.putExtra("isDE", 1);
								startActivityForResult(intent,
										DETAIL_RETURN_IMG);
							}
						}
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_image:
			ZoneActivityNew.this.finish();
			break;
		// Opens the report menu built by showReport.
		case R.id.iv_report:
			if(userId!=UserData.getInstance().getUserId()){
				showReport();				
			}
		break;
		case R.id.attention:
			// Only asks the presenter; the button changes later through setAttent or cancelAttent.
			if(isBookFlag){
				zonePresenter.cancelAttention();
			}else{
				zonePresenter.setAttention();
			}
			break;
		case R.id.glad:
			// putglad restyles the button once the presenter reports success.
			zonePresenter.putogle();
			break;
		case R.id.talk:
			// Opens a chat with this user. The name comes from res, so this needs
			// showdata(NewZoneNews) to have run.
			LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
			data.put("source", source);
			DataStat.request(this, "daren_chat_btn", data);
			Intent intent = new Intent(ZoneActivityNew.this, ChatActivity.class);
			intent.putExtra("targetId", userId);
			intent.putExtra("targetName", res.getNackname());
			intent.putExtra("source", "2");
			ZoneActivityNew.this.startActivity(intent);
			break;
		case R.id.protectperson_look://守护者查看
			Intent intent2 = new Intent(ZoneActivityNew.this, GuardActivity.class);
			intent2.putExtra("userId", userId);
			ZoneActivityNew.this.startActivity(intent2);
			break;
		// Uses the same lock rule as the album tiles. An unlocked or own album opens the viewer at
		// the first image, or shows a toast when it is empty.
		case R.id.zone_tv:// 独家秘密相册点击
			if (!userId.equals(UserData.getInstance().getUserId())
					&& !isImgCanBrowse) {
				showPayDialog(new PayResult() {
					@Override
					public void onSuccess(String tradeNo, String paytype) {
						OrderedUserInfo info = new OrderedUserInfo();
						info.setUserId(userId);
						DarenCart.getInstance().addDarenImg(
								ZoneActivityNew.this, info);
						isImgCanBrowse = true;
						listImg();
					}

					@Override
					public void onFailure(String error) {

					}
				}, "zone_img_item"+source);

			} else {
				if (zoneImgList != null && zoneImgList.size() > 0) {
					 Intent intent1 = new Intent(ZoneActivityNew.this,
					 ThumbActivity.class);
					 intent1.putParcelableArrayListExtra("listpic",
					 zoneImgList);
					 intent1.putExtra("tag", 0);
					 if (!userId.equals(UserData.getInstance().getUserId())) {
					 intent1.putExtra("isDE", 0);
					 } else {
					 intent1.putExtra("isDE", 1);
					 }
					 startActivityForResult(intent1, DETAIL_RETURN_IMG);
				} else {
					Toast.makeText(this, "没有图片", Toast.LENGTH_SHORT).show();	
				}
			}
			break;
		case R.id.dynamic:
			Intent feedIntent = new Intent(ZoneActivityNew.this, PostedFeedsActivity.class);
			// Passes the profile result stored by the community profile callback.
			feedIntent.putExtra("user", profileResponses.result);
			ZoneActivityNew.this.startActivity(feedIntent);
			break;
		case R.id.gift_look:
			Intent intent3 = new Intent(ZoneActivityNew.this, ReceiveGiftActivity.class);
			intent3.putExtra("userId", userId);
			ZoneActivityNew.this.startActivity(intent3);
			break;
		case R.id.videoFlag:
			// The video flag opens the room zone screen for the same user and source.
			Intent zoneIntent = new Intent(ZoneActivityNew.this, ZoneActivity.class);
			zoneIntent.putExtra("userId", userId);
			zoneIntent.putExtra("source", source);
			ZoneActivityNew.this.startActivity(zoneIntent);
			break;
		}
	}

	@Override
	public void putglad() {
		glad.setClickable(false);
		Drawable drawable = getResources().getDrawable(R.drawable.btn_leer_on);
		drawable.setBounds(0,0, drawable.getMinimumWidth() *2/3 , drawable.getMinimumHeight()*2/3);
		glad.setCompoundDrawables(drawable, null, null,null);
		glad.setText("已抛出");
		glad.setTextColor(getResources().getColor(R.color.grey_1));
	}

	@Override
	public void setAttent() {
		attention.setText("取消关注");
		attention.setTextColor(getResources().getColor(R.color.grey_1));
		Drawable drawable = getResources().getDrawable(R.drawable.btn_follow_on);
		drawable.setBounds(0,0, drawable.getMinimumWidth() * 2/3, drawable.getMinimumHeight()*2/3);
		attention.setCompoundDrawables(drawable, null, null,null);
		isBookFlag = true;
	}

	/**
	 * Logs the image click and the dialog display, then shows a dialog with three actions. Pay
	 * charges the configured price through PayUtil and passes payResult through. Close simply
	 * dismisses. The member button opens the membership screen. The pay label includes the price,
	 * so a price of 6 reads "立即解锁(6元)".
	 */
	private void showPayDialog(final PayResult payResult, final String dataStatPrefix) {
		LinkedHashMap<String, String> data0 = new LinkedHashMap<String, String>();
		data0.put("userId", userId);
		data0.put("source", source);
		DataStat.send("daren_img_click", data0);// 付费查看图片
		DataStat.request(this, "daren_img_dialog_show", data0);// 付费查看弹窗
		final ZoneImgPayDialog payDialog = new ZoneImgPayDialog(this);
		payDialog.setImgPayButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PayUtil.pay(ZoneActivityNew.this, userId,
						"userimage", SystemData.getInstance().getZoneUserImgPrice(),
						payResult,dataStatPrefix);
				payDialog.dismiss();
				// daren_img_dialog_pay_btn 模糊图点击付费解锁
				LinkedHashMap<String, String> data0 = new LinkedHashMap<String, String>();
				data0.put("userId", userId);
				data0.put("source", source);
				DataStat.request(ZoneActivityNew.this, "daren_img_dialog_pay_btn", data0);
			}
		}, "立即解锁" + "(" + SystemData.getInstance().getZoneUserImgPrice() + "元)");
		payDialog.setCloseButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				payDialog.dismiss();
			}
		});
		payDialog.setMemberButton(new OnClickListener() {
			@Override
			public void onClick(View v) {
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put("source", "zone_image");
				DataStat.request(ZoneActivityNew.this, "becomevip", data);
				Intent intent = new Intent(ZoneActivityNew.this,BecomMemberActivity.class);
				intent.putExtra("source", "zone_image");
				startActivity(intent);
				payDialog.dismiss();
			}
		}).show();
	}

	/**
	 * Shows a one-item menu. Picking it sends the report on a background thread and dismisses the
	 * menu at once. The success or failure toast is posted back to the UI thread when the request
	 * returns.
	 */
	public void showReport() {
		final MenuDialog dialog = new MenuDialog(this);
		dialog.setMenus("举报");
		dialog.setOnMenuItemClickListener(new MenuDialog.OnMenuItemClickListener() {
			@Override
			public void onClick(int pos) {
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						boolean report = HttpUtil.report("user", userId + "");
						if (report) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ZoneActivityNew.this, "举报成功", Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ZoneActivityNew.this, "举报失败", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case DETAIL_RETURN_IMG:
			listImg();
			break;
		}
	}
	
	/**
	 * Rebuilds the strip from zoneImgList as plain 80 dp thumbnails with a 15 dp left margin. Each
	 * one opens the viewer at its own index. zoneImgList must already be set by
	 * showdata(ArrayList).
	 */
	public void listImg() {
		container_image.removeAllViews();
		for (int i = 0; i < zoneImgList.size(); i++) {
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(
					DensityUtil.dip2px(80), DensityUtil.dip2px(80));
			layout.setMargins(DensityUtil.dip2px(15), 0, 0, 0);
			ImageView imageView = new ImageView(ZoneActivityNew.this);
			imageView.setTag(i);
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ZoneActivityNew.this,
							ThumbActivity.class);
					intent.putParcelableArrayListExtra("listpic", zoneImgList);
					intent.putExtra("tag", (Integer) v.getTag());
					if (!userId.equals(UserData.getInstance().getUserId())) {
						intent.putExtra("isDE", 0);
					} else {
						intent.putExtra("isDE", 1);
					}
					startActivityForResult(intent, DETAIL_RETURN_IMG);
				}
			});
			imageView.setLayoutParams(layout);
			ImageLoaderDisplay.displayBigImage(zoneImgList.get(i).getThumbUrl(),
					imageView, null);
			container_image.addView(imageView);
		}
	}

	@Override
	public void cancelAttent() {
		attention.setText("关注");
		Drawable drawable = getResources().getDrawable(R.drawable.btn_follow_off);
		drawable.setBounds(0,0, drawable.getMinimumWidth() * 2/3, drawable.getMinimumHeight()*2/3);
		attention.setCompoundDrawables(drawable, null, null,null);
		isBookFlag = false;
		attention.setTextColor(getResources().getColor(R.color.white));
	}

	@Override
	public void onBackPressed() {
		loadingDialog.dismiss();
		finish();
		super.onBackPressed();
	}
}
