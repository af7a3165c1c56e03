/*
 * Binds a gift list into rows with an image, a name, a count, an info line and a use button. The
 * gift whose id matches SystemData's online gift shows the create marker and the time string set
 * through setTime. Other gifts show an upgrade value or remaining validity. What the button says
 * and whether it shows depend on the source string. A tap passes the gift to the listener set
 * through setOnGiftUseListener.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.room.data.Gift;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

import java.util.List;

public class MyGiftAdapter extends BaseAdapter {

	private Context context;
	private List<Gift> list;
	private String source;
	/**
	 * Shown only on the online gift's row; setting it does not refresh the list, so the caller
	 * must call notifyDataSetChanged.
	 */
	private String time;
	public MyGiftAdapter(Context context, List<Gift> list, String source){
		this.list = list;
		this.context = context;
		this.source = source;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.my_gift_item, parent, false);
			holder.giftImage = (ImageView) convertView.findViewById(R.id.gift_image);
			holder.giftName = (TextView) convertView.findViewById(R.id.gift_name);
			holder.giftUpgrade = (TextView) convertView.findViewById(R.id.gift_upgrade);
			holder.giftCount = (TextView) convertView.findViewById(R.id.gift_count);
			holder.giftUseBtn = (Button) convertView.findViewById(R.id.gift_use_btn);
			holder.gift_create = (TextView)convertView.findViewById(R.id.gift_create);
			holder.gift_create = (TextView)convertView.findViewById(R.id.gift_create);
			convertView.setTag(holder);
		} else {
			holder = (VideoHolder) convertView.getTag();
		}
		final Gift gift = (Gift)list.get(position);
		// The image URL is kept in the view's tag and the image is reloaded only when it differs;
		// on a fresh view the tag is null, so the first bind always loads.
		if(!gift.getImage().equals(holder.giftImage.getTag())){
			ImageLoaderDisplay.displayRoundedCornerNoBlackground(gift.getImage(), holder.giftImage);
			holder.giftImage.setTag(gift.getImage());
		}
		holder.giftName.setText(gift.getName());
		holder.giftCount.setText("x "+gift.getNum());
		// Hidden by default on each bind, so a recycled row does not keep the marker from a
		// previous online gift.
		holder.gift_create.setVisibility(View.GONE);
		// The online-gift check comes first, so a matching gift shows the time string instead of
		// its upgrade or validity text.
		if (SystemData.getInstance().getGiftOnLine().getGiftId().equals(gift.getId())) {
			holder.gift_create.setVisibility(View.VISIBLE);
			if (!StringUtil.isEmpty(time)) {
				holder.giftUpgrade.setText(time);
			}else {
				holder.giftUpgrade.setText("");
			}

		}
		else if ("gift".equals(gift.getType())) {
			if (gift.getUpgrade()>0) {
				holder.giftUpgrade.setText("升级值："+gift.getUpgrade());
			}else {
				holder.giftUpgrade.setText("");
			}
		}else if ("car".equals(gift.getType())) {
			if (!StringUtil.isEmpty(gift.getValiDate())) {
				// Shows the days left as computed by DateUtil.getLeftDate; an empty date shows the
				// no-expiry label instead.
				holder.giftUpgrade.setText("有效期："+DateUtil.getLeftDate(gift.getValiDate())+"天");
			}else {
				holder.giftUpgrade.setText("有效期:无期");
			}

		}
		// Calls the listener only when one has been set; with no listener, taps do nothing.
		holder.giftUseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (onGiftUseListener != null) {
					onGiftUseListener.onUse(gift);
				}
			}
		});
		// In the zone only car rows keep a visible button; the equipped car's button shows "已装备"
		// and gets a listener that does nothing, replacing the onUse one.
		if ("zone".equals(source)) {// in the zone only cars get a button
			if ("car".equals(gift.getType())) {
				if (gift.getId().equals(UserData.getInstance().getUserData().getEquipId())) {
					holder.giftUseBtn.setText("已装备");
					holder.giftUseBtn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
				}else {
					holder.giftUseBtn.setText("马上装备");
				}
				holder.giftUseBtn.setVisibility(View.VISIBLE);
			}else {
				holder.giftUseBtn.setVisibility(View.GONE);
			}
		
		}else {
			// Outside the zone the button shows only for gift-type items whose count is above
			// zero, so a gift with count 0 gets no button.
			if ("gift".equals(gift.getType())&&gift.getNum()>0) {
				holder.giftUseBtn.setText("马上使用");
				holder.giftUseBtn.setVisibility(View.VISIBLE);
			}else {
				holder.giftUseBtn.setText("");
				holder.giftUseBtn.setVisibility(View.GONE);
			}
		}
		
		return convertView;
	}

	private OnGiftUseListener onGiftUseListener;
	
	public void setTime(String time) {
		this.time = time;
	}


	public void setOnGiftUseListener(OnGiftUseListener onGiftUseListener) {
		this.onGiftUseListener = onGiftUseListener;
	}
	public interface OnGiftUseListener{
		void onUse(Gift gift);
	}
	private class VideoHolder{
		private ImageView giftImage;
		private TextView giftName;
		private TextView gift_create;
		private TextView giftUpgrade;
		private TextView giftCount;
		private Button giftUseBtn;
	}
}
