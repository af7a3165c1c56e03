/*
 * Shows the gifts a user has received, with their total count, fetched through
 * RecivieGiftPresenter into a pull-to-refresh list. The presenter reports back through
 * IReceiveGiftActivity's showLoading, getRecivieGift, showdataError and completeData. onBindView
 * reads userId from the intent, and initPresenter needs it, so onBindView must run first. The
 * other callbacks dismiss the dialog that showLoading creates.
 */
package com.yd.paoba.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.yd.paoba.RecivieGiftAdapter;
import com.yd.paoba.base.BaseActivity;
import com.yd.paoba.dom.GiftItem;
import com.yd.paoba.dom.RecivieGift;
import com.yd.paoba.iactivity.IReceiveGiftActivity;
import com.yd.paoba.ipresenter.IRecivieGiftPresenter;
import com.yd.paoba.presenter.RecivieGiftPresenter;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.util.ArrayList;

public class ReceiveGiftActivity extends BaseActivity implements IReceiveGiftActivity,View.OnClickListener {
	
	private TopRetrun back_iv;
	private PullToRefreshListView listView;
	private RecivieGiftAdapter recivieGiftAdapter;
	private IRecivieGiftPresenter recivieGiftPrester;
	private String userId;
	private LoadingDialog loadingDialog;
	private TextView num;

	@Override
	public int getContentView() {
		return R.layout.activity_recive_gift;
	}

	@Override
	public void initPresenter() {
		recivieGiftPrester=new RecivieGiftPresenter(this);
		recivieGiftPrester.setUserId(userId);
		// Starts the first load as soon as the presenter exists; later pulls repeat setUserId and
		// requestData.
		recivieGiftPrester.requestData();
	}

	@Override
	public void initData() {
        // Pulling starts from the top, then switches to PULL_FROM_END after a non-empty result and
        // to DISABLED in completeData.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				recivieGiftPrester.setUserId(userId);
				recivieGiftPrester.requestData();
			}
        });
        listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}

	@Override
	public void onBindView() {
		// Read here, before initPresenter passes it to the presenter.
		userId=getIntent().getStringExtra("userId");
		back_iv=(TopRetrun) findViewById(R.id.back_iv);
		num=(TextView) findViewById(R.id.num);
		back_iv.setOnClickListener(this);
		listView=(PullToRefreshListView) findViewById(R.id.listview);
		// Starts with no gift list; getRecivieGift supplies the data through setList.
		recivieGiftAdapter=new RecivieGiftAdapter(ReceiveGiftActivity.this);
		listView.setAdapter(recivieGiftAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void getRecivieGift(RecivieGift recivieGift) {
			loadingDialog.dismiss();
			// Non-positive totals show as "0"; a total of -3 shows "0" and a total of 12 shows
			// "12".
			if(recivieGift.getTotalNum()>0){
				// Concatenating with "" makes the number text, so setText does not treat it as a
				// resource id.
				num.setText(recivieGift.getTotalNum()+"");
			}else{
				num.setText("0");
			}
			ArrayList<GiftItem>list=recivieGift.getGiftList();
			// With an empty gift list, the adapter contents, refresh indicator and pull mode stay
			// as they were.
			if(list.size()>0){
				recivieGiftAdapter.setList(list);
				recivieGiftAdapter.notifyDataSetChanged();
				listView.onRefreshComplete();
				listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
			}
	}
	@Override
	public void showdataError() {
		Toast.makeText(this, "内容加载失败", Toast.LENGTH_SHORT).show();
		// Ends the pull animation so the user can pull again after the failure.
		listView.onRefreshComplete();
		loadingDialog.dismiss();
	}
	@Override
	public void showLoading() {
		loadingDialog = new LoadingDialog(this);
		loadingDialog.setShowText("正在加载中，请稍等！");
		loadingDialog.show();
	}
	@Override
	public void completeData() {
    	listView.onRefreshComplete();
 		// DISABLED stops further pulls once the presenter reports that loading is complete.
 		listView.setMode(PullToRefreshBase.Mode.DISABLED);
 		loadingDialog.dismiss();
	}
}
