/*
 * Wraps one RongIMClient connection for the app's private chats and group rooms. It registers the
 * app's message types, connects with a token (fetching a new one when the token is rejected),
 * sends text and file messages stamped with a 16-character sign, and handles every incoming
 * message. Incoming messages first get type-specific side effects in the receive callback, such as
 * database rows, EventBus posts or deletions, and are then passed to an Android Handler. The
 * Handler gives them to listeners registered per conversation or room, raises notifications when
 * no listener is registered, and broadcasts message-changed intents. Sends follow the same
 * pattern: record a MessageExtra row, possibly fetch the conversation end time, then broadcast
 * through the Handler; init must run before connect or any send, because it stores the Context
 * that the database and notification work uses.
 */
package com.yd.paoba.chat;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.SpannableString;

import com.yd.paoba.VideoPlay;
import com.yd.paoba.chat.message.AttentionMessage;
import com.yd.paoba.chat.message.ConversationStateMessage;
import com.yd.paoba.chat.message.GiftMessage;
import com.yd.paoba.chat.message.GiftPrivateMessage;
import com.yd.paoba.chat.message.ImageMessage;
import com.yd.paoba.chat.message.InvitedImgMessage;
import com.yd.paoba.chat.message.OgleMessage;
import com.yd.paoba.chat.message.ParticFeedMessage;
import com.yd.paoba.chat.message.ReadStatusMessage;
import com.yd.paoba.chat.message.TxtMessage;
import com.yd.paoba.chat.message.VideoMessage;
import com.yd.paoba.chat.message.VipExpireMessage;
import com.yd.paoba.chat.message.VoiceMessage;
import com.yd.paoba.chat.message.WantImgMessage;
import com.yd.paoba.chat.message.YMessageContent;
import com.yd.paoba.chat.message.YMessageHandler;
import com.yd.paoba.chat.message.ZoneVisitMessage;
import com.yd.paoba.dao.ConversationState;
import com.yd.paoba.dao.ConversationStateDao;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.dao.MessageExtra;
import com.yd.paoba.dao.MessageExtraDao;
import com.yd.paoba.dao.Ogle;
import com.yd.paoba.dao.OgleDao;
import com.yd.paoba.dao.WantImg;
import com.yd.paoba.dao.WantImgDao;
import com.yd.paoba.dao.ZoneRecentVist;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.dom.User;
import com.yd.paoba.eventbus.domain.ConversationStateEvent;
import com.yd.paoba.eventbus.domain.ParticFeedEvent;
import com.yd.paoba.pay.MessageCart;
import com.yd.paoba.pay.SubscriberCart;
import com.yd.paoba.util.CopyFile;
import com.yd.paoba.util.ExpressionUtil;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.MD5;
import com.yd.paoba.util.SharedPf;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import io.rong.imlib.AnnotationNotFoundException;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectCallback;
import io.rong.imlib.RongIMClient.ConnectionStatusListener;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.MediaType;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.MessageContent.MessageHandler;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton obtained through getInstance; it implements the SDK's receive listener so that init
 * can register it, after which every incoming message arrives in onReceived.
 */
public class ChatClient implements RongIMClient.OnReceiveMessageListener {
	/**
	 * The what codes for the handler field below; each tells handleMessage which job msg.obj
	 * carries: a received Message, a sent Message, a callback pair, or a token.
	 */
	private final static int HANDLER_RECEIVE_MESSAGE = 1;	
	private final static int HANDLER_SEND_MESSAGE = 2;
	private final static int HANDLER_GETUSERINFO = 3;
	private final static int HANDLER_CONNECT = 4;
	/**
	 * Group messages are re-posted with this code by receiveRoomMessage, so room listeners run on
	 * a later turn of the handler's queue.
	 */
	private final static int HANDLER_SIMULATION_MESSAGE=5;
	/**
	 * Listener for one private conversation, stored under the key type name + "-" + target id;
	 * when one is present, handleMessage hands it the message instead of raising a notification.
	 */
	public static interface OnReceiveMessageListener {
		public void onReceived(io.rong.imlib.model.Message message);
	}
	
	/**
	 * Listener for one group room, stored by room id; roomHeadMsgListenerMap holds the same type.
	 */
	public static interface OnReceiveRoomMessageListener {
		public void OnReceived(io.rong.imlib.model.Message message);
	}
	
	public static interface OnReceiveMicMessageListener{
     	public void OnReceived(io.rong.imlib.model.Message message);
     	
    }
	
	/**
	 * System-message listeners are kept in a list rather than a map, so several can be added and
	 * the same one can be added twice.
	 */
	public static interface OnReceiveSysMessageListener {
		public void onReceived(io.rong.imlib.model.Message message);
	}
	
	/**
	 * Stages of sendFileMessage: onAttached once the message is inserted locally, onProgress
	 * during upload, then onSuccess or onError; onError gets a null id when the local insert
	 * itself failed.
	 */
	public static interface SendFileMessageCallback {
		public void onAttached(io.rong.imlib.model.Message message);
		public void onProgress(io.rong.imlib.model.Message message, int progress);
		public void onSuccess(Integer messageId);
		public void onError(Integer messageId, RongIMClient.ErrorCode errorCode);
	}
	
	/**
	 * Implemented inside sendFileMessage and handed to a YMessageHandler's uploadFile; onSuccess
	 * passes back the message that is then sent to the server.
	 */
	public static interface FileMessageUploadListener {
		public void onProgress(io.rong.imlib.model.Message message, int progress);
		public void onSuccess(io.rong.imlib.model.Message message);
		public void onError(Integer messageId, RongIMClient.ErrorCode errorCode);
	}
	
	/**
	 * Created lazily by getInstance and kept for the process; the handler field binds to the
	 * looper of the thread that constructs it.
	 */
	private static ChatClient instance;
	
	private String TAG = "ChatClient";
	/**
	 * Every notification from this class is posted under this one id, so each new one replaces the
	 * last and clearNotify removes whichever is showing.
	 */
	private final static int NOTIFY_ID = 2791; 
	/**
	 * The listener maps and list are static and shared by every instance; a setter call for a key
	 * that is already present replaces the stored listener.
	 */
	private static final Map<String, OnReceiveMessageListener> recMsgListenerMap = new HashMap<String, OnReceiveMessageListener>();
	private static final Map<String, OnReceiveRoomMessageListener> roomMsgListenerMap = new HashMap<String, OnReceiveRoomMessageListener>();
	private static final Map<String, OnReceiveRoomMessageListener> roomHeadMsgListenerMap = new HashMap<String, OnReceiveRoomMessageListener>();
	private static final Map<String, OnReceiveMicMessageListener> micMsgListenerMap = new HashMap<String, OnReceiveMicMessageListener>();
	private static final List<OnReceiveSysMessageListener> sysMsgListenerList = new LinkedList<OnReceiveSysMessageListener>(); 
	/**
	 * Sender profiles keyed by the user id the parser returns; entries are added on the handler
	 * thread and never removed here, while requestUserInfo reads from any caller thread, and the
	 * synchronized wrapper makes each single get or put atomic.
	 */
	private static final Map<String, ChatUserInfo> userInfoMap = Collections.synchronizedMap(new HashMap<String, ChatUserInfo>());
	
	/**
	 * Replaced on each connect and set to null by disconnect; the send, unread-count and
	 * notification methods call it directly, so they need connect to have succeeded.
	 */
	private RongIMClient rongIMClient;
	/**
	 * 1 while the SDK reports CONNECTED or after a successful connect callback, otherwise 0;
	 * written from both the status listener and the connect callback.
	 */
	private int connectionState=0;
	
