/*
 * Shows the VIP membership purchase screen: it fetches the VIP goods list, lets the user pick one
 * of four duration tiles and a payment option, then starts payment and reports the outcome.
 * onCreate builds the views, may show a first-charge dialog, and starts the request only when the
 * loading crouton's in-animation begins. The parsed Charge is applied once the crouton's
 * out-animation ends. Tile clicks, updateView and pay all share charge and currentSelected. The
 * pay option's selection is kept in payType, which pay passes through showPayDialog to
 * PayUtil.defpay.
 */
package com.yd.paoba;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.Charge;
import com.yd.paoba.dom.ChargeItem;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.PayIsInstalled;
import com.yd.paoba.pay.PayUtil;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.CroutonFactory;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.FirstChargeDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;
import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.listener.AnimationListenerAdapter;

public class BecomMemberActivity extends FragmentActivity implements View.OnClickListener {
	private TextView topItemPrice, topItemPrePrice, topItemExplain;
	private TopRetrun topRetrun;
	private ImageView topItemIcon;
	private Button topItemBuy;
	private TextView topTimeA, topTimeB, topTimeC, topTimeD;
	private LinearLayout timeTopL, timeTopLL;
	/**
	 * Index into charge's item list, 0 to 3, matching tiles A to D; pay and showPayDialog read the
	 * item at this index.
	 */
	private int currentSelected;
	/**
	 * Stays null until a parsed response arrives, and onClick ignores every click while it is
	 * null.
	 */
	private Charge charge;

