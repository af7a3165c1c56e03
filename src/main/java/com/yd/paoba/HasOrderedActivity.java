/*
 * Shows the user's subscribed talent accounts, read from the DarenCart singleton into a list that
 * the adapter shares, and lets the user open one or cancel a subscription. Tapping a row opens its
 * zone page, while a long press asks for confirmation and posts an unsubscribe request. On a
 * success reply the entry is removed from both the cart and the shared list. When the list is
 * empty an image stands in for it, and tapping that image opens MainActivity with the "daren"
 * extra. Page start and end are reported to Umeng analytics in onResume and onPause.
 */
package com.yd.paoba;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.adapter.OrderedUserInfoAdapter;
import com.yd.paoba.dao.OrderedUserInfo;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已订阅达人页面
 * 
 */
public class HasOrderedActivity extends FragmentActivity {
	private OrderedUserInfoAdapter adapter;
	private ListView listview;
	/**
	 * Changed only in place, and each change is followed by notifyDataSetChanged; row positions
	 * from the list view index straight into it.
	 */
	private List<OrderedUserInfo> list = new LinkedList<OrderedUserInfo>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ordered_activity);
		findViewById(R.id.chat_head_tv).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (ListView) findViewById(R.id.historyList);
		adapter = new OrderedUserInfoAdapter(this,list);
		listview.setAdapter(adapter);
		// Runs after the adapter is set, because requestData notifies that adapter when it fills
		// the list.
		requestData();
		RelativeLayout relativeLayout = new RelativeLayout(HasOrderedActivity.this);
		relativeLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
		relativeLayout.setGravity(Gravity.CENTER);
		final ImageView empty = new ImageView(HasOrderedActivity.this);
		empty.setImageResource(R.drawable.darendown);
		empty.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT));
		relativeLayout.addView(empty);
		// Starts hidden; once passed to setEmptyView, its visibility follows whether the adapter
		// has rows.
		relativeLayout.setVisibility(View.GONE);
		((ViewGroup) listview.getParent()).addView(relativeLayout);
		listview.setEmptyView(relativeLayout);
		empty.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent daren = new Intent(HasOrderedActivity.this,MainActivity.class);
				daren.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				daren.putExtra("daren", true);
				startActivity(daren);
				
			}
		});
		listview.setOnItemLongClickListener(new OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// A new dialog is built for each long press; the confirm and close handlers
				// capture it so they can dismiss it.
				final RoomMessageDialog dialog = new RoomMessageDialog(
						HasOrderedActivity.this);
				OnClickListener confirmClick = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The request body names the subscription by the row's user id, with the
						// fixed goods type "daren".
						JSONObject jsonObject = new JSONObject();
						// The row is taken once here, so the success callback acts on this same
						// subscription even if other rows were removed meanwhile.
						final OrderedUserInfo item = list.get(position);
						try {
							jsonObject.put("goodsId", item.getUserId());
							jsonObject.put("goodsType", "daren");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						String URL_CANCEL_ORDER = "http://user.service.example/user/unSubscribe.do";
						VolleyUtils.asyPostJoRequest(URL_CANCEL_ORDER, jsonObject.toString(), new VolleyCallBack() {
							
							@Override
							public void onResponse(String resp) {
								L.d("===hasorder======", resp);
								// A res of 1 marks success; any other value takes the failure
								// branch and leaves the list unchanged.
								int res = JSONUtil.getInt(JSONUtil.toJSONObject(resp), "res");
								if (res == 1) {
									// The cart, the list, the adapter and the toast are all
									// touched from inside runOnUiThread.
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// The row is removed by identity, not by index,
											// because earlier removals may shift later rows.
											DarenCart.getInstance().removeBoughtDaren(item.getUserId());
											list.remove(item);
											adapter.notifyDataSetChanged();
											dialog.dismiss();
											Toast.makeText(HasOrderedActivity.this, "取消订阅成功", 1).show();
										}
									});
								} else {
									runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											Toast.makeText(HasOrderedActivity.this, "取消订阅失败", 1).show();
											dialog.dismiss();
										}
									});
									
								}
								
							}
							
							// On a network error only a toast is shown, because the dialog was
							// already closed right after the request was sent.
							@Override
							public void onError(VolleyError error) {
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										Toast.makeText(HasOrderedActivity.this, "取消订阅失败", 1).show();
									}
								});
							}
						});
					
						// The dialog closes as soon as the request is handed to Volley, without
						// waiting for the reply.
						dialog.dismiss();
					}
				};
				dialog.setConfirmButton("确定", confirmClick);
				dialog.setCloseButton(new OnClickListener() {

					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.show("提示", "取消后无法恢复，您是否确认取消订阅？");
				// Returning true consumes the long press, so no item click follows it.
				return true;
			}

		});
		listview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HasOrderedActivity.this,
						ZoneActivityNew.class);
				intent.putExtra("source", "myorder");
				// The row's user id tells the zone page which profile to show, and "myorder"
				// records where it was opened from.
				intent.putExtra("userId", list.get(position).getUserId());
				startActivity(intent);
			}

		});
	}
	
	private void requestData() {
		// A null result from the cart leaves the list and adapter as they were.
		List<OrderedUserInfo> boughtDarens = DarenCart.getInstance().getBoughtDarens(this);
		if (boughtDarens != null) {
			list.clear();
			list.addAll(DarenCart.getInstance().getBoughtDarens(this));
			adapter.notifyDataSetChanged();
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause, so Umeng measures the time spent on this page under
		// its class name.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
