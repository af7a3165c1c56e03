/*
 * Draws a square avatar with a VIP badge strip laid over its bottom edge. onMeasure makes both
 * children as wide as the smaller of the given width and height, and onLayout places the badge
 * over the last rows of the avatar. The avatar shows a placeholder until a URI or a resource is
 * set.
 */
package com.yd.paoba.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

public class HeadIconView extends ViewGroup {

	private ImageView headIcon;
	private ImageView vipImg;

	public HeadIconView(Context context) {
		super(context);
		initView();
	}

	public HeadIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public HeadIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		headIcon = new ImageView(getContext()); // 头像
		headIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		headIcon.setImageResource(R.drawable.un_login_icon);
		addView(headIcon);

		vipImg = new ImageView(getContext()); // vip图片
		vipImg.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(vipImg);
	}

	public void setHeadIcon(String uri) {
		// An empty URI keeps whatever image is already shown rather than clearing it.
		if (!StringUtil.isEmpty(uri)) {
			ImageLoaderDisplay.displayheadIconRoundedCorner(uri, headIcon, 2);
		}
	}
	
	public void setHeadImageResource(int resId){
		headIcon.setImageResource(resId);
	}

	public void setVip(int grade) {
		// Looks up a drawable named zone_vip followed by the grade. getIdentifier returns 0 when
		// there is none, and then the previous badge stays.
		int drawableId = getResources().getIdentifier("zone_vip" + grade,
				"drawable", getContext().getPackageName());
		if (drawableId > 0) {
			vipImg.setImageResource(drawableId);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widht = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int max;
		if (widht > height) {
			max = height;
		} else {
			max = widht;
		}
		headIcon.measure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY));
		// The badge height is 46/281 of the side: 46 for a 281-pixel side, and 16 for a 100-pixel
		// side after integer division.
		vipImg.measure(MeasureSpec.makeMeasureSpec(max, MeasureSpec.EXACTLY),
				MeasureSpec
						.makeMeasureSpec(max * 46 / 281, MeasureSpec.EXACTLY));

		setMeasuredDimension(max, max);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		headIcon.layout(0, 0, headIcon.getMeasuredWidth(),
				headIcon.getMeasuredHeight());
		vipImg.layout(
				0,
				headIcon.getMeasuredHeight() - vipImg.getMeasuredHeight(),
				vipImg.getMeasuredWidth(),
				headIcon.getMeasuredHeight());
	}
}
