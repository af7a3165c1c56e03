/*
 * Backs a ViewPager of zoomable PhotoView pages, one per ZoneImg in the caller's list. Each page
 * loads its image URL through ImageLoaderDisplay and, unless isSHowDelite has been called, shows a
 * delete button. A delete goes through picdelete in order: a confirmation ChatDialog, then an
 * asynchronous JSON POST with the image id, then, when the reply's res equals 1, removal from the
 * list on the UI thread and a rebuild of every page. The context must be an Activity for that
 * UI-thread step, and a ThumbActivity for closing the screen when the list empties.
 */
package com.yd.paoba.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.viewpagerindicator.IconPagerAdapter;
import com.yd.paoba.ThumbActivity;
import com.yd.paoba.dom.ZoneImg;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.ChatDialog;
import com.zennolia.paoba.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoView;

public class ThumbPagerAdapter extends PagerAdapter implements
		IconPagerAdapter {

	private Context context;
	/**
	 * The constructor keeps the caller's list itself, so removals made in picdelete also change
	 * the list the caller holds.
	 */
	private List<ZoneImg> thumbs;
	private View.OnClickListener ivClickListener;
	/**
	 * When true, pages are built without the delete button; only isSHowDelite sets it, and it is
	 * read each time a page is instantiated.
	 */
	private Boolean IsDe = false;

	public ThumbPagerAdapter(Context context, ArrayList<ZoneImg> imgs) {
		this.context = context;
		this.thumbs = imgs;
	}

	/**
	 * No page has an icon for the indicator, so 0 is returned for every index.
	 */
	public int getIconResId(int index) {
		return 0;
	}

	@Override
	public int getCount() {
		return thumbs.size();
	}
	

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}


	@Override
	public Object instantiateItem(final ViewGroup container, final int position) {
		int thumbSize = thumbs.size();
		// An empty list yields null instead of a page.
		if(thumbSize == 0){
			return null;
		}
		View view =null;
		// The page is inflated unattached and then added to the container explicitly below,
		// because instantiateItem must attach the view itself.
		view = LayoutInflater.from(context).inflate(R.layout.imageview_thrumb,
					container, false);

		final ProgressBar bar = (ProgressBar) view
				.findViewById(R.id.iv_loading_bar);
        final FrameLayout iv_delete=(FrameLayout) view
				.findViewById(R.id.iv_delete);
		final PhotoView iv = (PhotoView) view.findViewById(R.id.iv_thrumb);
		
		L.d("====instantiateItem======", thumbs.get(position).getImageUrl());
		
		// The progress bar is hidden and the image shown only when loading completes; on failure
		// or cancellation nothing changes and the bar stays.
		ImageLoaderDisplay.displayBigImage(thumbs.get(position).getImageUrl(),
				iv, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {

					}

					@Override
					public void onLoadingFailed(String arg0, View arg1,
							FailReason arg2) {

					}

					@Override
					public void onLoadingComplete(String arg0, View arg1,
							Bitmap arg2) {
						bar.setVisibility(View.GONE);
						iv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});

		// The listener is read as it stands now, so setIvClickListener must be called before pages
		// are built, or those pages keep the earlier value until they are rebuilt.
		iv.setOnClickListener(ivClickListener);
		
		if(IsDe){
			iv_delete.setVisibility(View.GONE);
		}else{
			//显示删除
			iv_delete.setVisibility(View.VISIBLE);
			iv_delete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					picdelete(position);
				}
			});
		}

		container.addView(view);

		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	public void setIvClickListener(View.OnClickListener ivClickListener) {
		this.ivClickListener = ivClickListener;
	}

	@Override
	public int getItemPosition(Object object) {
		// Makes notifyDataSetChanged treat every page as gone, so all pages are recreated from the
		// current list; after deleting item 0 of 3, the old item 1 is rebuilt at index 0 with a
		// delete listener bound to 0.
		return POSITION_NONE;
	}

	private void picdelete(final int position){
		// The ZoneImg object is kept so that the later removal goes by object, not by an index
		// that could shift while the request is pending.
		final ZoneImg zoneImg=thumbs.get(position);
		if(zoneImg==null){
			return ;
		}
		final ChatDialog mDialog = new ChatDialog(context);
		mDialog.setTitle("是否删除该图片", null).setNegativeButton("确定", new View.OnClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						JSONObject object = new JSONObject();
						try {
							object.put("imageId",zoneImg.getImageId());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The request runs asynchronously, and the dialog is dismissed as soon as
						// it is queued, without waiting for the reply.
						VolleyUtils.asyPostJoRequest("http://user.service.example/user/delete/image.do",
								object.toString(), new VolleyCallBack() {
									@Override
									public void onResponse(String resp) {
										if (StringUtil.isEmpty(resp)) {
											return;
										}
										JSONObject jResp = JSONUtil.toJSONObject(resp);
										// Only a res of 1 changes anything; an empty reply or any
										// other value leaves the list and pages as they were. The
										// list change and notifyDataSetChanged are posted through
										// runOnUiThread because the adapter's data must change on
										// the UI thread.
										if(1 == JSONUtil.getInt(jResp,"res")){
											((Activity)context).runOnUiThread(new Runnable() {
												@Override
												public void run() {
													thumbs.remove(zoneImg);
													Style style = new Style.Builder()
														.setBackgroundColor(R.color.transparent_white)
														.setTextColor(R.color.black)
														.setTextSize(12).build();
													Crouton.makeText((Activity)context,"删除成功",style).show();
													notifyDataSetChanged();	
													// Closes the viewer once the last image is deleted,
													// which requires the context to be a ThumbActivity.
													if(thumbs.size()==0){
														((ThumbActivity)context).finish();
													}
												}
											});
										}

									}
								});
						mDialog.dismiss();
					}
				}).show();
	}
	/**
	 * Hides the delete button only on pages instantiated after this call, and no call here sets
	 * the flag back to false.
	 */
	public void isSHowDelite(){
		IsDe = true;
	}
}
