/*
 * Hosts two tabs in a ViewPager whose titles depend on the gender read at construction, with an
 * InteractFragment first and a NearFragment second. It registers on EventBus, so events from the
 * tabs and from InterfacePushDialog change a shared push counter and ask the dialog to load data
 * for the new count. Changing tabs reports a statistic and advances the counter. Umeng page
 * tracking starts on resume and ends on pause.
 */
package com.yd.paoba.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.data.DataStat;
import com.yd.paoba.data.SystemData;
import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.eventbus.domain.InterfaceEvent;
import com.yd.paoba.widget.InterfacePushDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

import java.util.LinkedHashMap;

public class SimiFragment extends Fragment{
	private String TAG = "SimiFragment";
	String [] TITLES;
	Fragment [] fragments;
	private PagerSlidingTabStrip tabs;
	private MyPagerAdapter adapter;
	private ViewPager pager;
	private String gender;
	
	private InterfacePushDialog interfacePushDialog;
	private int interfacePushNum = 0;
	/**
	 * Gender is read once here, so a later change is seen only by a new instance.
	 */
	public SimiFragment(){
		User user = UserData.getInstance().getUserData();
		gender = user.getGender();
	}
	
	/**
	 * Resets the counter, so this request goes out as number 1.
	 */
	public void onEventMainThread(InterfacePushDialog.PushNum pushNum){
		interfacePushNum = 0;
		interfacePushInitdata();
	}
	public void onEventMainThread(InterfaceEvent interfaceEvent){
		interfacePushInitdata();
	}
	/**
	 * Only stores the counter; the next increment continues from this value.
	 */
	public void onEventMainThread(InterfacePushDialog.NUM num){
		interfacePushNum = num.getNum();
	}
	/**
	 * Increments first and then passes the new value, e.g. a counter of 2 sends 3; the dialog must
	 * already exist from onViewCreated.
	 */
	public void interfacePushInitdata(){
		interfacePushNum++;
		interfacePushDialog.initData(interfacePushNum, getActivity());
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Guarded because onCreateView can run again for the same instance while unregistering
		// happens only in onDestroy.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		return inflater.inflate(R.layout.simi_fragment, container,
				false);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		interfacePushDialog = new InterfacePushDialog(getActivity());
		tabs = (PagerSlidingTabStrip)view.findViewById(R.id.simi_tab);
		pager = (ViewPager) view.findViewById(R.id.simi_pager);
		
		SystemData.DynamicTab dynamicTab = SystemData.getInstance().getDynamicTab();
		
		// Gender "f" gets tab titles from positions 7 and 8, every other value from 9 and 10;
		// fragments starts empty and the adapter fills it.
		if("f".equals(gender)){
			TITLES = new String[]{dynamicTab.getPosition7(), dynamicTab.getPositoin8()};
			fragments = new Fragment[TITLES.length];
		}else{
			TITLES = new String[]{dynamicTab.getPosition9(), dynamicTab.getPosition10()};
			fragments = new Fragment[TITLES.length];
		}
		adapter = new MyPagerAdapter(getChildFragmentManager());
		
		pager.setAdapter(adapter);
		
		// 4 dp converted to pixels for the screen's density.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		pager.setPageMargin(pageMargin);
		
		tabs.setViewPager(pager);
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			@Override
			public void onPageSelected(int index) {
				// Reports the tab as a one-based index, so selecting the second tab sends "2",
				// then advances the push counter.
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("index", (index + 1) + "");
				DataStat.request(getActivity(), "simi_tab", params);
				interfacePushInitdata();
			}
		});
		// The starting tab comes from the "index" argument and defaults to the first.
		int index = 0;
		if (getArguments() != null) {
			index = getArguments().getInt("index", 0);
		}
		switchFragment(index);
	}
	
	public void switchFragment(int index) {
		pager.setCurrentItem(index);
	}
	
	public class MyPagerAdapter extends FragmentPagerAdapter {

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Each tab's fragment is built once and cached in fragments; building the first one
			// also logs the tab stat with index "1".
			switch (position) {
			case 0:
				if (fragments[position] == null) {
					fragments[position] = new InteractFragment();
	
					LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
					params.put("index", "1");
					DataStat.request(getActivity(), "simi_tab", params);
				}
				break;
			case 1:
	
				if (fragments[position] == null) {
					fragments[position] = new NearFragment();
				}
				break;
			}
			return fragments[position];
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
	}

	@Override
	public void onPause() {
		MobclickAgent.onPageEnd(getClass().getName());
		super.onPause();
	}
	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
