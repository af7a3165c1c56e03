/*
 * Lists the zone visit records stored through DBUtil, opens a visitor's zone on tap, deletes one
 * record after a long-press confirmation, and deletes several at once in a checkbox edit mode. The
 * list field is the adapter's backing data, so each change to it is followed by
 * notifyDataSetChanged. The edit button and the adapter's checkbox flag act together as a mode
 * switch: in normal mode row taps go to itemClickListener, in edit mode to listener, and selected
 * collects the checked records until the button deletes them. Records are loaded in onCreate and
 * loaded again in each onResume.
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
import com.yd.paoba.adapter.ZoneVistAdapter;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.dao.ZoneRecentVist;
import com.yd.paoba.widget.ChatDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.util.LinkedList;
import java.util.List;

public class ZoneVistActivity extends Activity implements View.OnClickListener {

	private LoadingDialog dialog;
	private TopRetrun title;
	private ListView listView;
	private ZoneVistAdapter adapter;
	/**
	 * Handed to the adapter in initViews, so it is changed in place with clear, addAll and remove,
	 * and is never reassigned.
	 */
	private List<ZoneRecentVist> list = new LinkedList<ZoneRecentVist>();
	/**
	 * Records checked in edit mode; it is emptied after a batch delete, so the next edit session
	 * starts with nothing selected.
	 */
	private List<ZoneRecentVist> selected = new LinkedList<ZoneRecentVist>();
	private Button editButton;
	private String TAG = "ZoneVistActivity";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_vist);

		dialog = new LoadingDialog(this);
		dialog.setShowText("加载中,请稍候...");
		// Only initDada dismisses this dialog, and only when the database returns a non-null list.
		dialog.show();

		initViews();
		initDada();
		listView.setOnItemClickListener(itemClickListener);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					final View arg1, final int position, long arg3) {
				
				final ChatDialog mDialog = new ChatDialog(ZoneVistActivity.this);
				mDialog.setTitle("删除该记录吗?", null)
				.setNegativeButton("删除", new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// The position is captured when the dialog opens. The record is deleted
						// from the database by id, then removed from the list at that same index.
						DBUtil.getInstance(ZoneVistActivity.this).delZoneVistById(list.get(position).getId());
						list.remove(position);
						adapter.notifyDataSetChanged();
						mDialog.dismiss();
					}
				})
				.show();
				
				return false;
			}
		});
		// This listener replaces the one set just above. Returning true marks the long press as
		// handled.
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,
					final View arg1, final int position, long arg3) {
				
				final ChatDialog mDialog = new ChatDialog(ZoneVistActivity.this);
				mDialog.setTitle("删除该记录吗?", null)
				.setNegativeButton("删除", new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						DBUtil.getInstance(ZoneVistActivity.this).delZoneVistById(list.get(position).getId());
						list.remove(position);
						adapter.notifyDataSetChanged();
						mDialog.dismiss();
					}
				})
				.show();
				
				return true;
			}
		});
		// The adapter calls this when a row's checkbox changes. The button reads "全部删除" once
		// anything is selected and goes back to "取消" when the selection becomes empty.
		adapter.setChangeListener(new ZoneVistAdapter.ChangeListener() {
			
			@Override
			public void onChange(boolean isCheck, ZoneRecentVist item) {
				if (isCheck) {
					selected.add(item);
					editButton.setText("全部删除");
				} else {
					selected.remove(item);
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
		listView = (ListView) findViewById(R.id.vist_list);
		// The adapter receives the activity's own list instance, which is why list is never
		// replaced.
		adapter = new ZoneVistAdapter(list, this);
		listView.setAdapter(adapter);
		title.setOnClickListener(this);
		editButton.setOnClickListener(this);
	}

	/**
	 * Replaces the list contents with every record from the database; a null result leaves the
	 * list and the loading dialog as they were.
	 */
	public void initDada() {
		List<ZoneRecentVist> zoneVists = DBUtil.getInstance(this).getAllZoneVists();
		if (zoneVists != null) {
			dialog.dismiss();
			list.clear();
			list.addAll(zoneVists);
			adapter.notifyDataSetChanged();
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			ZoneRecentVist vist = list.get(position);
			// The unread count is written back, keyed by userId, only when it is positive. The
			// reload in onResume then shows the change after returning from the zone screen.
			if (vist.getUnreadCount() > 0) {
				DBUtil.getInstance(ZoneVistActivity.this).updateZoneVistUnreadCount(vist.getUserId());
			}
			String userId = list.get(position).getUserId();
			Intent intent = new Intent(ZoneVistActivity.this,ZoneActivityNew.class);
			intent.putExtra("userId", userId);
			intent.putExtra("source", "my_zone_visit");
			startActivity(intent);
		}
	};

	/**
	 * Active only in edit mode. It toggles the row's checkbox, copies the new state into the
	 * record's selected flag, and updates selected and the button text the same way the adapter
	 * callback does.
	 */
	AdapterView.OnItemClickListener listener  =  new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ZoneRecentVist vist = list.get(position);
			CheckBox checkBox = (CheckBox) view.findViewById(R.id.zone_vist_chk);
			checkBox.setChecked(!checkBox.isChecked());
			vist.setSelected(checkBox.isChecked());
			if (checkBox.isChecked()) {
				selected.add(vist);
				editButton.setText("全部删除");
			} else {
				selected.remove(vist);
				if (selected.size() == 0) {
					editButton.setText("取消");
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vist_tv:
			finish();
			break;
		case R.id.zone_vist_edit_btn:
			// The button cycles through three states. In normal mode a tap enters edit mode and
			// sets the text to "取消". Checking one row changes the text to "全部删除". A tap with
			// something selected deletes those records, and a tap with nothing selected leaves
			// edit mode; either way the text returns to "编辑".
			if (adapter.isShowCheckbox()) {
				if (selected.size() > 0) {
					for (ZoneRecentVist vist : selected) {
						// Skips records already gone from list, for example one deleted by long
						// press after it was checked, since selected still holds it.
						if (list.contains(vist)) {
							DBUtil.getInstance(ZoneVistActivity.this).delZoneVistById(vist.getId());
						}
					}
					listView.setOnItemClickListener(itemClickListener);
					// Runs after the database deletes, so screen and storage end up agreeing.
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
				listView.setOnItemClickListener(listener);
				editButton.setText("取消");
				adapter.setShowCheckbox(true);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads so that database changes, such as a cleared unread count, appear when the user
		// returns to this screen.
		initDada();
		//友盟
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		//友盟
		MobclickAgent.onPageEnd(this.getClass().getName());
        MobclickAgent.onPause(this);
	}
}
