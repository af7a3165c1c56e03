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
import com.yd.paoba.dao.WantImg;
import com.yd.paoba.dom.ChatUserInfo;
import com.yd.paoba.util.DateUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.List;

/**
 * List of WantImg rows on the zone_vist_item layout: nickname, VIP grade, time, message, unread
 * dot and an optional selection checkbox.
 */
public class WantImgAdapter extends BaseAdapter {

	// 上下文对象
	Context context;

	// 列表数据
	List<WantImg> list;

	// 是否显示复选框
	private boolean showCheckbox ;
	
	/**
	 * 选中监听器
	 *
	 */
	public interface ChangeListener{
		/**
		 * Called after the item's own selected flag is already updated.
		 */
		void onChange(boolean isSeleted, WantImg info);
	}
	
	private ChangeListener changeListener;
	

	// 布局装载器对象
	class ViewHolder {
		private WantImg recentVist;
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
	public WantImgAdapter(List<WantImg> list, Context context) {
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
		// The position is the id, so ids shift when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		// 装载数据
		ViewHolder vh;
		// 缓存数据
		if (cv == null) {
			vh = new ViewHolder();
			// With a null parent, the root layout_* attributes of the XML are not applied.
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
		final WantImg recentVist = list.get(position);
		
		vh.timeTv.setText(DateUtil.dateParse(recentVist.getDt()));
		vh.contentTv.setText(recentVist.getMessage());
		final ViewHolder holder = vh;
		holder.recentVist = recentVist;
		// Nickname, grade and avatar are filled in later by the callback, into the holder captured
		// here.
		ChatClient.getInstance().requestUserInfo(recentVist.getUserId(),new GetChatUserInfoCallback() {	
			@Override
			public void onSuccess(ChatUserInfo chatUserInfo_) {
					if (holder.recentVist != recentVist) {
						return;
					}
					// A grade of 0 or below hides both VIP views. Otherwise the text is "VIP" plus
					// the grade, e.g. 3 gives "VIP3".
					if (chatUserInfo_.getGrade() <= 0) {
						holder.ivGradeIcon.setVisibility(View.GONE);
						holder.tvGrade.setVisibility(View.GONE);
					} else {
						holder.ivGradeIcon.setVisibility(View.VISIBLE);
						holder.tvGrade.setVisibility(View.VISIBLE);
						holder.tvGrade.setText("VIP" + chatUserInfo_.getGrade());
					}
					holder.tvNickName.setText(chatUserInfo_.getUserName());
					// The avatar URL is kept as the tag, so the image reloads only when the URL
					// differs. getHeadicon must not return null here.
					if(!chatUserInfo_.getHeadicon().equals(holder.ivIcon.getTag())){
						ImageLoaderDisplay.displayheadIconRoundedCorner(chatUserInfo_.getHeadicon(), holder.ivIcon);
						holder.ivIcon.setTag(chatUserInfo_.getHeadicon());
					}
				}
			
			@Override
			public void onLoaded(ChatUserInfo chatUserInfo_) {
				// Cached info is handled the same as a fresh result.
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
		
		// The checked state is restored from the item on every bind, since the checkbox is reused
		// across rows.
		vh.checkbox.setChecked(recentVist.isSelected());
		// A click listener, not a change listener, so the setChecked call above never fires it.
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
	 * Takes effect on the next getView. Visible rows need notifyDataSetChanged.
	 */
	public void setShowCheckbox(boolean showCheckbox) {
		this.showCheckbox = showCheckbox;
	}



	public void setChangeListener(ChangeListener changeListener) {
		this.changeListener = changeListener;
	}
	
	

}
