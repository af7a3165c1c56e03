/*
 * Lists OrderedUserInfo entries as rows with a rounded avatar, a name and a selection checkbox
 * that is shown or hidden by the showCheckbox flag. Views are reused through a holder kept in each
 * row's tag. A checkbox tap stores the new state in the OrderedUserInfo itself and then tells an
 * optional ChangeListener. The list is read by reference, so the adapter always reflects the
 * caller's current data.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.List;

public class OrderedUserInfoAdapter extends BaseAdapter {
	private Context context;
	private List<OrderedUserInfo> list;
	/**
	 * Checkboxes start hidden until the owner calls setShowCheckbox(true) and the rows are
	 * rebound.
	 */
	private boolean showCheckbox = false;
	private ChangeListener changeListener;

	public OrderedUserInfoAdapter(Context context, List<OrderedUserInfo> list) {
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
		VideoHolder holder;
		if (convertView == null) {
			holder = new VideoHolder();
			// Inflating against the parent without attaching lets the root's layout_* attributes
			// apply inside the list.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ordered_user_info_item, parent, false);

			holder.talentLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.talent_item_ll);
			holder.headIconImg = (ImageView) convertView
					.findViewById(R.id.head_icon_img);
			holder.userNameTv = (TextView) convertView
					.findViewById(R.id.talent_name_tv);
			holder.checkbox = (CheckBox) convertView
					.findViewById(R.id.daren_checkbox);

			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}
		final OrderedUserInfo userInfo = list.get(position);
		// The avatar is requested on every bind, with no check against a previously shown URL.
		ImageLoaderDisplay.displayheadIconRoundedCorner(
				userInfo.getHeadIcon(), holder.headIconImg);
		holder.userNameTv.setText(userInfo.getUserName());
		// The state comes from the model, so a recycled row does not carry over the previous
		// item's tick.
		holder.checkbox.setChecked(userInfo.isSelected());
		// A click listener is not triggered by the setChecked call above, so binding never reports
		// a change. Each bind replaces the listener so that it captures this row's entry.
		holder.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				userInfo.setSelected(cb.isChecked());
				if (changeListener != null) {
					changeListener.onChange(cb.isChecked(), userInfo);
				}

			}
		});
		// Visibility is set on every bind, so a change of the flag shows once the rows are
		// refreshed.
		if (showCheckbox)
			holder.checkbox.setVisibility(View.VISIBLE);
		else
			holder.checkbox.setVisibility(View.GONE);

		return convertView;
	}

	public boolean isShowCheckbox() {
		return showCheckbox;
	}

	/**
	 * Read only in getView, so visible rows change only after they are rebound.
	 */
	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}

	private class VideoHolder {
		LinearLayout talentLinearLayout;// item整个布局
		ImageView headIconImg;// 达人头像
		TextView userNameTv;// 达人姓名
		CheckBox checkbox;
	}

	/**
	 * Receives the new checked state after the entry's selected flag has been set.
	 */
	public interface ChangeListener {
		public void onChange(boolean isSelected, OrderedUserInfo userInfo);
	}

	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
}
