/*
 * Builds my page. onCreate binds the header views and makes every direct child of the items
 * container a click target. onResume reloads head icon, name and points from UserData on every
 * return to the screen, so changes made on other screens show. onClick maps each view id to a
 * screen; the upload and camera entries start for a result, and onActivityResult starts
 * UploadService with the returned path and opens ZoneActivity with "upload" set to "Y".
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.User;
import com.yd.paoba.room.activity.ZoneActivity;
import com.yd.paoba.service.UploadService;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.zennolia.paoba.R;

/**
 * My own page: my head icon, name and K币, and the ways to my zone, profile, photo upload (from
 * the gallery or the camera), gifts, income, rewards, account binding, ordered talents, feeds,
 * membership and recharge. A picked or taken photo is uploaded to my zone, which then opens on
 * its photo tab.
 */
public class MyHomeActivity extends Activity implements View.OnClickListener {
	/**
	 * One request code serves both the gallery and the camera; onActivityResult tells them apart
	 * only by which extra name the result carries.
	 */
	private static final int UPLOAD_IMG = 1;
	private ImageView headIv;
	private TextView nameTv;
	private TextView pointTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_home);
		headIv = (ImageView) findViewById(R.id.my_home_head);
		nameTv = (TextView) findViewById(R.id.my_home_name);
		pointTv = (TextView) findViewById(R.id.my_home_point);
		findViewById(R.id.my_home_back).setOnClickListener(this);
		ViewGroup items = (ViewGroup) findViewById(R.id.my_home_items);
		// Only direct children get the listener, so a view nested inside a child is not clickable
		// through this loop; an id with no case falls to default and does nothing.
		for (int i = 0; i < items.getChildCount(); i++) {
			items.getChildAt(i).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = UserData.getInstance().getUserData();
		ImageLoaderDisplay.displayheadIconRoundedCorner(user.getHeadImg(), headIv);
		nameTv.setText(user.getNickName());
		// The points are shown with the K币 unit appended, so 120 points reads "120K币".
		pointTv.setText(user.getMyPoint() + "K币");
	}

	@Override
	public void onClick(View v) {
		// Built before the switch: cases that break fill it in and reach startActivity below,
		// while the back, upload and camera cases return after doing their own call.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.my_home_back:
			finish();
			return;
		case R.id.my_home_zone:
			intent.setClass(this, ZoneActivity.class).putExtra("userId", UserData.getInstance().getUserId());
			break;
		case R.id.my_home_upload:
			startActivityForResult(new Intent(this, SelectActivity.class), UPLOAD_IMG);
			return;
		case R.id.my_home_camera:
			startActivityForResult(new Intent(this, CustomCameraActivity.class), UPLOAD_IMG);
			return;
		case R.id.my_home_personal:
			intent.setClass(this, MyPersonalActivity.class);
			break;
		case R.id.my_home_gift:
			intent.setClass(this, MyGiftActivity.class);
			break;
		case R.id.my_home_income:
			intent.setClass(this, MyIncomeActivity.class);
			break;
		case R.id.my_home_rewards:
			intent.setClass(this, RewardsActivity.class);
			break;
		case R.id.my_home_abound:
			intent.setClass(this, AboundAccountActivity.class);
			break;
		case R.id.my_home_ordered:
			intent.setClass(this, HasOrderedActivity.class);
			break;
		case R.id.my_home_dynamic:
			intent.setClass(this, UmDynamicMsgActivity.class);
			break;
		case R.id.my_home_member:
			intent.setClass(this, BecomMemberActivity.class).putExtra("source", "my_home");
			break;
		case R.id.my_home_charge:
			intent.setClass(this, ChongzhiTaiActivity.class).putExtra("source", "my_home");
			break;
		default:
			return;
		}
		startActivity(intent);
	}

	/**
	 * SelectActivity returns the photo under "path", CustomCameraActivity under "imapath".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a null result does nothing, so no upload starts and the zone is not
		// opened.
		if (requestCode == UPLOAD_IMG && resultCode == RESULT_OK && data != null) {
			// When the result has neither extra, path is null and is passed to UploadService as it
			// is.
			String path = data.hasExtra("imapath") ? data.getStringExtra("imapath") : data.getStringExtra("path");
			startService(new Intent(this, UploadService.class).putExtra("path", path).putExtra("type", "home")
					.putExtra("uploadType", "imge"));
			// startService returns at once, so the zone opens without waiting for the upload to
			// run.
			startActivity(new Intent(this, ZoneActivity.class).putExtra("userId", UserData.getInstance().getUserId())
					.putExtra("upload", "Y"));
		}
	}
}
