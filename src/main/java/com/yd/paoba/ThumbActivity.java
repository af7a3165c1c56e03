package com.yd.paoba;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.yd.paoba.adapter.ThumbPagerAdapter;
import com.yd.paoba.dom.ZoneImg;
import com.zennolia.paoba.R;

import java.util.ArrayList;

/**
 * Album viewer over "listpic", opened at photo "tag". "isDE" 0 (someone else's album) hides the
 * delete control; a tap on the photo closes the viewer.
 */
public class ThumbActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_thumb);
		ArrayList<ZoneImg> list = getIntent().getParcelableArrayListExtra("listpic");
		ThumbPagerAdapter adapter = new ThumbPagerAdapter(this, list);
		if (getIntent().getIntExtra("isDE", 1) == 0) {
			adapter.isSHowDelite();
		}
		adapter.setIvClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ViewPager pager = (ViewPager) findViewById(R.id.thumb_pager);
		pager.setAdapter(adapter);
		pager.setCurrentItem(getIntent().getIntExtra("tag", 0));
	}
}
