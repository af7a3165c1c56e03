/*
 * A two-tab screen: a PagerSlidingTabStrip is bound to a ViewPager whose FragmentAdapter holds a
 * withdrawal-detail fragment and a MyCapitalistFragment, and the back bar closes the activity.
 */
package com.yd.paoba;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.yd.paoba.fragment.MyCapitalistFragment;
import com.yd.paoba.fragment.WithDrawDetailFragment;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

public class MyIncomeActivity extends FragmentActivity {
	// ViewPager选项卡
	private PagerSlidingTabStrip tabs;
	private ViewPager pager;
	private TopRetrun backTopRetrun;
	private WithDrawDetailFragment widrawFragment;
	MyCapitalistFragment widrawFragment2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myincome);
		initView();
	}

	private void initView() {
		tabs = (PagerSlidingTabStrip) findViewById(R.id.my_income_tabs);
		pager = (ViewPager) findViewById(R.id.myincome_viewPager);

		backTopRetrun = (TopRetrun) findViewById(R.id.my_income_back);
		pager = (ViewPager) findViewById(R.id.myincome_viewPager);
		// The pager needs its adapter before tabs.setViewPager, because the strip reads the page
		// count and titles from that adapter.
		pager.setAdapter(new FragmentAdapter(getSupportFragmentManager()));
		tabs.setTabPaddingLeftRight(20);
		tabs.setViewPager(pager);
		backTopRetrun.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Both fragments are created in the constructor and stored in the activity's fields as well.
	 * TITLES and list must keep the same length and order, because getCount uses TITLES while
	 * getItem indexes list.
	 */
	class FragmentAdapter extends FragmentPagerAdapter {
		private final String[] TITLES = { "提现明细", "我的财主" };
		private List<Fragment> list = new ArrayList<Fragment>(2);

		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			widrawFragment = new WithDrawDetailFragment();
			widrawFragment2 = new MyCapitalistFragment();
			list.add(widrawFragment);
			list.add(widrawFragment2);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Position 0 maps to the withdrawal detail tab and position 1 to MyCapitalistFragment.
			return TITLES[position];
		}

		@Override
		public Fragment getItem(int arg0) {
			return list.get(arg0);
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}
	}

}
