/*
 * Shows TalentUser records as rows with a square avatar, an online or offline badge and a distance
 * text. Views are inflated once per row and then reused through a ViewHolder stored in the view's
 * tag. The avatar URL is also stored in the image view's tag, so a rebind with an unchanged URL
 * does not reload the image. The list is read by reference on every call.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.widget.AutoHeightImageView;
import com.zennolia.paoba.R;

import java.util.List;

/**
 * 新人秀Adapter
 *
 */
public class NewDaRenAdapter extends BaseAdapter {
	
	/**
	 * Held by reference; getCount, getItem and getView all read the caller's current list.
	 */
	private List<TalentUser> talentUsers;
	private Context mContext;
	
	public NewDaRenAdapter(List<TalentUser> talentUsers, Context mContext){
		this.talentUsers = talentUsers;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return talentUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return talentUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids are not stable across list changes.
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		
		// Lookups and the image ratio run only when a row is first inflated, because neither
		// depends on the item. Recycled rows reuse the holder.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.new_daren_show_item, parent, false);
			
			holder.imgNewIcon = (AutoHeightImageView) convertView.findViewById(R.id.iv_new_daRen);
			holder.tvLocation = (TextView) convertView.findViewById(R.id.tv_new_daren_location);
			holder.isOnLine = (TextView) convertView.findViewById(R.id.is_online_iv);
			holder.imgNewIcon.setRatio(1.0f);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		TalentUser mTalentUser = talentUsers.get(position);
		
		// Only "Y" selects the online background; null or any other value selects offline. Both
		// branches set a background, so a recycled row never keeps the old state.
		if("Y".equals(mTalentUser.getIsOnline())){
			holder.isOnLine.setBackgroundResource(R.drawable.online);
		}else{
			holder.isOnLine.setBackgroundResource(R.drawable.offline);
		}
		// The image view's tag holds the last requested URL. A load starts only when the view is
		// untagged or the URL differs.
		if(holder.imgNewIcon.getTag() == null || !(holder.imgNewIcon.getTag().equals(mTalentUser.getHeadIcon()))){
			// Passing false tells the loader not to check the view's actual measured size when it
			// decodes the image.
			ImageAware imageAware = new ImageViewAware(holder.imgNewIcon, false);
			ImageLoader.getInstance().displayImage(mTalentUser.getHeadIcon(), imageAware, ImageLoaderDisplay.squareOptions);
			holder.imgNewIcon.setTag(mTalentUser.getHeadIcon());
		}
		// The distance string is shown exactly as the server model provides it.
		holder.tvLocation.setText(mTalentUser.getDistance());
		
		return convertView;
	}
	
	 class ViewHolder{
						
		AutoHeightImageView imgNewIcon;
		TextView tvLocation;
		TextView isOnLine;
		
	}

}
