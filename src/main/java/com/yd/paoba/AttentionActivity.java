/*
 * Fills a list with the users held by SubscriberCart's singleton and opens a tapped user's zone,
 * passing the user id and the source "attention_me"; tapping the title closes the screen.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.yd.paoba.activity.ZoneActivityNew;
import com.yd.paoba.adapter.AttentionAdapter;
import com.yd.paoba.dom.User;
import com.yd.paoba.pay.SubscriberCart;
import com.zennolia.paoba.R;

import java.util.List;

/**
 * The users who follow me, from SubscriberCart; a row opens that user's zone.
 */
public class AttentionActivity extends Activity {
	/**
	 * Kept as a field so the click handler indexes the very list the adapter shows; a row position
	 * maps directly to list.get(position).
	 */
	private List<User> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attention);
		list = SubscriberCart.getInstance().getSubscribers();
		ListView listView = (ListView) findViewById(R.id.attention_list);
		listView.setAdapter(new AttentionAdapter(list, this));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(AttentionActivity.this, ZoneActivityNew.class);
				// Only the user id is passed; the zone screen gets nothing else about the user
				// from here.
				intent.putExtra("userId", list.get(position).getUserId());
				intent.putExtra("source", "attention_me");
				startActivity(intent);
			}
		});
		findViewById(R.id.attention_title).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
