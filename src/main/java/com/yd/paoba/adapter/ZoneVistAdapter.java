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
import com.yd.paoba.dao.ZoneRecentVist;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.List;

/**
 * 最近来访
 */
public class ZoneVistAdapter extends BaseAdapter {

	// 上下文对象
	Context context;

	// 来访数据
	List<ZoneRecentVist> list;

	// 是否显示复选框
	private boolean showCheckbox ;
	
	/**
	 * 选中监听器
	 *
	 */
	public interface ChangeListener{
		/**
		 * Called after the visit's own selected flag is already updated.
		 */
		void onChange(boolean isSeleted, ZoneRecentVist info);
	}
	
	/**
	 * May stay null; checkbox clicks then only update the item.
	 */
	private ChangeListener changeListener;
	

	// 布局装载器对象
	class ViewHolder {
		private ZoneRecentVist recentVist;
		private TextView tvGrade;
		private TextView tvNickName;
		private ImageView ivIcon;
		private ImageView ivGradeIcon;
		private TextView timeTv;
		private ImageView isRed;
		private TextView contentTv;
		CheckBox checkbox;
	}

	/**
	 * 构造器
	 * 
	 * @param list
	 * @param context
	 */
	public ZoneVistAdapter(List<ZoneRecentVist> list, Context context) {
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
		// The position is the id, so ids shift when visits are added or removed.
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// 装载数据
		ViewHolder vh;
		// 缓存数据
		if (cv == null) {
			vh = new ViewHolder();
			// Inflated without a parent, so the root layout_* attributes of the XML are ignored.
			cv = LayoutInflater.from(context).inflate(R.layout.zone_vist_item,
					null);
			vh.tvGrade = (TextView) cv.findViewById(R.id.zone_vist_vip_tv);
			vh.tvNickName = (TextView) cv.findViewById(R.id.zone_vist_name_tv);
			vh.ivIcon = (ImageView) cv.findViewById(R.id.zone_visit_head_icon_iv);
			vh.ivGradeIcon = (ImageView) cv
					.findViewById(R.id.zone_vist_grade_icon_iv);
			vh.timeTv = (TextView) cv.findViewById(R.id.zone_vist_message_time);
			vh.isRed = (ImageView) cv.findViewById(R.id.zone_visit_isred_iv);
			vh.contentTv = (TextView) cv
					.findViewById(R.id.zone_vist_message_tv);
			vh.checkbox=(CheckBox)cv.findViewById(R.id.zone_vist_chk);
			cv.setTag(vh);
		} else {
			vh = (ViewHolder) cv.getTag();
		}
		// 设置数据
		final ZoneRecentVist recentVist = list.get(position);
		
		vh.timeTv.setText(DateUtil.dateParse(recentVist.getDt()));
		vh.contentTv.setText(recentVist.getMessage());
		final ViewHolder holder = vh;
		holder.recentVist = recentVist;
		// Nickname, grade and avatar arrive through the callback and are written into the holder
		// captured above.
		ChatClient.getInstance().requestUserInfo(recentVist.getUserId(),new GetChatUserInfoCallback() {	
			@Override
			public void onSuccess(ChatUserInfo chatUserInfo_) {
					if (holder.recentVist != recentVist) {
						return;
					}
					// A grade of 0 or below hides the VIP icon and text. Otherwise the text reads
					// "VIP" plus the grade, e.g. 2 gives "VIP2".
					if (chatUserInfo_.getGrade() <= 0) {
						holder.ivGradeIcon.setVisibility(View.GONE);
						holder.tvGrade.setVisibility(View.GONE);
					} else {
						holder.ivGradeIcon.setVisibility(View.VISIBLE);
						holder.tvGrade.setVisibility(View.VISIBLE);
						holder.tvGrade.setText("VIP" + chatUserInfo_.getGrade());
					}
					holder.tvNickName.setText(chatUserInfo_.getUserName());
					// The avatar URL is stored as the tag to skip reloading an unchanged image. A
					// null getHeadicon would fail here.
					if(!chatUserInfo_.getHeadicon().equals(holder.ivIcon.getTag())){
						ImageLoaderDisplay.displayheadIconRoundedCorner(chatUserInfo_.getHeadicon(), holder.ivIcon);
						holder.ivIcon.setTag(chatUserInfo_.getHeadicon());
					}
				}
			
			@Override
			public void onLoaded(ChatUserInfo chatUserInfo_) {
				// Locally held info goes through the same path as a fresh reply.
				onSuccess(chatUserInfo_);
			}
			
			@Override
			public void onError(String errorCode) {
				if (holder.recentVist != recentVist) {
					return;
				}
				holder.ivGradeIcon.setVisibility(View.GONE);
				holder.tvGrade.setVisibility(View.GONE);
				holder.tvNickName.setText("");
				holder.ivIcon.setImageDrawable(null);
				holder.ivIcon.setTag(null);
			}
		});
		// The dot shows only when unread count is above zero.
		if (recentVist.getUnreadCount() > 0) {
			vh.isRed.setVisibility(View.VISIBLE);
			vh.isRed.setBackgroundResource(R.drawable.rose_red_dot);
		} else {
			vh.isRed.setVisibility(View.GONE);
		}
		
		if(showCheckbox){
			vh.checkbox.setVisibility(View.VISIBLE);
		}else{
			vh.checkbox.setVisibility(View.GONE);
		}
		
		// Restored on every bind, because a recycled checkbox still shows the previous row's
		// state.
		vh.checkbox.setChecked(recentVist.isSelected());
		// A click listener is used so that the setChecked above does not report a change.
		vh.checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox checkBox=(CheckBox)v;
				recentVist.setSelected(checkBox.isChecked());
				if(changeListener!=null){
					changeListener.onChange(checkBox.isChecked(), recentVist);
				}
				
			}
		});
		
		return cv;
	}



	public boolean isShowCheckbox() {
		return showCheckbox;
	}



	/**
	 * Affects rows bound afterwards. Call notifyDataSetChanged to update visible ones.
	 */
	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}



	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	
	

}
