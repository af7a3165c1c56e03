/*
 * Shows a paged list of talent users for one category, with the category key and title read from
 * the launching intent. Each pull of the refresh list fetches the next page of 24 from a URL
 * chosen by that key. The results are appended to a list the adapter shares, and the page counter
 * advances; the first page replaces any earlier rows. When a page comes back empty, pulling is
 * disabled and a toast says everything is loaded. Tapping a row opens that user's zone page.
 */
package com.yd.paoba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.adapter.NearDaRenAdapter;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.zennolia.paoba.R;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 达人查看更多列表
 *
 */
public class InteractMoreActivity extends Activity implements
		OnItemClickListener {

	private TextView titleTv;
	/**
	 * The category key from the intent: "rec" selects the recommendation list, and any other value
	 * is put into the rank URL path.
	 */
	private String type;
	private String title;
	private PullToRefreshListView refreshListView;
	private ListView listView;
	private NearDaRenAdapter adpter;
	private List<TalentUser> talentUsersList = new LinkedList<TalentUser>();
	/**
	 * The next page to request, starting at 1; it is raised only after a page that returned rows.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interact_more);
		type = getIntent().getStringExtra("type");
		title = getIntent().getStringExtra("title");
		initView();
		titleTv.setText(title);
		// Each pull loads the page held in page, and after the first reply pulls come from the
		// end, so this works as load-more.
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestData(); 
			}
		});
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.interact_more_title);
		refreshListView = (PullToRefreshListView) findViewById(R.id.interact_list);
		listView = refreshListView.getRefreshableView();
		adpter = new NearDaRenAdapter(talentUsersList, this);
		listView.setAdapter(adpter);
		listView.setOnItemClickListener(this);
		titleTv.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Only pull-from-start is allowed until the first reply arrives.
		refreshListView.setMode(Mode.PULL_FROM_START);
		// The 500 ms delay lets the view lay out before refreshing starts; then the first request.
		refreshListView.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				refreshListView.setRefreshing(true);
				requestData();
			}
		}, 500);

	}

	private void requestData() {
		StringBuilder stringBuilder;
		if ("rec".equals(type)) {
			stringBuilder = new StringBuilder("http://user.service.example/user/recList.do");
		} else {
			stringBuilder = new StringBuilder("http://user.service.example/user/rank/" + type + ".do");
		}
		
		stringBuilder.append("?pageNum=").append(page);
		stringBuilder.append("&pageSize=").append(24);
		VolleyUtils.asyGetStrRequest(stringBuilder.toString(), new VolleyCallBack() {

			@SuppressLint("NewApi")
			@Override
			public void onResponse(String resp) {
				List<TalentUser> list = HttpUtil.parseInteractMore(resp);
				// After any reply, further pulls come from the list's end to load the following
				// page.
				refreshListView.setMode(Mode.PULL_FROM_END);
				if (page == 1) {
					talentUsersList.clear();
				}
				// The row count before appending is used as the scroll target.
				int temp = talentUsersList.size();
				talentUsersList.addAll(list);
				adpter.notifyDataSetChanged();
				refreshListView.onRefreshComplete();
				// Positions run one ahead of list indexes, as the position-1 in onItemClick also
				// assumes. With 24 rows already shown, temp becomes 25, the position of the first
				// new row; on the first page temp stays 0 and the view scrolls to the top.
				if (temp > 0) {
					temp++;
				}
				// smoothScrollToPositionFromTop exists only from API level 11, so older devices
				// skip the scroll.
				if (Build.VERSION.SDK_INT >= 11) {
					((ListView) refreshListView.getRefreshableView())
							.smoothScrollToPositionFromTop(temp, 0, 800);
				}
				if (list.size() > 0) {
					page++;
				} else {
					refreshListView.setMode(Mode.DISABLED);
					Toast.makeText(InteractMoreActivity.this, title + "达人已全部加载完毕", 0).show();
				}
			}
		});
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions count one row ahead of talentUsersList, so position 1 maps to index 0.
		TalentUser talentUser = talentUsersList.get(position-1);
		Intent intent = new Intent(this,ZoneActivityNew.class);
		String userId = talentUser.getUserId();
		intent.putExtra("userId",userId);
		intent.putExtra("source", "hudong_daren");
		Map<String, String> extValues = new LinkedHashMap<String, String>();
		extValues.put("source", "hudong_" + title + "_more");
		extValues.put("userId", userId);
		startActivity(intent);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
