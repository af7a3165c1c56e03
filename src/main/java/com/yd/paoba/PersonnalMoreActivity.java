/*
 * Shows a grid of fixed tag labels, picked by the "type" intent extra, lets the user toggle each
 * one, and hands the chosen names back to the caller. onCreate reads the type, builds the list
 * through getDada and gives that same list to Myadapter. A grid tap flips an item's selected flag
 * and redraws, so the row changes background. The finish button gathers the selected names under
 * "EDITRES" and sets result code 7 for "temperament" or 8 otherwise; back and cancel close without
 * setting a result.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.dom.Intertem;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class PersonnalMoreActivity extends Activity implements
		View.OnClickListener {
	private GridView grid;
	private Myadapter adapter;
	private List<Intertem> list;
	private TextView finishTv;
	private TextView cancelTv;
	private ImageView backIv;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personnal_more);
		// May be null; getDada, onClick and getView all treat null like any value other than
		// "temperament".
		type = getIntent().getStringExtra("type");
		// Views must be bound first, because the grid is used just below.
		initView();
		list = getDada(type);
		// The adapter holds the same list instance, so flags toggled through list are what getView
		// draws.
		adapter = new Myadapter(list);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// pos indexes list directly, which matches the grid order only because the adapter
				// shares this list.
				Intertem item = list.get(pos);
				item.setSelected(!item.isSelected());
				adapter.notifyDataSetChanged();

			}
		});
	}

	private void initView() {
		grid = (GridView) findViewById(R.id.personnal_gridview);
		finishTv = (TextView) findViewById(R.id.finish_tv);
		cancelTv = (TextView) findViewById(R.id.cancel_tv);
		backIv = (ImageView) findViewById(R.id.back_iv);
		finishTv.setOnClickListener(this);
		cancelTv.setOnClickListener(this);
		backIv.setOnClickListener(this);

	}

	/**
	 * Builds a new LinkedList with one item per label, in array order; "temperament" picks the
	 * first set of 11 labels, and any other value, null included, picks the second set of 11.
	 */
	public List<Intertem> getDada(String type) {
		List<Intertem> dada = new LinkedList<Intertem>();
		String[] array = null;
		if ("temperament".equals(type)) {
			array = new String[] { "邻家妹妹", "时尚达人", "自备胸器", "职场御姐", "小巧玲珑",
					"萌萌公主", "暖心教主", "无敌逗逼", "哄你入睡", "保守秘密", "氧气美女" };
		} else {
			array = new String[] { "唱歌达人", "游戏达人", "旅行达人", "一枚吃货", "足球迷",
					"侃大山", "心理治愈", "星座达人", "美剧王", "韩剧达人", "二次元" };
		}

		for (int i = 0; i < array.length; i++) {
			Intertem item = new Intertem();
			item.setName(array[i]);
			dada.add(item);
		}
		return dada;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
		case R.id.cancel_tv:
			finish();
			break;
		case R.id.finish_tv:
			// Names come out in grid order; if nothing is selected the caller gets an empty list,
			// not null.
			List<String> listRes = new ArrayList<String>();
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).isSelected)
					listRes.add(list.get(i).getName());
			}
			Intent data = new Intent();
			// The cast holds because listRes was created as an ArrayList.
			data.putStringArrayListExtra("EDITRES", (ArrayList<String>) listRes);
			// The result code tells the caller which label set the names belong to.
			if ("temperament".equals(type)) {
				setResult(7, data);
			} else {
				setResult(8, data);

			}

			finish();
			break;

		default:
			break;
		}
	}

	class Myadapter extends BaseAdapter {
		private List<Intertem> items;

		public Myadapter(List<Intertem> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled rows reuse the ViewHolder kept in the tag instead of looking up the
			// TextView again.
			if (convertView == null) {
				convertView = LayoutInflater.from(PersonnalMoreActivity.this)
						.inflate(R.layout.personal_more_item, parent, false);
				holder = new ViewHolder();
				holder.itemTextView = (TextView) convertView
						.findViewById(R.id.personal_more_item_tv);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Intertem item = items.get(position);
			// The background is set on every bind, because a recycled row would otherwise keep the
			// state of the item it showed before; the selected look depends on type, the
			// unselected look does not.
			if (item.isSelected()) {
				if ("temperament".equals(type)) {
					holder.itemTextView
							.setBackgroundResource(R.drawable.p_m_p);
				} else {
					holder.itemTextView
							.setBackgroundResource(R.drawable.p_m_p1);
				}
			} else {
				holder.itemTextView.setBackgroundResource(R.drawable.p_m_n);
			}
			holder.itemTextView.setText(item.getName());

			return convertView;
		}

		class ViewHolder {
			TextView itemTextView;
		}

	}
	/**
	 * 友盟统计相应代码
	 */
	@Override
	protected void onPause() {
		 // Page tracking ends before the session pause and starts before the session resume, so
		 // each page visit sits inside a session.
		 super.onPause();
		 MobclickAgent.onPageEnd(this.getClass().getName());
		 MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
	}
}