	private Crouton crouton;
	private RelativeLayout memberRoot;
	private ScrollView memberSv;
	private String userId;
	private String source;
	private ImageView alipayIv;
	private ImageView wxpayIv;
	private View alipayTopLine;
	private View WxPayTopLine;
	private TextView alipayTv;
	private TextView WxPayTv;
	private TextView backTextViewtv;
	/**
	 * Set to "alipay" by initViews through alipaySelected, so it is never empty once the screen is
	 * built; wxPaySelected changes it to "wxpay" only when the client check passes.
	 */
	public String payType = "";
	private LinearLayout payLL;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_becom_member);
		// The "msgwin" extra with "HIDE" asks VideoPlayService to hide its window while this
		// screen is open.
		startService(new Intent(this, VideoPlayService.class).putExtra("msgwin", "HIDE"));

		userId = getIntent().getStringExtra("userId");
		source = getIntent().getStringExtra("source");

		initViews();

		Crouton.cancelAllCroutons();
		User userData = UserData.getInstance().getUserData();
		int isFirstCharge = userData.getFirstChargeDisplayStatus();
		int grade = userData.getGrade();

		// The dialog is offered only to users whose first-charge display status is not 1 and whose
		// grade is 0 or lower, which presumably means not yet a member.
		if (isFirstCharge != 1 && grade <= 0) {
			final FirstChargeDialog firstChargeDialog = new FirstChargeDialog(this, "becomemember_activity");
			// The 1500 ms delay runs on memberRoot's handler; if the activity is finishing by then
			// the dialog is skipped, but the "firstcharge_open" stat is still sent.
			memberRoot.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!BecomMemberActivity.this.isFinishing()) {
						firstChargeDialog.show();
					}
					LinkedHashMap<String, String> extra = new LinkedHashMap<String, String>();
					extra.put("source", "becomemember_activity");
					DataStat.send("firstcharge_open", extra);
				}
			}, 1500);
		}

		initListener();

		crouton = CroutonFactory.createLoading(this, "正在载入...", memberRoot);
		// Starting the request from the in-animation start ties the network call to the loading
		// crouton; the response handler in requestData then hides this same crouton.
		crouton.getInAnimation().setAnimationListener(new AnimationListenerAdapter() {
			@Override
			public void onAnimationStart(Animation animation) {
				requestData();
			}
		});
		crouton.show();
	}

	private void initViews() {
		topItemPrice = (TextView) findViewById(R.id.become_members_top_item_price);
		topItemPrePrice = (TextView) findViewById(R.id.become_members_top_item_pre_price);
		topRetrun = (TopRetrun) findViewById(R.id.become_member_tv);
		topItemExplain = (TextView) findViewById(R.id.become_members_top_item_explain);
		topItemIcon = (ImageView) findViewById(R.id.become_members_top_item_icon);
		topItemBuy = (Button) findViewById(R.id.become_members_top_item_buy);

		topTimeA = (TextView) findViewById(R.id.member_item_time_top_a);
		topTimeB = (TextView) findViewById(R.id.member_item_time_top_b);
		topTimeC = (TextView) findViewById(R.id.member_item_time_top_c);
		topTimeD = (TextView) findViewById(R.id.member_item_time_top_d);

		timeTopL = (LinearLayout) findViewById(R.id.member_item_time_top_l);
		timeTopLL = (LinearLayout) findViewById(R.id.member_item_time_top_ll);
		memberRoot = (RelativeLayout) findViewById(R.id.member_root);
		memberSv = (ScrollView) findViewById(R.id.member_sv);
		alipayIv = (ImageView) findViewById(R.id.alipay_iv);
		wxpayIv = (ImageView) findViewById(R.id.wxpay_iv);
		alipayTopLine =  findViewById(R.id.alipay_top_line);
		WxPayTopLine = findViewById(R.id.wx_top_line);

		alipayTv = (TextView) findViewById(R.id.chongzhi_alipay_tv);
		WxPayTv = (TextView) findViewById(R.id.chongzhi_wxpay_tv);

		payLL = (LinearLayout) findViewById(R.id.chongzhi_pay_ll);

		// Children 0 and 2 of payLL are the two payment rows; the one in between gets no listener.
		payLL.getChildAt(0).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alipaySelected();
			}
		});

		payLL.getChildAt(2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!PayIsInstalled.getInstance().getWxIsInstall(BecomMemberActivity.this)) {
					// Once the client check fails, the row is made unclickable for the rest of
					// this activity, so the toast appears at most once.
					payLL.getChildAt(2).setClickable(false);
					Toast.makeText(BecomMemberActivity.this, "您未安装微信客户端", Toast.LENGTH_SHORT).show();
				} else {
					wxPaySelected();
				}
			}
		});

		// Makes the first payment option the default, so payType is "alipay" before any payment
		// can start.
		alipaySelected();
		
	}
	
	/**
	 * The chosen option is shown by a 3 px top line, the other by a 1 px line, plus the
	 * selected/unselected icons and text colours.
	 */
	public void  alipaySelected(){
		payLL.getChildAt(0).setSelected(true);
		
		alipayIv.setBackgroundResource(R.drawable.alipay_selscet);
		wxpayIv.setBackgroundResource(R.drawable.wechat_unselscet);
		
		ViewGroup.LayoutParams layoutParams = alipayTopLine.getLayoutParams();
		layoutParams.height = 3;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		alipayTopLine.setLayoutParams(layoutParams);
		ViewGroup.LayoutParams layoutParamslay = WxPayTopLine.getLayoutParams();
		layoutParamslay.height = 1;
		layoutParamslay.width = ViewGroup.LayoutParams.MATCH_PARENT;
		WxPayTopLine.setLayoutParams(layoutParamslay);
		
		alipayTv.setTextColor(getResources().getColor(R.color.selected));
		WxPayTv.setTextColor(getResources().getColor(R.color.unselecd));
		payType = "alipay";

	}
	/**微信支付方式被选中*/
	public void wxPaySelected() {

		payLL.getChildAt(2).setSelected(true);

		alipayIv.setBackgroundResource(R.drawable.alipay_unselscet);
		wxpayIv.setBackgroundResource(R.drawable.wechatselscet);
		
		ViewGroup.LayoutParams layoutParams = alipayTopLine.getLayoutParams();
		layoutParams.height = 1;
		layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
		alipayTopLine.setLayoutParams(layoutParams);
		
		ViewGroup.LayoutParams layoutParamslay = WxPayTopLine.getLayoutParams();
		layoutParamslay.height = 3;
		layoutParamslay.width = ViewGroup.LayoutParams.MATCH_PARENT;
		WxPayTopLine.setLayoutParams(layoutParamslay);
		alipayTv.setTextColor(getResources().getColor(R.color.unselecd));
		WxPayTv.setTextColor(getResources().getColor(R.color.selected));
		// The views switch even if the client is missing, but payType only changes when the check
		// passes, so it keeps its previous value in that case.
		if(PayIsInstalled.getInstance().getWxIsInstall(BecomMemberActivity.this)) payType = "wxpay";
	}

	/**
	 * Toggles between the two options; switching away from "alipay" happens only if the client
	 * check passes, and any other payType value goes back to "alipay".
	 */
	public void switchPayType(){
		if(payType.equals("alipay")){
			//判断是否安装微信
			if(PayIsInstalled.getInstance().getWxIsInstall(BecomMemberActivity.this)){
				wxPaySelected();
			}
		}else{
			alipaySelected();
		}
	}

	private void initListener() {
		topTimeA.setOnClickListener(this);
		topTimeB.setOnClickListener(this);
		topTimeC.setOnClickListener(this);
		topTimeD.setOnClickListener(this);
		topItemBuy.setOnClickListener(this);
		// onClick handles all six views, but only after charge has been loaded.
		topRetrun.setOnClickListener(this);
	}
	
	private void requestData() {
		StringBuilder sb=new StringBuilder("http://pay.vendor.example");
		sb.append("/goods/getPayGoods.do");
		sb.append("?type=").append("vip");
		// Both the error path and the unparseable-response path hide the crouton and show the same
		// toast; charge then stays null and the screen stays inert.
		VolleyUtils.asyGetStrRequest(sb.toString(), new VolleyCallBack() {
			@Override
			public void onError(VolleyError error) {
				crouton.hide();
				Toast.makeText(BecomMemberActivity.this, "网络加载出现异常", Toast.LENGTH_SHORT).show();
			}
			@Override
			public void onResponse(String resp) {
				final Charge result = HttpUtil.parseQuickCharge(resp);
				if (result != null) {
					charge = result;
					// The listener goes on before hide() so the view setup runs only after the
					// out-animation ends, when the scroll view is shown.
					crouton.getOutAnimation().setAnimationListener(new AnimationListenerAdapter() {
						@Override
						public void onAnimationEnd(Animation animation) {
							memberSv.setVisibility(View.VISIBLE);
							// Renders item 0 before the tiles are filled; this is overwritten
							// below by updateView(1) when the item list is present.
							updateView(0);// 无论如何更新默认的ItemView
							final List<ChargeItem> chargeItems = result.getChargeItems();
							if (chargeItems != null) {
								// Fixed indexes 0 to 3 require the list to hold at least four
								// items, one per tile.
								String firstA = chargeItems.get(0).getDay();
								String secondB = chargeItems.get(1).getDay();
								String thirdC = chargeItems.get(2).getDay();
								String fourD = chargeItems.get(3).getDay();

								topTimeA.setText(firstA);
								topTimeB.setText(secondB);
								topTimeC.setText(thirdC);
								topTimeD.setText(fourD);
								// 将第一个不能购买的金额置灰
									for (int i = 0; i < chargeItems.size(); i++) {
										boolean canItemBuy = "Y".equals(chargeItems.get(i).getIsCanBuy());
										if (!canItemBuy) {
											switch (i) {
											case 0:
												topTimeA.setBackgroundResource(R.drawable.member_item_cant_normal);
												topTimeA.setClickable(false);
												topTimeA.setTextColor(Color.GRAY);

												topTimeB.setTextColor(Color.BLACK);
												topTimeC.setTextColor(Color.BLACK);
												topTimeD.setTextColor(Color.BLACK);
												break;
											case 1:
												topTimeB.setBackgroundResource(R.drawable.member_item_cant_selector);
												topTimeB.setClickable(false);
												topTimeB.setTextColor(Color.GRAY);

												topTimeA.setTextColor(Color.BLACK);
												topTimeC.setTextColor(Color.BLACK);
												topTimeD.setTextColor(Color.BLACK);
												break;
											case 2:
												topTimeC.setBackgroundResource(R.drawable.member_item_cant_selector);
												topTimeC.setClickable(false);
												topTimeC.setTextColor(Color.GRAY);

												topTimeA.setTextColor(Color.BLACK);
												topTimeB.setTextColor(Color.BLACK);
												topTimeD.setTextColor(Color.BLACK);
												break;
											case 3:
												topTimeD.setBackgroundResource(R.drawable.member_item_cant_selector);
												topTimeD.setClickable(false);
												topTimeD.setTextColor(Color.GRAY);

												topTimeA.setTextColor(Color.BLACK);
												topTimeB.setTextColor(Color.BLACK);
												topTimeC.setTextColor(Color.BLACK);
												break;
											}
											break;
										}
									}
								// Tile B, index 1, is the default choice; its selected state lives
								// on timeTopLL child 0, which is why that child is selected here.
								currentSelected = 1;
								settimeTopBottom();
								timeTopLL.getChildAt(0).setSelected(true);
								updateView(1);
							}
						}
					});
					crouton.hide();
				} else {
					crouton.hide();
					Toast.makeText(BecomMemberActivity.this, "网络加载出现异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Clicks are dropped, including the return view, until charge is set by requestData.
		if (charge != null) {
			switch (id) {
				case R.id.become_member_tv:
					BecomMemberActivity.this.finish();
					break;
				case R.id.become_members_top_item_buy:
					pay();
					break;
				case R.id.member_item_time_top_a:
					// Tile A's selection is held by timeTopL child 1, while tiles B, C and D use
					// timeTopLL children 0, 1 and 2; updateView reads these selected states to
					// pick colours.
					currentSelected =0;
					settimeTopBottom();
					timeTopL.getChildAt(1).setSelected(true);
					updateView(0);
					break;
				case R.id.member_item_time_top_b:
					currentSelected =1;
					settimeTopBottom();
					timeTopLL.getChildAt(0).setSelected(true);
					updateView(1);
					break;
				case R.id.member_item_time_top_c:
					currentSelected =2;
					settimeTopBottom();
					timeTopLL.getChildAt(1).setSelected(true);
					updateView(2);
					break;
				case R.id.member_item_time_top_d:
					currentSelected =3;
					settimeTopBottom();
					timeTopLL.getChildAt(2).setSelected(true);
					updateView(3);
					break;
			default:
				break;
			}
		}
	}

	/**
	 * The "becomevip_buy" stat is sent even when the item cannot be bought. source may be null,
	 * and LinkedHashMap stores it as a null value.
	 */
	private void pay() {
		final ChargeItem chargeItem = charge.getChargeItems().get(currentSelected);
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("id", chargeItem.getId() + "");
		data.put("day", chargeItem.getDay());
		data.put("source", source);
		if (!StringUtil.isEmpty(userId)) {
			data.put("userId", userId);
		}
		DataStat.send("becomevip_buy", data);
		final LinkedHashMap<String, String> finalData = data;
		boolean canItemBuy = "Y".equals(chargeItem.getIsCanBuy());
		// Buyability comes from the item's "Y" flag as loaded at request time; other values,
		// including null, count as not buyable.
		if (canItemBuy) {
			showPayDialog(currentSelected, new PayResult() {
				@Override
				public void onSuccess(String tradeNo, String payType) {
					// With a userId extra, the purchase price is also posted as JSON with
					// goodsType "vip" and toUserId on a worker thread; the synchronous request
					// must not run on the UI thread.
					if (!StringUtil.isEmpty(userId)) {
						ThreadUtil.execute(new Runnable() {
							@Override
							public void run() {
								JSONObject jsonData = new JSONObject();
								try {
									jsonData.put("goodsType", "vip");
									jsonData.put("toUserId", userId);
									jsonData.put("price", chargeItem.getPrice());
									String jsonResult = VolleyUtils.synPostJoRequest("http://chat.vendor.example/chat/amount.do", jsonData.toString());
									L.d("", "=====res==" + jsonResult);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});

					}
					DataStat.send("becomevip_buy_suceed", finalData);
					// The user data is refreshed before the "becomeMember" event is posted, so
					// subscribers read the new data; both steps run off the UI thread, while
					// finish() runs immediately.
					ThreadUtil.execute(new Runnable() {
						@Override
						public void run() {
							UserData.getInstance().freshUserData();
							EventBus.getDefault().post("becomeMember");
						}
					});
					Toast.makeText(BecomMemberActivity.this, "恭喜您已成为会员", Toast.LENGTH_SHORT).show();
					BecomMemberActivity.this.finish();
				}

				@Override
				public void onFailure(String error) {
					Toast.makeText(BecomMemberActivity.this, "成为会员失败", Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			Toast.makeText(this, "限额已被抢光,下月再来吧!", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 清除timetop的选中状态
	 */
    public void settimeTopBottom() {
		// 将时间状态设置为不选中状态
		timeTopL.getChildAt(1).setSelected(false);
		for (int i = 0; i < timeTopLL.getChildCount(); i++) {
			timeTopLL.getChildAt(i).setSelected(false);
		}
	}

	/**
	 * 更新界面刷新状态
	 * 
	 * @param cur 当前选中的项
	 */
	public void updateView(int cur) {
		// Nothing is updated when the list is null or empty, and cur must be a valid index.
		if (charge.getChargeItems() != null && charge.getChargeItems().size() > 0) {
			List<ChargeItem> chargeItems = charge.getChargeItems();
			ChargeItem item = chargeItems.get(cur);
			// 判断选中状态
			if (timeTopL.getChildAt(1).isSelected()) {
				for (int i = 0; i < timeTopLL.getChildCount(); i++) {
					timeTopLL.getChildAt(i).setSelected(false);
					TextView childAt = (TextView) timeTopLL.getChildAt(i);
					boolean canItemBuy = "Y".equals(item.getIsCanBuy());
					if (canItemBuy) {
						childAt.setTextColor(Color.BLACK);
					} else {
						childAt.setTextColor(Color.GRAY);
					}
				}
				TextView childAt2 = (TextView) timeTopL.getChildAt(1);
				childAt2.setTextColor(Color.RED);
			} else {
				// Otherwise tile A is coloured by item 0's flag and the selected tile is then
				// painted red. Example: after tapping C, cur is 2, timeTopLL child 1 turns red,
				// and price and explanation come from item 2.
				for (int i = 0; i < timeTopLL.getChildCount(); i++) {
					TextView childAt = (TextView) timeTopLL.getChildAt(i);
					boolean canItemBuy = "Y".equals(item.getIsCanBuy());
					if (canItemBuy) {
						childAt.setTextColor(Color.BLACK);
					} else {
						childAt.setTextColor(Color.GRAY);
					}
					TextView childAt2 = (TextView) timeTopL.getChildAt(1);
					boolean canItemBuy2 = "Y".equals(chargeItems.get(0).getIsCanBuy());
					if (canItemBuy2) {
						childAt2.setTextColor(Color.BLACK);
					} else {
						childAt2.setTextColor(Color.GRAY);
					}
					boolean selected = timeTopLL.getChildAt(i).isSelected();
					if (selected) {
						TextView childAt3 = (TextView) timeTopLL.getChildAt(i);
						childAt3.setTextColor(Color.RED);
					}
				}
			}
			topItemPrice.setText(item.getPrice() + "元");
			topItemPrePrice.setText("原价:" + item.getOriginalPrice() + "元");
			// Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, which crosses out the original price;
			// setFlags replaces the whole flag set rather than adding to it.
			topItemPrePrice.getPaint().setFlags(16);
			topItemExplain.setText(item.getExt());
			ImageLoader.getInstance().displayImage(item.getIcon(), topItemIcon);
		}
	}

	private void showPayDialog(final int pos, PayResult mCallBack) {
		final ChargeItem chargeItem = charge.getChargeItems().get(pos);
		// String concatenation turns a null source into the text "null", giving
		// "becomevip_buynull".
		String payTag = "becomevip_buy" + source;
		// The goods id is sent as a string, and payType picks the payment channel; the result
		// reaches the PayResult given by pay.
		PayUtil.defpay(BecomMemberActivity.this, chargeItem.getId() + "", "vip", mCallBack, payTag,payType);
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// The page is ended before the session pauses, the reverse of onResume's order, so each
		// analytics page start has its matching end.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		// In onResume the page start and session resume are recorded before super.onResume(),
		// mirroring onPause, which calls them after super.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
	
}
