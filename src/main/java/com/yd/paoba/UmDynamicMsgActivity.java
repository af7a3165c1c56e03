/*
 * Shows a pull-to-refresh list of DynamicUm items whose loading and deletion are driven by
 * DynamicPresenter through the IDynamicActivity callbacks. initPresenter asks for the first batch
 * at once. Each pull asks again. Results are appended to the list the adapter shares, and the pull
 * mode moves from start, to end, to disabled as batches arrive and run out. getData, showdataError
 * and completeData dismiss the dialog that showLoading creates, so showLoading must have run
 * before them.
 */
package com.yd.paoba;

import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.yd.paoba.adapter.DynamicUmAdapter;
import com.yd.paoba.base.BaseActivity;
import com.yd.paoba.dom.DynamicUm;
import com.yd.paoba.iactivity.IDynamicActivity;
import com.yd.paoba.ipresenter.IDynamicPresenter;
import com.yd.paoba.presenter.DynamicPresenter;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.util.LinkedList;
import java.util.List;

public class UmDynamicMsgActivity extends BaseActivity implements IDynamicActivity {

	private PullToRefreshListView listView;
	private TopRetrun dynamic_back;
	private DynamicUmAdapter adapter;
	/**
	 * The same list object is given to the adapter. getData only appends and deleteFeedSucess only
	 * removes, so the list is never cleared on refresh.
	 */
	private List<DynamicUm> list = new LinkedList<DynamicUm>();
	public IDynamicPresenter dynamicPresenter;
	private LoadingDialog loadingDialog;

	@Override
	public int getContentView() {
		return R.layout.activity_um_dynamic_msg;
	}

	@Override
	public void initPresenter() {
		dynamicPresenter = new DynamicPresenter(this);
		dynamicPresenter.requestData();
	}

	@Override
	public void initData() {
		// Pulling starts at the top for the first load; getData later switches pulling to the
		// bottom so that each pull fetches another batch.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				dynamicPresenter.requestData();
			}
		});
		// Image loading is paused while the list is scrolled or flung, and it resumes when the
		// list stops.
		listView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true));
	}
	

	@Override
	public void onBindView() {
		listView = (PullToRefreshListView) findViewById(R.id.um_dynamicmsg_lv);
		dynamic_back = (TopRetrun) findViewById(R.id.dynamic_back);
		dynamic_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		adapter = new DynamicUmAdapter(this, list);
		listView.setAdapter(adapter);
	}

	@Override
	public void getData(List<DynamicUm> dynamicList) {
		list.addAll(dynamicList);
		loadingDialog.dismiss();
		adapter.notifyDataSetChanged();
		listView.onRefreshComplete();
		// Once any batch has arrived, further pulls come from the end of the list; completeData
		// later disables pulling when no more data remains.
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
	public void completeData() {
		listView.onRefreshComplete();
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		loadingDialog.dismiss();
	}

	@Override
	public void deleteFeedSucess(DynamicUm dynamicUm) {
		// Removal matches the item through DynamicUm's equals; with an empty list nothing happens
		// and no toast is shown.
		if (!list.isEmpty()){
			list.remove(dynamicUm);
			adapter.notifyDataSetChanged();
			Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
		}
		
	}

	@Override
	public void deleteFeedError() {
		Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
	}
}
