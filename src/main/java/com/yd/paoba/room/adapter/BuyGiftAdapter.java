/*
 * Binds a list of gifts to store rows, each showing an icon, a name, a K-coin price, a second line
 * and a buy button. The owning fragment creates the adapter over a list it fills later, and it may
 * set the buy listener before or after any rows are bound. The listener field is read only at
 * click time, so a listener set late still reaches rows already on screen. giftType picks the
 * second line: for 3 it shows a validity period, for any other value it shows the upgrade value.
 */
package com.yd.paoba.room.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.room.activity.GiftStoreActivity;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

import java.util.List;

public class BuyGiftAdapter extends BaseAdapter {
	/**
	 * May stay null, in which case buy clicks do nothing.
	 */
	private GiftStoreActivity.OnBuyClickListener listener;
	/**
	 * Held by reference, so items the owner adds here appear after notifyDataSetChanged.
	 */
	private List<Gift> list;
	/**
	 * Also forwarded unchanged to the listener on every buy click.
	 */
	private int giftType;
	private Context context;

	public BuyGiftAdapter(List<Gift> list, Context mContext, int giftType) {
		this.list = list;
		this.giftType = giftType;
		this.context = mContext;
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
		// Fetched before the recycle branch because both paths bind the same gift.
		final Gift gift = (Gift) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.fragment_flower_love_item, null);
			holder.ivFlowerLoveIcon = (ImageView) convertView
					.findViewById(R.id.iv_flower_love);
			holder.tvFlowerLoveName = (TextView) convertView
					.findViewById(R.id.tv_flower_love_name);
			holder.tvFlowerLoveUpgrade = (TextView) convertView
					.findViewById(R.id.tv_flower_love_upgrade);
			holder.tvFlowerLovePoint = (TextView) convertView
					.findViewById(R.id.tv_flower_love_point);
			holder.btnFlowerLoveBuy = (Button) convertView
					.findViewById(R.id.btn_flower_love_buy);
			holder.ivFlowerLoveTag = (ImageView) convertView
					.findViewById(R.id.iv_flower_love_tag);
			// The holder rides on the row view, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only reload the icon when the recycled view shows a different image
		if (!gift.getImage().equals(holder.ivFlowerLoveIcon.getTag())) {
			ImageLoaderDisplay.displayRoundedCornerNoBlackground(
					gift.getImage(), holder.ivFlowerLoveIcon);
			holder.ivFlowerLoveIcon.setTag(gift.getImage());
		}

		holder.tvFlowerLoveName.setText(gift.getName());
		holder.tvFlowerLovePoint.setText(gift.getPoint() + "K币");
		// For example, with giftType 3 and a validity of "30", the line shows the validity label
		// followed by 30 and the days unit.
		if (giftType == 3) {
			if (!StringUtil.isEmpty(gift.getValiDate())) {
				holder.tvFlowerLoveUpgrade.setText("有效期："
						+ gift.getValiDate() + "天");
			} else {
				holder.tvFlowerLoveUpgrade.setText("有效期:无期");
			}
		} else {
			holder.tvFlowerLoveUpgrade.setText("升级值：" + gift.getUpgrade());
		}
		// A new listener is set on every bind, so a recycled button buys the gift now shown rather
		// than the one it showed before.
		holder.btnFlowerLoveBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					int update = gift.getUpgrade();
					listener.onClick(gift.getId(), update, gift.getImage(),
							gift.getType(), gift.getName(), gift.getPoint(),
							giftType);
				}
			}
		});
		return convertView;
	}

	public class ViewHolder {

		private ImageView ivFlowerLoveIcon;
		private TextView tvFlowerLoveName;
		private TextView tvFlowerLoveUpgrade;
		private TextView tvFlowerLovePoint;
		private Button btnFlowerLoveBuy;
		private ImageView ivFlowerLoveTag;

	}

	public void setOnBuyClickListener(GiftStoreActivity.OnBuyClickListener listener) {
		this.listener = listener;
	}
}