	/**
	 * Set from the id the server returns on connect; used in message signs, MessageExtra rows and
	 * the private room owner check. disconnect leaves it unchanged.
	 */
	private String userId;
	/**
	 * Application context stored by init and shared statically; every database, notification and
	 * broadcast call below depends on it.
	 */
	private static Context context;
	
	/**
	 * 获取当前登录user的id
	 * @return
	 */
	public String getClientId() {		
		return userId;
	}
	/**
	 * Counts notifications that were given the default sound; once it reaches 2, later
	 * notifications are silent, and nothing in this class resets it.
	 */
	private int count;
	public void receiveRoomMessage(Message messageExtra){
		
		// Only group messages reach room listeners; other non-private types end here. Posting
		// instead of calling the listener directly moves delivery to a later turn of the queue,
		// because this method is called from inside handleMessage.
		if(Conversation.ConversationType.GROUP == messageExtra.getConversationType()){
			
			android.os.Message msg = handler.obtainMessage();
			msg.what = HANDLER_SIMULATION_MESSAGE;
			msg.obj = messageExtra;
			handler.sendMessage(msg);
			
		}
	}
	/**
	 * Handles a read receipt from the peer: its msgSign identifies the sent message whose
	 * MessageExtra row becomes READ, and the receipt then goes through the receive path so a
	 * registered chat listener sees it; handleMessage neither notifies nor broadcasts for
	 * receipts.
	 */
	public void receiveReadStauts(Message ReadStauts){
		if(ReadStauts.getConversationType() == Conversation.ConversationType.PRIVATE 
				&& ReadStauts.getContent() instanceof ReadStatusMessage){
			ReadStatusMessage isReadMessage = (ReadStatusMessage)ReadStauts.getContent();
			String msgSign = isReadMessage.getMsgSign();
			// An empty sign skips the database update, but the receipt is still dispatched.
			if(! StringUtil.isEmpty(msgSign)){
				MessageExtraDao messageExtraDao = DBUtil.getInstance(context).getDaoSession().getMessageExtraDao();
				messageExtraDao.updateReadStatus(msgSign,"READ");
				
			}
			
			android.os.Message msg = handler.obtainMessage();
			msg.what = HANDLER_RECEIVE_MESSAGE;
			msg.obj = ReadStauts;
			handler.sendMessage(msg);
			
			
		}
	}
	
	/**
	 * ChatClient实例
	 * 
	 * @return
	 */
	public static ChatClient getInstance() {
		// Creates the single instance on first use; the thread that calls this first must have a
		// looper, because the handler field is built during construction.
		if (instance == null) {
			instance = new ChatClient();
		}
		return instance;
	}

	/**
	 * 初始化融云IM
	 * 
	 * @param appContext
	 */
	public void init(Context appContext) {
		// Keeps connectionState in step with the SDK: CONNECTED gives 1, and any other status
		// gives 0.
		RongIMClient.setConnectionStatusListener(new ConnectionStatusListener() {
			
			@Override
			public void onChanged(ConnectionStatusListener.ConnectionStatus status) {
				L.d(TAG, "connection status:"+status);
				if(ConnectionStatusListener.ConnectionStatus.CONNECTED == status){
					connectionState=1;
				} else {
					connectionState=0;
				}
			}
		});
		// From here on, every incoming message of any conversation arrives in onReceived.
		RongIMClient.setOnReceiveMessageListener(this);
		// init must come before connect and any send, since both paths use this context for
		// database, notification and broadcast work.
		this.context = appContext;
		initMessageType();
	}

