/*
 * Shows a user's guard list (User entries) and the number of people protecting them, fetched
 * through GuradPresenter into a pull-to-refresh list. The presenter calls back through
 * IGuradActivity: showLoading, getUserList, showdataError and completeData. initPresenter reads
 * userId, which onBindView sets from the intent extra, so onBindView must run first. getUserList,
 * showdataError and completeData dismiss loadingDialog, so they rely on showLoading having created
 * it.
 */
package com.yd.paoba.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.yd.paoba.adapter.GuradAdapter;
import com.yd.paoba.base.BaseActivity;
import com.yd.paoba.dom.Gardlist;
import com.yd.paoba.dom.User;
import com.yd.paoba.iactivity.IGuradActivity;
import com.yd.paoba.ipresenter.IGuradPresenter;
import com.yd.paoba.presenter.GuradPresenter;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

public class GuardActivity extends BaseActivity implements IGuradActivity,View.OnClickListener {

	private TopRetrun  back_iv;
	private PullToRefreshListView listView;
	/**
	 * Each request, whether the first one or one from a pull, sets userId again before calling
	 * requestData.
	 */
	private IGuradPresenter guradPrester;
	private List<User>list=null;
	private GuradAdapter guradAdapter;
	private String userId;
	private LoadingDialog loadingDialog;
	private LinearLayout container_image;
	private TextView gift_num;
 
	@Override
	public int getContentView() {		
		return R.layout.activity_gaurd;
	}
 
	@Override
	public void initPresenter() {
		guradPrester=new GuradPresenter(this);
		guradPrester.setUserId(userId);
		guradPrester.requestData();
	}
 
	@Override
	public void initData() {
	   // Starts with pulls from the top. getUserList switches the mode to PULL_FROM_END and
	   // completeData turns pulling off.
	   listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	   listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			guradPrester.setUserId(userId);
			guradPrester.requestData();
		}
      });
	   // Pauses image loading while the list scrolls or flings.
	   listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

 
	@Override
	public void onBindView() {
		gift_num=(TextView) findViewById(R.id.gift_num);
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		back_iv=(TopRetrun) findViewById(R.id.back_iv);
		userId=getIntent().getStringExtra("userId");
		guradAdapter=new GuradAdapter(GuardActivity.this);
		listView.setAdapter(guradAdapter);
		back_iv.setOnClickListener(this);
	}
	@Override
	public void getUserList(Gardlist gardlist) {
		loadingDialog.dismiss();
		ArrayList<User>userlist=gardlist.getUserlist();
		// Each result replaces the adapter's whole list rather than appending to it.
		guradAdapter.setList(userlist);
		// Concatenating with "" turns the count into text; passing the int directly to setText
		// would be read as a resource id.
		gift_num.setText(gardlist.getProtectPersonNum()+"");
		gardlist.getProtectPersonNum();
		guradAdapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		
	}
	@Override
	public void showdataError() {
		Toast.makeText(this, "内容加载失败", Toast.LENGTH_SHORT).show();
		loadingDialog.dismiss();
		listView.onRefreshComplete();
	}
	@Override
	public void showLoading() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setShowText("正在加载中，请稍等！");
		loadingDialog.show();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;


		}
	
	}
	@Override
	public void completeData() {
		listView.onRefreshComplete();
 	   // DISABLED stops any further pull, so no more requests come from the list after the
 	   // presenter reports completion.
 	   listView.setMode(PullToRefreshBase.Mode.DISABLED);
 	   loadingDialog.dismiss();
	}
}
