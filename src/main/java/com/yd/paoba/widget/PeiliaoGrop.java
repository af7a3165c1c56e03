/*
 * A custom ViewGroup that lays out six inflated user tiles as a fixed mosaic: one large square at
 * top left, two small squares stacked on its right, and three small squares in a row below.
 * initView inflates the six tiles once and keeps them in arrayList, each tagged with a ViewHolder
 * that records its index. onMeasure and onLayout derive the same sizes from the width the parent
 * gives, and the group's height equals its width. showpic binds TalentUser entries to the tiles in
 * order and makes each tile open ZoneActivityNew for its user.
 */
package com.yd.paoba.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.util.DensityUtil;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class PeiliaoGrop extends ViewGroup {
	/**
	 * Gap between tiles, 8 dp converted to pixels.
	 */
	private int space;
	private View inflate;
	private ArrayList<View> arrayList;
	private Context context;
	/**
	 * Full screen width, read once in initView; only showpic uses it, while measure and layout use
	 * the width from the parent.
	 */
	private int widthAll;
	private LinearLayout kbLL;

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int WidthAll;
		WidthAll = getMeasuredWidth();
		// Worked sizes, if dip2px(16) gives 48 and dip2px(8) gives 24, on a 1080 px measured
		// width: width = 1032 * 2 / 3 + 24 = 712 and small side = (712 - 24) / 2 = 344. The right
		// column then starts at x 736 and ends at 1080, and the bottom row spans y 736 to 1080,
		// filling the square exactly.
		int width = (WidthAll - DensityUtil.dip2px(16)) * 2 / 3 + space;
		int height = width;
		int imageRightHeight = (height - space) / 2;
		int imageRightwidth = imageRightHeight;
		// Only indexes 0 to 5 are placed; tile 5 sits at the third column of the bottom row, at x
		// 2 * space + 2 * small side.
		for (int i = 0; i < arrayList.size(); i++) {
			View view = arrayList.get(i);
			switch (i) {
			case 0:
				view.layout(0, 0, width, height);
				break;
			case 1:
				view.layout(space + width, 0, space + width + imageRightwidth,
						imageRightHeight);
				break;
			case 2:
				view.layout(space + width, space + imageRightHeight, space
						+ width + imageRightwidth, space + imageRightHeight * 2);
				break;
			case 3:
				view.layout(0, space + height, imageRightwidth, space + height
						+ imageRightHeight);
				break;
			case 4:
				view.layout(space + imageRightwidth, space + height, space
						+ imageRightwidth * 2, space + imageRightHeight
						+ height);
				break;
			case 5:
				view.layout(space * 2 + imageRightwidth * 2, space * 2
						+ imageRightHeight * 2, space * 2 + imageRightwidth * 3,
						space * 2 + imageRightHeight * 3);
				break;

			default:
				break;
			}
		}
	}

	public PeiliaoGrop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public PeiliaoGrop(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public PeiliaoGrop(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public void initView() {
		space = DensityUtil.dip2px(8);
		// The context must be an Activity, because it is cast to reach the window manager for the
		// display width.
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		widthAll = dm.widthPixels;
		arrayList = new ArrayList<View>();
		for (int i = 0; i < 6; i++) {
			ViewHolder vh = (ViewHolder) new ViewHolder();
			inflate = View.inflate(getContext(), R.layout.clickdaren_item, null);
			vh.ll = (LinearLayout) inflate.findViewById(R.id.ll);
			vh.imgNewIcon = (AutoHeightImageView) inflate.findViewById(R.id.iv_new_daRen);
			vh.isOnLine = (TextView) inflate.findViewById(R.id.is_online_iv);
			vh.location = (TextView) inflate.findViewById(R.id.tv_new_daren_location);
			vh.star = (ImageView) inflate.findViewById(R.id.iv_star);
			vh.imgNewIcon.setRatio(1);
			// The index stored in the tag lets each tile's click listener find its user in the
			// bound list.
			vh.i = i;
			arrayList.add(inflate);
			inflate.setTag(vh);
			addView(inflate);

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int space = DensityUtil.dip2px(8);
		int widthAll = MeasureSpec.getSize(widthMeasureSpec);
		int width = (widthAll - DensityUtil.dip2px(16)) * 2 / 3 + space;
		int height = width;
		int imageRightHeight = (height - space) / 2;
		int imageRightwidth = imageRightHeight;
		// Each tile is measured to an exact size, large for index 0 and small for the rest,
		// matching the bounds onLayout gives it.
		for (int i = 0; i < 6; i++) {
			View view = arrayList.get(i);
			ViewHolder vh = (ViewHolder) view.getTag();
			if (i == 0) {
				view.measure(MeasureSpec.makeMeasureSpec(width,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						height, MeasureSpec.EXACTLY));
			} else {
				view.measure(MeasureSpec.makeMeasureSpec(imageRightwidth,
						MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
						imageRightHeight, MeasureSpec.EXACTLY));
			}

			int iswidth = vh.isOnLine.getWidth();
			int isheight = vh.isOnLine.getHeight();
			vh.isOnLine.measure(iswidth, isheight);

		}
		// Reports a square, width by width, which is the height the mosaic fills when sizes are
		// computed as above.
		int widthSide = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(widthSide, widthSide);
	}

	public void showpic(final List<TalentUser> talentUsers, final String source) {
		// Badge sizes come from the screen width, so they line up with the laid-out tiles only
		// when the group spans the screen. At 1080 px with the same dp values: 712 / 6 = 118 px on
		// the large tile and 344 / 6 = 57 px on the others.
		int width = (widthAll - DensityUtil.dip2px(16)) * 2 / 3 + space;
		int imageRightHeight = (width - space) / 2;
		// Entries are bound to tiles by position, so the list may hold at most six users; tiles
		// past the end of a shorter list keep what they showed before.
		for (int i = 0; i < talentUsers.size(); i++) {
			TalentUser talentUser = talentUsers.get(i);
			View view = arrayList.get(i);
			final ViewHolder vh = (ViewHolder) view.getTag();
			if (talentUsers != null && talentUsers.size() > i) {
				if ("Y".equals(talentUser.getIsOnline())) {
					vh.isOnLine.setText("在线");
				} else {
					vh.isOnLine.setText("离线");
				}
				android.view.ViewGroup.LayoutParams layoutParams = vh.star.getLayoutParams();
				if (i == 0) {
					layoutParams.width = width / 6;
				}else {
					layoutParams.width = imageRightHeight / 6;
				}
				layoutParams.height = layoutParams.width;
				vh.star.setLayoutParams(layoutParams);
				if (talentUser.getIsStar() == 1) {
					vh.star.setVisibility(View.VISIBLE);
				} else {
					vh.star.setVisibility(View.GONE);
				}
				vh.location.setText(talentUser.getDistance());
				vh.ll.setBackgroundResource(R.drawable.room_bg);
				// The image view's tag holds the last loaded head-icon URL, so rebinding the same
				// user skips reloading the image.
				if (vh.imgNewIcon.getTag() == null || !vh.imgNewIcon.getTag().equals(talentUser.getHeadIcon())) {
					ImageLoader.getInstance().displayImage(
							talentUser.getHeadIcon(), vh.imgNewIcon,
							ImageLoaderDisplay.squareOptions);
					vh.imgNewIcon.setTag(talentUser.getHeadIcon());
				}
			} else {
				vh.imgNewIcon.setImageBitmap(null);
			}
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the index from the clicked tile's tag and looks the user up in the list
				// captured by this showpic call.
				ViewHolder vh = (ViewHolder) v.getTag();
				int i = vh.i;
				LinkedHashMap<String, String> data0 = new LinkedHashMap<String, String>();
				data0.put("userId", talentUsers.get(i).getUserId());
				startZoneActivity(talentUsers.get(i).getUserId(), source);
			}
		});

	}
	}

	/**
	 * Passes the user id and the caller's source string as extras; starting from getContext()
	 * relies on the Activity context required by initView.
	 */
	public void startZoneActivity(String userId, String source) {
		Intent intent = new Intent(getContext(), ZoneActivityNew.class);
		intent.putExtra("userId", userId);
		intent.putExtra("source", source);
		getContext().startActivity(intent);
	}

	class ViewHolder {

		AutoHeightImageView imgNewIcon;
		private TextView isOnLine;
		private TextView location;
		private LinearLayout ll;
		private ImageView star;
		private int i;

	}

}
