/*
 * Pages over ZonePagerImage items. Each page is inflated, its image loaded with the big-image
 * options, added to the container, and removed again in destroyItem. The page view is itself the
 * key object that isViewFromObject compares. Pages of type "video" show the play mark and open
 * PlayActivity with the play URL and "isSetPlayListener" set to "0"; other types hide the mark and
 * get no click handler.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yd.paoba.PlayActivity;
import com.yd.paoba.dom.ZonePagerImage;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.ArrayList;

/**
 * The zone's top pictures; a "video" page shows a play mark and plays its video when tapped.
 */
public class ZonepicAdater extends PagerAdapter {
	private Context context;
	private ArrayList<ZonePagerImage> list;

	public ZonepicAdater(Context context, ArrayList<ZonePagerImage> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so identity is the right test here.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching so the container's layout params apply; the view is added
		// explicitly below and must be removed in destroyItem.
		View view = LayoutInflater.from(context).inflate(R.layout.zone_pic_item, container, false);
		ImageView iv = (ImageView) view.findViewById(R.id.zone_pic_iv);
		View play = view.findViewById(R.id.zone_pic_play);
		final ZonePagerImage image = list.get(position);
		ImageLoader.getInstance().displayImage(image.getImageUrl(), iv, ImageLoaderDisplay.bigImageOptions);
		// The type must be exactly "video"; any other value, including null, goes to the else
		// branch.
		if ("video".equals(image.getType())) {
			play.setVisibility(View.VISIBLE);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PlayActivity.class);
					intent.putExtra("videoSdAddress", image.getPlayUrl());
					intent.putExtra("isSetPlayListener", "0");
					context.startActivity(intent);
				}
			});
		} else {
			play.setVisibility(View.GONE);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
