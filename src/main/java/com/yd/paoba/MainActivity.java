package com.yd.paoba;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yd.paoba.chat.activity.ConversationListActivity;
import com.yd.paoba.dom.Push;
import com.yd.paoba.dom.UpdateInfo;
import com.yd.paoba.eventbus.domain.CheckUpdateEvent;
import com.yd.paoba.eventbus.domain.UpdateAppEvent;
import com.yd.paoba.fragment.SimiFragment;
import com.yd.paoba.service.VideoPlayService;
import com.yd.paoba.util.L;
import com.yd.paoba.util.PushUtil;
import com.yd.paoba.widget.MDialog;
import com.zennolia.paoba.R;

import de.greenrobot.event.EventBus;

/**
 * The home screen after login: hosts SimiFragment (tab from the push "id", default 0) and leads to
 * the conversation list, the flip cards, the recommended talents and my own page. A "chat" type
 * opens the conversation list, a type-6 push picks the tab (its item id), another push is handed on
 * to PushUtil. While it lives the app counts as open. The first home screen checks for a newer release, offers it and shows its download.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
	private String TAG = "MainActivity";
	private MDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		if (VideoApplication.getApplication().isClosed()) {
			EventBus.getDefault().register(this);
			startService(new Intent(this, VideoPlayService.class).putExtra("type", "CHECK_UPDATE"));
		}
		VideoApplication.getApplication().setClosed(false);
		Push push = getIntent().getParcelableExtra("push");
		// A type-6 push opens the home screen at its tab: this one shows it rather than a second.
		boolean tabPush = push != null && "6".equals(push.getType());
		SimiFragment simiFragment = new SimiFragment();
		Bundle args = new Bundle();
		args.putInt("index", tabPush ? push.getItemId() : getIntent().getIntExtra("id", 0));
		simiFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, simiFragment).commit();
		findViewById(R.id.main_msg_tv).setOnClickListener(this);
		findViewById(R.id.main_card_tv).setOnClickListener(this);
		findViewById(R.id.main_more_tv).setOnClickListener(this);
		findViewById(R.id.main_my_tv).setOnClickListener(this);

		String type = getIntent().getStringExtra("type");
		L.d(TAG, "type=" + type + " push=" + push);
		if ("chat".equals(type)) {
			startActivity(new Intent(this, ConversationListActivity.class).putExtra("source", "1"));
		} else if (push != null && !tabPush) {
			PushUtil.startActivity(this, push);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.main_msg_tv:
			startActivity(new Intent(this, ConversationListActivity.class));
			break;
		case R.id.main_card_tv:
			startActivity(new Intent(this, CardActivity.class));
			break;
		case R.id.main_more_tv:
			startActivity(new Intent(this, InteractMoreActivity.class).putExtra("type", "rec")
					.putExtra("title", getString(R.string.main_more)));
			break;
		case R.id.main_my_tv:
			startActivity(new Intent(this, MyHomeActivity.class));
			break;
		}
	}

	public void onEventMainThread(CheckUpdateEvent event) {
		final UpdateInfo info = event.getUpdateInfo();
		if (info == null) {
			return;
		}
		updateDialog = new MDialog(this).setTitle(getString(R.string.main_update_title, info.getVersionName()))
				.setMessage(info.getRemark()).setNegativeButton(getString(R.string.screens_cancel), new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						updateDialog.dismiss();
					}
				});
		updateDialog.setPositiveButton(getString(R.string.main_update_confirm), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				v.setVisibility(View.GONE);
				startService(new Intent(MainActivity.this, VideoPlayService.class).putExtra("type", "DOWNLOAD")
						.putExtra("updateInfo", info));
			}
		}).show();
	}

	/** The download's progress in the offer; it closes when the installer opens. */
	public void onEventMainThread(UpdateAppEvent event) {
		if (updateDialog == null) {
			return;
		}
		if ("INSTALL".equals(event.getExt())) {
			updateDialog.dismiss();
		} else if ("STOP".equals(event.getExt())) {
			updateDialog.setMessage(getString(R.string.main_update_stop));
		} else if (event.getToatl() > 0) {
			updateDialog.setMessage(getString(R.string.main_update_progress, (int) (event.getCurrent() * 100 / event.getToatl())));
		}
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		VideoApplication.getApplication().setClosed(true);
		super.onDestroy();
	}
}
