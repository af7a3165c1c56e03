/*
 * Shows a paged list of rows fetched over HTTP, where each row holds a group of TalentUser entries
 * drawn by a PeiliaoGrop. A delayed refresh after view creation makes the first request, and each
 * later pull calls requestData again. The response callback appends parsed rows to res, which the
 * adapter reads directly because both hold the same list. The shared page counter picks the page
 * to ask for, and the pull mode moves from pull-from-start to pull-from-end to disabled as pages
 * arrive and then run out.
 */
package com.yd.paoba.fragment;

import android.content.Context;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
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

public class NearFragment extends Fragment{
	private String TAG = "UserNearFragment";
	private PullToRefreshListView refreshListView;
	InteractAdapter adpter;
	/**
	 * Shared by reference with InteractAdapter, so changing it and calling notifyDataSetChanged is
	 * enough to redraw; each element is one row's group of users.
	 */
	private List<List<TalentUser>> res = new LinkedList<List<TalentUser>>();
	/**
	 * One-based pageNum sent with each request; it only grows, by one per non-empty response.
	 */
	private int page = 1;
	private boolean isMan = true;
	private boolean isFlipPages = true;
	StringBuilder sb;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.interract_fragment, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initView(view);
		refreshListView.setMode(Mode.PULL_FROM_START);
		// The first load comes from this delayed refresh.
		refreshListView.postDelayed(new Runnable(){
			public void run() {
				refreshListView.setRefreshing(true);
				requestData();
			}
			
		}, 500);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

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
		
		// Genders "m" and "n" use the first endpoint and all other values the second; the same
		// test later decides whether isShowFlock is sent at all.
		if ("m".equals(UserData.getInstance().getUserData().getGender()) || UserData.getInstance().getUserData().getGender().equals("n")) {
			sb = new StringBuilder("http://api.example//user/maleNewUsers.do");
		}else {
			sb = new StringBuilder("http://api.example//user/women/newList.do");
		}
		sb.append("?pageNum=").append(page);
		sb.append("&pageSize=").append(18);
		
//		男士
		if (UserData.getInstance().getUserData().getGender().equals("m") || UserData.getInstance().getUserData().getGender().equals("n")) {
			// isShowFlock is Y or N according to a stored preference.
			if (SharedPf.getInstance(getActivity()).isFirstTimeSHowCards()) {
				sb.append("&isShowFlock=").append("Y");
			}else {
				sb.append("&isShowFlock=").append("N");
			}
		}

		VolleyUtils.asyGetStrRequest(sb.toString(),new VolleyCallBack() {

			@Override
			public void onResponse(String str) {
				// Every response after the first loaded page posts an InterfaceEvent, even an
				// empty or failed one; SimiFragment advances its push counter on it.
				if (page > 1) {
					EventBus.getDefault().post(new InterfaceEvent());
				}
				if (StringUtil.isEmpty(str)) {
					if (getActivity() != null) {
						Toast.makeText(getActivity(), "内容加载失败", Toast.LENGTH_SHORT)
								.show();
					}
				}else{
					List<List<TalentUser>> result = HttpUtil.parseInteract(str);
					// Rows are cleared only while still on page 1, so a repeated first load
					// replaces rows rather than duplicating them.
					if (page == 1){
						res.clear();
					}
					// pos is the row count before appending, shifted by one when rows already
					// existed; e.g. 3 existing rows give pos 4, the target of the 800 ms scroll
					// below.
					int pos = res.size();
					res.addAll(result);
					adpter.notifyDataSetChanged();
					if (pos > 0) {
						pos++;
					}
					// After any parsed response, pulling only loads more from the bottom, so page
					// never returns to 1.
					refreshListView.setMode(Mode.PULL_FROM_END);
					if(result.size() > 0){
						page++;
						if (android.os.Build.VERSION.SDK_INT >= 11) {
							((ListView) refreshListView.getRefreshableView()).smoothScrollToPositionFromTop(pos, 0, 800);
						}
					}else{
						// An empty page means no more data: pulling is switched off and a notice
						// is shown.
						refreshListView.setMode(Mode.DISABLED);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "数据加载完毕", Toast.LENGTH_SHORT).show();
						}
					}
				}
				// Ends the refresh indicator whether or not data arrived; onError does the same.
				refreshListView.onRefreshComplete();
			}
			
			@Override
			public void onError(VolleyError error) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "内容加载失败", Toast.LENGTH_SHORT).show();
				}
				refreshListView.onRefreshComplete();
			}
		});

	}
	class InteractAdapter extends BaseAdapter {
		private Holder holder;
		List<List<TalentUser>> res;
		Context context;
		public InteractAdapter(List<List<TalentUser>> res, Context context){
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
		public View getView(int position, View convertView, ViewGroup parent) {
			// View-holder reuse: a new row inflates interact_item and keeps its PeiliaoGrop in the
			// tag, and a recycled row takes it back from the tag.
			if (convertView == null) {
				holder = new Holder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.interact_item, parent, false);
				holder.peiliao = (PeiliaoGrop)convertView.findViewById(R.id.hot_gridview);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// Hands the row's whole user group to the grid widget under the "nearby_daren" tag.
			holder.peiliao.showpic(res.get(position),"nearby_daren");
			return convertView;
		}

	}

	class Holder {
		private PeiliaoGrop peiliao;
	}
}
