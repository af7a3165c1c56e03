/*
 * Lists WantImg records loaded through WantImgDao and lets the user open each person's zone page
 * or delete records. Tapping a row clears that user's unread count if it is above zero, then
 * starts ZoneActivityNew with the userId. Long-pressing a row asks before deleting it. The edit
 * button switches between normal mode and a checkbox mode: in checkbox mode the item-click
 * listener is swapped so taps toggle selection, and pressing the button again deletes what was
 * selected. The field list is the adapter's own backing list and selected is a subset of it. Data
 * is reloaded on every onResume.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.adapter.WantImgAdapter;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.dao.WantImg;
import com.yd.paoba.dao.WantImgDao;
import com.yd.paoba.widget.ChatDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.util.LinkedList;
import java.util.List;

public class WantImgActivity extends Activity implements View.OnClickListener{

	private Button editButton;
	private ListView listView;
	private WantImgAdapter adapter;
	private TopRetrun title;
	/**
	 * Given to the adapter in initViews, so it is always changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<WantImg> list = new LinkedList<WantImg>();
	/**
	 * Items checked in edit mode. It can still hold items that a long-press delete has already
	 * removed from list.
	 */
	private List<WantImg> selected = new LinkedList<WantImg>();

	private WantImgDao wantImgDao;
	private LoadingDialog dialog;

	private String TAG = "ZoneVistActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_vist);
		wantImgDao = DBUtil.getInstance(this).getDaoSession().getWantImgDao();

		// Shown before loading. initDada dismisses it only when the DAO returns a non-null list.
		dialog = new LoadingDialog(this);
		dialog.setShowText("加载中,请稍候...");
		dialog.show();
		initViews();
		// onResume calls initDada again, so on first launch the data loads twice.
		initDada();
		listView.setOnItemClickListener(itemClickListener);

		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {


				final ChatDialog mDialog = new ChatDialog(WantImgActivity.this);
				mDialog.setTitle("删除该记录吗?", null)
				.setNegativeButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						wantImgDao.delWantImgById(WantImgActivity.this, list.get(position).getId());
						list.remove(position);
						adapter.notifyDataSetChanged();
						mDialog.dismiss();
					}
				})
				.show();

				return false;
			}
		});
		// Returning true consumes the long press, so the item click listener does not also fire
		// and open the zone page.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {

				final ChatDialog mDialog = new ChatDialog(WantImgActivity.this);
				mDialog.setTitle("删除该记录吗?", null)
				.setNegativeButton("删除", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The id is read from list before the item is removed, so the database row
						// and the list entry being deleted are the same record.
						wantImgDao.delWantImgById(WantImgActivity.this, list.get(position).getId());
						list.remove(position);
						adapter.notifyDataSetChanged();
						mDialog.dismiss();
					}
				})
				.show();
				return true;
			}
		});
		// Row checkbox changes arrive here with the same effect as a checked-mode tap. The label
		// becomes "全部删除" while anything is selected and returns to "取消" once nothing is.
		adapter.setChangeListener(new WantImgAdapter.ChangeListener() {
			@Override
			public void onChange(boolean isChecked, WantImg recentVist) {
				if (isChecked) {
					selected.add(recentVist);
					editButton.setText("全部删除");
				} else {
					selected.remove(recentVist);
					if (selected.size() == 0) {
						editButton.setText("取消");
					}
				}
			}
		});
	}

	private void initViews() {
		editButton = (Button) findViewById(R.id.zone_vist_edit_btn);
		title = (TopRetrun) findViewById(R.id.vist_tv);
		title.setText("想看我模样的人");
		listView = (ListView) findViewById(R.id.vist_list);
		adapter = new WantImgAdapter(list, this);
		listView.setAdapter(adapter);
		title.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}
	/**
	 * Clears and refills the existing list instead of assigning a new one, so the adapter keeps
	 * seeing the same object.
	 */
	public void initDada() {
		List<WantImg> alls = wantImgDao.getAllWantImgs(this);
		if(alls != null){
			dialog.dismiss();
			list.clear();
			list.addAll(alls);
			adapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			WantImg wantImg = list.get(position);

			// The update is skipped when the count is already zero, to avoid a needless write. It
			// is keyed by userId, not by record id.
			if(wantImg.getUnreadCount() > 0){

				wantImgDao.updateWantImgUnreadCount(WantImgActivity.this, wantImg.getUserId());

			}

			String userId = list.get(position).getUserId();
			Intent intent = new Intent(WantImgActivity.this, ZoneActivityNew.class);
			intent.putExtra("userId", userId);
			intent.putExtra("source","wantimg");
			startActivity(intent);
		}
	};



	/**
	 * Only installed while in edit mode. It flips the row's checkbox and copies the new state onto
	 * the WantImg before updating selected.
	 */
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
			WantImg recentVist = list.get(position);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.zone_vist_chk);
			checkBox.setChecked(!checkBox.isChecked());
			recentVist.setSelected(checkBox.isChecked());
			if (checkBox.isChecked()) {
				selected.add(recentVist);
				editButton.setText("全部删除");
			} else {
				selected.remove(recentVist);
				if (selected.size() == 0) {
					editButton.setText("取消");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The back title closes the screen. The edit button enters edit mode, or, if already in
		// edit mode, leaves it, deleting the selected items first when there are any.
		switch (v.getId()) {
			case R.id.vist_tv:
				finish();
				break;
			case R.id.zone_vist_edit_btn:
				if (adapter.isShowCheckbox()) {
					if (selected.size() > 0) {
						for (WantImg recentVist : selected) {
							// The contains check skips items that a long-press delete already
							// removed, so none is deleted twice.
							if (list.contains(recentVist)) {
								wantImgDao.delWantImgById(WantImgActivity.this, recentVist.getId());
							}
						}
						listView.setOnItemClickListener(itemClickListener);
						// Deletion from list uses WantImg equality. Then selected is cleared, so
						// the next edit session starts with nothing chosen.
						list.removeAll(selected);
						selected.clear();
						adapter.notifyDataSetChanged();
						adapter.setShowCheckbox(false);
						editButton.setText("编辑");
					} else {
						listView.setOnItemClickListener(itemClickListener);
						editButton.setText("编辑");
						adapter.setShowCheckbox(false);
						adapter.notifyDataSetChanged();
					}
				} else {
					// Entering edit mode swaps in the toggling listener, so taps select rows
					// instead of opening zone pages.
					listView.setOnItemClickListener(listener);
					editButton.setText("取消");
					adapter.setShowCheckbox(true);
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initDada();
		// Page and session tracking that onPause closes again, so the two calls must stay paired.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
