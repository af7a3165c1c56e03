package com.yd.paoba.chat.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.chat.ChatClient;
import com.yd.paoba.chat.GetChatUserInfoCallback;
import com.yd.paoba.chat.activity.ConversationListActivity.ConversationMessage;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

import java.util.List;

/**
 * Rows of the conversation list: chats (and the system conversation) show the other user's name
 * and icon, the fixed rows "2" to "6" their title; every row shows its count. In edit mode chat
 * rows show a check box.
 */
public class ConversationListAdapter extends BaseAdapter {
	private Context context;
	private List<ConversationMessage> list;
	private boolean showCheckbox;
	private ChangeListener changeListener;

	public interface ChangeListener {
		void onChange(boolean isChecked, ConversationMessage conversationMessage);
	}

	public ConversationListAdapter(Context context, List<ConversationMessage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		final ViewHolder vh;
		if (cv == null) {
			vh = new ViewHolder();
			cv = LayoutInflater.from(context).inflate(R.layout.conversation_list_item, null);
			vh.iconIv = (ImageView) cv.findViewById(R.id.conversation_item_icon);
			vh.nameTv = (TextView) cv.findViewById(R.id.conversation_item_name);
			vh.countTv = (TextView) cv.findViewById(R.id.conversation_item_count);
			vh.checkbox = (CheckBox) cv.findViewById(R.id.message_item_chk);
			cv.setTag(vh);
		} else {
			vh = (ViewHolder) cv.getTag();
		}
		final ConversationMessage message = list.get(position);
		String type = message.getType();
		vh.countTv.setText("" + message.getUnReadCount());
		vh.countTv.setVisibility(message.getUnReadCount() > 0 ? View.VISIBLE : View.INVISIBLE);
		if (message.getConversation() == null) {
			vh.iconIv.setImageResource(R.drawable.ic_notify);
			vh.nameTv.setText(context.getResources().getStringArray(R.array.conversation_rows)[Integer.parseInt(type) - 2]);
		} else {
			vh.nameTv.setText(message.getConversation().getConversationTitle());
			vh.iconIv.setTag(message.getConversation().getTargetId());
			ChatClient.getInstance().requestUserInfo(message.getConversation().getTargetId(), new GetChatUserInfoCallback() {
				@Override
				public void onSuccess(ChatUserInfo chatUserInfo) {
					if (message.getConversation().getTargetId().equals(vh.iconIv.getTag())) {
						vh.nameTv.setText(chatUserInfo.getUserName());
						ImageLoaderDisplay.displayheadIconRoundedCorner(chatUserInfo.getHeadicon(), vh.iconIv);
					}
				}

				@Override
				public void onLoaded(ChatUserInfo chatUserInfo) {
					onSuccess(chatUserInfo);
				}
			});
		}
		vh.checkbox.setVisibility(showCheckbox && StringUtil.isEmpty(type) ? View.VISIBLE : View.GONE);
		vh.checkbox.setChecked(message.isSelected());
		vh.checkbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				message.setSelected(vh.checkbox.isChecked());
				if (changeListener != null) {
					changeListener.onChange(vh.checkbox.isChecked(), message);
				}
			}
		});
		return cv;
	}

	public boolean isShowCheckbox() {
		return showCheckbox;
	}

	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}

	class ViewHolder {
		ImageView iconIv;
		TextView nameTv;
		TextView countTv;
		CheckBox checkbox;
	}
}
