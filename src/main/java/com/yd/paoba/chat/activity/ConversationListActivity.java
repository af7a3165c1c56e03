package com.yd.paoba.chat.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.AttentionActivity;
import com.yd.paoba.BecomMemberActivity;
import com.yd.paoba.OgleActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.WantImgActivity;
import com.yd.paoba.ZoneVistActivity;
import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.chat.adapter.ConversationListAdapter;
import com.yd.paoba.chat.adapter.ConversationListAdapter.ChangeListener;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.dao.Ogle;
import com.yd.paoba.dao.WantImg;
import com.yd.paoba.dao.ZoneRecentVist;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.SubscriberCart;
import com.yd.paoba.service.LineStateService;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.widget.ChatDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ErrorCode;
import io.rong.imlib.RongIMClient.ResultCallback;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Conversation.ConversationType;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 我的会话列表界面
 * 
 */
public class ConversationListActivity extends Activity implements
		OnClickListener {

	/**
	 * Changes to visit, want or ogle records alter the unread counts, so the whole list is
	 * rebuilt.
	 */
	public void onEventMainThread(ZoneRecentVist zonvist) {
		requestData();
	}

	public void onEventMainThread(WantImg wantImg) {
		requestData();
	}

	public void onEventMainThread(Ogle ogle) {
		requestData();
	}

	private ConversationListAdapter adapter;
	private Button editButton;
	/**
	 * The adapter reads this list directly, so every change here must be followed by
	 * notifyDataSetChanged.
	 */
	private List<ConversationMessage> list = new LinkedList<ConversationMessage>();
	private LoadingDialog dialog;
	private RongIMClient rongIMClient;
	private ListView listview;
	private View myConversionTitle;
	private BroadcastReceiver msgChangedReceiver;
	private String TAG = "ConversationListActivity";
	/**
	 * Chat entries ticked in edit mode. The item click listener and the adapter's change listener
	 * fill it, and successful deletions empty it.
	 */
	private List<ConversationMessage> selected = new LinkedList<ConversationMessage>();
	// 是否有新的消息了
	private boolean hasNewMsg;

	private String source;

	private User userData;

	private RoomMessageDialog messageDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needed for the onEventMainThread handlers above. It is matched by unregister in
		// onDestroy.
		EventBus.getDefault().register(this);
		setContentView(R.layout.activity_conversation_list);
		source = getIntent().getStringExtra("source");
		userData = UserData.getInstance().getUserData();
		editButton = (Button) findViewById(R.id.conversation_edit_btn);
		editButton.setOnClickListener(this);
		dialog = new LoadingDialog(this);
		dialog.setShowText("加载中,请稍候...");
		// Dismissed in onPostExecute once data has loaded.
		dialog.show();
		rongIMClient = ChatClient.getInstance().getRongIMClient();
		listview = (ListView) findViewById(R.id.conversation_listview);
		adapter = new ConversationListAdapter(this, list);
		listview.setAdapter(adapter);

		myConversionTitle = findViewById(R.id.my_conversation_title);
		myConversionTitle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				final ConversationMessage conversationMessage = list.get(position);
				// Only real chats (empty type) offer deletion. The system row and the fixed rows
				// are skipped, but the long press is still consumed.
				if (StringUtil.isEmpty(conversationMessage.getType())) {
					final Conversation conversation = conversationMessage
							.getConversation();
					if (conversation != null) {
						final ChatDialog mDialog = new ChatDialog(
								ConversationListActivity.this);
						mDialog.showTitile(false);

						mDialog.setNegativeButton("删除该聊天",
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										if (!StringUtil.isEmpty(conversation
												.getTargetId())) {
											rongIMClient
													.removeConversation(
															ConversationType.PRIVATE,
															conversation
																	.getTargetId(),
															new ResultCallback<Boolean>() {

																@Override
																public void onSuccess(
																		Boolean bool) {
																	// The list is changed on the UI thread. Removal takes
																	// the row that was long pressed.
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			list.remove(conversationMessage);
																			adapter.notifyDataSetChanged();
																		}
																	});
																}

																@Override
																public void onError(
																		ErrorCode arg0) {
																	runOnUiThread(new Runnable() {

																		@Override
																		public void run() {
																			Toast.makeText(
																					ConversationListActivity.this,
																					"会话移除失败",
																					Toast.LENGTH_SHORT)
																					.show();
																		}
																	});
																}
															});
										}
										mDialog.dismiss();
									}
								}).show();
					}
				}
				return true;
			}
		});
		msgChangedReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				hasNewMsg = true;
				// Refresh is put off while in edit mode or while entries are selected, so a
				// rebuild does not throw away the pending selection. hasNewMsg makes the edit
				// button refresh afterwards.
				if (!adapter.isShowCheckbox() && selected.size() <= 0) {
					requestData();
				}
			}
		};
		IntentFilter filter = new IntentFilter(
				"com.zennolia.videoPlay.MESSAGE_CHANGED_ACTION");
		registerReceiver(msgChangedReceiver, filter);
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("source", source);
		// If the source extra is absent, the map holds a null value.
		DataStat.send("conversation_list_open", map);
		// Checkbox changes from the adapter follow the same rules: any selection shows 全部删除, and
		// an empty selection goes back to 取消.
		adapter.setChangeListener(new ChangeListener() {

			@Override
			public void onChange(boolean isChecked,
					ConversationMessage conversationMessage) {
				if (isChecked) {
					selected.add(conversationMessage);
					editButton.setText("全部删除");
				} else {
					selected.remove(conversationMessage);
					if (selected.size() == 0) {
						editButton.setText("取消");
					}
				}
			}
		});
		listview.setOnItemClickListener(itemClickListener);
		messageDialog = new RoomMessageDialog(this);
		messageDialog.setCloseButton(new OnClickListener() {

			@Override
			public void onClick(View v) {
				messageDialog.dismiss();
			}
		});
		messageDialog.setConfirmButton("立即开通", new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ConversationListActivity.this,
						BecomMemberActivity.class);
				startActivity(intent);
				messageDialog.dismiss();
			}
		});
	}

	private class GetDataTask extends
			AsyncTask<Void, Void, List<ConversationMessage>> {

		@Override
		protected List<ConversationMessage> doInBackground(Void... params) {
			// 获得对我访问回访的最近的数目
			int zoneUnreadSize = DBUtil.getInstance(
					ConversationListActivity.this).getAllZoneVistsUnreadSize();
			// 约和超能约未读数
			int ogleUnreadSize = DBUtil.getInstance(
					ConversationListActivity.this).getDaoSession().getOgleDao()
					.getAllUnreadOgleUnreadSize(ConversationListActivity.this);
			// 想要约未读数
			int wantImgUnreadSize = DBUtil.getInstance(
					ConversationListActivity.this).getDaoSession()
					.getWantImgDao()
					.getAllUnreadWantImgUnreadSize(ConversationListActivity.this);

			LinkedList<ConversationMessage> list = new LinkedList<ConversationMessage>();
			List<Conversation> conversations = rongIMClient
					.getConversationList(ConversationType.PRIVATE);
			if (conversations != null) {
				for (int i = 0; i < conversations.size(); i++) {
					Conversation conversation = conversations.get(i);
					ConversationMessage conversationMessage = new ConversationMessage();
					conversationMessage.setConversation(conversation);
					conversationMessage.setUnReadCount(conversation
							.getUnreadMessageCount());
					if (conversation.getTargetId().equals(
							SystemData.getInstance().getSystemMessageId())) {// 系统消息
						conversationMessage.setType("1");
						// addFirst keeps the system conversation at index 0, the only position the
						// hasSystemMsg check below looks at.
						list.addFirst(conversationMessage);
					} else {
						list.add(conversationMessage);
					}
				}
			}
			// 是否有系统消息对象
			boolean hasSystemMsg = false;
			if (list.size() > 0) {
				if (list.getFirst() != null
						&& "1".equals(list.getFirst().getType())) {
					hasSystemMsg = true;
				} else {
					hasSystemMsg = false;
				}
			}

			// 对我回访的营员
			ConversationMessage conversationMessage = new ConversationMessage();
			conversationMessage.setType("2");
			conversationMessage.setUnReadCount(zoneUnreadSize);
			// Fixed rows go right after the system conversation when there is one. With it the
			// order is [system, 2, 3, 4, 5, 6, chats…]; without it, [2, 3, 4, 5, 6, chats…].
			list.add((hasSystemMsg ? 1 : 0), conversationMessage);

			// 关注我的人
			ConversationMessage conversationMessage2 = new ConversationMessage();
			conversationMessage2.setType("3");
			// This row shows the subscriber count from SubscriberCart, not an unread number.
			conversationMessage2.setUnReadCount(SubscriberCart.getInstance()
					.getSubscribers().size());
			list.add((hasSystemMsg ? 2 : 1), conversationMessage2);

			// 超能约
			ConversationMessage conversationMessage3 = new ConversationMessage();
			conversationMessage3.setType("4");
			conversationMessage3.setUnReadCount(ogleUnreadSize);
			list.add((hasSystemMsg ? 3 : 2), conversationMessage3);

			// 约我
			ConversationMessage conversationMessage4 = new ConversationMessage();
			conversationMessage4.setType("5");
			conversationMessage4.setUnReadCount(wantImgUnreadSize);
			list.add((hasSystemMsg ? 4 : 3), conversationMessage4);

			// 朋友圈
			ConversationMessage conversationMessage5 = new ConversationMessage();
			conversationMessage5.setType("6");
			conversationMessage5.setUnReadCount(wantImgUnreadSize);
			list.add((hasSystemMsg ? 5 : 4), conversationMessage5);
			return list;
		}

		@Override
		protected void onPostExecute(List<ConversationMessage> result) {
			dialog.dismiss();
			// Refill in place. The adapter was built with this same list instance, so replacing
			// the field would leave the adapter showing the old entries.
			list.clear();
			list.addAll(result);
			adapter.notifyDataSetChanged();
		}
	}

	public void requestData() {
		// On API 11 and up the task runs on the shared app pool instead of the serial default.
		// Each call starts a new task, and whichever finishes last sets the list.
		if (Build.VERSION.SDK_INT >= 11) {
			new GetDataTask().executeOnExecutor(VideoPlay.THREAD_POOL);
		} else {
			new GetDataTask().execute();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		ChatClient.getInstance().clearNotify();
		requestData();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		// 上线
		if ("4".equals(UserData.getInstance().getUserData().getUserType())) {
			Intent intent = new Intent(this, LineStateService.class);
			intent.putExtra("state", true);
			startService(intent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		// 下线
		if ("4".equals(UserData.getInstance().getUserData().getUserType())) {
			Intent intent = new Intent(this, LineStateService.class);
			intent.putExtra("state", false);
			startService(intent);
		}
	}

	@Override
	protected void onDestroy() {
		// Registered in onCreate, and released here along with EventBus.
		if (msgChangedReceiver != null)
			unregisterReceiver(msgChangedReceiver);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.conversation_edit_btn:
			// The edit button has three states: enter edit mode, delete the selection, or leave
			// edit mode when nothing is selected.
			if (adapter.isShowCheckbox()) {
				if (selected.size() > 0) {
					for (final ConversationMessage conversationMessage : selected) {
						// Deletion is asynchronous. An entry leaves list and selected only when
						// Rong reports success; entries whose removal fails stay in both.
						if (list.contains(conversationMessage)) {
							final Conversation conversation = conversationMessage
									.getConversation();
							if (!StringUtil.isEmpty(conversation.getTargetId())) {
								rongIMClient
										.removeConversation(
												ConversationType.PRIVATE,
												conversation.getTargetId(),
												new ResultCallback<Boolean>() {

													@Override
													public void onSuccess(
															Boolean bool) {
														list.remove(conversationMessage);
														selected.remove(conversationMessage);
														if (hasNewMsg) {
															requestData();
														}
														adapter.notifyDataSetChanged();
													}

													@Override
													public void onError(
															ErrorCode arg0) {

													}
												});

							}
						}

					}
					// Edit mode is left right away, before the removals above have completed.
					listview.setOnItemClickListener(itemClickListener);
					adapter.setShowCheckbox(false);
					editButton.setText("编辑");
				} else {
					// Messages that arrived during edit mode were not loaded yet, so load them
					// now.
					if (hasNewMsg) {
						requestData();
					}
					editButton.setText("编辑");
					listview.setOnItemClickListener(itemClickListener);
					adapter.setShowCheckbox(false);
					adapter.notifyDataSetChanged();
				}
			} else {
				editButton.setText("取消");
				// In edit mode a row tap toggles its checkbox instead of opening the entry.
				listview.setOnItemClickListener(listener);
				adapter.setShowCheckbox(true);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	OnItemClickListener itemClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			final ConversationMessage conversationMessage = list.get(position);
			final String type = conversationMessage.getType();
			if ("2".equals(type) || "3".equals(type)) {// 点击对我回访或关注我的营游
				// Non-members who lack visit permission get the membership dialog instead of the
				// visit or follower screen.
				if (userData.getGrade() <= 0
						&& "N".equals(userData.getIsCanShowVisit())) {
					if ("2".equals(type)) {
						DataStat.send("visit_me_unlock_dialog_show", null);
					}
					if ("3".equals(type)) {
						DataStat.send("attention_me_unlock_dialog_show", null);
					}
					final RoomMessageDialog messageDialog = new RoomMessageDialog(
							ConversationListActivity.this);
					messageDialog.setCloseButton(new OnClickListener() {

						@Override
						public void onClick(View v) {
							messageDialog.dismiss();
						}
					});
					messageDialog.setConfirmButton("立即开通",
							new OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											ConversationListActivity.this,
											BecomMemberActivity.class);
									if ("2".equals(type)) {
										intent.putExtra("source",
												"visit_me_unlock");
										DataStat.send(
												"visit_me_unlock_dialog_buy",
												null);
										LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
										data.put("source", "visit_me_unlock");
										DataStat.send("becomevip", data);
									}
									if ("3".equals(type)) {
										intent.putExtra("source",
												"attention_me_unlock");
										DataStat.send(
												"attention_me_unlock_dialog_buy",
												null);
										LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
										data.put("source",
												"attention_me_unlock");
										DataStat.send("becomevip", data);
									}
									startActivity(intent);
									messageDialog.dismiss();
								}
							});
					messageDialog.show("提示", "高级权限仅对会员开放");
				} else {
					if ("2".equals(type)) {
						Intent intent = new Intent(
								ConversationListActivity.this,
								ZoneVistActivity.class);
						startActivity(intent);
					} else if ("3".equals(type)) {
						Intent intent = new Intent(
								ConversationListActivity.this,
								AttentionActivity.class);
						startActivity(intent);
					}
				}
			} else if ("4".equals(type)) {// 点击再约我
				Intent intent = new Intent(ConversationListActivity.this,
						OgleActivity.class);
				startActivity(intent);
			} else if ("5".equals(type)) {// 点击想要约
				Intent intent = new Intent(ConversationListActivity.this,
						WantImgActivity.class);
				startActivity(intent);
			} else if ("6".equals(type)) {// 朋友圈
			} else {
				// Empty type means a private chat. Only these rows carry a Conversation to read
				// the target from.
				String userId = list.get(position).getConversation()
						.getTargetId();
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put("targetId", userId);
				DataStat.send("hui_hua_list_item_click", data);
				Intent intent = new Intent(ConversationListActivity.this,
						ChatActivity.class);
				intent.putExtra("targetId", userId);
				intent.putExtra("targetName", list.get(position)
						.getConversation().getConversationTitle());
				intent.putExtra("source", "1");
				startActivity(intent);
			}
		}
	};

	OnItemClickListener listener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ConversationMessage conversationMessage = list.get(position);
			// Only chat rows can be selected. The checkbox state is mirrored into the entry's flag
			// and into selected.
			if (StringUtil.isEmpty(conversationMessage.getType())) {
				CheckBox checkBox = (CheckBox) view
						.findViewById(R.id.message_item_chk);
				checkBox.setChecked(!checkBox.isChecked());
				conversationMessage.setSelected(checkBox.isChecked());

				if (checkBox.isChecked()) {
					selected.add(conversationMessage);
					editButton.setText("全部删除");
				} else {
					selected.remove(conversationMessage);
					if (selected.size() == 0) {
						editButton.setText("取消");
					}
				}
			}
		}
	};

	/**
	 * 对话消息实体对象
	 * 
	 */
	public class ConversationMessage {
		// 会话对象
		private Conversation conversation;
		// 类型
		private String type;
		// 会话的未读数
		private int unReadCount;
		// 是否选中
		private boolean selected;

		/**
		 * null for the fixed rows of types "2" to "6".
		 */
		public Conversation getConversation() {
			return conversation;
		}

		public void setConversation(Conversation conversation) {
			this.conversation = conversation;
		}

		public int getUnReadCount() {
			return unReadCount;
		}

		public void setUnReadCount(int unReadCount) {
			this.unReadCount = unReadCount;
		}

		/**
		 * null or empty means a private chat, "1" means the system conversation, and "2" to "6"
		 * are fixed rows with no Conversation.
		 */
		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public boolean isSelected() {
			return selected;
		}

		public void setSelected(boolean selected) {
			this.selected = selected;
		}
	}
}
