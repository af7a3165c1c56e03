/*
 * Shows the user's income summary, a withdraw button and a paged income-detail list. getMyIncome
 * fetches the summary on a worker thread and updateUI draws it, also setting the button's state
 * from isCanApply. Pressing the enabled button calls the withdraw service, redraws the summary
 * and, on success, reloads the detail list from its start. GetDataTask fills the list, paging by
 * the createTime of the last loaded entry. Worker threads reach views only through runOnUiThread
 * in updateUI and showDialog, and showDialog reads the shared canApply to choose its button.
 */
package com.yd.paoba.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yd.paoba.ApplyDarenActivity;
import com.yd.paoba.VideoPlay;
import com.yd.paoba.adapter.WithDrawAdapter;
import com.yd.paoba.dom.WithDraw;
import com.yd.paoba.util.HttpUtil;
import com.yd.paoba.util.JSONUtil;
import com.yd.paoba.util.L;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.RoomMessageDialog;
import com.zennolia.paoba.R;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

public class WithDrawDetailFragment extends Fragment {
	private String TAG = "WithDrawDetailFragment";
	private TextView allIncomeTv, forAuditTv, forSettlementTv, withdrawal;
	private PullToRefreshListView refreshListView;
	private LinkedList<WithDraw> list = new LinkedList<WithDraw>();
	private WithDrawAdapter adpter;
	private ListView listView;
	private LoadingDialog loadingDialog;
	/**
	 * Last reported isCanApply: "1" enables withdrawing, "2" shows the pending label, "5" makes
	 * the message dialog offer ApplyDarenActivity, and any other value disables the button.
	 */
	private String canApply;
	/**
	 * Summary values stored by getMyIncome; the withdraw path reuses them when its reply has res
	 * "0".
	 */
	private int pendSettlePoint;
	private double pendSettleAmount;
	private double pendAuditAmount;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_withdraw_detail, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		initView(view);

