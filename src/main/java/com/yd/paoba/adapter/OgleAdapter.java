/*
 * Lists Ogle records with time, message, unread dot and an optional selection checkbox. Each row's
 * name, VIP grade and avatar are filled through ChatClient.requestUserInfo. Each ViewHolder
 * records the Ogle it is currently bound to, and every reply callback checks that record first, so
 * a reply for a row that has since been recycled is dropped. The owner sets showCheckbox and a
 * ChangeListener. A checkbox tap writes the selection back into the Ogle and reports it to the
 * listener.
 */
package com.yd.paoba.adapter;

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
import com.yd.paoba.dao.Ogle;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.List;

public class OgleAdapter extends BaseAdapter {
	Context context;
	List<Ogle> list;
	private boolean showCheckbox;
	private ChangeListener changeListener;

	public OgleAdapter(List<Ogle> list, Context context) {
		this.list = list;
		this.context = context;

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
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// The row is inflated with no parent, so the layout_* attributes of its root are not
			// resolved against the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.zone_vist_item, null);
			holder.tvGrade = (TextView) convertView
					.findViewById(R.id.zone_vist_vip_tv);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.zone_vist_name_tv);
			holder.ivIcon = (ImageView) convertView
					.findViewById(R.id.zone_visit_head_icon_iv);
			holder.ivGradeIcon = (ImageView) convertView
					.findViewById(R.id.zone_vist_grade_icon_iv);

			holder.timeTv = (TextView) convertView
					.findViewById(R.id.zone_vist_message_time);
			holder.isRed = (ImageView) convertView
					.findViewById(R.id.zone_visit_isred_iv);
			holder.contentTv = (TextView) convertView
					.findViewById(R.id.zone_vist_message_tv);

			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.zone_vist_chk);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();
		final Ogle ogle = list.get(position);
		// getDt() is unboxed here, so every Ogle must have a non-null timestamp.
		holder.timeTv
				.setText(DateUtil.dateParse(ogle.getDt().longValue()));
		holder.contentTv.setText(ogle.getMessage());
		final ViewHolder holder1 = holder;
		// The binding is recorded before the request is made, because both callbacks compare
		// against it.
		holder.ogle = ogle;
		

		// A request is issued on every bind, including a rebind of the same item. onLoaded and
		// onSuccess both lead to the same update.
		ChatClient.getInstance().requestUserInfo(ogle.getUserId(),
				new GetChatUserInfoCallback() {

					@Override
					public void onLoaded(ChatUserInfo chatUserInfo_) {
						onSuccess(chatUserInfo_);
					}

					@Override
					public void onSuccess(ChatUserInfo chatUserInfo_) {
						// This is a reference comparison. For example, a row that requested item 3
						// and was then rebound to item 9 ignores the reply for item 3.
						if (holder1.ogle != ogle) {
							return;
						}
						// A grade of 0 or below hides both VIP views. A grade of 2 shows both and
						// sets the text to "VIP2".
						if (chatUserInfo_.getGrade() <= 0) {
							holder1.ivGradeIcon.setVisibility(View.GONE);
							holder1.tvGrade.setVisibility(View.GONE);
						} else {
							holder1.ivGradeIcon.setVisibility(View.VISIBLE);
							holder1.tvGrade.setVisibility(View.VISIBLE);
							holder1.tvGrade.setText("VIP"
									+ chatUserInfo_.getGrade());
						}
						holder1.tvNickName.setText(chatUserInfo_.getUserName());
						// getHeadicon() must not be null. The image view's tag holds the last
						// loaded URL, so the same avatar is not requested again.
						if (!chatUserInfo_.getHeadicon().equals(
								holder1.ivIcon.getTag())) {
							ImageLoaderDisplay.displayheadIconRoundedCorner(
									chatUserInfo_.getHeadicon(), holder1.ivIcon);
							holder1.ivIcon
									.setTag(chatUserInfo_.getHeadicon());
						}

					}

					@Override
					public void onError(String errorCode) {
						if (holder1.ogle != ogle) {
							return;
						}
						// On error the row's name, grade and avatar are cleared. The tag is reset
						// so that the next successful reply reloads the image.
						holder1.ivGradeIcon.setVisibility(View.GONE);
						holder1.tvGrade.setVisibility(View.GONE);
						holder1.tvNickName.setText("");
						holder1.ivIcon.setImageDrawable(null);
						holder1.ivIcon.setTag(null);

					}
				});

		// getUnreadCount() is unboxed, so it must be non-null. Any count above zero shows the dot.
		if (ogle.getUnreadCount().intValue() > 0) {
			holder.isRed.setVisibility(View.VISIBLE);
			holder.isRed.setBackgroundResource(R.drawable.rose_red_dot);
		} else {
			holder.isRed.setVisibility(View.GONE);
		}
		// This is read on every bind, so a change to showCheckbox appears only when rows are
		// rebound.
		if (showCheckbox)
			holder.checkbox.setVisibility(View.VISIBLE);
		else
			holder.checkbox.setVisibility(View.GONE);
		// The checked state comes from the Ogle, not the recycled view, so a reused row shows its
		// own item's selection.
		holder.checkbox.setChecked(ogle.isSelected());
		// A click listener, unlike a checked-change listener, is not fired by the setChecked call
		// above. Only user taps change the model. Each bind replaces the listener so it captures
		// this row's Ogle.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				ogle.setSelected(cb.isChecked());
				if (changeListener != null) {
					changeListener.onChange(cb.isChecked(), ogle);
				}

			}
		});

		return convertView;
	}

	class ViewHolder {
		private Ogle ogle;
		private ImageView ivIcon;
		private TextView tvNickName;
		private ImageView ivGradeIcon;
		private TextView tvGrade;
		private ImageView isRed;
		private TextView timeTv;
		private TextView contentTv;
		CheckBox checkbox;
	}

	public boolean isShowCheckbox() {
		return showCheckbox;
	}

	/**
	 * Takes effect only for rows bound after the call; already visible rows keep their old state
	 * until getView runs again.
	 */
	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	/**
	 * Called after the Ogle's selected flag has already been updated, with the new checked state.
	 */
	public interface ChangeListener {
		public void onChange(boolean isSelected, Ogle ogle);
	}

	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}

}
