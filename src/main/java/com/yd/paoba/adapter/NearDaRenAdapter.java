/*
 * Binds a list of TalentUser records to rows inflated from near_daren_item and reuses row views
 * through a ViewHolder kept in each view's tag. getView fills the avatar, name, star badge,
 * introduction, an online-and-distance line and a strip of interest tags taken from the user's
 * interest list. The list is kept by reference, so count, items and rows all read the caller's
 * current contents.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yd.paoba.dom.Intertem;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.List;

public class NearDaRenAdapter extends BaseAdapter {
	
	/**
	 * Held by reference, not copied: getCount, getItem and getView all index into the caller's
	 * live list.
	 */
	private List<TalentUser> talentUsers;
	private Context mContext;
	
	public NearDaRenAdapter(List<TalentUser> talentUsers,Context pContext){
		this.talentUsers = talentUsers;
		mContext = pContext;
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
		// The row id is just the position, so ids do not follow an item when the list is
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a freshly inflated row runs the view lookups and icon sizing; a recycled row gets
		// its holder back from the tag set below.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.near_daren_item, parent,false);
			
			holder.icon = (ImageView) convertView.findViewById(R.id.near_daren_iv);
			holder.nickName = (TextView) convertView.findViewById(R.id.nick_name_tv);
			holder.sign = (TextView) convertView.findViewById(R.id.sign_tv);
			holder.stateDistance = (TextView) convertView.findViewById(R.id.state_distance_tv);
			holder.interestTemLl = (LinearLayout) convertView.findViewById(R.id.interest_tem_ll);
			holder.star = (ImageView) convertView.findViewById(R.id.iv_star);
			
			// The avatar is made square at one fifth of the screen width, e.g. a 1080 px wide
			// screen gives 216 x 216. This is done once per inflated row because it does not
			// depend on the item.
			android.view.ViewGroup.LayoutParams lp = holder.icon.getLayoutParams();
			int w = mContext.getResources().getDisplayMetrics().widthPixels;
			lp.height = w/5;
			lp.width = lp.height;
			holder.icon.setLayoutParams(lp);
			
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		TalentUser talentUser = talentUsers.get(position);
		String distance = talentUser.getDistance();
		// Only the exact value "Y" counts as online; null or any other value shows the offline
		// label. The text is the label, "|", then the distance string as given.
		if("Y".equals(talentUser.getIsOnline())){
			holder.stateDistance.setText("在线"+ "|" + distance);
		}else{
			holder.stateDistance.setText("离线"+ "|" + distance);
		}
		// The avatar URL is stored in the image view's tag, so a recycled row bound again to the
		// same URL skips reloading. A missing tag or a different URL starts a new load.
		if(holder.icon.getTag() == null || !(holder.icon.getTag().equals(talentUser.getHeadIcon()))){
			ImageLoader.getInstance().displayImage(talentUser.getHeadIcon(), holder.icon, ImageLoaderDisplay.squareOptions);
			holder.icon.setTag(talentUser.getHeadIcon());
		}
		holder.nickName.setText(talentUser.getName());
		// Visibility is set in both branches because a recycled row may still show the previous
		// user's badge. GONE removes the badge's space.
		if(talentUser.getIsStar() == 1){
			holder.star.setVisibility(View.VISIBLE);
			holder.star.setImageResource(R.drawable.star_sign);
		}else {
			holder.star.setVisibility(View.GONE);
		}
		holder.sign.setText(talentUser.getDarenIntroduce());
		// The interest list must not be null. Each entry fills one existing child of
		// interest_tem_ll, which must be a TextView; no children are created here. Type "inter"
		// gets the p_m_p background and every other type gets p_m_p1.
		List<Intertem> mIntertems = talentUser.getIntersettemList();
		int size = mIntertems.size();
		if(size > 0){
			holder.interestTemLl.setVisibility(View.VISIBLE);
			for(int i = 0;i < size;i++){
				Intertem intertema = mIntertems.get(i);
				holder.interestTemLl.getChildAt(i).setVisibility(View.VISIBLE);
				((TextView)holder.interestTemLl.getChildAt(i)).setText(intertema.getName().trim());
				if("inter".equals(intertema.getType())){
					holder.interestTemLl.getChildAt(i).setBackgroundResource(R.drawable.p_m_p);
				}else {
					holder.interestTemLl.getChildAt(i).setBackgroundResource(R.drawable.p_m_p1);
				}
		    }
			// Leftover children are hidden so a recycled row drops tags from its previous user,
			// e.g. 2 tags in a strip of 4 children hides children 2 and 3. INVISIBLE keeps their
			// space.
			for(int i = size;i < holder.interestTemLl.getChildCount();i++){
				holder.interestTemLl.getChildAt(i).setVisibility(View.INVISIBLE);
			}
		}else{
			// With no tags the whole strip is INVISIBLE, which keeps its space in the row.
			holder.interestTemLl.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}
	
	/**
	 * Caches the looked-up child views of one row so rebinding skips findViewById.
	 */
	class ViewHolder{
		ImageView icon;
		TextView nickName;
		TextView sign;
		TextView stateDistance;
		LinearLayout interestTemLl;
		ImageView star;
	}
}
