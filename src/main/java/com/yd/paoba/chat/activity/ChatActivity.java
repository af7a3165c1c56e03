/*
 * Runs a one-to-one private chat screen backed by the IM client. It loads history in pages of 20,
 * appends received messages and sends messages. Text and gift messages go through sendMsg type 1
 * and show at once. Voice, image and video messages are uploaded, and their callbacks come back as
 * EventBus events that the onEventMainThread handlers apply to the shared messageList, which the
 * adapter displays. Gifts play a short flying animation through showGift. A paid bar for unlocking
 * the conversation is shown or hidden from stored conversation end times, state events and the pay
 * flow. initView must run before the rest of onCreate, which registers listeners that onDestroy
 * removes again.
 */
package com.yd.paoba.chat.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.boyaa.speech.SpeechController;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.TypeEvaluator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.ui.imagepicker.PhotoSelectorActivity;
import com.umeng.comm.ui.imagepicker.model.PhotoModel;
import com.umeng.comm.ui.videopicker.VideoSelectorActivity;
import com.umeng.comm.ui.videopicker.model.VideoModel;
import com.yd.paoba.BecomMemberActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.chat.BuyConversation;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.chat.GetChatUserInfoCallback;
import com.yd.paoba.chat.adapter.ChatMessageAdapter;
import com.yd.paoba.chat.message.BaseMessage;
import com.yd.paoba.chat.message.GiftPrivateMessage;
import com.yd.paoba.chat.message.ImageMessage;
import com.yd.paoba.chat.message.TxtMessage;
import com.yd.paoba.chat.message.VideoMessage;
import com.yd.paoba.chat.message.VoiceMessage;
import com.yd.paoba.chat.message.YMessageContent;
import com.yd.paoba.chat.widget.ConversationWidget;
import com.yd.paoba.dao.ConversationState;
import com.yd.paoba.dao.ConversationStateDao;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.eventbus.domain.ConversationStateEvent;
import com.yd.paoba.eventbus.domain.SendGiftEvent;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.pay.MessageCart;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.room.activity.GiftStoreActivity;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.service.LineStateService;
import com.yd.paoba.service.OnSendMessageListener;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.Check;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.GetPathFromUri4kitkat;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.TotalTimeUtil;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.MenuDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Style;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ChatActivity extends FragmentActivity implements
		View.OnClickListener {
	/**
	 * Pull-to-refresh list; pulling it loads the next older page of history through
	 * getHistoryMessage.
	 */
	public PullToRefreshListView chatListView;
	private TopRetrun chatHeadTv;
	private ChatMessageAdapter chatMessageAdapter;
	/**
	 * Backing list of the adapter, oldest message first; entry 0 supplies the anchor id for the
	 * next history page. History, received messages, sendMsg and the attached event all add to it.
	 */
	private List<BaseMessage> messageList = new LinkedList<BaseMessage>();
	private String TAG = "ChatActivity";
	private ConversationWidget inputWidget;
	private Style style;
	private Style style1;
	private ChatClient chatClient;
	/**
	 * The other user's id from the "targetId" extra; it filters EventBus events, keys the receive
	 * listener and is the target of every send.
	 */
	private String targetId;
	private String targetUserType;
	/**
	 * Passed to every send call; it stays false until the user info callback sets it from the
	 * target's user type.
	 */
	private boolean isToRobot;
	/**
	 * True after a layout pass in which the list got shorter, false after one in which it got
	 * taller; a tap on the list sends a heart only while it is false.
	 */
	private boolean isShow;
	private String source;
	/**
	 * When 0, the free-time test for received gift animations always passes.
	 */
	public long creatTime;
	LinearLayout mFloatLayout;
	Button mFloatView;
	// 顶部更多按钮
	private ImageView chatHeadMore;
	private BroadcastReceiver becomeVipReceiver;
	public View chatBottom;
	public static final int START_PHOTO = 1;
	public static final int START_VIDEO = 2;
	public static final int START_CAREMA = 3;
	/**
	 * Output file for the camera capture; set before the camera starts and read back in
	 * onActivityResult under START_CAREMA.
	 */
	public Uri cameraFileUri;
	// 聊天判断是否全部清除
	public Boolean isAllClear = false;
	/**
	 * Remaining-time text shown in the heart toast; it starts as "5" and each Long event replaces
	 * it.
	 */
	protected String formateTime = "5";
	/**
	 * Height of the list at the previous global layout, compared with the current height to set
	 * isShow.
	 */
	private int chatListHeight = 0;
	private View rootView;
	private TextView chatBottomPay;
	private ImageView chatBottomCloseIv;

	/**
	 * Gift events for any other user are ignored; otherwise the gift is sent as an immediate
	 * message carrying the event's count and plays the outgoing ("S") animation.
	 */
	public void onEventMainThread(SendGiftEvent gift) {
		if (!targetId.equals(gift.getToUserId())) {
			return;
		}
		int point = gift.getPoint();
		final String giftUrl = gift.getImgUrl();
		int num = gift.getNum();
		L.d(TAG, "===num====" + num + "==point====" + point);
		GiftPrivateMessage giftPrivateMessage = new GiftPrivateMessage();
		giftPrivateMessage.setImageUri(giftUrl);
		giftPrivateMessage.setNum(gift.getNum());
		giftPrivateMessage.setGiftName(gift.getName());
		sendMsg(1, giftPrivateMessage);
		showGift(giftUrl, "S");
	}

	/**
	 * The value is a future timestamp; the gap to now is formatted for the heart toast, and
	 * negative values leave the text as it was.
	 */
	public void onEventMainThread(Long time) {
		if (time >= 0) {
			formateTime = TotalTimeUtil.getTime(time
					- System.currentTimeMillis());
		}
	}

	/**
	 * The end time reaches the adapter for every type of event from this target; "start" changes
	 * nothing else, "end" asks for the bar and "unlock" hides it.
	 */
	public void onEventMainThread(ConversationStateEvent event) {
		if (!targetId.equals(event.getTargetId())) {
			return;
		}
		long endTime = event.getEndTime();
		chatMessageAdapter.setConversationEndTime(endTime);
		if ("start".equals(event.getType())) { // 开始会话
		} else if ("end".equals(event.getType())) { // 会话已结束
			showChatBottom(true);
		} else if ("unlock".equals(event.getType())) { // 解锁了
			showChatBottom(false);
		}
	}

	/**
	 * Shown only when asked and the user's grade is 0 or below, and each time it is shown a stat
	 * event is sent; every other case hides the bar.
	 */
	public void showChatBottom(boolean show) {
		if (show && UserData.getInstance().getUserData().getGrade() <= 0) {
			LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
			data.put("source",source);
			DataStat.send("conversation_month_show", data);
			chatBottom.setVisibility(View.VISIBLE);
		} else {
			chatBottom.setVisibility(View.GONE);
		}
	}

	/**
	 * initView runs first because the listeners set up below dereference the views it finds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		initView();
		Intent intent = getIntent();
		source = intent.getStringExtra("source");
		from = intent.getStringExtra("from");
		targetId = intent.getStringExtra("targetId");
		L.d(TAG, "====targetId======" + targetId);
		chatClient = ChatClient.getInstance();
		// With no online gift configured, onlineGiftId stays "" and the cart lookup uses that id,
		// so gift may come back null.
		if (SystemData.getInstance().getGiftOnLine() != null) {
			onlineGiftId = SystemData.getInstance().getGiftOnLine().getGiftId();
		}
		gift = GiftCart.getInstance().getGift(onlineGiftId);
		chatListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						getHistoryMessage();
					}
				});
		// Detects a tap on the list: down and up within 5 px on both axes. Returning false leaves
		// scrolling and clicks to the list itself.
		chatListView.getRefreshableView().setOnTouchListener(
				new View.OnTouchListener() {
					private int oldx = 0;
					private int oldy = 0;
					private int newx;
					private int newy;
					private long currentmills;

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							oldx = (int) event.getX();
							oldy = (int) event.getY();
							break;
						case MotionEvent.ACTION_UP:
							newx = (int) event.getX();
							newy = (int) event.getY();
							// Example: down at (100,200), up at (103,198) gives gaps 3 and 2, both
							// under 5, so it counts as a tap and a heart is sent if the keyboard
							// is not up.
							if (Math.abs(newx - oldx) < 5
									&& Math.abs(newy - oldy) < 5 && !isShow) {
								// The gift request is a blocking network call, so it runs on a
								// worker thread and posts the message and the animation back with
								// runOnUiThread.
								ThreadUtil.execute(new Runnable() {

									@Override
									public void run() {
										if (gift != null) {
											int num = gift.getNum();
											// A heart is sent only while stock is above 0; on
											// server success the cart drops by one and a gift
											// message with count 1 is sent.
											if (num > 0) {
												Boolean bool = HttpUtil
														.sendGift("2",
																gift.getId(),
																targetId, "0",
																"1");
												if (bool) {
													GiftCart.getInstance()
															.subGift(
																	gift.getId(),
																	1);
													final String giftUrl = gift
															.getImage();
													GiftPrivateMessage giftPrivateMessage = new GiftPrivateMessage();
													giftPrivateMessage
															.setImageUri(giftUrl);
													giftPrivateMessage
															.setNum(1);
													giftPrivateMessage
															.setGiftName(gift
																	.getName());
													runOnUiThread(new Runnable() {

														@Override
														public void run() {
															sendMsg(1,
																	giftPrivateMessage);
															showGift(giftUrl,
																	"S");
														}
													});
												}
											} else {
												toastShow();
											}
										} else {
											toastShow();
										}
									}

									// Throttled to one toast per 5000 ms. Example: a toast at t, a
									// second tap at t+3000 shows nothing, a tap at t+6000 shows it
									// again; currentmills starts at 0, so the first call always
									// shows.
									private void toastShow() {
										long nextmills = System
												.currentTimeMillis();
										if (nextmills - currentmills > 5000) {
											runOnUiThread(new Runnable() {
												@Override
												public void run() {
													Toast.makeText(
															ChatActivity.this,
															"红心还有"
																	+ formateTime
																	+ "分钟生成，请移步商城购买赠送！",
															Toast.LENGTH_SHORT)
															.show();
												}
											});
											currentmills = nextmills;
										}
									}
								});
							}
							// Every ACTION_UP, tap or drag, shows the floating gift button and
							// hides the keypad, posted so it runs after the touch has been
							// dispatched.
							iv_supend.post(new Runnable() {

								@Override
								public void run() {
									iv_supend.setVisibility(View.VISIBLE);
									inputWidget.hideKeyPad();
								}
							});

							break;
						default:
							break;

						}
						return false;
					}
				});
		chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 2 is SCROLL_STATE_FLING; a fling hides the keypad and shows the gift button.
				if (2 == scrollState) {
					iv_supend.setVisibility(View.VISIBLE);
					inputWidget.hideKeyPad();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
		// The adapter holds the same messageList, so every change to the list must be followed by
		// notifyDataSetChanged.
		chatMessageAdapter = new ChatMessageAdapter(this, messageList,
				UserData.getInstance().getUserData().getHeadImg(), targetId);
		chatListView.setAdapter(chatMessageAdapter);
		// onLoaded just forwards to onSuccess; errors are ignored, so the title, the adapter's
		// user info and isToRobot keep their defaults.
		ChatClient.getInstance().requestUserInfo(targetId,
				new GetChatUserInfoCallback() {

					@Override
					public void onError(String errorCode) {
					}

					@Override
					public void onSuccess(ChatUserInfo userInfo) {
						chatMessageAdapter.setUserInfo(userInfo);
						chatHeadTv.setText(userInfo.getUserName());
						targetUserType = userInfo.getUserType();
						isToRobot = !(Check.isToMan(targetUserType));
						chatMessageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onLoaded(ChatUserInfo chatUserInfo) {
						onSuccess(chatUserInfo);
					}
				});
		// Keyed by conversation type and target, so only this chat's messages arrive here; the
		// listener is removed in onDestroy.
		chatClient.setOnReceivedMessageListener(
				Conversation.ConversationType.PRIVATE, targetId,
				new ChatClient.OnReceiveMessageListener() {
					@Override
					public void onReceived(io.rong.imlib.model.Message message) {
						// Only incoming messages are handled; the direction check drops outgoing
						// ones.
						if (io.rong.imlib.model.Message.MessageDirection.RECEIVE == message
								.getMessageDirection()) {
							// 仅处理标记为 1 或 3 的消息
							MessageTag msgTag = message.getContent().getClass()
									.getAnnotation(MessageTag.class);
							// Messages with other flags are not listed, but the gift animation and
							// the refresh below still run for them.
							if (msgTag.flag() == 1 || msgTag.flag() == 3) {
								messageList.add(new BaseMessage(message));
								chatClient.getRongIMClient()
										.getHistoryMessages(
												Conversation.ConversationType.PRIVATE,
												targetId, -1, 1, null);
							}
							// Example: a free time of 10 minutes gives 600000 ms; with creatTime
							// 1000000 and a receive time of 1500000, 600000+1000000-1500000 =
							// 100000 > 0, so the gift shows; a receive time of 1700000 gives
							// -100000 and it does not.
							boolean canShow = MessageCart.getInstance()
									.isBuyConversation(targetId)
									|| (creatTime == 0)
									|| (SystemData.getInstance()
											.getFreeChatTime()
											* 60
											* 1000
											+ creatTime - message
												.getReceivedTime() > 0);
							if (canShow) {
								if (message.getContent() instanceof GiftPrivateMessage) {
									showGift(
											((GiftPrivateMessage) message
													.getContent())
													.getImageUri(), "R");
								}
							}
							// The refresh and the scroll to the newest row are posted to the
							// list's queue, so the view work runs on the main thread.
							chatListView.post(new Runnable() {
								@Override
								public void run() {
									chatMessageAdapter.notifyDataSetChanged();
									chatListView.getRefreshableView()
											.setSelection(
													messageList.size() - 1);
								}
							});
						}
					}
				});
		// The widget gets the fragment manager before its send and media listeners are set.
		inputWidget.init(getSupportFragmentManager());
		inputWidget.setOnSendMessageListener(new OnSendMessageListener() {
			@Override
			public void onSend(String msgType, String input, int duration) {
				L.d(TAG, "input  onSend input== " + input);
				// Empty input of either type only shows a toast and sends nothing.
				if (!StringUtil.isEmpty(input)) {
					if ("msg_txt".equals(msgType)) {
						TxtMessage txtMsg = new TxtMessage();
						txtMsg.setContent(input);
						sendMsg(1, txtMsg);
						// The text field is cleared only after a text send, not after a voice
						// send.
						inputWidget.commonFragment.setEditEmpty();
					} else if ("msg_voice".equals(msgType)) {
						VoiceMessage voiceMessage = new VoiceMessage();
						voiceMessage.setDuration(duration);
						// Keeps only the file name after the last '/'. Example: "/a/b/rec.amr"
						// becomes "rec.amr"; with no '/', lastIndexOf gives -1 and the whole
						// string is kept.
						String localUri = input
								.substring(input.lastIndexOf("/") + 1,
										input.length());
						voiceMessage.setLocalUri(localUri);
						L.d(TAG, "input  MSG_VOICE input== " + input
								+ "==localUri===" + localUri);
						// Type 2 routes the voice file through the upload path in sendMsg.
						sendMsg(2, voiceMessage);
					}
				} else {
					Toast.makeText(ChatActivity.this, "输入内容不能为空",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		inputWidget.setOnComMediaClickListener(new ConversationWidget.OnComMediaClickListener() {
			@Override
			public void onClick(int position) {
				// Position 0 opens the camera/album menu, 1 the video picker for START_VIDEO, and
				// 2 the membership page with a stat event.
				switch (position) {
				case 0:
					MenuDialog dialog = new MenuDialog(ChatActivity.this);
					dialog.setMenus(new String[] { "现拍一个", "从相册选" });
					dialog.setOnMenuItemClickListener(new ImgMenuItemClick());
					dialog.show();
					DataStat.send("private_chat_img", null);
					break;
				case 1:
					Intent intent = new Intent(ChatActivity.this,
							VideoSelectorActivity.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
					startActivityForResult(intent, START_VIDEO);
					DataStat.send("private_chat_video", null);
					break;
				case 2:
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					data.put("source", "chat_private");
					data.put("userId", targetId);
					DataStat.send("becomevip", data);
					Intent member = new Intent(ChatActivity.this,
							BecomMemberActivity.class);
					member.putExtra("source", "chat_private");
					member.putExtra("userId", targetId);
					startActivity(member);
					break;
				}
			}
		});
		// First page: the list is empty here, so the anchor id is -1.
		getHistoryMessage();
		LinkedHashMap<String,String> map = new LinkedHashMap<String, String>();
		map.put("targetId", targetId);
		map.put("source", source);
		DataStat.send("chat_open", map);
		
		// Height changes drive isShow. Example: a list going from 1200 to 700 px sets isShow true
		// and jumps to the last row after 200 ms; going back to 1200 sets it false. Equal heights
		// leave isShow as it was.
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if(chatListHeight > chatListView.getHeight()){
					isShow = true;
					rootView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							chatListView.getRefreshableView().setSelection(messageList.size()-1);
						}
					}, 200);
				}else if(chatListHeight < chatListView.getHeight()){
					isShow = false;
				}
				chatListHeight = chatListView.getHeight();
			}
		});
		iv_supend.setOnClickListener(this);
		// Registered only after the adapter, list and widget exist, since the event handlers use
		// them.
		EventBus.getDefault().register(this);
		
		// For an unbought conversation, the stored state for this user pair sets the adapter's end
		// time, and the bar shows if that time has passed. With no stored state nothing is set and
		// the bar stays as laid out.
		if(!MessageCart.getInstance().isBuyConversation(targetId)){
			ConversationStateDao unLockConversationDao = DBUtil.getInstance(this).getDaoSession().getUnLockConversationDao();
			ConversationState conversation = unLockConversationDao.getConversation(chatClient.getClientId(), targetId);
			if(conversation != null){
				chatMessageAdapter.setConversationEndTime(conversation.getEndTime());
				if(conversation.getEndTime() < System.currentTimeMillis()){
					showChatBottom(true);
				}
			}
		}
	}

	/**
	 * Finds the views and sets the click handlers; the pay label's price is the monthly price
	 * times the unit price.
	 */
	private void initView() {
		chatBottomCloseIv = (ImageView) findViewById(R.id.close_baoyue_iv);
		chatBottomCloseIv.setOnClickListener(this);
		chatBottom = findViewById(R.id.chat_bottom);
		chatBottomPay = (TextView) findViewById(R.id.chat_charge_pay_tv);
		chatBottomPay.setText("购买("
						+ (SystemData.getInstance().getChatMonthprice() * SystemData.getInstance().getYoumiPrice()) + "K币)");
		chatBottomPay.setOnClickListener(this);
		chatHeadTv = (TopRetrun) findViewById(R.id.chat_head_tv);
		chatListView = (PullToRefreshListView) findViewById(R.id.chat_listView);
		chatHeadMore = (ImageView) findViewById(R.id.chat_head_more);
		chatHeadMore.setOnClickListener(this);
		inputWidget = (ConversationWidget) findViewById(R.id.chat_input);
		iv_supend = (ImageView) findViewById(R.id.iv_supend);
		chatHeadTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When opened from "zone", a "finish" string is posted on EventBus before this
				// screen closes.
				if ("zone".equals(from)) {
					EventBus.getDefault().post("finish");
				}
				finish();
			}
		});
		rootView = findViewById(R.id.chat_root);
	}

	/**
	 * A file message gets its list entry only here, once the client has attached and stored it, so
	 * it appears after attach rather than when sendMsg is called.
	 */
	public void onEventMainThread(MsgOnAttachedEvent attachedEvent) {
		final BaseMessage baseMessage = attachedEvent.getBaseMessage();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				messageList.add(baseMessage);
				chatMessageAdapter.notifyDataSetChanged();
				chatListView.post(new Runnable() {
					@Override
					public void run() {
						chatListView.getRefreshableView().setSelection(
								messageList.size() - 1);

					}
				});
			}
		});
	}

	/**
	 * Updates only the percent text of the row for this message, found by message id, without
	 * rebuilding the list.
	 */
	public void onEventMainThread(final MsgOnProgressEvent progressEvent) {

		chatListView.getRefreshableView().post(new Runnable() {
			@Override
			public void run() {
				BaseMessage baseMessage = progressEvent.getBaseMessage();
				int position = -1;
				for (int i = 0; i < messageList.size(); i++) {
					if (messageList.get(i).getMessage().getMessageId() == baseMessage
							.getMessage().getMessageId()) {
						position = i;
						break;
					}
				}
				int progress = baseMessage.getProgress();
				int firstVisiblePosition = chatListView.getRefreshableView()
						.getFirstVisiblePosition();
				int lastVisiblePosition = chatListView.getRefreshableView()
						.getLastVisiblePosition();
				// A message not found (-1) or a row off screen is skipped; the upper bound
				// excludes the last visible position.
				if (position < firstVisiblePosition
						|| position > lastVisiblePosition - 1) {
					return;
				} else {
					// The child index is the adapter position plus one minus the first visible
					// position. Example: first visible 3 and position 5 give child 3.
					if (position + 1 - firstVisiblePosition > 0) {
						View view = chatListView.getRefreshableView()
								.getChildAt(
										position + 1 - firstVisiblePosition);
						if (view != null) {
							// 刷新指定item
							ChatMessageAdapter.MsgHolder msgHolder = (ChatMessageAdapter.MsgHolder) view.getTag();
							// Rows are recycled, so the holder's position must match before its
							// text is changed.
							if (msgHolder.position == position) {
								if (msgHolder.uploadPercent != null) {
									msgHolder.uploadPercent.setText(progress
											+ "%");

								}
							}
						}
					}

				}
			}

		});

	}

	/**
	 * A message that was never attached has no IM message and only triggers a toast; otherwise the
	 * matching entry is marked FAILED and the list is redrawn.
	 */
	public void onEventMainThread(MsgOnErrorEvent errorEvent) {
		final BaseMessage baseMessage = errorEvent.getBaseMessage();
		if (baseMessage.getMessage() == null) {
			Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
			return;
		}
		for (BaseMessage baseMessage2 : messageList) {
			if (baseMessage2.getMessage().getMessageId() != baseMessage
					.getMessage().getMessageId()) {
				continue;
			}
			baseMessage.getMessage().setSentStatus(io.rong.imlib.model.Message.SentStatus.FAILED);
			if (chatMessageAdapter != null) {
				chatListView.post(new Runnable() {
					@Override
					public void run() {
						chatMessageAdapter.notifyDataSetChanged();
						chatListView.setSelected(true);
					}
				});
			}
			break;
		}
	}

	/**
	 * Copies the final message into the list entry, then redraws again after 1000 ms.
	 */
	public void onEventMainThread(MsgOnSuccessEvent successEvent) {
		final BaseMessage baseMessage = successEvent.getBaseMessage();
		upLoadProgress(baseMessage);
		chatListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				chatMessageAdapter.notifyDataSetChanged();
				chatListView.setSelected(true);
			}
		}, 1000);
	}

	/**
	 * Swaps the sent message into the first list entry with the same id; if there is none, nothing
	 * changes.
	 */
	private void upLoadProgress(BaseMessage baseMessage) {
		for (BaseMessage baseMsg : messageList) {
			if (baseMsg.getMessage().getMessageId() != baseMessage.getMessage()
					.getMessageId()) {
				continue;
			}
			baseMsg.setMessage(baseMessage.getMessage());
			if (chatMessageAdapter != null) {
				chatListView.post(new Runnable() {
					@Override
					public void run() {
						chatMessageAdapter.notifyDataSetChanged();
						chatListView.setSelected(true);
					}
				});
			}
			break;
		}

	}

	/**
	 * Type 1 sends at once and appends the entry. Any other type uploads a file whose callbacks
	 * become EventBus events. Users of type "4" also fire a request before every send.
	 */
	private void sendMsg(int type, YMessageContent messageContent) {
		if ("4".equals(UserData.getInstance().getUserData().getUserType())) {
			VolleyUtils.asyGetStrRequest(
					"http://chat.example/chat/reply.do", null);
		}

		final BaseMessage baseMessage = new BaseMessage();
		if (1 == type) {
			io.rong.imlib.model.Message sendMessage = chatClient.sendMessage(
					Conversation.ConversationType.PRIVATE, targetId,
					messageContent, null, isToRobot);
			baseMessage.setMessage(sendMessage);
			messageList.add(baseMessage);
			chatListView.post(new Runnable() {
				@Override
				public void run() {
					chatMessageAdapter.notifyDataSetChanged();
					chatListView.getRefreshableView().setSelection(
							messageList.size() - 1);
				}
			});
			return;
		}
		chatClient.sendFileMessage(Conversation.ConversationType.PRIVATE,
				targetId, messageContent,
				new ChatClient.SendFileMessageCallback() {
					// Each send has its own four event objects, reused for every callback of that
					// send.
					private MsgOnProgressEvent onProgressEvent = new MsgOnProgressEvent();
					private MsgOnSuccessEvent msgOnSuccessEvent = new MsgOnSuccessEvent();
					private MsgOnErrorEvent errorEvent = new MsgOnErrorEvent();
					private MsgOnAttachedEvent attachedEvent = new MsgOnAttachedEvent();

					@Override
					public void onSuccess(Integer integer) {
						// -1 progress marks the upload as finished or failed.
						baseMessage.setProgress(-1);
						msgOnSuccessEvent.setBaseMessage(baseMessage);
						EventBus.getDefault().post(msgOnSuccessEvent);
					}

					@Override
					public void onProgress(io.rong.imlib.model.Message message, int progress) {

						// 100 is shown as 99, so 100% never appears before onSuccess; 40 stays 40.
						if (progress == 100) {
							baseMessage.setProgress(99);
						} else {
							baseMessage.setProgress(progress);
						}
						onProgressEvent.setBaseMessage(baseMessage);
						EventBus.getDefault().post(onProgressEvent);
					}

					@Override
					public void onError(Integer integer,
							RongIMClient.ErrorCode errorCode) {

						baseMessage.setProgress(-1);
						errorEvent.setBaseMessage(baseMessage);
						EventBus.getDefault().post(errorEvent);
					}

					@Override
					public void onAttached(io.rong.imlib.model.Message message) {
						// The attached message carries the id that the progress, success and error
						// handlers match on.
						baseMessage.setMessage(message);
						attachedEvent.setBaseMessage(baseMessage);
						EventBus.getDefault().post(attachedEvent);
					}
				}, isToRobot);
	}

	public void sendMediaMessage(Uri imgUri, String type) {
		if ("IMG".equals(type)) {
			if (imgUri.toString().startsWith("content://")) {
				String path = GetPathFromUri4kitkat.getPath(this, imgUri);
				if (path == null) {
					Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
					return;
				}
				imgUri = Uri.fromFile(new File(path));
			}
			if (Check.isImg(this, imgUri)) {
				ImageMessage imageMessage = new ImageMessage();
				imageMessage.setLocalUri(imgUri);
				sendMsg(2, imageMessage);
			} else {
				Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
			}

		} else if ("VIDEO".equals(type)) {// 发送视频，先判断文件大小
			if (!Check.isSoBig(imgUri.getPath())) {
				VideoMessage videoMessage = new VideoMessage();
				videoMessage.setLocalUri(imgUri);
				videoMessage.setLocalPath(imgUri.getPath());
				sendMsg(2, videoMessage);
			} else {
				Toast.makeText(this, "视频文件过大,建议50M之内", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Loads the page of 20 older than the first listed message, or the newest 20 when the list is
	 * empty (anchor -1).
	 */
	private void getHistoryMessage() {
		int oldMsgId = -1;
		if (messageList.size() > 0) {
			oldMsgId = messageList.get(0).getMessage().getMessageId();
		}
		chatClient.getRongIMClient().getHistoryMessages(
				Conversation.ConversationType.PRIVATE, targetId, oldMsgId, 20,
				new RongIMClient.ResultCallback<List<io.rong.imlib.model.Message>>() {
					@Override
					public void onError(RongIMClient.ErrorCode arg0) {

					}

					@Override
					public void onSuccess(List<io.rong.imlib.model.Message> messages) {
						// Only the page's last message is checked: an incoming gift whose extra
						// "isRead" is not "1" plays the incoming animation under the same
						// free-time test as live messages.
						if (messages != null && messages.size() > 0) {
							io.rong.imlib.model.Message lastMessage = messages
									.get(messages.size() - 1);
							MessageContent lastContent = lastMessage
									.getContent();
							JSONObject json = ChatClient
									.messageExtra(lastMessage);
							boolean canShow = MessageCart.getInstance()
									.isBuyConversation(targetId)
									|| (creatTime == 0)
									|| (SystemData.getInstance()
											.getFreeChatTime()
											* 60
											* 1000
											+ creatTime - lastMessage
												.getReceivedTime() > 0);
							if (canShow) {
								if ((lastContent instanceof GiftPrivateMessage)
										&& (lastMessage.getMessageDirection() == io.rong.imlib.model.Message.MessageDirection.RECEIVE)) {
									String rtag = JSONUtil.getString(json,
											"isRead");
									if (!("1".equals(rtag))) {
										GiftPrivateMessage giftJsUrl = (GiftPrivateMessage) lastContent;
										showGift(giftJsUrl.getImageUri(), "R");
									}
								}
							}
							// A short page means the history is exhausted, so pulling is disabled.
							if (messages.size() < 20) {
								chatListView.setMode(PullToRefreshBase.Mode.DISABLED);
							}
							// Inserting at i keeps the page's order ahead of existing entries.
							// Example: list [c,d] and page [a,b] give [a,c,d], then [a,b,c,d].
							for (int i = 0; i < messages.size(); i++) {
								messageList.add(i, new BaseMessage(messages
										.get(i)));
							}
							chatMessageAdapter.notifyDataSetChanged();
							chatListView.onRefreshComplete();
							// The list jumps to the newest row only while it holds 20 or fewer
							// entries, so the first load shows the bottom and later pages keep the
							// current spot.
							if (messageList.size() > 0
									&& messageList.size() <= 20) {
								chatListView.post(new Runnable() {
									@Override
									public void run() {
										chatListView
												.getRefreshableView()
												.setSelection(
														messageList.size() - 1);
									}
								});
							}

						} else {
							// A null or empty page also ends paging and stops the refresh spinner.
							chatListView.setMode(PullToRefreshBase.Mode.DISABLED);
							chatListView.onRefreshComplete();
						}
					}
				});
	}


	/**
	 * Adds a 50 dp image view to the content and moves it along the centre column for 3000 ms.
	 * Example: a 2000 px tall screen gives "S" from 1600 up to 500 and "R" from 50 down to 1600.
	 * An empty url does nothing.
	 */
	public void showGift(String url, String type) {
		if (!StringUtil.isEmpty(url)) {
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int w = dm.widthPixels;
			int height = dm.heightPixels;
			int h = height / 5;
			int imgSize = DensityUtil.dip2px(50);
			int from[] = new int[2];
			int to[] = new int[2];
			final ImageView view = new ImageView(ChatActivity.this);
			view.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ChatActivity.this
					.addContentView(view, new ViewGroup.LayoutParams(imgSize, imgSize));
			if ("S".equals(type)) {
				to[0] = (w - imgSize) / 2;
				to[1] = height - height * 3 / 4;
				from[0] = (w - imgSize) / 2;
				from[1] = height - h;
			} else {
				to[0] = (w - imgSize) / 2;
				to[1] = height - h;
				from[0] = (w - imgSize) / 2;
				from[1] = 50;
			}
			// Each frame's Point is applied with a zero-length property animation, which places
			// the view at once.
			final ValueAnimator giftValueAnimator = ValueAnimator.ofObject(
					new GiftMoveEvaluator(), new Point(from[0], from[1]),
					new Point(to[0], to[1]));
			giftValueAnimator.setDuration(3000);
			giftValueAnimator.setInterpolator(new LinearInterpolator());
			giftValueAnimator
					.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Point point = (Point) animation.getAnimatedValue();
							ViewPropertyAnimator.animate(view).x((float) point.x)
									.y((float) point.y).setDuration(0);
						}

					});
			giftValueAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					view.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					view.setVisibility(View.GONE);
				}
			});
			giftValueAnimator.setTarget(view);
			// The animation starts only after the image loads; failed or cancelled loads leave the
			// view in place without animating. The view stays attached and is only hidden at the
			// end.
			ImageLoader.getInstance().displayImage(url, view,
					new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							ImageLoaderDisplay.displayheadIconRoundedCorner(
									imageUri, (ImageView) view);
							giftValueAnimator.start();
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}
	}

	/**
	 * The more button shows the normal menu at once; if the async blacklist check reports the user
	 * blocked, the items and the handler switch to the unblock variant.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.chat_head_more:
			final MenuDialog dialog = new MenuDialog(ChatActivity.this);
			dialog.setMenus(new String[] { "举报", "屏蔽此人", "进入ta的空间", "清除聊天信息" });
			dialog.setOnMenuItemClickListener(new OnMenuItemClick(false));
			dialog.show();
			chatClient.getRongIMClient().getBlacklistStatus(targetId,
					new RongIMClient.ResultCallback<RongIMClient.BlacklistStatus>() {
						@Override
						public void onSuccess(RongIMClient.BlacklistStatus blacklistStatus) {
							if (blacklistStatus == RongIMClient.BlacklistStatus.IN_BLACK_LIST) {
								dialog.setMenus(new String[] { "举报", "解除屏蔽",
										"进入ta的空间", "清除聊天信息" });
								dialog.setOnMenuItemClickListener(new OnMenuItemClick(
										true));
							}
						}

						@Override
						public void onError(RongIMClient.ErrorCode arg0) {

						}
					});
			break;
		case R.id.iv_supend:
			// The gift store opens only when the recorder does not report a click in progress.
			if(!inputWidget.recordIsOnclick()){
				LinkedHashMap<String,String> data1 = new LinkedHashMap<String,String>();
				data1.put("toUserId", targetId);
				data1.put("source", "2");
				DataStat.send("giftmall", data1);
				Intent intent1 = new Intent(this,GiftStoreActivity.class);
				intent1.putExtra("source", "2");
				intent1.putExtra("userId", targetId);
				startActivity(intent1);
			}
			break;
		case R.id.close_baoyue_iv:
			showChatBottom(false);
			break;
		case R.id.chat_charge_pay_tv:
			LinkedHashMap<String, String> data1 = new LinkedHashMap<String, String>();
			data1.put("source", source);
			DataStat.send("conversation_month_pay_btn", data1);
			// On success, the deadline moves on by chatDay days, counted from now for a new
			// purchase or from the stored deadline otherwise. The trailing 1000L makes the last
			// multiply long: 30 days gives 2592000000 ms, past the int range. The DAO, the adapter
			// and the bar are then updated.
			PayUtil.pay(this, targetId, "chatMonth",
					SystemData.getInstance().getChatMonthprice(), new PayResult() {

						@Override
						public void onSuccess(String tradeNo,String paytype) {
							Map<String, BuyConversation> allBoughtConversation = MessageCart
									.getInstance().getAllBoughtConversation();
							BuyConversation conversation = allBoughtConversation
									.get(targetId);
							Date deadTime = new Date();
							if (conversation == null) {
								BuyConversation buyConversation = new BuyConversation();
								buyConversation.setFromUserId(ChatClient
										.getInstance().getClientId());
								buyConversation.setToUserId(targetId);
								deadTime.setTime(System.currentTimeMillis()
										+ SystemData.getInstance().getChatDay()
												* 24 * 60 * 60 * 1000L);
								buyConversation.setDeadTime(deadTime);
								MessageCart.getInstance().addConversation(
										buyConversation);
							} else {
								deadTime.setTime(conversation.getDeadTime()
										.getTime()
										+ SystemData.getInstance().getChatDay()
												* 24 * 60 * 60 * 1000L);
								conversation.setDeadTime(deadTime);
							}
							ConversationStateDao unLockConversationDao = DBUtil
									.getInstance(ChatActivity.this)
									.getDaoSession()
									.getUnLockConversationDao();
							unLockConversationDao.updateEndtime(UserData
									.getInstance().getUserId(), targetId,
									deadTime.getTime());
							chatMessageAdapter.setConversationEndTime(deadTime
									.getTime());
							// 1 is the value of Toast.LENGTH_LONG.
							Toast.makeText(ChatActivity.this, "解锁成功", 1)
									.show();
							showChatBottom(false);
						}

						@Override
						public void onFailure(String error) {
							Toast.makeText(ChatActivity.this, "解锁失败", 1).show();
						}
					}, "conversation_month_pay_" + source, true);
			break;
		default:
			break;
		}

	}

	/**
	 * Blacklist callbacks send 0-3 here so their toasts run on the main thread: 0/1 unblock
	 * success/failure, 2/3 block success/failure.
	 */
	final Handler handle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				Toast.makeText(ChatActivity.this, "您已将此人移除黑名单", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1:
				Toast.makeText(ChatActivity.this, "移除黑名单失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 2:
				Toast.makeText(ChatActivity.this, "您已将此人加入黑名单", Toast.LENGTH_SHORT)
						.show();
				break;
			case 3:
				Toast.makeText(ChatActivity.this, "加入黑名单失败", Toast.LENGTH_SHORT)
						.show();
				break;

			default:
				break;
			}
		};
	};
	/**
	 * Online heart gift from the cart; null when the cart has no gift with onlineGiftId.
	 */
	private Gift gift;
	private String onlineGiftId = "";
	/**
	 * Floating gift button: shown on taps and flings, and opens the gift store when clicked.
	 */
	public ImageView iv_supend;
	private String from;

	/**
	 * The "msgwin" SHOW sent here is the reverse of the HIDE sent in onResume.
	 */
	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		chatClient.removeOnReceivedMessageListener(
				Conversation.ConversationType.PRIVATE, targetId);
		/** 销毁广播接收者 */
		if (null != becomeVipReceiver) {
			unregisterReceiver(becomeVipReceiver);
		}
		startService(new Intent(this, VideoPlayService.class).putExtra(
				"msgwin", "SHOW"));
		messageList.clear();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		startService(new Intent(this, VideoPlayService.class).putExtra(
				"msgwin", "HIDE"));
		// Type "4" users report state true on resume and false in onPause.
		if ("4".equals(UserData.getInstance().getUserData().getUserType())) {
			Intent intent = new Intent(this, LineStateService.class);
			intent.putExtra("state", true);
			startService(intent);
		}
		super.onResume();

	}

	// 将回传的url作为输入
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed pickers are ignored; each picker result sends only its first item.
		if (RESULT_OK == resultCode) {
			switch (requestCode) {
			case START_PHOTO: {
				Bundle bundle = data.getExtras();
				@SuppressWarnings("unchecked")
				List<PhotoModel> photos = (List<PhotoModel>) bundle
						.getSerializable(Constants.FEED_IMAGES);
				if (photos.size() > 0) {
					Uri imgUri = Uri.fromFile(new File(photos.get(0)
							.getOriginalPath()));
					sendMediaMessage(imgUri, "IMG");
				}
				break;
			}
			case START_VIDEO: {// 视频选择回调
				Bundle bundle = data.getExtras();
				@SuppressWarnings("unchecked")
				List<VideoModel> videos = (List<VideoModel>) bundle
						.getSerializable(Constants.FEED_IMAGES);
				if (videos.size() > 0) {
					Uri imgUri = Uri.fromFile(new File(videos.get(0)
							.getOriginalPath()));
					sendMediaMessage(imgUri, "VIDEO");
				}
				break;
			}
			case START_CAREMA: {
				// The camera writes to cameraFileUri, so the image is rotated by its EXIF
				// orientation before it is sent.
				String path = cameraFileUri.getPath();
				String rotateImage = rotateImage(path);
				sendMediaMessage(Uri.fromFile(new File(rotateImage)), "IMG");
				break;
			}
			}
		}
	}

	/**
	 * A 90, 180 or 270 degree EXIF orientation is rotated; otherwise the path is returned. The
	 * rotated bitmap is written as JPEG at quality 100, and if writing fails the original path is
	 * returned.
	 */
	private String rotateImage(String path) {
		int degree = readPictureDegree(path);
		if (degree != 0) {
			String mImagePath = path;
			Bitmap bitmapSrc = BitmapFactory.decodeFile(mImagePath);
			Bitmap dstbmp;
			// 根据旋转角度，生成旋转矩阵
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			// 将原始图片按照旋转矩阵进行旋转，并得到新的图片
			dstbmp = Bitmap.createBitmap(bitmapSrc, 0, 0, bitmapSrc.getWidth(),
					bitmapSrc.getHeight(), matrix, true);
			File file = new File(VideoPlay.CAMERA_DIR
					+ System.currentTimeMillis() + "_png");
			try {
				FileOutputStream fos = new FileOutputStream(file);
				dstbmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.close();
				return file.getPath();
			} catch (Exception e) {
				return path;
			} finally {
				// Runs after either return, so both bitmaps are recycled whether writing succeeded
				// or not.
				if (!dstbmp.isRecycled()) {
					// 回收bitmap空间
					dstbmp.recycle();
				}
				if (!bitmapSrc.isRecycled()) {
					// 回收bitmap空间
					bitmapSrc.recycle();
				}
			}
		}
		return path;
	}

	/**
	 * A missing orientation tag defaults to normal and gives 0, as do values other than 90, 180 or
	 * 270; an IOException is logged and also gives 0.
	 */
	private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			}
		} catch (IOException e) {
			L.e(TAG, "", e);
		}
		return degree;
	}

	@Override
	protected void onPause() {
		super.onPause();
		SpeechController.getInstance().stopPlay();
		if ("4".equals(UserData.getInstance().getUserData().getUserType())) {
			Intent intent = new Intent(this, LineStateService.class);
			intent.putExtra("state", false);
			startService(intent);
		}
	}

	/**
	 * Item 0 starts the camera with a timestamped output file; item 1 opens the album picker
	 * limited to one photo.
	 */
	private class ImgMenuItemClick implements MenuDialog.OnMenuItemClickListener {
		@Override
		public void onClick(int pos) {
			Intent intent = null;
			switch (pos) {
			case 0:// 拍照
				DataStat.send("private_chat_take_picture", null);
				cameraFileUri = Uri.fromFile(new File(VideoPlay.CAMERA_DIR
						+ DateUtil.yMdHms(new Date()) + "_png"));
				Intent caremaIntent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				caremaIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraFileUri);
				startActivityForResult(caremaIntent, START_CAREMA);
				break;
			case 1:// 从相册选
				intent = new Intent(ChatActivity.this,
						PhotoSelectorActivity.class);
				intent.putExtra("key_max", 1);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				startActivityForResult(intent, START_PHOTO);
				break;
			}
		}
	}

	/**
	 * exitblack chooses what item 1 does: block when false, unblock when true.
	 */
	private class OnMenuItemClick implements MenuDialog.OnMenuItemClickListener {
		private boolean exitblack = false;

		public OnMenuItemClick(boolean exitblack) {
			this.exitblack = exitblack;
		}

		@Override
		public void onClick(int pos) {
			switch (pos) {
			case 0:// 举报
				// The report is a blocking request, so it runs on a worker thread and posts its
				// toast back.
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
						boolean report = HttpUtil.report("user", targetId);
						if (report) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(ChatActivity.this, "举报成功！",
											Toast.LENGTH_SHORT).show();
								}
							});
						} else {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									Toast.makeText(ChatActivity.this, "举报失败！",
											Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				});
				break;
			case 1:// 屏蔽或解除屏蔽
				if (!exitblack) {
					chatClient.getRongIMClient().addToBlacklist(targetId,
							new RongIMClient.OperationCallback() {
								@Override
								public void onSuccess() {
									L.d(TAG, "onSuccess");
									handle.sendEmptyMessage(2);
								}

								@Override
								public void onError(RongIMClient.ErrorCode arg0) {
									L.d(TAG, "ErrorCode" + arg0);
									handle.sendEmptyMessage(3);
								}
							});
				} else {
					chatClient.getRongIMClient().removeFromBlacklist(targetId,
							new RongIMClient.OperationCallback() {
								@Override
								public void onSuccess() {
									L.d(TAG, "onSuccess");
									handle.sendEmptyMessage(0);
								}

								@Override
								public void onError(RongIMClient.ErrorCode arg0) {
									L.d(TAG, "ErrorCode" + arg0);
									handle.sendEmptyMessage(1);
								}
							});
				}
				break;
			case 2:// 进入空间
				Intent intent2 = new Intent(ChatActivity.this,
						ZoneActivityNew.class);
				intent2.putExtra("userId", targetId);
				intent2.putExtra("source", "chat_menu");
				startActivity(intent2);
				break;
			case 3:// 清除消息
				// On success the list is emptied and isAllClear is set; failure only shows a
				// toast.
				chatClient.getRongIMClient().clearMessages(
						Conversation.ConversationType.PRIVATE, targetId,
						new RongIMClient.ResultCallback<Boolean>() {
							@Override
							public void onError(RongIMClient.ErrorCode arg0) {
								Toast.makeText(ChatActivity.this,
										"清除消息失败,请稍候再试", Toast.LENGTH_LONG).show();
							}

							@Override
							public void onSuccess(Boolean arg0) {
								messageList.clear();
								isAllClear = true;
								chatMessageAdapter.notifyDataSetChanged();
								Toast.makeText(ChatActivity.this, "您已成功清除消息!",
										Toast.LENGTH_LONG).show();
							}
						});
				break;
			}
		}
	}

	/**
	 * Separate subclasses let EventBus send each upload stage to its own onEventMainThread
	 * overload.
	 */
	private class MsgOnAttachedEvent extends MsgEvent {

	}

	private class MsgOnProgressEvent extends MsgEvent {

	}

	private class MsgOnSuccessEvent extends MsgEvent {

	}

	private class MsgOnErrorEvent extends MsgEvent {
	}

	/**
	 * Holder for the BaseMessage that the upload callbacks pass to the handlers.
	 */
	private class MsgEvent {
		private BaseMessage baseMessage;

		public BaseMessage getBaseMessage() {
			return baseMessage;
		}

		public void setBaseMessage(BaseMessage baseMessage) {
			this.baseMessage = baseMessage;
		}

	}

	/**
	 * Linear interpolation on each axis, truncated to int. Example: (465,1600) to (465,500) at
	 * fraction 0.5 gives y = 1600 + (int)(-1100*0.5) = 1050.
	 */
	private class GiftMoveEvaluator implements TypeEvaluator<Point> {

		public GiftMoveEvaluator() {

		}

		@Override
		public Point evaluate(float fraction, Point startValue, Point endValue) {
			Point point = new Point();
			point.y = (int) (startValue.y + (int) ((endValue.y - startValue.y)
					* fraction));
			point.x = (int) (startValue.x + (int) ((endValue.x - startValue.x)
					* fraction));
			return point;
		}
	}
	/**
	 * A back press from "zone" posts "finish" and consumes the key; otherwise back is handled as
	 * usual.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			if ("zone".equals(from)) {
				EventBus.getDefault().post("finish");
				finish();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
