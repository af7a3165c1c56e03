/*
 * Lists the Ogle records read from the database through OgleDao and lets the user open or delete
 * them. In normal mode, tapping a row clears its unread count and opens that user's zone, and a
 * long press deletes one record after confirmation. The edit button toggles a checkbox mode by
 * swapping the item click listener. In that mode, taps build the selected list, and a second press
 * deletes the selection or just leaves the mode. initDada reloads the whole list on creation and
 * on every resume.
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
import com.yd.paoba.adapter.OgleAdapter;
import com.yd.paoba.dao.DBUtil;
import com.yd.paoba.dao.Ogle;
import com.yd.paoba.dao.OgleDao;
import com.yd.paoba.widget.ChatDialog;
import com.yd.paoba.widget.LoadingDialog;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.util.LinkedList;
import java.util.List;

public class OgleActivity extends Activity implements View.OnClickListener {
    private TopRetrun title;
    private ListView listView;
    private Button editButton;
    private LoadingDialog dialog;
    private OgleDao ogleDao;
    private OgleAdapter adapter;
    /**
     * list backs the adapter. selected holds the records ticked in checkbox mode and is emptied
     * after a bulk delete.
     */
    private List<Ogle> list = new LinkedList<>();
    private String TAG = "ZoneVistActivity";
    private List<Ogle> selected = new LinkedList<>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_vist);
		ogleDao = DBUtil.getInstance(this).getDaoSession().getOgleDao();
		dialog = new LoadingDialog(this);
		dialog.setShowText("加载中,请稍候...");
		// The loading dialog is dismissed only by initDada, and only when the DAO returns a
		// non-null list.
		dialog.show();
		initViews();
		initDada();

        // The normal-mode listener is installed first. onClick swaps it for the selection listener
        // and back.
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final ChatDialog mDialog = new ChatDialog(OgleActivity.this);
                mDialog.setTitle("删除该记录吗?", null).setNegativeButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ogleDao.delOgleById(OgleActivity.this, list.get(position).getId());
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                }).show();
                return false;
            }
        });

        // This long press deletes the database row by id, removes the same position from the list,
        // then refreshes. Returning true consumes the long press, so no item click follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                final ChatDialog mDialog = new ChatDialog(OgleActivity.this);
                mDialog.setTitle("删除该记录吗?", null).setNegativeButton("删除", new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        ogleDao.delOgleById(OgleActivity.this, list.get(position).getId());
                        list.remove(position);
                        adapter.notifyDataSetChanged();
                        mDialog.dismiss();
                    }
                }).show();
                return true;
            }
        });
        // Row checkboxes toggled through the adapter update selected the same way the selection
        // listener does. Any selection makes the button read "全部删除". The label returns to "取消"
        // only when the last selection is removed.
        adapter.setChangeListener(new OgleAdapter.ChangeListener() {

            @Override
            public void onChange(boolean isChecked, Ogle ogle) {
                if (isChecked) {
                    selected.add(ogle);
                    editButton.setText("全部删除");
                } else {
                    selected.remove(ogle);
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
        title.setText("向我抛媚眼的人");
        listView = (ListView) findViewById(R.id.vist_list);
        adapter = new OgleAdapter(list, this);
        listView.setAdapter(adapter);
        title.setOnClickListener(this);
        editButton.setOnClickListener(this);
    }

    public void initDada() {
        // A null result leaves the list as it was and keeps the loading dialog on screen.
        List<Ogle> allogleUnread = ogleDao.getAllOgles(this);
        if (allogleUnread != null) {
            dialog.dismiss();
            // The list is cleared before refilling, so repeated calls, like the one in onResume
            // right after onCreate, don't duplicate rows.
            list.clear();
            list.addAll(allogleUnread);
            adapter.notifyDataSetChanged();
        }
    }
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Ogle ogle = list.get(position);
            // The unread count is reset by user id, and only if it is above zero, before the zone
            // screen opens.
            if (ogle.getUnreadCount() > 0) {
                ogleDao.updateOgleUnreadCount(OgleActivity.this, ogle.getUserId());
            }
            String userId = list.get(position).getUserId();
            Intent intent = new Intent(OgleActivity.this, ZoneActivityNew.class);
            intent.putExtra("userId", userId);
            intent.putExtra("source", "ogle_activity");
            startActivity(intent);
        }
    };

    /**
     * In selection mode, a tap flips the checkbox in the tapped row's view, copies its state onto
     * the Ogle with setSelected, and adds the record to or removes it from selected.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Ogle ogle = list.get(position);
            CheckBox checkBox = (CheckBox) view.findViewById(R.id.zone_vist_chk);
            checkBox.setChecked(!checkBox.isChecked());
            ogle.setSelected(checkBox.isChecked());
            if (checkBox.isChecked()) {
                selected.add(ogle);
                editButton.setText("全部删除");
            } else {

                selected.remove(ogle);
                if (selected.size() == 0) {
                    editButton.setText("取消");
                }
            }

        }
    };

    @Override
    public void onClick(View v) {
        // The edit button has three outcomes. Outside checkbox mode, it enters the mode. Inside
        // the mode with a selection, it deletes the selected records. Inside the mode with nothing
        // selected, it just leaves the mode.
        switch (v.getId()) {
            case R.id.vist_tv:
                finish();
                break;
            case R.id.zone_vist_edit_btn:
                if (adapter.isShowCheckbox()) {
                    if (selected.size() > 0) {
                        for (Ogle ogle : selected) {
                            // A selected record is deleted from the database only if it is still
                            // in the list.
                            if (list.contains(ogle)) {
                                ogleDao.delOgleById(this, ogle.getId());
                            }
                        }

                        listView.setOnItemClickListener(itemClickListener);
                        // removeAll matches records with Ogle's equals. selected is then cleared
                        // so the next round starts empty.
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
                    // The selection listener replaces normal-mode tapping until the button is
                    // pressed again.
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
        // Every resume rereads all records, so unread counts changed before opening a zone are
        // refreshed on return.
        initDada();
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
