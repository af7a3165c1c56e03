/*
 * Gift store screen with three tiered tabs of BuyGiftFragment, all of which share one
 * OnBuyClickListener. A buy click logs stats and opens AddSubDialog for a quantity, then pays with
 * points through PointsPay. On success, if the intent named a recipient, it broadcasts "giftStore"
 * and sends the gift through SendGiftAsync; otherwise it adds the gifts to GiftCart. Purchase
 * details are stored in fields (number, giftUrl, giftName, point) so that SendGiftAsync can read
 * them later when it posts a SendGiftEvent. The activity is registered on EventBus and closes on
 * any SendGiftEvent, including the one it posts itself.
 */
package com.yd.paoba.room.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.MyGiftActivity;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.eventbus.domain.SendGiftEvent;
import com.yd.paoba.pay.GiftCart;
import com.yd.paoba.room.fragment.BuyGiftFragment;
import com.yd.paoba.service.PayResult;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.wall.PointsPay;
import com.yd.paoba.widget.AddSubDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 礼物商城
 */
public class GiftStoreActivity extends FragmentActivity implements View.OnClickListener {

	private MyPagerAdapter adapter;
	private PagerSlidingTabStrip tabs;
	private ViewPager vpGiftStore;
	private View tvBack;
	private ImageView ivBack;
	/**
	 * Shared by all three fragments; the adapter constructor and instantiateItem both attach it.
	 */
	private OnBuyClickListener onBuyClickListener = new OnBuyClickListener() {
		@Override
		public void onClick(final String giftId, int update, final String iconUrl, final String type,
				String name, final int point, final int gifType) {
			// 购买按钮
			LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
			// The 1-based tab selected at click time, for example "2" for the middle tab.
			data.put("index", index + "");
			data.put("source", source);
			DataStat.send("giftmall_buy", data);
			final AddSubDialog addSubDialog = new AddSubDialog(GiftStoreActivity.this);
			addSubDialog.setKBtext(point);
			addSubDialog.setConfirmButton("确定", new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// This inner map is also sent by the success stat, so "giftmall_buy_suceed"
					// carries roomId, toUserId, giftId, type and source.
					LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
					data.put("roomId", roomId);
					data.put("toUserId", toUserId);
					data.put("giftId", giftId);
					data.put("type", type);
					data.put("source", source);
					DataStat.send("giftmall_confirm_btn", data);
					addSubDialog.dismiss();
					// Stored in a field because the broadcast and SendGiftAsync read it later;
					// zero or negative values take the toast branch.
					number = addSubDialog.getNum();
					if (number > 0) {
						// 调用点数购买接口
						PointsPay.getInstance().payPoint(GiftStoreActivity.this, giftId, type, number,
								new PayResult() {
									@Override
									public void onSuccess(String tradeNo, String paytype) {
										DataStat.send("giftmall_buy_suceed", data);
										// 点数购买成功
										if (!StringUtil.isEmpty(toUserId)) {
											// Stored for SendGiftAsync.onPostExecute, which builds
											// the SendGiftEvent from these fields.
											giftUrl = iconUrl;
											giftName = name;
											GiftStoreActivity.this.point = point;
											Intent intent = new Intent();
											intent.setAction("giftStore");
											intent.putExtra("kbi", update);
											intent.putExtra("number", number);
											intent.putExtra("userId", UserData.getInstance().getUserId());
											sendBroadcast(intent);
											// The five parameters are "2", giftId, toUserId,
											// roomId and the quantity as a string, in the order
											// sendGift takes them.
											new SendGiftAsync().execute("2", giftId, toUserId, roomId, number
													+ "");
										} else {
											GiftCart.getInstance().addGift(giftId, number);
										}
										Toast.makeText(GiftStoreActivity.this, "购买成功", Toast.LENGTH_SHORT).show();

										// Posted on a view so it runs on the UI thread 200 ms
										// later; it writes the current balance from UserData into
										// all three fragments' tvPoint.
										myGiftBtn.postDelayed(new Runnable() {

											@Override
											public void run() {
												User userData = UserData.getInstance().getUserData();
												int oriPoint = userData.getMyPoint();
												lowFragment.tvPoint.setText("您拥有K币：" + oriPoint + "个");
												middleFragment.tvPoint.setText("您拥有K币：" + oriPoint + "个");
												advancedFragment.tvPoint.setText("您拥有K币：" + oriPoint + "个");
											}
										}, 200);

									}

									@Override
									public void onFailure(String error) {
										Toast.makeText(GiftStoreActivity.this, "购买失败", Toast.LENGTH_SHORT)
												.show();
									}
								}, source, "gift_store_" + gifType);
					} else {
						Toast.makeText(GiftStoreActivity.this, "请输入一个大于0的数字", Toast.LENGTH_SHORT).show();
					}

				}
			});
			addSubDialog.show("请输入购买数量");

		}
	};
	private BuyGiftFragment lowFragment;
	private BuyGiftFragment middleFragment;
	private BuyGiftFragment advancedFragment;
	private String roomId;
	private String toUserId;
	private int number;
	private int point;
	private Button myGiftBtn;
	private String giftUrl;
	private String giftName;
	private int index = 1; // 当前选中的标签页（从1开始）
	private String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_gift_store);
		roomId = getIntent().getStringExtra("roomId");
		// The incoming "userId" extra is the gift recipient, not the current user.
		toUserId = getIntent().getStringExtra("userId");
		source = getIntent().getStringExtra("source");
		initViews();
		// Enables onEventMainThread; paired with unregister in onDestroy.
		EventBus.getDefault().register(this);
		L.d("GiftStoreActivity", "userId = " + toUserId);
	}

	private void initViews() {

		// 数据：礼物商城点击量
		LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
		data.put("source", source);
		data.put("type", "giftmall_tab_diji");
		DataStat.send("giftmall_tab_diji", data);

		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs_gift_store);
		vpGiftStore = (ViewPager) findViewById(R.id.vp_gift_store);
		tvBack = findViewById(R.id.tv_gift_store_back);
		myGiftBtn = (Button) findViewById(R.id.gift_srtore_mygift_btn);

		adapter = new MyPagerAdapter(getSupportFragmentManager());
		// With three pages, a limit of 2 keeps every page alive once it is created, so all three
		// fragments stay attached.
		vpGiftStore.setOffscreenPageLimit(2);
		vpGiftStore.setAdapter(adapter);
		tabs.setViewPager(vpGiftStore);
		tvBack.setOnClickListener(this);
		myGiftBtn.setOnClickListener(this);

		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Maps pager positions 0..2 to the 1-based index 1..3 used in stats.
				index = position + 1;
				// 数据：礼物商城点击量
				LinkedHashMap<String, String> data = new LinkedHashMap<String, String>();
				data.put("source", source);
				switch (position) {
				case 0:
					DataStat.send("giftmall_tab_diji", data);
					break;
				case 1:
					DataStat.send("giftmall_tab_zhongji", data);
					break;
				case 2:
					DataStat.send("giftmall_tab_gaoji", data);
					break;
				}

			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * Any SendGiftEvent, whatever screen posts it, closes the store.
	 */
	public void onEventMainThread(SendGiftEvent gift) {
		finish();
	}

	public interface OnBuyClickListener {
		public void onClick(String giftId, int update, String iconUrl, String type, String name, int point,
				int gifType);
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		private final String[] TITLES = { "低级", "中级", "高级" };
		private List<Fragment> list = new ArrayList<Fragment>(4);

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
			// Fragments are built eagerly, so the three fields are set before the pager shows
			// anything.
			lowFragment = new BuyGiftFragment(0);
			lowFragment.setOnBuyClickListener(onBuyClickListener);
			list.add(lowFragment);
			middleFragment = new BuyGiftFragment(1);
			middleFragment.setOnBuyClickListener(onBuyClickListener);
			list.add(middleFragment);
			advancedFragment = new BuyGiftFragment(2);
			advancedFragment.setOnBuyClickListener(onBuyClickListener);
			list.add(advancedFragment);

		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// After recreation the FragmentManager can return a restored fragment instead of the
			// list entry, so the listener, the list and the field are re-bound to the instance
			// actually shown.
			BuyGiftFragment fragment = (BuyGiftFragment) super.instantiateItem(container, position);
			fragment.setOnBuyClickListener(onBuyClickListener);
			list.set(position, fragment);
			switch (position) {
			case 0:
				lowFragment = fragment;
				break;
			case 1:
				middleFragment = fragment;
				break;
			case 2:
				advancedFragment = fragment;
				break;
			}
			return fragment;
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

	/**
	 * 赠送礼物
	 */
	public class SendGiftAsync extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean boo = HttpUtil.sendGift(params[0], params[1], params[2], params[3], params[4]);
			return boo;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure the store stays open with no message.
			if (result) {
				// giftUrl is set only after a paid purchase that has a recipient.
				if (!StringUtil.isEmpty(giftUrl)) {
					SendGiftEvent sendGift = new SendGiftEvent();
					sendGift.setImgUrl(giftUrl);
					sendGift.setNum(number);
					sendGift.setName(giftName);
					sendGift.setPoint(point);
					sendGift.setToUserId(toUserId);
					EventBus.getDefault().post(sendGift);
				}
				Toast.makeText(GiftStoreActivity.this, "您已成功送出礼物", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.tv_gift_store_back:
			finish();
			break;
		case R.id.gift_srtore_mygift_btn:
			Intent intent = new Intent(this, MyGiftActivity.class);
			// Passes the recipient on under "toUserId", although it arrived under "userId".
			intent.putExtra("toUserId", toUserId);
			intent.putExtra("roomId", roomId);
			intent.putExtra("source", source);
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	// 页面追踪
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking uses the class name as the page name; onPageEnd here pairs with
		// onPageStart in onResume.
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}

	// 页面追踪
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}

}