		TextView emptyView = new TextView(getActivity());
		emptyView.setText("暂无收入明细");
		emptyView.setPadding(20, 100, 20, 100);
		emptyView.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		emptyView.setGravity(Gravity.CENTER_HORIZONTAL);
		emptyView.setTextSize(16);
		emptyView.setTextColor(Color.GRAY);
		((ViewGroup) listView.getParent()).addView(emptyView);
		emptyView.setOnClickListener(null);
		listView.setEmptyView(emptyView);

		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setBackgroundNOBack();
		loadingDialog.setShowText("正在加载，请稍后...");
		// Stays up until the first detail page returns, or closes at once if rows are already
		// loaded.
		loadingDialog.show();

		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Click positions run one ahead of list indices, so position 1 reads list.get(0);
				// only entries with isClick "Y" open a dialog showing their extra text.
				WithDraw withDraw = list.get(position - 1);
				String isClick = withDraw.getIsClick();
				String extraTxt = withDraw.getExtraTxt();
				if("Y".equals(isClick)){
					showDialog(extraTxt);
				}
			}
		});
		getMyIncome();
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				requestDetailData();
			}
		});
		// list outlives the view, so a recreated view reuses loaded rows instead of requesting
		// again.
		if (list.size() == 0) {
			requestDetailData();
		} else {
			loadingDialog.dismiss();
		}
	}

	private void initView(View view) {
		forSettlementTv = (TextView) view.findViewById(R.id.for_settlement_tv);
		forAuditTv = (TextView) view.findViewById(R.id.for_audit_tv);
		allIncomeTv = (TextView) view.findViewById(R.id.all_income_tv);
		withdrawal = (TextView) view.findViewById(R.id.withdrawal_bt);
		refreshListView = (PullToRefreshListView) view
				.findViewById(R.id.withdraw_detail_list);
		listView = refreshListView.getRefreshableView();
		listView.setDividerHeight(0);
		refreshListView.setMode(Mode.PULL_FROM_END);
		adpter = new WithDrawAdapter(list, getActivity());
		listView.setAdapter(adpter);
	}

	View.OnClickListener withDrawClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			ThreadUtil.execute(new Runnable() {

				@Override
				public void run() {
					String resp = HttpUtil.withDraw();
					L.d(TAG, "====withDrawClickListener===="+resp);
					if (!StringUtil.isEmpty(resp)) {
						JSONObject jsonObject = JSONUtil.toJSONObject(resp);
						String res = JSONUtil.getString(jsonObject,"res");
						// Both "1" and "0" replies carry a remark and a new isCanApply; canApply
						// is stored before showDialog runs, so the dialog's button matches the new
						// state.
						if ("1".equals(res) || "0".equals(res)) {
							jsonObject = JSONUtil.toJSONObject(JSONUtil.getString(jsonObject,"data"));
							String remark = JSONUtil.getString(jsonObject,"remark");
							canApply = JSONUtil.getString(jsonObject,"isCanApply");
							
							// On "1" the summary is redrawn from the reply's values, and the list
							// is cleared on the UI thread before reloading, so GetDataTask starts
							// again with an empty endTime.
							if("1".equals(res)){
								int pendSettlePoint = JSONUtil.getInt(jsonObject,"pendSettlePoint");
								double pendSettleAmount = JSONUtil.getDouble(jsonObject,"pendSettleAmount");
								double pendAuditAmount = JSONUtil.getDouble(jsonObject,"pendAuditAmount");
								updateUI(pendSettlePoint, pendSettleAmount, pendAuditAmount, canApply);
								getActivity().runOnUiThread(new Runnable() {
									@Override
									public void run() {
										list.clear();
										adpter.notifyDataSetChanged();
										requestDetailData();
									}
								});
							}else{
								// On "0" the summary keeps the values from the last getMyIncome
								// call and only the button state changes.
								updateUI(pendSettlePoint, pendSettleAmount, pendAuditAmount, canApply);
							}
							showDialog(remark);
						}
					}
				}
			});
		}
	};

	/**
	 * Any reply other than res "1", or an empty reply, leaves the summary and canApply unchanged.
	 */
	private void getMyIncome() {
		ThreadUtil.execute(new Runnable() {

			@Override
			public void run() {
				String resp = HttpUtil.getmyincome();
				L.d(TAG, "====getMyIncome====="+resp);
				if (!StringUtil.isEmpty(resp)) {
					JSONObject jsonObject = JSONUtil.toJSONObject(resp);
					String res = JSONUtil.getString(jsonObject,"res");
					if ("1".equals(res)) {
						jsonObject = JSONUtil.toJSONObject(JSONUtil.getString(jsonObject,"data"));
						pendSettlePoint = JSONUtil.getInt(jsonObject,"pendSettlePoint");
						pendSettleAmount = JSONUtil.getDouble(jsonObject,"pendSettleAmount");
						pendAuditAmount = JSONUtil.getDouble(jsonObject,"pendAuditAmount");
						canApply = JSONUtil.getString(jsonObject,"isCanApply");

						updateUI(pendSettlePoint, pendSettleAmount, pendAuditAmount, canApply);
					}
				}
			}
		});
	}

	private void updateUI(final int pendSettlePoint,
			final double pendSettleAmount, final double pendAuditAmount,
			final String canApply) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Values at or below zero show as 0.
				forSettlementTv.setText((pendSettlePoint > 0 ? pendSettlePoint
						: 0)
						+ "");
				// The conditional mixes double and int, so the result is a double: -1.5 shows
				// "0.0元" and 12.5 shows "12.5元".
				forAuditTv.setText((pendAuditAmount > 0 ? pendAuditAmount : 0)+ "元");
				allIncomeTv.setText((pendSettleAmount > 0 ? pendSettleAmount : 0)+ "");
				// "1" attaches the withdraw listener; "2" and all other values detach it and grey
				// the button, differing only in label.
				if ("1".equals(canApply)) {
					withdrawal.setClickable(true);
					withdrawal.setOnClickListener(withDrawClickListener);
				} else if("2".equals(canApply)){
					withdrawal.setClickable(false);
					withdrawal.setOnClickListener(null);
					withdrawal.setBackgroundResource(R.drawable.withdraw_btn_disabled);
					withdrawal.setTextColor(getResources().getColor(R.color.gray_));
					withdrawal.setText("审核中...");
				}else{
					withdrawal.setClickable(false);
					withdrawal.setOnClickListener(null);
					withdrawal.setBackgroundResource(R.drawable.withdraw_btn_disabled);
					withdrawal.setTextColor(getResources().getColor(R.color.gray_));
					withdrawal.setText("提现");
				}
			}
		});
	}

	private void requestDetailData() {
		// API 11 and later run the task on VideoPlay.THREAD_POOL; older versions use the default
		// execute.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			new GetDataTask().executeOnExecutor(VideoPlay.THREAD_POOL);
		else
			new GetDataTask().execute();
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<WithDraw>> {
		@Override
		protected List<WithDraw> doInBackground(Void... params) {
			// Cursor paging: an empty endTime asks for the first page, otherwise the last loaded
			// entry's createTime marks where the next page starts.
			String endTime = "";
			if (list.size() > 0)
				endTime = list.get(list.size() - 1).getCreateTime();
			List<WithDraw> withDraws = HttpUtil.getMyIncomDetails(endTime);
			return withDraws;
		}

		@Override
		protected void onPostExecute(List<WithDraw> result) {
			loadingDialog.dismiss();
			// An empty page stops further pulling; the completion notice appears only when rows
			// already exist, so an empty first load leaves just the empty-state text.
			if (result.size() > 0) {
				list.addAll(result);
				adpter.notifyDataSetChanged();
			} else {
				refreshListView.onRefreshComplete();
				refreshListView.setMode(Mode.DISABLED);
				if (list.size() > 0) {
					Toast.makeText(getActivity(), "数据加载完毕",
							Toast.LENGTH_SHORT).show();
				}
			}
			refreshListView.onRefreshComplete();
		}
	}
	/**
	 * Posts to the UI thread, so the worker threads above can call it directly.
	 */
	public void showDialog(final String msg) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				final RoomMessageDialog dialog = new RoomMessageDialog(
						getActivity());
				dialog.show("提现提示", msg);
				View.OnClickListener listener = new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// With canApply "5" the listener also opens ApplyDarenActivity, and it is
						// set on the close button too, so closing the dialog opens that screen as
						// well.
						if("5".equals(canApply)){
							Intent intent = new Intent(getActivity(),ApplyDarenActivity.class);
							getActivity().startActivity(intent);
						}
					}
				};
				if("5".equals(canApply)){
					dialog.setConfirmButton("申请达人", listener);
				}else
				dialog.setConfirmButton("我知道了", listener);
				dialog.setCloseButton(listener);
			}
		});
	}
}
