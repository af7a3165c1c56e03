/*
 * Shows one user's zone photos in a non-scrolling grid, loading them page by page into the imgs
 * list that backs ZoneImgGridAdapter. onCreateView reads the userId argument, registers for
 * EventBus events and builds the grid and its empty-state text; onViewCreated then fetches the
 * first page only while the list is still empty. A tap opens the full-size viewer, except the
 * fourth cell on another user's locked zone, which opens a pay dialog. A long press offers delete
 * on one's own zone or report on others'. EventBus events unlock browsing or insert a newly
 * uploaded photo at the front.
 */
package com.yd.paoba.room.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.yd.paoba.BecomMemberActivity;
import com.yd.paoba.MyPersonalActivity;
import com.yd.paoba.chat.activity.PhotoViewActivity;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.dom.ZoneImg;
import com.yd.paoba.eventbus.domain.PicMsg;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.room.activity.ZoneActivity;
import com.yd.paoba.room.adapter.ZoneImgGridAdapter;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.ChatDialog;
import com.yd.paoba.widget.NoScrollGridView;
import com.yd.paoba.widget.ZoneImgPayDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class ZoneImgFragment extends Fragment {
	public boolean isScrollBottom;
	/**
	 * Shared with the adapter, so every change here must be followed by notifyDataSetChanged.
	 * Paged results are appended, uploads are prepended, and deletions remove the pressed entry.
	 */
	private LinkedList<ZoneImg> imgs = new LinkedList<ZoneImg>();
	private ZoneImgGridAdapter adapter;
	private String TAG = "ZoneImgFragment";
	private String userId;
	private String url;
	/**
	 * One-based page number sent as pageNum. It advances only after a full page that may be
	 * browsed, or when browsing is unlocked by payment or membership.
	 */
	private int curPage = 1;
	/**
	 * A reply of exactly this many images is taken to mean more may follow. With 4, the locked
	 * cell is the last one of the first page (position 3).
	 */
	private int pageSize = 4;
	/**
	 * Loaded from DarenCart when the view is built. Set to true after a successful payment or a
	 * becomeMember event.
	 */
	private boolean isImgCanBrowse;
	private View rootView;
	private NoScrollGridView gridView;
	private Context context;
	
	/**
	 * Android recreates fragments through a public no-argument constructor, so this one must stay.
	 */
	public ZoneImgFragment(){}
	
	public ZoneImgFragment(Context context){
		this.context = context;
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Skips the fetch when the fragment already holds images, for example when its view is
		// rebuilt, so paging is not restarted.
		if (imgs.size() == 0) {
			requestData();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The arguments must carry userId. isSelf, both request URLs and the adapter all depend on
		// it.
		userId = this.getArguments().getString("userId");
		EventBus.getDefault().register(this);
		isImgCanBrowse = DarenCart.getInstance().isImgCanBrowse(getActivity(),
				userId);
		rootView = inflater.inflate(R.layout.zone_img_fragment, container, false);
		gridView = (NoScrollGridView) rootView.findViewById(R.id.zone_img_grid);
		gridView.setFocusable(false);
		if (getActivity() != null) {
			emptyView = new TextView(getActivity());
			emptyView.setOnClickListener(onClickListener);
			if(!isSelf()){
				emptyView.setText("点击邀请对方上传照片");
			} else {
				if (UserData.getInstance().getUserData().getFirstImagePointStatus() != 1) {
					emptyView.setText("上传靓照可以提高人气哟！立即上传!");
				} else {
					emptyView.setText("啥也没有!");
				}
			}
			emptyView.setPadding(20, 100, 20, 100);
			emptyView.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
			emptyView.setTextSize(16f);
			((ViewGroup) gridView.getParent()).addView(emptyView);
			gridView.setEmptyView(emptyView);
		}
		adapter = new ZoneImgGridAdapter(getActivity(), imgs, userId);
		gridView.setAdapter(adapter);
		gridView.setSelector(R.color.common_white);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if(!userId.equals(UserData.getInstance().getUserId())){
					LinkedHashMap<String,String> data = new LinkedHashMap<String,String>();
					data.put("userId", userId);
					data.put("source", ((ZoneActivity)getActivity()).source);
					DataStat.send("daren_img_click", data);
					// While another user's zone is locked, the fourth cell opens the pay dialog
					// instead of the viewer; every other cell opens normally.
					if (!isImgCanBrowse && position == 3) {
						if (position == 3 && !isImgCanBrowse) {
							DataStat.request(getActivity(), "daren_img_dialog_show", data);
							showPayDialog(new PayResult() {
								@Override
								public void onSuccess(String tradeNo, String paytype) {
									OrderedUserInfo ou = new OrderedUserInfo();
									ou.setUserId(userId);
									DarenCart.getInstance().addDarenImg(
											getActivity(), ou);
									isImgCanBrowse = true;
									adapter.setImgCanBrowse();
									adapter.notifyDataSetChanged();
									curPage++;
									((ZoneActivity) getActivity())
											.refreshEnable(true, 1);
								}
								@Override public void onFailure(String errorMsg) {}
							}, "zone_img_item" + ((ZoneActivity)getActivity()).source);
						}
					} else {
						Intent intent = new Intent(getActivity(),
								PhotoViewActivity.class);
						intent.putExtra("imageUri", imgs.get(position).getImageUrl());
						ZoneImgFragment.this.startActivity(intent);
					}
				} else {
					// 查看自己大图
					Intent intent = new Intent(getActivity(),
							PhotoViewActivity.class);
					intent.putExtra("imageUri", imgs.get(position).getImageUrl());
					ZoneImgFragment.this.startActivity(intent);
				}
			}
		});
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so the item click listener does not also
				// fire.
				deleteReport(position);
				return true;
			}
		});
		gridView.setFocusable(false);
		return rootView;
	}
	private TextView emptyView;

	private void deleteReport(final int position) {
		final ZoneImg zoneImg = imgs.get(position);
		if (zoneImg != null) {
			// One dialog class serves both cases: a titled delete confirmation for one's own
			// photos, and an untitled report button for others'.
			final ChatDialog mDialog = new ChatDialog(getActivity());
			if (isSelf()) {
				mDialog.setTitle("是否删除该图片", null)
				.setNegativeButton("确定", new View.OnClickListener() {
					@SuppressLint("ResourceAsColor")
					@Override
					public void onClick(View v) {
						// The request runs off the UI thread. List and counter updates are posted
						// back only if the reply's res field is 1 and the fragment is still
						// attached.
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								String res = HttpUtil.deleteZoneImg(zoneImg
										.getImageId());
								L.d(TAG, "deleteZoneImg" + res);
								if (!StringUtil.isEmpty(res)) {
									int r = JSONUtil.getInt(
											JSONUtil.toJSONObject(res), "res");
									final FragmentActivity activity = getActivity();
									if (1 == r && activity != null) {
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												imgs.remove(zoneImg);
												adapter.notifyDataSetChanged();
												User user = UserData
														.getInstance().getUserData();
												// Mirrors the server-side deletion in the cached
												// user's photo count and in the tab badge, without
												// refetching.
												user.setPicNumber(user.getPicNumber() - 1);
												((ZoneActivity)activity).tabs.setPicNum(user.getPicNumber());
												Style style = new Style.Builder()
												.setBackgroundColor(
														R.color.transparent_white)
														.setTextColor(R.color.black).build();
												Crouton.makeText(
														activity,
														"删除成功", style)
														.show();
												// Once the last photo is gone, the empty view
												// switches to the upload prompt, because only the
												// owner can reach this path.
												if(imgs.size() <= 0){
													emptyView.setText("上传靓照可以提高人气哟！立即上传!");
													gridView.setEmptyView(emptyView);
												}
											}
										});
									}
								}
							}
						});
						// The dialog closes straight away; the result arrives later as a Crouton.
						mDialog.dismiss();
					}
				}).show();
			} else {
				mDialog.showTitile(false);
				mDialog.show();
				mDialog.setNegativeButton("举报", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								// Reports the image by its id as a string. If the fragment has
								// detached by the time the call returns, no toast is shown.
								boolean success = HttpUtil.report("image", zoneImg.getImageId() + "");
								final FragmentActivity activity = getActivity();
								if (activity == null) {
									return;
								}
								if (success) {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, "举报成功",
													Toast.LENGTH_SHORT).show();
										}
									});
								} else {
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(activity, "举报失败",
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							}
						});
						mDialog.dismiss();
					}
				});
			}
		}
	}
	
	/**
	 * A becomeMember message repeats the unlock steps used after payment, including advancing
	 * curPage past the already-loaded first page.
	 */
	public void onEventMainThread(String msg) {
		if ("becomeMember".equals(msg)) {
			isImgCanBrowse = true;
			adapter.setImgCanBrowse();
			adapter.notifyDataSetChanged();
			curPage++;
			((ZoneActivity) getActivity()).refreshEnable(true, 1);
		}
	}

	/**
	 * Called for each uploaded picture. An image id of -1 means nothing is added.
	 */
	public void onEventMainThread(PicMsg picMsg) {
		User user = UserData.getInstance().getUserData();
		int imgId = picMsg.getImageid();
		if (-1 == imgId) {
			return;
		}
		String imgUrl = picMsg.getImageUrl();
		String thumbUrl = picMsg.getThumbUrl();
		int uploadImageNum = picMsg.getUploadImageNum();
		ZoneImg zoneImg = new ZoneImg();
		zoneImg.setImageId(imgId);
		zoneImg.setImageUrl(imgUrl);
		zoneImg.setThumbUrl(thumbUrl);
		// The count from the event replaces the cached picNumber rather than adding one to it.
		user.setPicNumber(uploadImageNum);
		imgs.addFirst(zoneImg);
		adapter.notifyDataSetChanged();
		if (getActivity() != null) {
			((ZoneActivity) getActivity()).tabs.setPicNum(uploadImageNum);
		}
		// The upload bonus notice appears when the count reaches exactly 4 and the status is not
		// yet 1. Setting the status to 1 keeps it from showing again.
		if (user.getFirstImagePointStatus() != 1 && uploadImageNum == 4) {
			user.setFirstImagePointStatus(1);
			Style style = new Style.Builder()
			.setBackgroundColor(
					R.color.transparent_white)
							.setTextColor(R.color.black)
							.build();
			Crouton.makeText(ZoneImgFragment.this.getActivity(),
					"颜值得到提升，100K币已入账", style).show();
		}
	}

	/**
	 * show and hidden need onCreateView to have run first, because they act on rootView.
	 */
	public void show() {
		if (rootView.getVisibility() != View.VISIBLE) {
			rootView.setVisibility(View.VISIBLE);
		}
	}

	public void hidden() {
		if (rootView.getVisibility() != View.GONE) {
			rootView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each success path calls refreshEnable(true, 1); the branches differ only in whether curPage
	 * advances. Example for one's own zone: a first reply of 4 sets curPage to 2, so the next call
	 * asks for pageNum=2. A reply of 2 then leaves it at 2.
	 */
	public void requestData() {
		url = "http://user.app.example/user/image.do?userId=" + userId + "&pageNum="
				+ curPage + "&pageSize=" + pageSize;
		VolleyUtils.asyGetStrRequest(url, new VolleyCallBack() {
			@Override
			public void onResponse(String response) {
				LinkedList<ZoneImg> result = HttpUtil.parseZoneImg(response);
				if (curPage == 1) {
					// Page 1 replaces the list, so a reload from the start does not keep stale
					// entries.
					imgs.clear();
				}
				if (result.size() == pageSize) {// 当返回的数据和pagesize一样并且是打赏了这个人，就翻页
					if (isImgCanBrowse || isSelf()) {
						curPage++;
						if (getActivity() != null) {
							((ZoneActivity) getActivity()).refreshEnable(true, 1);
						}
					} else {
						if (getActivity() != null) {
							((ZoneActivity) getActivity()).refreshEnable(true, 1);
						}
					}
				} else {
					if (getActivity() != null) {
						((ZoneActivity) getActivity()).refreshEnable(true, 1);
					}
				}
				if (result.size() > 0) {
					for (int i = 0; i < result.size(); i++) {
						// Skips results already in the list (by ZoneImg.equals), so a page fetched
						// twice adds no duplicates.
						if (!imgs.contains(result.get(i))){
							imgs.add(result.get(i));
						}
					}
					adapter.notifyDataSetChanged();
				}
				// refreshComplete is called on both success and error, so the activity's refresh
				// indicator always stops.
				if (getActivity() != null) {
					((ZoneActivity) getActivity()).refreshComplete();
				}
			}
			@Override
			public void onError(VolleyError error) {
				super.onError(error);
				if (getActivity() != null) {
					((ZoneActivity) getActivity()).refreshComplete();
				}
			}
		});
	}

	/**
	 * Attached to the empty view. On another user's zone it sends the invite with no callback and
	 * shows the success toast without waiting. On one's own zone it opens MyPersonalActivity.
	 */
	public View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (!isSelf()) {
				String inviteUrl = "http://user.app.example/user/inviteUploadImg.do?userId="
						+ userId;
				VolleyUtils.asyGetStrRequest(inviteUrl, null);
				Toast.makeText(getActivity(), "邀请成功等待对方庐山真面目吧！", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent(getActivity(), MyPersonalActivity.class);
				startActivity(intent);
			}
		}
	};

	/**
	 * Builds the unlock dialog. The pay button charges the zone image price from SystemData under
	 * the "userimage" type and forwards payResult to PayUtil. The member button logs a becomevip
	 * stat and opens BecomMemberActivity. Every button dismisses the dialog.
	 */
	private void showPayDialog(final PayResult payResult, final String dataStatPrefix) {
		final ZoneImgPayDialog payDialog = new ZoneImgPayDialog(getActivity());
		payDialog.setImgPayButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				PayUtil.pay(getActivity(), userId,
						"userimage", SystemData.getInstance().getZoneUserImgPrice(),
						payResult, dataStatPrefix);
				payDialog.dismiss();
				LinkedHashMap<String,String> data = new LinkedHashMap<String,String>();				
				data.put("userId", userId);
				data.put("source", ((ZoneActivity)getActivity()).source);
				DataStat.request(getActivity(), "daren_img_dialog_pay_btn", data);
			}
		}, "立即解锁(" + SystemData.getInstance().getZoneUserImgPrice() + "元)")
		.setCloseButton(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				payDialog.dismiss();
			}
		}).setMemberButton(new View.OnClickListener(){
			@Override
			public void onClick(View view) {
				LinkedHashMap<String,String> data = new LinkedHashMap<String,String>();				
				data.put("source", "zone_image");
				DataStat.request(getActivity(), "becomevip", data);
				Intent intent = new Intent(ZoneImgFragment.this.getActivity(), BecomMemberActivity.class);
				startActivity(intent);
				payDialog.dismiss();
			}
		}).show();
	}

	private boolean isSelf() {
		// Compares against the cached user record; the click handler instead uses
		// UserData.getUserId.
		return userId.equals(UserData.getInstance().getUserData().getUserId());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Clearing here lets a recreated fragment fetch again from onViewCreated. Unregistering
		// pairs with the registration in onCreateView.
		imgs.clear();
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
