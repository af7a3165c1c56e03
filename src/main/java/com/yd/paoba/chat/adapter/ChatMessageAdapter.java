/*
 * Binds the messages of one private conversation to list rows, choosing a row layout from each
 * message's direction and content class. getItemViewType maps every message to a code from 0 to
 * 12, or -1 for anything it does not handle, and getView sends each code to its own builder, which
 * inflates or reuses a layout and fills a holder. Then getView adds the parts most row types
 * share: avatar, time separator, read marks and upload state. One lock test, reading endTime, the
 * user's grade and the conversation purchase, decides both whether a received message is hidden
 * behind a lock row and whether it is marked read. Long presses on most rows go to deleteItem,
 * which reuses one ChatDialog for copy and delete.
 */
package com.yd.paoba.chat.adapter;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yd.paoba.ChongzhiTaiActivity;
import com.yd.paoba.MyHomeActivity;
import com.yd.paoba.MyPersonalActivity;
import com.yd.paoba.PlayActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.chat.activity.PhotoViewActivity;
import com.yd.paoba.chat.message.BaseMessage;
import com.yd.paoba.chat.message.ConversationStateMessage;
import com.yd.paoba.chat.message.GiftPrivateMessage;
import com.yd.paoba.chat.message.ImageMessage;
import com.yd.paoba.chat.message.InvitedImgMessage;
import com.yd.paoba.chat.message.ReadStatusMessage;
import com.yd.paoba.chat.message.TxtMessage;
import com.yd.paoba.chat.message.VideoMessage;
import com.yd.paoba.chat.message.VipExpireMessage;
import com.yd.paoba.chat.message.VoiceMessage;
import com.yd.paoba.chat.message.YMessageContent;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.pay.MessageCart;
import com.yd.paoba.room.activity.GiftStoreActivity;
import com.yd.paoba.util.Check;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.ExpressionUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.voice.VoicePlayer;
import com.yd.paoba.widget.ChatDialog;
import com.zennolia.paoba.R;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.Message.MessageDirection;
import io.rong.imlib.model.Message.SentStatus;
import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class ChatMessageAdapter extends BaseAdapter {

	/**
	 * Log tag passed to L.d by getView, sendVoiceView and the delete callbacks.
	 */
	private String TAG = "ChatMessageAdapter";
	private Context context;
	/**
	 * Holds the caller's list by reference, not a copy, so the caller and deleteItem's successful
	 * delete both change what the adapter shows.
	 */
	private List<BaseMessage> messages;
	/**
	 * Must not be null: getView calls equals on it for every sent row that has an avatar.
	 */
	private String myIconUrl;
	/**
	 * Id of the other side of the conversation. It is used for the purchase check in the lock
	 * test, the profile and gift-store intents, and as the target of read receipts.
	 */
	private String targetid;
	/**
	 * One dialog is shared by every long press, so deleteItem sets its title and buttons again on
	 * each call.
	 */
	private ChatDialog mDialog;
	/**
	 * Copied from the user info in setUserInfo and passed to Check.isToMan to decide whether read
	 * receipts are sent. It stays null until setUserInfo is called.
	 */
	private String targetUserType;
	/**
	 * Cut-off time for the lock test. A value of 0 or less turns locking off; otherwise received
	 * messages whose receivedTime is at or after it may be hidden.
	 */
	public long endTime;
	/**
	 * Stays null until setUserInfo is called. getView and giftMsgView check for null before
	 * reading it, and fall back to no avatar load or an empty name.
	 */
	private ChatUserInfo chatUserInfo;

	public ChatMessageAdapter(Context context, List<BaseMessage> mBaseMessages, String myIcon, String targetId) {
		super();
		this.context = context;
		this.messages = mBaseMessages;
		this.myIconUrl = myIcon;
		this.targetid = targetId;
		// The dialog is built once with its title hidden. deleteItem turns the title back on only
		// for copyable text.
		mDialog = new ChatDialog(context);
		mDialog.showTitile(false);
	}

	/**
	 * Does not refresh the list, so rows already drawn keep the old avatar until the next redraw.
	 * userInfo must not be null, because getUserType is called on it.
	 */
	public void setUserInfo(ChatUserInfo userInfo) {
		chatUserInfo = userInfo;
		targetUserType = userInfo.getUserType();
	}

	/**
	 * Refreshes at once because the new time can move messages into or out of the lock row (type
	 * 9).
	 */
	public void setConversationEndTime(long time) {
		this.endTime = time;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the position as the id, so an id follows the slot and not the message after a
		// deletion shifts the list.
		return position;
	}

	/**
	 * 返回Item View 类型的总数注意：类型从0开始
	 */
	@Override
	public int getViewTypeCount() {
		// Must stay above the highest code from getItemViewType (12), since the list view keeps a
		// separate recycle pool for each code. The -1 code needs no slot.
		return 13;
	}

	/**
	 * 指定索引位置的 Item View 属于哪一个类型
	 */
	@Override
	public int getItemViewType(int position) {
		// Reads live state (grade, purchase, endTime) on every call, so one message can change
		// type between refreshes.
		BaseMessage baseMessage = messages.get(position);
		Message message = baseMessage.getMessage();
		MessageContent messageContent = message.getContent();

		if (message.getMessageDirection() == MessageDirection.RECEIVE) {
			boolean canShow = true;
			// A received message is hidden only when all of these hold: grade is 0 or less, the
			// sender is not the system account, the conversation is not bought, endTime is set and
			// the message arrived at or after it. Example: grade 0, endTime 1000, receivedTime
			// 1500, not bought gives code 9; with receivedTime 900 the content class decides.
			if (UserData.getInstance().getUserData().getGrade() <= 0 && !message.getSenderUserId().equals(SystemData.getInstance().getSystemMessageId()) && !MessageCart.getInstance().isBuyConversation(targetid)
					&& endTime > 0 && endTime <= message.getReceivedTime()) {
				canShow = false;
			}

			// Conversation-state notices stay visible even when locked and fall through to code
			// 10.
			if (!canShow && !(message.getContent() instanceof ConversationStateMessage)) {
				return 9;
			} else {
				// Both text content classes share code 0 (received) and code 4 (sent), and the
				// text builders handle each class separately.
				if (messageContent instanceof TxtMessage || messageContent instanceof TextMessage) {
					return 0;
				} else if (messageContent instanceof ImageMessage) {
					return 1;
				} else if (messageContent instanceof VideoMessage) {
					return 2;
				} else if (messageContent instanceof VoiceMessage) {
					return 3;
				} else if (messageContent instanceof GiftPrivateMessage) {
					// Gifts use code 8 in both directions; giftMsgView builds different text for
					// each direction.
					return 8;
				} else if (messageContent instanceof ConversationStateMessage) {
					return 10;
				} else if (messageContent instanceof InvitedImgMessage) {
					return 11;
				} else if (messageContent instanceof VipExpireMessage) {
					return 12;
				}
			}

		} else if (message.getMessageDirection() == MessageDirection.SEND) {
			// Sent messages have no state, invite or VIP-expiry codes, so those classes sent by
			// this user fall through to -1.
			if (messageContent instanceof TextMessage || messageContent instanceof TxtMessage) {
				return 4;
			}

			if (messageContent instanceof ImageMessage) {
				return 5;
			}

			if (messageContent instanceof VideoMessage) {
				return 6;
			}

			if (messageContent instanceof VoiceMessage) {
				return 7;
			}

			if (messageContent instanceof GiftPrivateMessage) {
				return 8;
			}
		}
		// -1 equals BaseAdapter's IGNORE_ITEM_VIEW_TYPE, so getView shows an empty View for
		// unknown content and for messages with any other direction.
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final BaseMessage baseMessage = messages.get(position);
		final Message message = baseMessage.getMessage();
		View view = null;
		final MessageContent messageContent = message.getContent();
		// A row of the ignored type is never recycled, so this fresh empty View needs no holder.
		// Returning before the switch also keeps view from being null below.
		if (getItemViewType(position) == IGNORE_ITEM_VIEW_TYPE) {
			return new View(context);
		}
		L.d(TAG, "====getView===" + getItemViewType(position) + message);
		// The list view only passes a recycled convertView of the same type code, which is why
		// each builder can cast getTag to its own holder class.
		switch (getItemViewType(position)) {
		case 0: // 文本消息
			view = rcTextView(position, convertView, parent, baseMessage);
			break;
		case 1: // 图片
			view = rcImgView(position, convertView, parent, baseMessage);
			break;
		case 2: // 视频
			view = rcVideoView(position, convertView, parent, baseMessage);
			break;
		case 3: // 语音
			view = rcVoiceView(position, convertView, parent, baseMessage);
			break;
		case 4: // 文本消息
			view = sendTextView(position, convertView, parent, baseMessage);
			break;
		case 5: // 图片
			view = sendImgView(position, convertView, parent, baseMessage);
			break;
		case 6: // 视频
			view = sendVideoView(position, convertView, parent, baseMessage);
			break;
		case 7: // 语音
			view = sendVoiceView(position, convertView, parent, baseMessage);
			break;
		case 8:
			view = giftMsgView(position, convertView, parent, baseMessage);
			break;
		case 9: // 锁信息
			view = UnLockConversionMessageView(position, convertView, parent, baseMessage);
			break;
		case 10: // 会话收费
			view = ConversationChargeView(position, convertView, parent, baseMessage);
			break;
		case 11: // 邀请上传图片
			view = rcInviteImgView(position, convertView, parent, baseMessage);
			break;
		case 12:
			view = rcVipExpireView(position, convertView, parent, baseMessage);
			break;
		}

		// Received rows get a common finish here. Gift and conversation-state rows are skipped
		// because their holders never set headIcon or msgTime, so using them would throw.
		if (message.getMessageDirection() == MessageDirection.RECEIVE) {
			if (!(messageContent instanceof GiftPrivateMessage) && !(messageContent instanceof ConversationStateMessage)) {
				final MsgHolder rcmsgHolder = (MsgHolder) view.getTag();
				if (null != chatUserInfo) {
					// The loaded URL is kept as the ImageView's tag, so a recycled row that
					// already shows this avatar is not loaded again. getHeadicon must not be null
					// here.
					if (!chatUserInfo.getHeadicon().equals(rcmsgHolder.headIcon.getTag())) {
						ImageLoaderDisplay.displayheadIconRoundedCorner(chatUserInfo.getHeadicon(), rcmsgHolder.headIcon);
						rcmsgHolder.headIcon.setTag(chatUserInfo.getHeadicon());
					}
				}

				// The listener is set on every bind, so a recycled row always opens the current
				// conversation partner's profile page.
				rcmsgHolder.headIcon.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ZoneActivityNew.class);
						intent.putExtra("userId", targetid);
						intent.putExtra("source", "chat_head_icon");
						context.startActivity(intent);
					}
				});

				// The separator compares this message with the one above it; the first row
				// compares with 0. DateUtil.msgDate returns an empty string when no time label
				// should show, and then the label is hidden. The previous message's receivedTime
				// is used whatever its direction.
				long preTime = 0;
				if (position > 0) {
					preTime = messages.get(position - 1).getMessage().getReceivedTime();
				}
				String msgDate = DateUtil.msgDate(preTime, baseMessage.getMessage().getReceivedTime());
				if (!StringUtil.isEmpty(msgDate)) {
					rcmsgHolder.msgTime.setVisibility(View.VISIBLE);
					rcmsgHolder.msgTime.setText(msgDate);
				} else {
					rcmsgHolder.msgTime.setVisibility(View.GONE);
				}
			}

			// Repeats the lock test from getItemViewType, so hidden messages are neither reported
			// nor marked as read.
			boolean canShow = true;
			if (UserData.getInstance().getUserData().getGrade() <= 0 && !message.getSenderUserId().equals(SystemData.getInstance().getSystemMessageId()) && !MessageCart.getInstance().isBuyConversation(targetid)
					&& endTime > 0 && endTime <= message.getReceivedTime()) {
				canShow = false;
			} else {
				canShow = true;
			}

			if (canShow) {
				// Read receipts go out only when Check.isToMan accepts the partner's type.
				// sendIsReadMsg itself makes sure each message is reported once.
				if (Check.isToMan(targetUserType)) {
					sendIsReadMsg(message);
				}
				// Marks the message read in its extra JSON, both in memory and in storage. The
				// check on "1" limits this to one write per message even though getView runs many
				// times.
				JSONObject json = ChatClient.messageExtra(message);
				if (!"1".equals(JSONUtil.getString(json, "isRead"))) {
					JSONUtil.put(json, "isRead", "1");
					message.setExtra(json.toString());
					ChatClient.getInstance().getRongIMClient().setMessageExtra(message.getMessageId(), json.toString(), null);
				}
			}

		} else if (message.getMessageDirection() == MessageDirection.SEND) {

			// Sent rows get avatar, time, read label and upload state. Gift and conversation-state
			// rows are skipped because their holders lack these views.
			if (!(messageContent instanceof GiftPrivateMessage) && !(messageContent instanceof ConversationStateMessage)) {
				MsgHolder msgHolder = (MsgHolder) view.getTag();
				// Same tag caching as for received avatars, keyed on myIconUrl.
				if (!myIconUrl.equals(msgHolder.headIcon.getTag())) {
					ImageLoaderDisplay.displayheadIconRoundedCorner(myIconUrl, msgHolder.headIcon);
					msgHolder.headIcon.setTag(myIconUrl);
				}

				// Sent rows compare sentTime values, while received rows compare receivedTime
				// values.
				long preTime = 0;
				if (position > 0) {
					preTime = messages.get(position - 1).getMessage().getSentTime();
				}
				String msgDate = DateUtil.msgDate(preTime, baseMessage.getMessage().getSentTime());
				if (!StringUtil.isEmpty(msgDate)) {
					msgHolder.msgTime.setText(msgDate);
					msgHolder.msgTime.setVisibility(View.VISIBLE);
				} else {
					msgHolder.msgTime.setVisibility(View.GONE);
				}

				// Text, image, voice and video sent rows all bind sendIsRead. The null check
				// guards any holder whose layout has no read label.
				if (null != msgHolder.sendIsRead) {
					if (messageContent instanceof GiftPrivateMessage) {
						int num = ((GiftPrivateMessage) messageContent).getNum();
						if (num > 0) {
							msgHolder.sendIsRead.setText(num + "个");
							msgHolder.sendIsRead.setTextSize(11.0F);
							msgHolder.sendIsRead.setTextColor(Color.BLACK);
						}
					} else {
						// MessageCart decides the read state of a sent message. The label is set
						// to a small gray read or unread text.
						boolean hasRead = MessageCart.getInstance().hasRead(baseMessage.getMessage());
						msgHolder.sendIsRead.setTextSize(10.0F);
						msgHolder.sendIsRead.setTextColor(Color.GRAY);
						if (hasRead) {
							msgHolder.sendIsRead.setText("已读");
						} else {
							msgHolder.sendIsRead.setText("未读");
						}
					}
				}

				// Only image and video rows have upload views. Both are hidden first, so a
				// recycled row never keeps the progress or failure state of the message it showed
				// before.
				if (messageContent instanceof ImageMessage || messageContent instanceof VideoMessage) {
					if (msgHolder.sendFailed.getVisibility() != View.GONE) {
						msgHolder.sendFailed.setVisibility(View.GONE);
					}

					if (msgHolder.uploadPercent.getVisibility() != View.GONE) {
						msgHolder.uploadPercent.setVisibility(View.GONE);
					}

					if (message.getSentStatus() == SentStatus.SENDING) {
						if (msgHolder.uploadPercent.getVisibility() != View.VISIBLE) {
							msgHolder.uploadPercent.setVisibility(View.VISIBLE);
						}

						// Progress is shown like this: below 0 the label is hidden and cleared; 0
						// shows the sending text; any other value shows a percentage, for example
						// 42 gives "42%".
						int imgProgreee = baseMessage.getProgress();
						if (imgProgreee < 0) {
							if (msgHolder.uploadPercent.getVisibility() != View.GONE) {
								msgHolder.uploadPercent.setVisibility(View.GONE);
							}

							msgHolder.uploadPercent.setText("");
						} else if (imgProgreee == 0) {
							msgHolder.uploadPercent.setText("发送中");
						} else {
							msgHolder.uploadPercent.setText(imgProgreee + "%");
						}

					} else if (message.getSentStatus() == SentStatus.SENT) {

					} else if (message.getSentStatus() == SentStatus.FAILED) {
						// A failed upload shows the failure marker. The read label set above is
						// then replaced with the send-failed text, so this step must stay after
						// the read-label step.
						if (msgHolder.sendFailed.getVisibility() != View.VISIBLE) {
							msgHolder.sendFailed.setVisibility(View.VISIBLE);
						}

						msgHolder.sendIsRead.setText("发送失败");
					}
				}
			}
		}

		// The listener returns false, so it consumes no touch events and the child views' click
		// and long-click listeners still receive them.
		view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		return view;
	}

	/**
	 * 自己发送 文本消息
	 * 
	 * **/
	class SendTextMsgHolder extends MsgHolder {
		public TextView content;
	}

	/**
	 * Builds a sent text row. The emoticon-aware SpannableString comes from ExpressionUtil at size
	 * 25, and a long press opens deleteItem in "copy" mode.
	 */
	private View sendTextView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		SendTextMsgHolder sendTextMsgHolder = null;
		Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		if (convertView == null) {
			sendTextMsgHolder = new SendTextMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.send_text_msg, parent, false);
			sendTextMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.send_text_icon);
			sendTextMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.send_text_time);
			sendTextMsgHolder.sendIsRead = (TextView) convertView.findViewById(R.id.send_text_is_read_tv);
			sendTextMsgHolder.content = (TextView) convertView.findViewById(R.id.send_text_tv);
			convertView.setTag(sendTextMsgHolder);
		} else {
			sendTextMsgHolder = (SendTextMsgHolder) convertView.getTag();
		}

		// TxtMessage and TextMessage are rendered the same way. Content of any other class leaves
		// the recycled text unchanged.
		if (messageContent instanceof TxtMessage) {
			TxtMessage txtMsg = (TxtMessage) messageContent;
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, txtMsg.getContent(), 25);
			sendTextMsgHolder.content.setText(spannableString);
		} else if (messageContent instanceof TextMessage) {
			TextMessage txtMsg = (TextMessage) messageContent;
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, txtMsg.getContent(), 25);
			sendTextMsgHolder.content.setText(spannableString);
		}

		sendTextMsgHolder.content.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "copy");
				return false;
			}
		});

		return convertView;
	}

	/**
	 * 自己发送 图片
	 * 
	 * **/
	class SendImgMsgHolder extends MsgHolder {
		public ImageView photo;
	}

	/**
	 * Builds a sent image row from the base64 thumbnail in the message content. Tapping opens the
	 * full viewer only after the message reached SENT.
	 */
	private View sendImgView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		SendImgMsgHolder sendImgMsgHolder = null;
		Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		if (convertView == null) {
			sendImgMsgHolder = new SendImgMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.send_img_msg, parent, false);
			sendImgMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.send_img_icon);
			sendImgMsgHolder.photo = (ImageView) convertView.findViewById(R.id.send_image_iv);
			sendImgMsgHolder.uploadPercent = (TextView) convertView.findViewById(R.id.send_image_percen);
			sendImgMsgHolder.sendFailed = (TextView) convertView.findViewById(R.id.send_img_failed);
			sendImgMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.send_img_time_tv);
			sendImgMsgHolder.sendIsRead = (TextView) convertView.findViewById(R.id.send_img_is_read_tv);
			convertView.setTag(sendImgMsgHolder);
		} else {
			sendImgMsgHolder = (SendImgMsgHolder) convertView.getTag();
		}

		sendImgMsgHolder.position = position;
		final ImageMessage imageMessage = (ImageMessage) messageContent;
		ImageLoaderDisplay.displayBase64Image(imageMessage.getContent(), sendImgMsgHolder.photo);
		SentStatus sentStatus = message.getMessage().getSentStatus();
		if (sentStatus == SentStatus.SENT) {
			sendImgMsgHolder.photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ImageMessage im = (ImageMessage) messageContent;
					Intent intent = new Intent(context, PhotoViewActivity.class);
					intent.putExtra("imageUri", im.getImageUri());
					intent.putExtra("thumBase64", im.getContent());
					context.startActivity(intent);
				}
			});
		} else {
			// The click listener is cleared for unsent images, so a recycled row cannot open
			// another message's image.
			sendImgMsgHolder.photo.setOnClickListener(null);
		}

		sendImgMsgHolder.photo.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "");
				return false;
			}
		});
		return convertView;
	}

	/**
	 * 自己发送 语音
	 * 
	 * **/
	class SendVoiceMsgHolder extends MsgHolder {
		public ImageView voicePlay;
		public RelativeLayout voiceLiner;
	}

	/**
	 * Builds a sent voice row. The bubble width grows with the clip length, and a tap plays the
	 * recorded file with an animated icon.
	 */
	private View sendVoiceView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final SendVoiceMsgHolder sendVoiceMsgHolder;
		Message msg = message.getMessage();

		if (convertView == null) {
			sendVoiceMsgHolder = new SendVoiceMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.send_voice_msg, parent, false);
			sendVoiceMsgHolder.voiceLiner = (RelativeLayout) convertView.findViewById(R.id.chat_item_message_send);
			sendVoiceMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.send_voice_icon);
			sendVoiceMsgHolder.voicePlay = (ImageView) convertView.findViewById(R.id.send_voice_iv);
			sendVoiceMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.send_voice_time);
			sendVoiceMsgHolder.sendIsRead = (TextView) convertView.findViewById(R.id.send_voice_is_read_tv);
			convertView.setTag(sendVoiceMsgHolder);
		} else {
			sendVoiceMsgHolder = (SendVoiceMsgHolder) convertView.getTag();
		}

		// A final copy of the holder is made so the anonymous listeners can capture it.
		final SendVoiceMsgHolder sendVoice = sendVoiceMsgHolder;
		final VoiceMessage voiceMessage = (VoiceMessage) msg.getContent();
		int duration = voiceMessage.getDuration();
		L.d(TAG, "======duration====" + duration);
		ViewGroup.LayoutParams layoutParams = sendVoiceMsgHolder.voiceLiner.getLayoutParams();

		// Width in dp is 45 + 3 × seconds under 60, so a 10 s clip gives 75 dp and a 59 s clip 222
		// dp. From 60 s on it is fixed at 225 dp.
		if (duration < 60) {
			layoutParams.width = DensityUtil.dip2px(duration * 3 + 45);
		} else if (duration >= 60) {
			layoutParams.width = DensityUtil.dip2px(225);
		}

		sendVoiceMsgHolder.voiceLiner.setLayoutParams(layoutParams);
		sendVoiceMsgHolder.voiceLiner.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Playback is only tried on the armeabi and armeabi-v7a ABIs; every other ABI gets
				// a toast instead.
				if (!"armeabi-v7a".equals(android.os.Build.CPU_ABI) && !"armeabi".equals(android.os.Build.CPU_ABI)) {
					Toast.makeText(context, "该手机暂不支持语音消息，请关注版本更新", Toast.LENGTH_LONG).show();
				} else {
					// The animation drawable has to be set before getDrawable can be cast to
					// AnimationDrawable. It loops until the player reports that it finished or
					// failed.
					sendVoice.voicePlay.setImageResource(R.drawable.send_voice_anim);
					final AnimationDrawable sendAnimationDrawable = (AnimationDrawable) sendVoice.voicePlay.getDrawable();
					sendAnimationDrawable.setOneShot(false);
					sendAnimationDrawable.start();
					// The file path is RECORD_DIR joined directly with the message's local URI
					// string. Each outcome posts the reset to the static icon through the view.
					VoicePlayer.obtain(context, Uri.fromFile(new File(VideoPlay.RECORD_DIR + voiceMessage.getLocalUri())), new VoicePlayer.VoicePlayListener() {
						@Override
						public void onProgress(int curSecond, int durSecond) {

						}

						@Override
						public void onFailure() {
							sendAnimationDrawable.stop();
							sendVoice.voicePlay.post(new Runnable() {
								@Override
								public void run() {
									sendVoice.voicePlay.setImageResource(R.drawable.send_voice3);
								}
							});
						}

						@Override
						public void onFinish() {
							sendAnimationDrawable.stop();
							sendAnimationDrawable.stop();
							sendVoice.voicePlay.post(new Runnable() {
								@Override
								public void run() {
									sendVoice.voicePlay.setImageResource(R.drawable.send_voice3);
								}
							});
						}
					}).play();
				}
			}
		});

		sendVoiceMsgHolder.voiceLiner.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "");
				return false;
			}

		});

		return convertView;
	}

	class SendVideoMsgHolder extends MsgHolder {
		public TextView content;
		public ImageView photo;
		public ImageView sendPlayIcon;
		public ImageView ntfMsgImg;
	}

	/**
	 * 自己发送 视频
	 * 
	 * **/
	private View sendVideoView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		SendVideoMsgHolder sendVideoMsgHolder = null;
		Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		if (convertView == null) {
			sendVideoMsgHolder = new SendVideoMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.send_video_msg, parent, false);
			sendVideoMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.send_video_icon);
			sendVideoMsgHolder.photo = (ImageView) convertView.findViewById(R.id.send_video_iv);
			sendVideoMsgHolder.uploadPercent = (TextView) convertView.findViewById(R.id.send_video_percen);
			sendVideoMsgHolder.sendFailed = (TextView) convertView.findViewById(R.id.send_video_failed);
			sendVideoMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.send_video_time_tv);
			sendVideoMsgHolder.sendIsRead = (TextView) convertView.findViewById(R.id.send_video_is_read_tv);
			convertView.setTag(sendVideoMsgHolder);
		} else {
			sendVideoMsgHolder = (SendVideoMsgHolder) convertView.getTag();
		}

		sendVideoMsgHolder.position = position;
		final VideoMessage videoMessage = (VideoMessage) messageContent;
		ImageLoaderDisplay.displayBase64Image(videoMessage.getContent(), sendVideoMsgHolder.photo);
		SentStatus sentStatus = message.getMessage().getSentStatus();

		if (sentStatus == SentStatus.SENT) {
			sendVideoMsgHolder.photo.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					VideoMessage videoMessage = (VideoMessage) messageContent;
					Intent intent = new Intent(context, PlayActivity.class);
					intent.putExtra("isSetPlayListener", "0");
					intent.putExtra("videoSdAddress", videoMessage.getVideoUri());
					context.startActivity(intent);
				}
			});
		} else {
			sendVideoMsgHolder.photo.setOnClickListener(null);
		}

		sendVideoMsgHolder.photo.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "");
				return false;
			}
		});

		return convertView;
	}

	class GiftMsgHolder extends MsgHolder {
		public TextView giftMsgTxt;
		public ImageView giftMsgImg;
	}

	/**
	 * 显示礼物消息
	 * */
	private View giftMsgView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final GiftMsgHolder giftMsgHolder;
		MessageContent messageContent = message.getMessage().getContent();
		if (convertView == null) {
			giftMsgHolder = new GiftMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.room_ntf_msg_ll, parent, false);
			giftMsgHolder.giftMsgTxt = (TextView) convertView.findViewById(R.id.ntf_msg_tv);
			giftMsgHolder.giftMsgImg = (ImageView) convertView.findViewById(R.id.ntf_msg_iv);
			convertView.setTag(giftMsgHolder);
		} else {
			giftMsgHolder = (GiftMsgHolder) convertView.getTag();
		}
		GiftPrivateMessage giftMessage = (GiftPrivateMessage) messageContent;
		giftMsgHolder.giftMsgImg.setVisibility(View.VISIBLE);

		String userName = "";
		if (null != chatUserInfo) {
			userName = chatUserInfo.getUserName();
		}

		String giftName = giftMessage.getGiftName();
		int giftNum = giftMessage.getNum();

		String ext = "";
		if (!StringUtil.isEmpty(giftName) && giftNum > 0) {
			if (message.getMessage().getMessageDirection() == MessageDirection.RECEIVE) {
				ext = userName + "送你" + giftName + "X" + giftNum;
			} else {
				ext = "你送给" + userName + giftName + "X" + giftNum;
			}
		} else {
			if (message.getMessage().getMessageDirection() == MessageDirection.RECEIVE) {
				ext = userName + "送你";
			} else {
				ext = "你送给" + userName;
			}
		}
		giftMsgHolder.giftMsgTxt.setText(ext.trim());

		// Tag caching stops the gift image from reloading on recycled rows. getImageUri must not
		// be null here.
		if (!giftMessage.getImageUri().equals(giftMsgHolder.giftMsgImg.getTag())) {
			ImageLoaderDisplay.displayRoundedCornerNoBlackground(giftMessage.getImageUri(), giftMsgHolder.giftMsgImg);
			giftMsgHolder.giftMsgImg.setTag(giftMessage.getImageUri());
		}

		giftMsgHolder.giftMsgTxt.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "");
				return false;
			}

		});
		return convertView;
	}

	class ConversationCreateHolder extends MsgHolder {
		public TextView giftMsgTxt;
		public ImageView giftMsgImg;
	}

	class ConversationChargeHolder extends MsgHolder {
		public TextView contentTv;
		public ImageView giftIv;
	}

	/**
	 * 会话收费提示
	 * 
	 * **/
	private View ConversationChargeView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final ConversationChargeHolder conversationChargeHolder;
		if (convertView == null) {
			conversationChargeHolder = new ConversationChargeHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.conversation_charge, parent, false);
			conversationChargeHolder.contentTv = (TextView) convertView.findViewById(R.id.content_tv);
			conversationChargeHolder.giftIv = (ImageView) convertView.findViewById(R.id.gift_iv);
			convertView.setTag(conversationChargeHolder);
		} else {
			conversationChargeHolder = (ConversationChargeHolder) convertView.getTag();
		}

		ConversationStateMessage chargeMessage = (ConversationStateMessage) message.getMessage().getContent();
		final String content = chargeMessage.getContent();
		String type = chargeMessage.getRemark();

		conversationChargeHolder.contentTv.setText(content);
		if (!StringUtil.isEmpty(type)) {
			if ("gift".equals(type)) {
				conversationChargeHolder.giftIv.setVisibility(View.VISIBLE);
				conversationChargeHolder.giftIv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent1 = new Intent(context, GiftStoreActivity.class);
						intent1.putExtra("source", "4");
						intent1.putExtra("userId", targetid);
						context.startActivity(intent1);

					}
				});
			} else {
				conversationChargeHolder.giftIv.setVisibility(View.GONE);
			}
		} else {
			conversationChargeHolder.giftIv.setVisibility(View.GONE);
		}

		return convertView;
	}

	class LockHolder extends MsgHolder {
		public TextView rcTxtMsgTv;
	}

	/**
	 * 显示锁状态
	 * 
	 * **/
	private View UnLockConversionMessageView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final LockHolder rcTxtMsgHolder;
		if (convertView == null) {
			rcTxtMsgHolder = new LockHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.unlockconver_msg, parent, false);
			rcTxtMsgHolder.rcTxtMsgTv = (TextView) convertView.findViewById(R.id.rc_text_tv);
			rcTxtMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.rc_text_icon);
			rcTxtMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.rc_text_time_tv);
			convertView.setTag(rcTxtMsgHolder);
		} else {
			rcTxtMsgHolder = (LockHolder) convertView.getTag();
		}
		String desc = "免费试聊时间已到!信息被隐藏,送戒指即可解锁全部未读信息!<u><font color='#FFB76D'>马上送.</font></u>";
		rcTxtMsgHolder.rcTxtMsgTv.setText(Html.fromHtml(desc));
		rcTxtMsgHolder.rcTxtMsgTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent1 = new Intent(context, GiftStoreActivity.class);
				intent1.putExtra("source", "5");
				intent1.putExtra("userId", targetid);
				context.startActivity(intent1);
			}
		});

		return convertView;
	}

	class RcTxtMsgHolder extends MsgHolder {
		public TextView rcTxtMsgTv;
	}

	/**
	 * 显示会员过期文本消息
	 * 
	 * **/
	private View rcVipExpireView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		final RcTxtMsgHolder rcTxtMsgHolder;
		if (convertView == null) {
			rcTxtMsgHolder = new RcTxtMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rc_text_msg, parent, false);
			rcTxtMsgHolder.rcTxtMsgTv = (TextView) convertView.findViewById(R.id.rc_text_tv);
			rcTxtMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.rc_text_icon);
			rcTxtMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.rc_text_time_tv);
			convertView.setTag(rcTxtMsgHolder);
		} else {
			rcTxtMsgHolder = (RcTxtMsgHolder) convertView.getTag();
		}
		VipExpireMessage vipExpireMessage = (VipExpireMessage) messageContent;
		String desc = vipExpireMessage.getContent() + "<u><font color='#FFB76D'>充值K币.</font></u>";
		rcTxtMsgHolder.rcTxtMsgTv.setText(Html.fromHtml(desc));
		rcTxtMsgHolder.rcTxtMsgTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ChongzhiTaiActivity.class);
				context.startActivity(intent);
			}
		});

		rcTxtMsgHolder.rcTxtMsgTv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "copy");
				return false;
			}
		});

		return convertView;
	}

	/**
	 * 显示邀请上传图片消息
	 * 
	 * **/
	private View rcInviteImgView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		final RcTxtMsgHolder rcTxtMsgHolder;
		if (convertView == null) {
			rcTxtMsgHolder = new RcTxtMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rc_text_msg, parent, false);
			rcTxtMsgHolder.rcTxtMsgTv = (TextView) convertView.findViewById(R.id.rc_text_tv);
			rcTxtMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.rc_text_icon);
			rcTxtMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.rc_text_time_tv);
			convertView.setTag(rcTxtMsgHolder);
		} else {
			rcTxtMsgHolder = (RcTxtMsgHolder) convertView.getTag();
		}
		InvitedImgMessage invitedImgMessage = (InvitedImgMessage) messageContent;
		String desc = invitedImgMessage.getContent() + "<u><font color='#FFB76D'>点此上传图片.</font></u>";
		rcTxtMsgHolder.rcTxtMsgTv.setText(Html.fromHtml(desc));
		rcTxtMsgHolder.rcTxtMsgTv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, MyPersonalActivity.class);
				context.startActivity(intent);
			}
		});

		rcTxtMsgHolder.rcTxtMsgTv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "copy");
				return false;
			}
		});

		return convertView;
	}

	/**
	 * 文本消息
	 * 
	 * **/
	private View rcTextView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		final RcTxtMsgHolder rcTxtMsgHolder;
		if (convertView == null) {
			rcTxtMsgHolder = new RcTxtMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rc_text_msg, parent, false);
			rcTxtMsgHolder.rcTxtMsgTv = (TextView) convertView.findViewById(R.id.rc_text_tv);
			rcTxtMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.rc_text_icon);
			rcTxtMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.rc_text_time_tv);
			convertView.setTag(rcTxtMsgHolder);
		} else {
			rcTxtMsgHolder = (RcTxtMsgHolder) convertView.getTag();
		}
		if (messageContent instanceof TextMessage) {

			TextMessage txtMsg = (TextMessage) messageContent;

			final JSONObject json = ChatClient.messageExtra(message.getMessage());
			String desc = "";
			if ("uploadImg".equals(JSONUtil.getString(json, "type"))) {
				desc = txtMsg.getContent() + ",完成四张还可以获得100K币哟!<u><font color='#FFB76D'>点此上传图片.</font></u>";
			} else if ("updUserDesc".equals(JSONUtil.getString(json, "type"))) {
				desc = txtMsg.getContent() + "<u><font color='#FFB76D'>点此修改个人签名.</font></u>";
			} else {
				desc = txtMsg.getContent();
			}
			rcTxtMsgHolder.rcTxtMsgTv.setText(Html.fromHtml(desc));
			rcTxtMsgHolder.rcTxtMsgTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					if ("uploadImg".equals(JSONUtil.getString(json, "type"))) {
						intent.setClass(context, MyHomeActivity.class);
						context.startActivity(intent);
					} else if ("updUserDesc".equals(JSONUtil.getString(json, "type"))) {
						intent.setClass(context, MyPersonalActivity.class);
						context.startActivity(intent);
					}
				}
			});

		} else if (messageContent instanceof TxtMessage) {
			TxtMessage txtMsg = (TxtMessage) messageContent;
			SpannableString spannableString = ExpressionUtil.getExpressionString(context, txtMsg.getContent(), 25);
			rcTxtMsgHolder.rcTxtMsgTv.setText(spannableString);
			rcTxtMsgHolder.rcTxtMsgTv.setOnClickListener(null);
		}

		rcTxtMsgHolder.rcTxtMsgTv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "copy");
				return false;
			}
		});

		return convertView;
	}

	class RcVoiceMsgHolder extends MsgHolder {
		public ImageView rcVoicePlay;
		public LinearLayout rcVoicePlayLayout;
	}

	/**
	 * 接收对方的 语音
	 * 
	 * **/
	private View rcVoiceView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		final RcVoiceMsgHolder rcVoiceMsgHolder;
		if (convertView == null) {
			rcVoiceMsgHolder = new RcVoiceMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rc_voice_msg, parent, false);
			rcVoiceMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.rc_voice_icon);
			rcVoiceMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.rc_voice_time_tv);
			rcVoiceMsgHolder.rcVoicePlay = (ImageView) convertView.findViewById(R.id.rc_voice_iv);
			rcVoiceMsgHolder.rcVoicePlayLayout = (LinearLayout) convertView.findViewById(R.id.chat_item_message_rc);
			convertView.setTag(rcVoiceMsgHolder);
		} else {
			rcVoiceMsgHolder = (RcVoiceMsgHolder) convertView.getTag();
		}

		final RcVoiceMsgHolder rcVoice = rcVoiceMsgHolder;
		final VoiceMessage voiceMessage = (VoiceMessage) messageContent;
		ViewGroup.LayoutParams layoutParams = rcVoiceMsgHolder.rcVoicePlayLayout.getLayoutParams();
		int duration = voiceMessage.getDuration();
		if (duration < 60) {
			layoutParams.width = DensityUtil.dip2px(45 + duration * 3);
		} else if (duration >= 60) {
			layoutParams.width = DensityUtil.dip2px(245);
		}

		rcVoiceMsgHolder.rcVoicePlayLayout.setLayoutParams(layoutParams);
		rcVoiceMsgHolder.rcVoicePlayLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!"armeabi-v7a".equals(android.os.Build.CPU_ABI) && !"armeabi".equals(android.os.Build.CPU_ABI)) {
					Toast.makeText(context, "该手机暂不支持语音消息，请关注版本更新", Toast.LENGTH_LONG).show();
				} else {
					rcVoice.rcVoicePlay.setImageResource(R.drawable.rc_voice_anim);
					final AnimationDrawable rcAnimationDrawable = (AnimationDrawable) rcVoice.rcVoicePlay.getDrawable();
					rcAnimationDrawable.setOneShot(false);
					rcAnimationDrawable.start();

					VoicePlayer.obtain(context, Uri.fromFile(new File(VideoPlay.RECORD_DIR + voiceMessage.getLocalUri())), new VoicePlayer.VoicePlayListener() {
						@Override
						public void onProgress(int curSecond, int durSecond) {

						}

						@Override
						public void onFailure() {

						}

						@Override
						public void onFinish() {
							rcAnimationDrawable.stop();
							rcVoice.rcVoicePlay.post(new Runnable() {
								@Override
								public void run() {
									rcVoice.rcVoicePlay.setImageResource(R.drawable.rc_voice3);
								}
							});
						}
					}).play();
				}
			}
		});

		rcVoiceMsgHolder.rcVoicePlayLayout.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "");
				return false;
			}

		});

		return convertView;
	}

	class RcImgMsgHolder extends MsgHolder {
		public ImageView rcImgIv;
	}

	/**
	 * 接收对方的 图片消息
	 * 
	 * **/
	private View rcImgView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		final RcImgMsgHolder rcImgMsgHolder;
		if (convertView == null) {
			rcImgMsgHolder = new RcImgMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rc_img_msg, parent, false);
			rcImgMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.rc_img_icon);
			rcImgMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.rc_img_time_tv);
			rcImgMsgHolder.rcImgIv = (ImageView) convertView.findViewById(R.id.rc_img_iv);
			convertView.setTag(rcImgMsgHolder);
		} else {
			rcImgMsgHolder = (RcImgMsgHolder) convertView.getTag();
		}

		final ImageMessage imageMessage = (ImageMessage) messageContent;
		ImageLoaderDisplay.displayBase64Image(imageMessage.getContent(), rcImgMsgHolder.rcImgIv);
		rcImgMsgHolder.rcImgIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final MessageContent messageContent = msg.getContent();
				final ImageMessage im = (ImageMessage) messageContent;
				Intent intent = new Intent(context, PhotoViewActivity.class);
				intent.putExtra("thumBase64", im.getContent());
				intent.putExtra("imageUri", im.getImageUri());
				context.startActivity(intent);
			}
		});

		rcImgMsgHolder.rcImgIv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "");
				return false;
			}

		});
		return convertView;
	}

	class RcNoticeMsgHolder extends MsgHolder {
		public TextView rcNoticeMsgTv;
	}

	class RcVideoMsgHolder extends MsgHolder {
		public ImageView rcPlayIcon;
		public ImageView rcVideoIv;
	}

	/**
	 * 接收对方的 视频消息
	 * 
	 * **/
	private View rcVideoView(final int position, View convertView, ViewGroup parent, final BaseMessage message) {
		final Message msg = message.getMessage();
		final MessageContent messageContent = msg.getContent();
		final RcVideoMsgHolder rcVideoMsgHolder;
		if (convertView == null) {
			rcVideoMsgHolder = new RcVideoMsgHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.rc_video_msg, parent, false);
			rcVideoMsgHolder.headIcon = (ImageView) convertView.findViewById(R.id.rc_video_icon);
			rcVideoMsgHolder.msgTime = (TextView) convertView.findViewById(R.id.rc_video_time_tv);
			rcVideoMsgHolder.rcVideoIv = (ImageView) convertView.findViewById(R.id.rc_video_image);
			convertView.setTag(rcVideoMsgHolder);
		} else {
			rcVideoMsgHolder = (RcVideoMsgHolder) convertView.getTag();
		}

		final VideoMessage videoMessage = (VideoMessage) messageContent;
		ImageLoaderDisplay.displayBase64Image(videoMessage.getContent(), rcVideoMsgHolder.rcVideoIv);
		rcVideoMsgHolder.rcVideoIv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoMessage videoMessage = (VideoMessage) msg.getContent();
				Intent intent = new Intent(context, PlayActivity.class);
				intent.putExtra("videoSdAddress", videoMessage.getVideoUri());
				intent.putExtra("isSetPlayListener", "0");
				context.startActivity(intent);
			}
		});

		rcVideoMsgHolder.rcVideoIv.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				deleteItem(position, message, "");
				return false;
			}
		});
		return convertView;
	}

	class RcGiftMsgHolder extends MsgHolder {
		public ImageView rcGiftIv;
	}

	class SendGiftMsgHolder extends MsgHolder {
		public ImageView photo;
	}

	/**
	 * Fields shared by all row holders, which getView reads after the builder runs. Each builder
	 * fills only the views its layout has, and the others stay null.
	 */
	public class MsgHolder {
		public ImageView headIcon;
		public TextView msgTime;
		public int position;
		public TextView sendFailed;
		public TextView sendIsRead;
		public TextView uploadPercent;
	}

	/**
	 * Sends at most one read receipt per message. The hasRead flag in the extra JSON is set and
	 * stored first, then a ReadStatusMessage with the original's msgSign goes to the partner as a
	 * private message. Only YMessageContent messages are handled. The refresh at the end calls
	 * getView again, but by then the flag is "1", so the receipt is not sent twice.
	 */
	private void sendIsReadMsg(Message msgMessage) {
		JSONObject json = ChatClient.messageExtra(msgMessage);
		if (null != json) {
			if (!"1".equals(JSONUtil.getString(json, "hasRead"))) {
				if (msgMessage.getContent() instanceof YMessageContent) {
					JSONUtil.put(json, "hasRead", "1");
					msgMessage.setExtra(json.toString());
					ChatClient.getInstance().getRongIMClient().setMessageExtra(msgMessage.getMessageId(), json.toString(), null);
					ReadStatusMessage isReadMessage = new ReadStatusMessage();
					YMessageContent yMessageContent = (YMessageContent) msgMessage.getContent();
					isReadMessage.setMsgSign(yMessageContent.getMsgSign());
					ChatClient.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, targetid, isReadMessage, null, null, null, null);
					this.notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Configures and shows the shared dialog for one message. In "copy" mode the dialog title
	 * becomes a copy action for text content; the delete button is always set. The clipboard
	 * classes used need API 11 (HONEYCOMB), so older devices only get delete.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void deleteItem(final int position, final BaseMessage message, String type) {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			if ("copy".equals(type)) {
				mDialog.showTitile(true);
				mDialog.setTitleSize();
				String content = null;
				MessageContent messageContent = message.getMessage().getContent();
				if (messageContent instanceof TxtMessage) {
					TxtMessage txtMsg = (TxtMessage) messageContent;
					content = txtMsg.getContent();
				} else if (messageContent instanceof TextMessage) {
					TextMessage txtMsg = (TextMessage) messageContent;
					content = txtMsg.getContent();
				}

				final String text = content;
				// No copy title is shown when the text is empty or starts with "f0", and also when
				// the content class is neither text class, since content then stays null.
				if (StringUtil.isEmpty(content) || content.startsWith("f0")) {
					mDialog.showTitile(false);
				} else {
					mDialog.setTitle("复制", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
							// The trimmed text goes onto the clipboard as plain text with an empty
							// label.
							cmb.setPrimaryClip(ClipData.newPlainText("", text.trim()));
							mDialog.dismiss();
							Toast.makeText(context, "已复制到粘贴板", Toast.LENGTH_SHORT).show();
						}
					});
				}
			} else {
				mDialog.showTitile(false);
			}
		} else {
			mDialog.showTitile(false);
		}

		// The delete button asks RongIMClient to delete the message by its id and closes the
		// dialog without waiting for the result. The list changes only in onSuccess.
		mDialog.setNegativeButton("删除", new OnClickListener() {
			@Override
			public void onClick(View v) {
				ChatClient.getInstance().getRongIMClient().deleteMessages(new int[] { message.getMessage().getMessageId() }, new RongIMClient.ResultCallback<Boolean>() {
					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
						L.d(TAG, "onError");
					}

					@Override
					public void onSuccess(Boolean arg0) {
						L.d(TAG, "onSuccess");
						// The entry is removed by object equality on the same BaseMessage instance
						// that was bound to the row. The refresh then shifts the later rows up by
						// one.
						messages.remove(message);
						notifyDataSetChanged();
					}
				});

				mDialog.dismiss();
			}
		}).show();
	}
}