	/**
	 * 当前SDK是否已连接IM
	 * 
	 * @return true:已连接,false:未连接
	 */
	public boolean isConnected() {
		// All three conditions must hold: after disconnect the client is null even if the status
		// was 1, and before the first successful connect userId has not been set.
		return connectionState==1 && getRongIMClient() != null
				&& ! StringUtil.isEmpty(userId);
	}
	/**
	 * Notification for the four activity types (ZoneVisitMessage, AttentionMessage,
	 * WantImgMessage, OgleMessage). The text is the message's own getMessage value and the title
	 * uses the sender's name, so nothing appears until the profile resolves, and a failed profile
	 * lookup shows nothing.
	 */
	public void showSpecialNotify(final Message message){
		Intent intent = new Intent("com.zennolia.paoba.NOTIFICATION_CLICK_ACTION");
		intent.putExtra("type", "chat");
		// A request code drawn from 0 to 999 makes separate PendingIntents unlikely to share a
		// slot; FLAG_UPDATE_CURRENT refreshes the extras when two of them do collide.
		final PendingIntent contentIntent = PendingIntent.getBroadcast(context, new Random()
				.nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
		final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
		requestUserInfo(message.getSenderUserId(), new GetChatUserInfoCallback() {
			
			@Override
			public void onError(String errorCode) {
                
			}

			@Override
			public void onLoaded(ChatUserInfo chat) {
				// Profiles fetched from the network arrive through onLoaded; forwarding to
				// onSuccess gives cached and fetched profiles the same handling.
				onSuccess(chat);
			}

			@Override
			public void onSuccess(ChatUserInfo chat) {
				MessageContent messageContent = message.getContent();
				String msg = "";
				// Any other content type leaves the text empty.
				if(messageContent instanceof ZoneVisitMessage){
			       ZoneVisitMessage ogleMessage = (ZoneVisitMessage)messageContent;
			       msg = ogleMessage.getMessage();
				}else if(messageContent instanceof AttentionMessage){
				   AttentionMessage attentionMessage = (AttentionMessage)messageContent;
				   msg = attentionMessage.getMessage();
				}else if(messageContent instanceof WantImgMessage){
				   WantImgMessage wantImgMessage = (WantImgMessage)messageContent;
				   msg = wantImgMessage.getMessage();
				}else if(messageContent instanceof OgleMessage){
				     OgleMessage ogleMessage = (OgleMessage)messageContent;
				     msg = ogleMessage.getMessage();
				}
				mBuilder.setContentTitle(chat.getUserName()+"对你说："
						).setContentText(msg)
						.setTicker(chat.getUserName()+"对你说："+msg)
						.setWhen(System.currentTimeMillis())
						.setAutoCancel(true)
						.setOngoing(false)
						.setSmallIcon(R.drawable.ic_notify)
						.setContentIntent(contentIntent);
				Notification notify = mBuilder.build();
				// Only the first two notifications in the process get the default sound.
				if(count<2){
					notify.defaults = Notification.DEFAULT_SOUND;
					count++;
				}
				NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				nm.notify(NOTIFY_ID, notify);

			}
		});
		
	}

	/**
	 * General notification for private messages that have no registered listener. The
	 * unread-conversation count is read synchronously, and the total unread count arrives
	 * asynchronously. If either is 0, nothing is shown. A total of 1 gets a sender preview.
	 * Otherwise the preview appears only when this conversation has exactly one unread message,
	 * and a summary is shown in all other cases. Example: 5 unread messages across 2
	 * conversations, 3 of them in this one, gives the title 您有2个会话 and the text 您有5封未读私信.
	 */
	private void showNotify(final Message message) {
		final long unreadConverCount = getAllUnreadConverCount();

		// A failed total-count query raises no notification.
		getInstance().getRongIMClient().getTotalUnreadCount(new ResultCallback<Integer>() {
			@Override
			public void onError(final ErrorCode errorCode) {

			}

			@Override
			public void onSuccess(final Integer allUnreadCount) {
				if (allUnreadCount > 0 && unreadConverCount > 0) {
					Intent intent = new Intent("com.zennolia.paoba.NOTIFICATION_CLICK_ACTION");
					intent.putExtra("type", "chat");
					final PendingIntent contentIntent = PendingIntent.getBroadcast(context, new Random()
					.nextInt(1000), intent, PendingIntent.FLAG_UPDATE_CURRENT);
					final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);
					// With a single unread message in total, the preview names the sender; if the
					// profile lookup fails, the summary text is used instead.
					if (allUnreadCount == 1) {
						requestUserInfo(message.getSenderUserId(), new GetChatUserInfoCallback() {
							
							@Override
							public void onError(String errorCode) {
								mBuilder.setContentTitle("您有" + unreadConverCount + "个会话").setContentText("您有" + String.valueOf(allUnreadCount) + "封未读私信").setWhen(System.currentTimeMillis()).setAutoCancel(true)
								.setOngoing(false).setSmallIcon(R.drawable.ic_notify).setContentIntent(contentIntent);
								Notification notify = mBuilder.build();
								if(count<2){
									notify.defaults = Notification.DEFAULT_SOUND;
									count++;
								}
								NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								nm.notify(NOTIFY_ID, notify);
                                
							}

							@Override
							public void onLoaded(ChatUserInfo chat) {
								onSuccess(chat);
							}

							@Override
							public void onSuccess(ChatUserInfo chat) {
								MessageContent messageContent = message.getContent();
								String msg = "";
								// TextMessage and TxtMessage bodies are run through ExpressionUtil
								// at size 18 and flattened with toString, so the notification
								// carries plain text; media and gift messages get fixed phrases,
								// and other types get an empty text.
								if (messageContent instanceof TextMessage) {
									TextMessage textMessage = (TextMessage)messageContent;
									SpannableString spannableString = ExpressionUtil.getExpressionString(context, textMessage.getContent(), 18);
									msg = spannableString.toString();
								}else if (messageContent instanceof TxtMessage) {
									TxtMessage textMessage = (TxtMessage)messageContent;
									SpannableString spannableString = ExpressionUtil.getExpressionString(context, textMessage.getContent(), 18);
									msg = spannableString.toString();
								} else if (messageContent instanceof ImageMessage) {
									msg = "您收到一封图片私信";

								} else if (messageContent instanceof VideoMessage) {
									msg = "您收到一封视频私信";
								} else if (messageContent instanceof VoiceMessage) {
									msg = "您收到一封语音私信";
								} else if (messageContent instanceof GiftPrivateMessage) {
									msg = "您收到一个礼物";
								}
								
								mBuilder.setContentTitle(chat.getUserName()+"对你说："
										).setContentText(msg)
										.setTicker(chat.getUserName()+"对你说："+msg)
										.setWhen(System.currentTimeMillis())
										.setAutoCancel(true)
										.setOngoing(false)
										.setSmallIcon(R.drawable.ic_notify)
										.setContentIntent(contentIntent);
								Notification notify = mBuilder.build();
								if(count<2){
								notify.defaults = Notification.DEFAULT_SOUND;
								count++;
								}
								NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
								nm.notify(NOTIFY_ID, notify);
							}
						});
					} else {
						final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
						
						
						// Counts unread messages in the private conversation this message belongs
						// to: exactly one gives a preview, more than one gives the summary.
						rongIMClient.getUnreadCount(Conversation.ConversationType.PRIVATE, message.getTargetId(), new ResultCallback<Integer>() {
							@Override
							public void onError(final ErrorCode errorCode) {

							}

							@Override
							public void onSuccess(Integer unreadCount) {
								if(unreadCount == 1){
								requestUserInfo(message.getSenderUserId(), new GetChatUserInfoCallback() {
									
									@Override
									public void onError(String errorCode) {
										mBuilder.setContentTitle("您有" + unreadConverCount + "个会话").setContentText("您有" + String.valueOf(allUnreadCount) + "封未读私信")
										.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false)
										.setSmallIcon(R.drawable.ic_notify).setContentIntent(contentIntent);
										Notification notify = mBuilder.build();
										if(count<2){
											notify.defaults = Notification.DEFAULT_SOUND;
											count++;
										}
										NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
										nm.notify(NOTIFY_ID, notify);

									}

									@Override
									public void onLoaded(ChatUserInfo chat) {
										onSuccess(chat);
									}

									@Override
									public void onSuccess(ChatUserInfo chat) {
										MessageContent messageContent = message.getContent();
										String msg = "";
										if (messageContent instanceof TextMessage) {
											TextMessage textMessage = (TextMessage)messageContent;
											SpannableString spannableString = ExpressionUtil.getExpressionString(context, textMessage.getContent(), 18);
											msg = spannableString.toString();
										}else if (messageContent instanceof TxtMessage) {
											TxtMessage textMessage = (TxtMessage)messageContent;
											SpannableString spannableString = ExpressionUtil.getExpressionString(context, textMessage.getContent(), 18);
											msg = spannableString.toString();
										}  else if (messageContent instanceof ImageMessage) {
											msg = "您收到一封图片私信";

										} else if (messageContent instanceof VideoMessage) {
											msg = "您收到一封视频私信";
										} else if (messageContent instanceof VoiceMessage) {
											msg = "您收到一封语音私信";
										} else if (messageContent instanceof GiftPrivateMessage) {
											msg = "您收到一个礼物";
										}
										
										mBuilder.setContentTitle(chat.getUserName()+"对你说："
												).setContentText(msg)
												.setTicker(chat.getUserName()+"对你说："+msg)
												.setWhen(System.currentTimeMillis())
												.setAutoCancel(true)
												.setOngoing(false)
												.setSmallIcon(R.drawable.ic_notify)
												.setContentIntent(contentIntent);
										Notification notify = mBuilder.build();
										if(count<2){
											notify.defaults = Notification.DEFAULT_SOUND;
											count++;
										}
										NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
										nm.notify(NOTIFY_ID, notify);
									}
								});
								}else{

									// The summary reports how many conversations and messages are
									// unread, using the two counts captured above.
									mBuilder.setContentTitle("您有" + unreadConverCount + "个会话").setContentText("您有" + String.valueOf(allUnreadCount) + "封未读私信")
									.setWhen(System.currentTimeMillis()).setAutoCancel(true).setOngoing(false)
									.setSmallIcon(R.drawable.ic_notify).setContentIntent(contentIntent);
									Notification notify = mBuilder.build();
									if(count<2){
										notify.defaults = Notification.DEFAULT_SOUND;
										count++;
									}
									nm.notify(NOTIFY_ID, notify);

								}
							}
						});
					}
				}
			}
		});
	}
	
	/**
	 * Removes whatever notification is showing, since all of them share NOTIFY_ID.
	 */
	public void clearNotify() {
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(NOTIFY_ID);
	}

	/**
	 * 注册所有消息类型
	 */
	private void initMessageType() {
		// Registers the app's 16 content classes with the SDK so it can decode them.
		// isMessageRegisted must list the same classes, or messages of a class registered only
		// here are deleted on arrival. An AnnotationNotFoundException skips every registration
		// after the failing one.
		try {
			RongIMClient.registerMessageType(VideoMessage.class);
			RongIMClient.registerMessageType(ImageMessage.class);
			RongIMClient.registerMessageType(GiftMessage.class);
			RongIMClient.registerMessageType(VoiceMessage.class);
           	RongIMClient.registerMessageType(TextMessage.class);
           	RongIMClient.registerMessageType(TxtMessage.class);
           	RongIMClient.registerMessageType(ReadStatusMessage.class);
           	RongIMClient.registerMessageType(GiftPrivateMessage.class);
           	RongIMClient.registerMessageType(ZoneVisitMessage.class);
           	RongIMClient.registerMessageType(AttentionMessage.class);
           	RongIMClient.registerMessageType(ConversationStateMessage.class);
           	RongIMClient.registerMessageType(InvitedImgMessage.class);
           	RongIMClient.registerMessageType(VipExpireMessage.class);
           	RongIMClient.registerMessageType(OgleMessage.class);
           	RongIMClient.registerMessageType(WantImgMessage.class);
           	RongIMClient.registerMessageType(ParticFeedMessage.class);
           	
		} catch (AnnotationNotFoundException e) {
			L.e(TAG, "", e);
		}
	}
	
	
	/**
	 * True only for the 16 content classes registered in initMessageType; onReceived deletes any
	 * other message from local storage without dispatching it.
	 */
	private boolean isMessageRegisted(Message message) {

		MessageContent messageContent = message.getContent();

		return  messageContent instanceof ParticFeedMessage ||
				messageContent instanceof WantImgMessage ||
				messageContent instanceof OgleMessage ||
				messageContent instanceof VipExpireMessage ||
				messageContent instanceof InvitedImgMessage ||
				messageContent instanceof ConversationStateMessage ||
				messageContent instanceof AttentionMessage ||
				messageContent instanceof ZoneVisitMessage ||
				messageContent instanceof GiftPrivateMessage ||
				messageContent instanceof ReadStatusMessage ||
                messageContent instanceof TextMessage ||
                messageContent instanceof TxtMessage ||
				messageContent instanceof VoiceMessage ||
				messageContent instanceof GiftMessage ||
				messageContent instanceof ImageMessage ||
				messageContent instanceof VideoMessage;
	}
	
	/**
	 * 连接融云
	 * @param token
	 */
	public void connect(String token) {
		// A token supplied by the caller is used as is; arg2 of 1 is the starting attempt count
		// that HANDLER_CONNECT passes on.
		if (! StringUtil.isEmpty(token)) {
			android.os.Message msg = handler.obtainMessage(HANDLER_CONNECT, 1, 1);
			msg.obj = token;
			msg.sendToTarget();
			
		} else {
			// With no token, one is requested through HttpUtil, whose String result comes back
			// directly on the calling thread; an empty response or a missing token key means no
			// connect is attempted.
			String resp = HttpUtil.requestToken(false);
			L.d(TAG, "=======requestToken===="+resp.toString());
			if (! StringUtil.isEmpty(resp)) {
				String token2 = JSONUtil.getString(JSONUtil.toJSONObject(resp), "token");
				if (! StringUtil.isEmpty(token2)) {
					android.os.Message msg = handler.obtainMessage(HANDLER_CONNECT, 1, 1);
					msg.obj = token2;
					msg.sendToTarget();
				}
			}
		}
	}
	
	/**
	 * Runs on the handler thread and first logs out any previous client before storing the new
	 * one. count tracks attempts: starting from 1, an incorrect token triggers a fresh token fetch
	 * and a retry with count+1 while count is at most 3, so tokens are re-fetched at most three
	 * times (retries with counts 2, 3 and 4) before it gives up.
	 */
	private void connect(String token, final int count) {
		try {
			if (rongIMClient != null) {
				rongIMClient.logout();
			}
			
			rongIMClient = RongIMClient.connect(token, new ConnectCallback() {
				@Override
				public void onError(ErrorCode errorCode) {
					L.d(TAG, "connect error:");
					L.e(TAG, "connect error:"+errorCode.getMessage());
				}

				@Override
				public void onSuccess(String connectedUserId) {
					L.d(TAG, "connect onSuccess:");
					L.d(TAG, "connect success - " + connectedUserId);
					
					// Sets the state directly rather than waiting for the status listener, and
					// records the user id that isConnected, signs and database rows depend on.
					connectionState=1;
					userId = connectedUserId;
					
				}

				@Override
				public void onTokenIncorrect() {
					L.d(TAG, "rong connect onTokenIncorrect");
					if(count<=3){
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								// The token fetch runs on a background thread; an empty response
								// yields an empty token, which is still posted and tried.
								String resp = HttpUtil.requestToken(false);
								String newToken = StringUtil.isEmpty(resp) ? "" : JSONUtil.getString(JSONUtil.toJSONObject(resp), "token");
								// arg1 of 0 marks a retry; handleMessage reads only arg2.
								handler.obtainMessage(HANDLER_CONNECT, 0, count+1, newToken).sendToTarget();
							}
						});
					}
				}
			});
			
			
		} catch (Exception e) {
			L.e(TAG, "rong connect error", e);
		}
	}

	/**
	 * 断开连接
	 */
	public void disconnect() {
		// Logout is called only when fully connected, but the state and client are cleared in
		// every case, which keeps isConnected false until the next connect.
		if (isConnected()) {
			getRongIMClient().logout();
		}
		connectionState=0;
		rongIMClient = null;
	}

	/**
	 * 获取RongIMClient实例
	 * 
	 * @return
	 */
	public RongIMClient getRongIMClient() {
		return rongIMClient;
	}

	
	/**
	 * Records an outgoing private message. The content class's MessageTag flag decides: 0 stores
	 * nothing, while any other value stores a SEND row keyed by the SDK message id and the sign
	 * and then calls conversationStart. The content must be a YMessageContent whenever the flag is
	 * non-zero, since the sign is read through that cast.
	 */
	private void saveMessageExtra(Message message){
		if(message.getConversationType() == Conversation.ConversationType.PRIVATE){
		MessageTag msgTag = message.getContent().getClass().getAnnotation(MessageTag.class);
		if(msgTag.flag() != 0){
		MessageExtra messageExtra = new MessageExtra();
		messageExtra.setMsgId(message.getMessageId());
		messageExtra.setMsgSign(((YMessageContent)message.getContent()).getMsgSign());
		messageExtra.setConversationType(message.getConversationType().getName());
		messageExtra.setTargetId(message.getTargetId());
		messageExtra.setUserId(userId);
		messageExtra.setDt(new Date());
		messageExtra.setMsgdirection("SEND");
		MessageExtraDao messageExtraDao = DBUtil.getInstance(context).getDaoSession().getMessageExtraDao();
		messageExtraDao.addMessageExtra(messageExtra);
		conversationStart(message.getTargetId());
		}
		
		}
	}
	
	
	/**
	 * 发送消息
	 * 
	 * @param conversationType
	 * @param targetId
	 * @param messageContent
	 * @param sendMessageCallback
	 * @return
	 */
	public Message sendMessage(Conversation.ConversationType conversationType,
			String targetId, YMessageContent messageContent,
			SendMessageCallback sendMessageCallback) {
		return sendMessage(conversationType, targetId, messageContent, sendMessageCallback, false);
	}
	
	/**
	 * Steps in order: stamp a sign on the content, hand it to the SDK (whose returned Message is
	 * used for every later step, while delivery is reported through sendMessageCallback),
	 * optionally forward it to the robot endpoint, run the first-send check, record the SEND row,
	 * and queue a send broadcast. The first-send check runs before this message's row is saved.
	 */
	public Message sendMessage(Conversation.ConversationType conversationType,
			String targetId, YMessageContent messageContent,
			SendMessageCallback sendMessageCallback, boolean isRobot) {
		// The sign is characters 2 to 17 of the MD5 string of userId plus the current
		// milliseconds; two sends by one user in the same millisecond get the same sign. A peer's
		// ReadStatusMessage carries this sign back to find the MessageExtra row.
		final String msgSign = MD5.md5(userId + System.currentTimeMillis()).substring(2, 18);
		
		messageContent.setMsgSign(msgSign);
		Message sendMessage =  getRongIMClient().sendMessage(conversationType, targetId, messageContent, null, null, sendMessageCallback);
		
		if(isRobot){
			sendMessageToRobot(sendMessage);
		}
		
		isFirstSend(targetId);
		
       	saveMessageExtra(sendMessage);
		
       	
       	Message message = sendMessage;
		android.os.Message msg = handler.obtainMessage();
    	msg.what = HANDLER_SEND_MESSAGE;
    	msg.obj = message;
    	handler.sendMessage(msg);
		return sendMessage;
	}
	
	/**
	 * Looks up the MessageHandler class named in the content's MessageTag, builds it reflectively
	 * with the context, and lets it upload the file. The handler class must have a Context
	 * constructor and be a YMessageHandler. Any failure in that chain, including a failed cast, is
	 * reported to the listener as ErrorCode.UNKNOWN. Inside this block the local name handler
	 * hides the Handler field.
	 */
	private void uploadFile(final Message message, final FileMessageUploadListener listener) {
		MessageTag tag = message.getContent().getClass().getAnnotation(MessageTag.class);
		if (tag.messageHandler() != null) {
			
			try {
				Constructor<? extends MessageHandler> handlerConstructor = tag.messageHandler().getConstructor(Context.class);
				MessageHandler<?> handler = handlerConstructor.newInstance(context);
				YMessageHandler<?> yrHandler = (YMessageHandler<?>)handler;
				
				yrHandler.uploadFile(message, listener);
				
			} catch (Exception e) {
				L.e(TAG, e);
				
				listener.onError(message.getMessageId(), ErrorCode.UNKNOWN);
			}
		}
	}
	
	public void sendFileMessage(final Conversation.ConversationType conversationType, final  String targetId,
			YMessageContent messageContent, final SendFileMessageCallback sendFileMessageCallback) {
		sendFileMessage(conversationType, targetId, messageContent, sendFileMessageCallback, false);
	}
	
	/**
	 * A file message is inserted into local storage first, so the caller gets a message id through
	 * onAttached before the upload starts; the message itself is sent only after the upload
	 * succeeds. Each stage sets the sent status both on the object and in storage: SENDING after
	 * the insert, SENT or FAILED after the send. On success the same bookkeeping as sendMessage
	 * follows: robot forward, first-send check, SEND row and broadcast.
	 */
	public void sendFileMessage(final Conversation.ConversationType conversationType, final  String targetId,
			YMessageContent messageContent, final SendFileMessageCallback sendFileMessageCallback, final boolean isRobot) {
		final String msgSign = MD5.md5(userId + System.currentTimeMillis()).substring(2, 18);
		messageContent.setMsgSign(msgSign);
		
		ResultCallback<Message> insertCallback = new ResultCallback<Message>() {
			@Override
			public void onSuccess(final Message message) {
				message.setSentStatus(SentStatus.SENDING);
				getRongIMClient().setMessageSentStatus(message.getMessageId(), SentStatus.SENDING, null);
								
				if (sendFileMessageCallback != null) {
					sendFileMessageCallback.onAttached(message);
				}
				
				uploadFile(message, new FileMessageUploadListener() {

					@Override
					public void onSuccess(final Message message) {
						
						// message here is the one the uploader returned, which hides the inserted
						// one; it is sent as an existing Message rather than as new content.
						getRongIMClient().sendMessage(message, null, null, new SendMessageCallback() {
							
							@Override
							public void onSuccess(Integer messageId) {
								message.setSentStatus(SentStatus.SENT);
								getRongIMClient().setMessageSentStatus(messageId, SentStatus.SENT, null);
								if(isRobot){
									sendMessageToRobot(message);
								}
								isFirstSend(targetId);
								
								
					       		saveMessageExtra(message);
								
								if (sendFileMessageCallback != null) {
									sendFileMessageCallback.onSuccess(messageId);
								}
								
								android.os.Message msg = handler.obtainMessage();
								msg.what = HANDLER_SEND_MESSAGE;
								msg.obj = message;
								handler.sendMessage(msg);
							}
							
							@Override
							public void onError(Integer messageId, ErrorCode errorCode) {
								message.setSentStatus(SentStatus.FAILED);
								getRongIMClient().setMessageSentStatus(messageId, SentStatus.FAILED, null);
								if (sendFileMessageCallback != null) {
									sendFileMessageCallback.onError(messageId, errorCode);
								}
								
								
							}
						});						
					}

					@Override
					public void onProgress(Message message, int progress) {
						if (sendFileMessageCallback != null) {
							sendFileMessageCallback.onProgress(message, progress);
						}
					}

					@Override
					public void onError(Integer messageId, ErrorCode errorCode) {
						// An upload failure is stored as FAILED and reported with the inserted
						// message's id and ErrorCode.UNKNOWN, whatever code the uploader gave.
						getRongIMClient().setMessageSentStatus(message.getMessageId(), SentStatus.FAILED, null);
						if (sendFileMessageCallback != null) {
							sendFileMessageCallback.onError(message.getMessageId(), ErrorCode.UNKNOWN);
						}
					}
				});
			}
			
			@Override
			public void onError(ErrorCode errorCode) {			
				if (sendFileMessageCallback != null) {
					sendFileMessageCallback.onError(null, errorCode);
				}
				
			}
		};
		
		// The sender passed is userId, so the message is stored as coming from the current user;
		// everything else happens in insertCallback.
		getRongIMClient().insertMessage(conversationType, targetId, userId, messageContent, insertCallback);
	}
	
	/**
	 * Posts a JSON body from a background thread with toUserId, isVip set to Y only when the
	 * user's grade is above 0, and msg only for TxtMessage content; absent fields are left out
	 * rather than sent empty. A JSONException goes to L.e, and the body built so far is still
	 * posted with no response callback.
	 */
	private void sendMessageToRobot(final Message message){
		ThreadUtil.execute(new Runnable() {	
			@Override
			public void run() {
				JSONObject json = new JSONObject();

				try {
					json.put("toUserId", message.getTargetId());
					
					if(UserData.getInstance().getUserData().getGrade() > 0){
						json.put("isVip", "Y");
					}

					if(message.getContent() instanceof TxtMessage) {
						json.put("msg", ((TxtMessage)message.getContent()).getContent());
					}
					
				} catch (JSONException e) {
					L.e(TAG, "", e);
				}
				
				VolleyUtils.asyPostJoRequest("http://chat.app.example/chat/sendMsg.do", json.toString(), null);
			}
			
		});
	}
	
	/**
	 * 获取用户信息
	 * @param userId
	 * @param callback
	 */
	public void requestUserInfo(final String userId, final GetChatUserInfoCallback callback) {
		// Without a callback nothing is fetched, so nothing is cached either.
		if (callback == null) {
			return;
		} 

		// A cached profile is delivered through onSuccess at once, on the caller's thread; a
		// fetched one comes through onLoaded later, on the handler thread, which is why callers
		// implement onLoaded by forwarding to onSuccess.
		ChatUserInfo chatUserInfo = userInfoMap.get(userId);
		if (chatUserInfo != null) {
			callback.onSuccess(chatUserInfo);
			return ;
		}
		
		// Each cache miss sends its own request, so two lookups of the same uncached id both go to
		// the server.
		VolleyUtils.asyGetStrRequest("http://chat.app.example/chat/userinfo.do?userid="+userId, new VolleyCallBack() {	
			@Override
			public void onResponse(String resp) {
				L.d(resp, "==requestUserInfo======"+resp);
				// The parser is given the requested id; a null result becomes arg1 0 with an empty
				// error string.
				ChatUserInfo chatUserInfo = HttpUtil.parseChatUserInfo(userId, resp);
				android.os.Message msg = handler.obtainMessage();
					msg.what = HANDLER_GETUSERINFO;
						
					if (chatUserInfo != null) { 
						msg.arg1 = 1;
						msg.obj = new Object[] {callback, chatUserInfo};
						handler.sendMessage(msg);
								
					} else {
						msg.arg1 = 0;
						msg.obj = new Object[] {callback, ""};
						handler.sendMessage(msg); 
					}
			}
		});

	}
	
	/**
	 * IM消息接收
	 */
	@Override
	public boolean onReceived(final Message message, int left) {
		// Runs for every incoming message. Unregistered content is deleted. Registered content
		// first gets the type-specific side effects below and is then passed to the handler. The
		// exception is a group text in a private room meant for someone else, which is deleted and
		// stops here. The method returns true on every path.
		L.d(TAG, message.getMessageDirection()+"-"+message.getConversationType()+"-"+message.getSenderUserId()+"-"+message.getTargetId());
		
		if (! isMessageRegisted(message)) {
			// Deletes by local message id with no callback; the message never reaches listeners or
			// notifications.
			rongIMClient.deleteMessages(new int[]{message.getMessageId()}, null);
			
		} else {
			
			
			if (message.getContent() instanceof ParticFeedMessage) {

				// Records a pending feed item for the current user in SharedPf and announces it
				// with a ParticFeedEvent.
				SharedPf.getInstance(context).addDynamicMsg(userId);

				EventBus.getDefault().post(new ParticFeedEvent());
			}
			
			//关注消息
			if(message.getContent() instanceof AttentionMessage){
				// The SubscriberCart reload runs on a background thread, so this callback does not
				// wait for it.
				ThreadUtil.execute(new Runnable() {
					@Override
					public void run() {
							SubscriberCart.getInstance().loadSubscriber();
					}
				});
				
			}
			//会话状态消息
			if (message.getContent() instanceof ConversationStateMessage) {
				ConversationStateMessage stateMessage = (ConversationStateMessage) message.getContent();
				String type = stateMessage.getRemark();
				// Every state message updates the stored end time for this peer in the
				// ConversationStateDao, whatever its remark.
				ConversationStateDao unLockConversationDao = DBUtil.getInstance(context).getDaoSession().getUnLockConversationDao();
				unLockConversationDao.updateEndtime(getClientId(), message.getTargetId(), stateMessage.getEndTime());
				
				// unlock posts the event and records the bought conversation in MessageCart: it
				// creates an entry when this peer has none, and otherwise moves the entry's dead
				// time to the end time, read as milliseconds by Date. end posts only the event.
				// Any other remark gets only the database update above.
				if("unlock".equals(type)){
					EventBus.getDefault().post(new ConversationStateEvent(type,stateMessage.getEndTime(),message.getTargetId()));
					Map<String, BuyConversation> allBoughtConversation = MessageCart.getInstance().getAllBoughtConversation();
					BuyConversation conversation = allBoughtConversation.get(message.getTargetId());
					Date deadTime = new Date(stateMessage.getEndTime());
					if (conversation == null) {
						BuyConversation buyConversation  = new BuyConversation();
						buyConversation.setFromUserId(getInstance().getClientId());
						buyConversation.setToUserId(message.getTargetId());
						buyConversation.setDeadTime(deadTime);
						MessageCart.getInstance().addConversation(buyConversation);
					} else {
						conversation.setDeadTime(deadTime);
					}
				}else if("end".equals(type)){
					EventBus.getDefault().post(new ConversationStateEvent(type,stateMessage.getEndTime(),message.getTargetId()));
				}
			}

			// Zone visit, ogle and want-img messages follow one pattern: copy the date, text and
			// user id into a new row with unreadCount 1, store it, and post the row itself on
			// EventBus.
			if (message.getContent() instanceof ZoneVisitMessage) {
				ZoneVisitMessage recentVistMessage = (ZoneVisitMessage) message.getContent();
				ZoneRecentVist recentVist  = new ZoneRecentVist();
				recentVist.setDt(recentVistMessage.getDt());
				recentVist.setMessage(recentVistMessage.getMessage());
				recentVist.setUnreadCount(1);
				recentVist.setUserId(recentVistMessage.getUserId());
				DBUtil.getInstance(context).addZoneRecentVist(recentVist);
				EventBus.getDefault().post(recentVist);
			}
			
			if (message.getContent() instanceof OgleMessage) {
				OgleMessage ogleMessage = (OgleMessage) message.getContent();
				Ogle ogle = new Ogle();
				ogle.setDt(ogleMessage.getDt());
				ogle.setMessage(ogleMessage.getMessage());
				ogle.setUnreadCount(1);
				ogle.setUserId(ogleMessage.getUserId());
				OgleDao ogleDao = DBUtil.getInstance(context).getDaoSession().getOgleDao();
				ogleDao.addOgle(context,ogle);
				EventBus.getDefault().post(ogle);
			}
			
			if(message.getContent() instanceof WantImgMessage){
				WantImgMessage wantImgMessage = (WantImgMessage) message.getContent();
				WantImg wantImg = new WantImg();
				wantImg.setDt(wantImgMessage.getDt());
				wantImg.setMessage(wantImgMessage.getMessage());
				wantImg.setUnreadCount(1);
				wantImg.setUserId(wantImgMessage.getUserId());
				WantImgDao wantImgDao = DBUtil.getInstance(context).getDaoSession().getWantImgDao();
				wantImgDao.addWantImg(context,wantImg);
				EventBus.getDefault().post(wantImg);
			}
			
			
			// Private rooms are those whose target id starts with private_. A received text whose
			// extra JSON names another user as roomOwerId is deleted and not dispatched, so in
			// such rooms only the owner gets texts. The extra comes from messageExtra, which
			// prefers the message-level extra over the content's own.
			if(message.getMessageDirection() == Message.MessageDirection.RECEIVE
					&& message.getConversationType() == Conversation.ConversationType.GROUP
					&& message.getContent() instanceof TxtMessage){
				JSONObject roomjson = messageExtra(message);
				String roomId = message.getTargetId();
				String roomOwerId = JSONUtil.getString(roomjson, "roomOwerId");
				if(roomId.startsWith("private_") && ! this.userId.equals(roomOwerId)){
					rongIMClient.deleteMessages(new int[]{message.getMessageId()}, null);
					return true;
				}
			}
			
			// Only private content whose tag flag is 1 or 3 gets a RECEIVER row; for a
			// YMessageContent it is stored as UNREAD with the sender's sign, and conversationStart
			// runs for the peer.
			if(Conversation.ConversationType.PRIVATE == message.getConversationType()){
				 MessageContent messageContent = message.getContent();
				 MessageTag msgTag = messageContent.getClass().getAnnotation(MessageTag.class);
				 if(msgTag.flag() == 1 || msgTag.flag() == 3){
						if(messageContent instanceof YMessageContent){
						MessageExtra messageExtra = new MessageExtra();
						messageExtra.setMsgId(message.getMessageId());
						messageExtra.setMsgSign(((YMessageContent)messageContent).getMsgSign());
						messageExtra.setReadStatus("UNREAD");
						messageExtra.setDt(new Date());
						messageExtra.setTargetId(message.getTargetId());
						messageExtra.setUserId(userId);
						messageExtra.setMsgdirection("RECEIVER");
						MessageExtraDao messageExtraDao = DBUtil.getInstance(context).getDaoSession().getMessageExtraDao();
						messageExtraDao.addMessageExtra(messageExtra);
						conversationStart(message.getTargetId());
						}
						// Once the sender's profile is available, earlier messages of this
						// conversation are marked through updateOldMessageRead; a failed lookup
						// skips that step.
						requestUserInfo(message.getSenderUserId(), new GetChatUserInfoCallback() {
							
							@Override
							public void onSuccess(ChatUserInfo chatUserInfo) {
								DBUtil.getInstance(context).getDaoSession().getMessageExtraDao().updateOldMessageRead(message.getConversationType().getName(), message.getTargetId(),userId);
							}
							
							@Override
							public void onLoaded(ChatUserInfo chatUserInfo) {
								onSuccess(chatUserInfo);
							}
							
							@Override
							public void onError(String errorCode) {
								
							}
						});
						 
					 }
				 // Same read-receipt handling as receiveReadStauts, applied to receipts that
				 // arrive through the SDK.
				 if(messageContent instanceof ReadStatusMessage){
						ReadStatusMessage isReadMessage = (ReadStatusMessage)messageContent;
						String msgSign = isReadMessage.getMsgSign();
						if(! StringUtil.isEmpty(msgSign)){
							MessageExtraDao messageExtraDao = DBUtil.getInstance(context).getDaoSession().getMessageExtraDao();
							messageExtraDao.updateReadStatus(msgSign,"READ");
							
						}

					}
			    }
			 
			// Voice messages are dispatched only after the download finishes or fails, so a
			// listener receiving one after a successful download finds the copied file already in
			// place.
			if (message.getContent() instanceof VoiceMessage) {
				final VoiceMessage voiceMessage = (VoiceMessage)message.getContent();
				if (! StringUtil.isEmpty(voiceMessage.getRemoteUri())) {
					getRongIMClient().downloadMedia(message.getConversationType(), message.getTargetId(),
							MediaType.FILE, voiceMessage.getRemoteUri(), new RongIMClient.DownloadMediaCallback() {
								
								@Override
								public void onSuccess(String localPath) {
									L.d(TAG, "voice onSuccess:"+localPath);
									File fromFile = new File(localPath);
									// The local file name comes from the message, so the target
									// path is checked with isInsideDir; a name that resolves
									// outside RECORD_DIR, for example through ../, is not copied,
									// but the message is still dispatched.
									File toFile = new File(VideoPlay.RECORD_DIR+voiceMessage.getLocalUri());
									if (isInsideDir(new File(String.valueOf(VideoPlay.RECORD_DIR)), toFile)) {
										CopyFile.copyfile(fromFile, toFile); 
									}
									
									android.os.Message msg = handler.obtainMessage();
									msg.what = HANDLER_RECEIVE_MESSAGE;
									msg.obj = message;
									handler.sendMessage(msg);
								}
								
								@Override
								public void onProgress(int progress) {
									
								}
								
								@Override
								public void onError(ErrorCode errorCode) {
									android.os.Message msg = handler.obtainMessage();
									msg.what = HANDLER_RECEIVE_MESSAGE;
									msg.obj = message;
									handler.sendMessage(msg);
									
								}
							});
				}
				
			} else {
				android.os.Message msg = handler.obtainMessage();
				msg.what = HANDLER_RECEIVE_MESSAGE;
				msg.obj = message;
				handler.sendMessage(msg);
			}
			
			L.d(TAG, message.getConversationType()+"-"+message.getContent());
		}
		
		return true;
	}
	
	/**
	 * Compares canonical paths, which resolve .. segments and symbolic links. The added separator
	 * stops a sibling with a longer name from passing: a base of /data/rec accepts /data/rec/a.amr
	 * but rejects /data/recx/a.amr. Any IOException while resolving counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File file) {
		try {
			String basePath = baseDir.getCanonicalPath();
			if (!basePath.endsWith(File.separator)) {
				basePath = basePath + File.separator;
			}
			return file.getCanonicalPath().startsWith(basePath);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * 全部的未读会话数
	 */
	public int getAllUnreadConverCount(){
		// Counts private conversations that have at least one unread message, not the messages
		// themselves: unread counts of 3, 0 and 1 give 2, and an empty list gives 0. It calls
		// rongIMClient directly, so a connection is needed.
		List<Conversation> conversations = rongIMClient.getConversationList(Conversation.ConversationType.PRIVATE);
		int allUnreadCount = 0;
		if (! conversations.isEmpty()) {
			for (int i = 0; i < conversations.size(); i++) {
				if (conversations.get(i).getUnreadMessageCount() > 0) {
					allUnreadCount ++;
				}
			}
		}
		
		return allUnreadCount;
	}
	
	/**
	 * 注册消息接收监听
	 * 
	 * @param listener
	 */
	public void setOnReceivedMessageListener(Conversation.ConversationType conversationType,
			String targetId, OnReceiveMessageListener listener) {
		// The key format, type name + "-" + target id, must match the lookup in handleMessage;
		// registering again for the same conversation replaces the earlier listener.
		recMsgListenerMap.put(conversationType.getName()+"-"+targetId, listener);
	}
	
	/**
	 * One listener per room id; a later call for the same room replaces the earlier one.
	 */
	public void setOnReceiveRoomMessageListener(String targetId, OnReceiveRoomMessageListener listener){
		roomMsgListenerMap.put(targetId, listener);
	}
		
    /**
     * Same replacement rule, kept in a map separate from the room listeners.
     */
    public void setOnReceiveRoomHeadMessageListener(String targetId, OnReceiveRoomMessageListener listener) {
   	 roomHeadMsgListenerMap.put(targetId, listener);
    }
    
	
	public void setOnReceiveMicMessageListener(String targetId, OnReceiveMicMessageListener listener){
        micMsgListenerMap.put(targetId, listener);
    }
     
	
	/**
	 * 监听系统消息
	 * 
	 * @param listener
	 */
	public void addOnSysMessageListener(OnReceiveSysMessageListener listener) {
		// Null is ignored; a listener added twice is stored twice, and each remove call takes out
		// one occurrence.
		if (listener != null) {
			sysMsgListenerList.add(listener);
		}
	}

	public void removeOnReceivedMessageListener(Conversation.ConversationType conversationType, String targetId) {
		// Uses the same key format as setOnReceivedMessageListener; removing an absent key does
		// nothing.
		recMsgListenerMap.remove(conversationType.getName()+"-"+targetId);
	}
	
	public void removeOnReceiveRoomMessageListener(String targetId){
		roomMsgListenerMap.remove(targetId);
	}
	
    public void removeOnReceiveRoomHeadMessageListener(String targetId){
    	roomHeadMsgListenerMap.remove(targetId);
	}
    
   
	public void removeOnReceiveMicMessageListener(String targetId){
		micMsgListenerMap.remove(targetId);
	}
	

	public void removeOnReceiveSysMessageListener(OnReceiveSysMessageListener listener) {
		sysMsgListenerList.remove(listener);
	}
	
	
	/**
	 * A non-empty message-level extra wins; otherwise the content's own extra is parsed.
	 */
	public static JSONObject messageExtra(Message message) {
		String ext = message.getExtra();
		if (! StringUtil.isEmpty(ext)) {
			return JSONUtil.toJSONObject(ext);
		}
		
		return messageExtra(message.getContent());
	}
	
	/**
	 * Only seven content types carry an extra here; any other type passes an empty string to
	 * JSONUtil.toJSONObject.
	 */
	public static JSONObject messageExtra(MessageContent messageContent) {
		String ext = "";
		if (messageContent instanceof TextMessage) {
			ext = ((TextMessage)messageContent).getExtra();
			
		} else if (messageContent instanceof TxtMessage) {
            ext = ((TxtMessage)messageContent).getExtra();
			
		} else if (messageContent instanceof ImageMessage) {
			ext = ((ImageMessage)messageContent).getExtra();
			
		} else if (messageContent instanceof VideoMessage) {
			ext = ((VideoMessage)messageContent).getExtra();
			
		} else if (messageContent instanceof GiftMessage) {
			ext = ((GiftMessage)messageContent).getExtra();
			
		} else if (messageContent instanceof VoiceMessage) {
			ext = ((VoiceMessage)messageContent).getExtra();
			
		} else if (messageContent instanceof GiftPrivateMessage) {
			ext = ((GiftPrivateMessage)messageContent).getExtra();
		}
		
		return JSONUtil.toJSONObject(ext);
	}
	
	public void quitRoom(String newRoomId,RongIMClient.OperationCallback callback){		
		// Both room calls do nothing, and never invoke the callback, while isConnected is false.
		if (isConnected()) {
			getRongIMClient().quitGroup(newRoomId,callback);
		}
	}	
	
	public void joinRoom(final String newRoomId,final RongIMClient.OperationCallback callback){
		if (isConnected()) {
			// The room id is used as both the group id and the group name.
			getRongIMClient().joinGroup(newRoomId, newRoomId,callback);
       		
		}
		
	}
	
	/**会话开始：向服务器获取会话结束时间并保存*/
	private void conversationStart(final String targetId){
		// Returns early when either side is the system message account or the current user's grade
		// is above 0. Otherwise an end time is fetched only when no ConversationState row exists
		// for this pair and the MessageExtra DAO check returns true.
		User user = UserData.getInstance().getUserData();
		
		if(targetId.equals(SystemData.getInstance().getSystemMessageId()) 
				|| userId.equals(SystemData.getInstance().getSystemMessageId()) || user.getGrade() > 0){ //系统会话或会员
			return;
		}
		
		final ConversationStateDao  unLockConversationDao = DBUtil.getInstance(context)
				.getDaoSession().getUnLockConversationDao();
		
		ConversationState conversarion =  unLockConversationDao.getConversation(userId, targetId);
		
		if(conversarion == null){//不存在会话
			MessageExtraDao messageExtraDao = DBUtil.getInstance(context).getDaoSession().getMessageExtraDao();
			boolean bool = messageExtraDao.getConversationCreateTimeByMsgExt(userId,targetId);
			if(bool){
				// On res 1, data.endTime is stored for the pair userId and targetId, and a start
				// event carries it to subscribers; any other response stores no row, so a later
				// message may try again.
				VolleyUtils.asyGetStrRequest("http://chat.app.example/chat/startTime.do?userId="+targetId, new VolleyCallBack() {
					@Override
					public void onResponse(String resp) {
						JSONObject jsonObject = JSONUtil.toJSONObject(resp);
						if("1".equals(JSONUtil.getString(jsonObject, "res"))){
							ConversationState conversationState = new ConversationState();
							JSONObject object = JSONUtil.getJSONObject(jsonObject, "data");
							long endTime = JSONUtil.getLong(object, "endTime");
							conversationState.setEndTime(endTime);
							conversationState.setTargetId(targetId);
							conversationState.setUserId(userId);
							unLockConversationDao.addConversation(conversationState);
							ConversationStateEvent event = new ConversationStateEvent("start",endTime,targetId);
							EventBus.getDefault().post(event);
						}
					}
				});
			}
			
		}
		
		
	}
	
	/**
	 * When the MessageExtra DAO reports this as the first send to targetId, posts fromUserId (set
	 * to the target id) and type 2 from a background thread; the response is only passed to L.d.
	 */
	private void isFirstSend(String targetId){
		MessageExtraDao messageExtraDao = DBUtil.getInstance(context).getDaoSession().getMessageExtraDao();
		boolean isFirstSend = messageExtraDao.getIsFirstSend(userId, targetId);
		if(isFirstSend){
			final Map<String,String> map = new HashMap<String, String>();
			map.put("fromUserId", targetId);
			map.put("type", "2");
			ThreadUtil.execute(new Runnable() {
				
				@Override
				public void run() {
					String res = VolleyUtils.synPostaMapRequest("http://chat.app.example/chat/sendFirstMsg.do", map);
					L.d(TAG, "====isFirstSend===="+res);
				}
			});
		}
	}
	
	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs ChatClient; the listener calls, notifications, broadcasts, cache writes and
	 * connect calls below all run on that thread.
	 */
	private final Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			Object[] objs;
			
			switch (msg.what) {
				case HANDLER_RECEIVE_MESSAGE:
					Message message = (Message)msg.obj;
					
					// A private conversation with a registered listener counts as open: the
					// listener gets the message and no notification is raised. Without a listener,
					// read receipts stay silent, the four activity types use showSpecialNotify,
					// and everything else uses showNotify.
					if (Conversation.ConversationType.PRIVATE == message.getConversationType()) {
						OnReceiveMessageListener listener = recMsgListenerMap.get(message.getConversationType().getName()+"-"+message.getTargetId());
						
						if (listener != null) {
							listener.onReceived(message);
						
						} else {
							if (! (message.getContent() instanceof ReadStatusMessage)) {
								if(message.getContent() instanceof ZoneVisitMessage 
										|| message.getContent() instanceof AttentionMessage
										|| message.getContent() instanceof OgleMessage
										|| message.getContent() instanceof WantImgMessage){
									ChatClient.this.showSpecialNotify(message);
								}else {
									
									ChatClient.this.showNotify(message);
								}
							}
						}
						// The message-changed broadcast goes out for every private message except
						// read receipts, whether or not a listener took it.
						if (! (message.getContent() instanceof ReadStatusMessage)) {
							Intent intent = new Intent("com.zennolia.videoPlay.MESSAGE_CHANGED_ACTION");
							intent.putExtra("messageId", message.getMessageId());
							intent.putExtra("targetId", message.getTargetId());
							intent.putExtra("type", "receive");
							context.sendBroadcast(intent);
						}
					} else {
						// Non-private messages go through receiveRoomMessage, which re-queues
						// group messages for room listeners.
						receiveRoomMessage(message);
					}
					
					break;
					
				case HANDLER_SIMULATION_MESSAGE:
					Message roomMessage = (Message) msg.obj;
					// A room without a listener drops the message.
					OnReceiveRoomMessageListener roomListener = roomMsgListenerMap.get(roomMessage.getTargetId());
					if (roomListener != null) {
						roomListener.OnReceived(roomMessage);
					}
					break;
					
				case HANDLER_SEND_MESSAGE:
					
				 // A sent message only triggers the broadcast, with type send.
				 Message sentMessage = (Message) msg.obj;
				 Intent intent = new Intent("com.zennolia.videoPlay.MESSAGE_CHANGED_ACTION");
				 intent.putExtra("messageId", sentMessage.getMessageId());
				 intent.putExtra("targetId", sentMessage.getTargetId());
				 intent.putExtra("type", "send");
				 context.sendBroadcast(intent);
				 break;
				
				case HANDLER_GETUSERINFO:
					
					// arg1 of 1 carries the callback and the profile; the profile is cached before
					// onLoaded runs, so a lookup made from inside the callback hits the cache.
					// arg1 of 0 carries the callback and an empty string, which goes to onError.
					if (msg.arg1 == 1) {
						objs = (Object[])msg.obj;
						GetChatUserInfoCallback callback = (GetChatUserInfoCallback)objs[0];
						ChatUserInfo chatUserInfo = (ChatUserInfo)objs[1];
						
						userInfoMap.put(chatUserInfo.getUserId(), chatUserInfo);						
						callback.onLoaded(chatUserInfo);
						
					} else if (msg.arg1 == 0) {
						objs = (Object[])msg.obj;
						GetChatUserInfoCallback callback = (GetChatUserInfoCallback)objs[0];
						String errorCode = (String)objs[1];
						
						callback.onError(errorCode);
					}
					
					break;
					
				case HANDLER_CONNECT:
					// arg2 carries the attempt count; a missing token becomes an empty string.
					ChatClient.this.connect(msg.obj != null ? msg.obj.toString() : "", msg.arg2);
					break;
			}
		}
	};
}
