/*
 * Lays out five image views in a fixed mosaic: one large tile on the left and a two by two grid of
 * small tiles on the right, with equal gaps between them. initView creates the children once, and
 * showpic fills them from a list of video items, giving the first a larger image option.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yd.paoba.dom.VideoItem;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.ImageLoaderDisplay;

import java.util.ArrayList;
import java.util.List;

public class DiaoboGrop extends ViewGroup {

	private ArrayList<ImageView> arrayList;

	@Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int buttom = DensityUtil.dip2px(7);
		// Two columns share the width left after three gaps. For example, with a 14-pixel gap on a
		// 720-pixel view, width = (720-42)/2 = 339 and height = (int)(2.5*339/2) = 423, so each
		// small tile is 162 by 204.
		int width = (getMeasuredWidth() - DensityUtil.dip2px(21)) / 2; 
		double Ar = 2.5;
		int height = (int)(Ar * width / 2.0);

		int height_s = (height - buttom) / 2;
		int width_s = (width-buttom)/2;
		
		// Indexes 0 to 4 exist because initView always adds exactly five children before any
		// layout happens.
		arrayList.get(0).layout(buttom,buttom,width + buttom,height + buttom);
		arrayList.get(1).layout(buttom*2 + width,buttom, buttom*2 + width + width_s, buttom + height_s);
		arrayList.get(2).layout(buttom*3 + width + width_s,buttom, buttom*3 + width + width_s*2, buttom + height_s);
		arrayList.get(3).layout(buttom*2 + width, buttom*2 + (height - buttom) / 2, buttom*2 + width + width_s, buttom*2 + height_s*2);
		arrayList.get(4).layout(buttom*3 + width + width_s, buttom*2 + (height - buttom) / 2,buttom*3 + width + width_s*2, buttom*2 + height_s*2);
	}

	public DiaoboGrop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	public DiaoboGrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public DiaoboGrop(Context context) {
		super(context);
		initView();
	}

	public void initView() {
		arrayList = new ArrayList<ImageView>();
		for (int i = 0; i < 5; i++) {
			ImageView iv = new ImageView(getContext());
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
			addView(iv);
			arrayList.add(iv);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		measureChildren(widthMeasureSpec, heightMeasureSpec);
		
		// The height comes from the screen width, not the measure spec, using the same 2.5 ratio
		// as onLayout plus one gap above and one below.
		int heiget = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtil.dip2px(21);
		double Ar = 2.5;
		int height = (int)(Ar * (heiget/2) / 2.0);
		int buttom = DensityUtil.dip2px(7);
		setMeasuredDimension(widthMeasureSpec, height + buttom*2);

	}

	public void showpic(List<VideoItem> videos) {
		for (int i = 0; i < arrayList.size(); i++) {
			
			// A null or short list clears the remaining tiles, so images from an earlier call do
			// not stay visible.
			if(videos == null || videos.size() <= i){
				arrayList.get(i).setImageBitmap(null);
				continue;
			}
			
			if (0 == i) {
				ImageLoader.getInstance().displayImage(
						videos.get(i).getImageFile(), arrayList.get(i),
						ImageLoaderDisplay.darenBigOptions);
			} else {
				ImageLoader.getInstance().displayImage(
						videos.get(i).getImageFile(), arrayList.get(i),
						ImageLoaderDisplay.dbrightVerticalOptions);
			}
		}
	}

}
