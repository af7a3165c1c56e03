/*
 * Supplies one cell per MyRcGift in the given list, showing the gift image and its count. The
 * image is loaded by URL through the shared ImageLoader instance. Cells are recycled through the
 * VideoHolder kept in each view's tag, so only the image and the count are rebound per position.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.dom.MyRcGift;
import com.yd.paoba.widget.AutoHeightImageView;
import com.zennolia.paoba.R;

import java.util.List;

/**
 * 主页礼物的适配器
 */

public class ZoneMyRcGiftAdapter extends BaseAdapter {

	/**
	 * 选中监听器
	 * 
	 */
	public interface ChangeListener {
		void onChange(boolean isSeleted, OrderedUserInfo user);
	}

	// 上下文对象
	private Context context;

	// 礼物数据
	private List<MyRcGift> list;
	

	/**
	 * 构造器
	 * 
	 * @param context
	 * @param list
	 */
	public ZoneMyRcGiftAdapter(Context context, List<MyRcGift> list) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(final int pos, View cv, ViewGroup parent) {
		VideoHolder holder;
		if (cv == null) {
			holder = new VideoHolder();
			cv = LayoutInflater.from(context).inflate(
					R.layout.zone_rc_gift_item, parent,false);
			holder.giftiv = (AutoHeightImageView) cv
					.findViewById(R.id.zone_rc_gift_iv);
			holder.giftNum=(TextView)cv.findViewById(R.id.zone_rcgift_num_tv);
			// The ratio is set once, when the cell is inflated; recycled cells keep it.
			holder.giftiv.setRatio(1.0f);
			cv.setTag(holder);
		} else {
			holder = (VideoHolder) cv.getTag();
		}
		MyRcGift myRcGift =list.get(pos);
		// The image is requested again for this position's URL on every bind, so a recycled cell
		// does not keep the previous gift's picture.
		ImageLoader.getInstance().displayImage(myRcGift.getGigtImgUrl(),holder.giftiv);
		// A count of 3 displays as x3.
		holder.giftNum.setText("x"+myRcGift.getGiftNum());
		return cv;
	}
	

	/**
	 * 布局装载器
	 */
	private class VideoHolder {
		AutoHeightImageView giftiv;
		TextView giftNum;
		
	}

}
