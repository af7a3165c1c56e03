/*
 * Shows a pull-to-refresh list whose rows are each a List of TalentUser, drawn by the widget in
 * interact_item. requestData builds a paged GET URL from the current user's gender and sends it
 * through VolleyUtils. On reply it parses rows into res, which the adapter reads by reference, and
 * calls notifyDataSetChanged. page starts at 1 and rises only after a non-empty reply. After the
 * first parsed reply the list pulls only from its end, and an empty page switches pulling off.
 */
package com.yd.paoba.fragment;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.TalentUser;
import com.yd.paoba.eventbus.domain.InterfaceEvent;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.SharedPf;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.volley.VolleyCallBack;
import com.yd.paoba.util.volley.VolleyUtils;
import com.yd.paoba.widget.PeiliaoGrop;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedList;
import java.util.List;

public class InteractFragment extends Fragment {
	private PullToRefreshListView refreshListView;
	InteractAdapter adpter;
	private String TAG = "InteractFragment";
	/**
	 * The adapter holds this same instance, so rows must be changed in place and the field never
	 * reassigned.
	 */
	private List<List<TalentUser>> res = new LinkedList<List<TalentUser>>();
	private int page = 1;
	
	private boolean isMan=true;
	
	StringBuilder sb;

	private boolean isFlipPages = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interract_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initView(view);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// After 500 ms a refresh is shown and the first page loaded (the library's setRefreshing
		// does not run the listener).
		refreshListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				refreshListView.setRefreshing(true);
				requestData();
			}
		}, 500);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
					requestData();
			}
		});
		
			
	}

	private void initView(View view) {
		refreshListView = (PullToRefreshListView) view.findViewById(R.id.scrollview);
		ListView listView = refreshListView.getRefreshableView();
		adpter = new InteractAdapter(res, getActivity());

		listView.setAdapter(adpter);
	}

	private void requestData() {
		
		
		// Genders m and n select the first endpoint; every other value selects the second.
		if("m".equals(UserData.getInstance().getUserData().getGender()) || (UserData.getInstance().getUserData().getGender().equals("n"))){
			//是男版列表
			
			sb=new StringBuilder("http://user.paoba.example//user/maleUsers.do");
		}else{
			sb=new StringBuilder("http://user.paoba.example//user/women/recList.do");
		}
		
		// Page size is fixed at 18, so with page 3 the query asks for pageNum=3 and pageSize=18.
		sb.append("?pageNum=").append(page);
		sb.append("&pageSize=").append(18);

		
		
		// Only the m and n branch adds isShowFlock: Y when isFirstTimeSHowCards returns true, N
		// otherwise; the other endpoint gets no such parameter.
		if((UserData.getInstance().getUserData().getGender().equals("m")) || (UserData.getInstance().getUserData().getGender().equals("n"))){
			
			if(SharedPf.getInstance(getActivity()).isFirstTimeSHowCards()){
				sb.append("&isShowFlock=").append("Y");
			}else {
				sb.append("&isShowFlock=").append("N");
			}
			
		}
		
		
	
		
		VolleyUtils.asyGetStrRequest(sb.toString(), new VolleyCallBack() {

			@Override
			public void onResponse(String response) {
				
				// For page 2 or later an InterfaceEvent is posted on the default EventBus before
				// the body is checked, so an empty body still posts it.
				if(page>1){
					EventBus.getDefault().post(new InterfaceEvent());
				
				}
				
				if (StringUtil.isEmpty(response)) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "内容加载失败", Toast.LENGTH_SHORT).show();
					}
				
				} else {
					List<List<TalentUser>> result = HttpUtil.parseInteract(response);

					// Page 1 replaces the rows and later pages append; pos records the old row
					// count so the list can scroll to where the new rows begin.
					if (page == 1) {
						res.clear();
					}
					int pos = res.size();
					res.addAll(result);

					adpter.notifyDataSetChanged();
					// With rows already present pos moves one past the old count: with 4 old rows
					// the scroll targets position 5. A first load keeps pos at 0.
					if (pos > 0) {
						pos++;
					}
					refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
					if (result.size() > 0) {

						// smoothScrollToPositionFromTop exists only from API 11, so on older
						// devices the scroll is skipped.
						if (Build.VERSION.SDK_INT >= 11) {
							((ListView) refreshListView.getRefreshableView()).smoothScrollToPositionFromTop(pos, 0, 800);
						}
						// An empty result leaves page unchanged and disables pulling, so no later
						// request is made from this list.
						page++;
					} else {
						refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
						}
					}
				}
				refreshListView.onRefreshComplete();
			

			}

			@Override
			public void onError(VolleyError error) {
				// On error page and mode stay as they were, so the next pull asks for the same
				// page again.
				if (getActivity() != null) {
					Toast.makeText(getActivity(),"内容加载失败", Toast.LENGTH_SHORT).show();
				}
				refreshListView.onRefreshComplete();

				
			}

		});

	}

	class Holder {
		private PeiliaoGrop peiliao;
	}

	class InteractAdapter extends BaseAdapter {

		List<List<TalentUser>> res;
		Context context;
		private Holder holder;

		public InteractAdapter(List<List<TalentUser>> res, Context context) {
			this.res = res;
			this.context = context;
		}

		@Override
		public int getCount() {
			return res.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(R.layout.interact_item, parent, false);

				holder.peiliao = (PeiliaoGrop) convertView.findViewById(R.id.hot_gridview);

				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Each row passes its whole TalentUser list to the widget, together with the fixed
			// string hudong_daren.
			holder.peiliao.showpic(res.get(position), "hudong_daren");

			return convertView;
		}

	}

}
