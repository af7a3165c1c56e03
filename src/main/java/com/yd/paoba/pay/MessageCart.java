/*
 * Tracks conversations the user has unlocked and does the read and count bookkeeping for
 * one-to-one chat. loadBuyConversation stores the Context, replaces the conversation map from the
 * server and copies each server deadline into the matching local ConversationState row.
 * isBuyConversation then checks deadlines against the clock. hasRead uses the stored Context for
 * its database lookup, so loadBuyConversation must have run first. messageCountAdd keeps a counter
 * for each sender and target pair in its own preferences file.
 */
package com.yd.paoba.pay;

import android.content.Context;
import android.content.SharedPreferences;

import com.yd.paoba.chat.BuyConversation;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.chat.message.YMessageContent;
import com.yd.paoba.dao.ConversationState;
import com.yd.paoba.dao.ConversationStateDao;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.dao.MessageExtra;
import com.yd.paoba.dao.MessageExtraDao;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;

import io.rong.imlib.model.Message;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息购物车
 */
public class MessageCart {

	private static MessageCart instance;
	private String TAG = "MessageCart";
	/**
	 * Set by loadBuyConversation and used by hasRead for database access; it stays null until that
	 * call.
	 */
	private Context context;
	private Map<String, BuyConversation> conversations = new HashMap<String, BuyConversation>();

	private MessageCart() {

	}

	public static MessageCart getInstance() {
		if (instance == null) {
			instance = new MessageCart();
		}
		return instance;
	}

	// 加载某个时间内购买的会话
	public void loadBuyConversation(final Context context) {
		this.context = context;
		VolleyUtils.asyGetStrRequest("http://chat.app.example/chat/convertime.do", new VolleyCallBack() {
			@Override
			public void onResponse(String resp) {
				// The whole map is replaced by the parsed result, so conversations added through
				// addConversation before this reply are dropped.
				conversations = HttpUtil.parseBuyConversation(resp);
				Iterator<BuyConversation> iterator = conversations.values().iterator();
				ConversationStateDao conversationStateDao = DBUtil.getInstance(context).getDaoSession()
						.getUnLockConversationDao();
				while (iterator.hasNext()) {
					BuyConversation conversation = iterator.next();
					ConversationState conversationState = conversationStateDao.getConversation(
							conversation.getFromUserId(), conversation.getToUserId());
					// Conversations with no local state row are skipped; existing rows are written
					// only when their end time differs from the server deadline.
					if (conversationState != null) {
						if (conversation.getDeadTime().getTime() != conversationState.getEndTime()) {
							// 将本地记录的到期时间同步为服务器返回的到期时间
							conversationState.setEndTime(conversation.getDeadTime().getTime());
							conversationStateDao.update(conversationState);
						}
					}
				}
			}
		});
	}

	public Map<String, BuyConversation> getAllBoughtConversation() {
		return conversations;
	}

	public boolean isBuyConversation(String targetId) {
		BuyConversation buyConversation = conversations.get(targetId);
		// A conversation counts only while its deadline lies in the future; addConversation keys
		// entries by getToUserId, which is what targetId must match.
		return buyConversation != null && buyConversation.getDeadTime().getTime() - System.currentTimeMillis() > 0;
	}

	public void addConversation(BuyConversation con) {
		conversations.put(con.getToUserId(), con);
	}

	/**
	 * check message read flag, 判断消息是否被阅读，是否改变了扩展信息的阅读标志
	 */
	public boolean hasRead(Message message) {
		boolean read = false;
		if (message != null) {
			// Received messages always count as read; only sent messages need their read flag
			// checked.
			if (message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
				read = true;
			} else {
				// The flag is read from the message extra first. Failing that, a READ status in
				// the local MessageExtra table, found by msgSign, is copied into the extra on the
				// IM client and on the Message object, so later calls stop at the first test.
				JSONObject json = ChatClient.messageExtra(message);
				if ("1".equals(JSONUtil.getString(json, "hasRead"))) {
					read = true;
				} else if (message.getContent() instanceof YMessageContent) {
					YMessageContent yContent = (YMessageContent) message.getContent();
					String msgSign = yContent.getMsgSign();
					if (!StringUtil.isEmpty(msgSign)) {
						MessageExtraDao messageExtraDao = DBUtil.getInstance(context).getDaoSession()
								.getMessageExtraDao();
						MessageExtra messageExtra = messageExtraDao.getMessageExtraByMsgSign(msgSign);
						if (messageExtra != null && "READ".equals(messageExtra.getReadStatus())) {
							JSONUtil.put(json, "hasRead", "1");
							ChatClient.getInstance().getRongIMClient()
									.setMessageExtra(message.getMessageId(), json.toString(), null);
							message.setExtra(json.toString());
							read = true;
						}
					}
				}
			}
		}
		return read;
	}

	/**
	 * 一对一聊天发送消息的条数加一，并返回新的条数
	 */
	public int messageCountAdd(Context context, String senderId, String targetId) {
		SharedPreferences sp = context.getSharedPreferences("Message_Count", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sp.edit();
		// Counters are keyed by sender and target joined with an underscore, e.g. a_b; the first
		// call for a pair returns 1 since the default is 0.
		String key = senderId + "_" + targetId;
		int count = sp.getInt(key, 0);
		count++;
		edit.putInt(key, count);
		edit.commit();
		return count;
	}

}
