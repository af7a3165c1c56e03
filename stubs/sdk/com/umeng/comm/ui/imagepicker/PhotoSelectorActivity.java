/* Stand-in for the vendor community UI's photo picker: lists the device's images through MediaStore and returns up to key_max of them, as a list of PhotoModel under Constants.FEED_IMAGES. */
package com.umeng.comm.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.ui.imagepicker.model.PhotoModel;

import java.util.ArrayList;
import java.util.List;

public class PhotoSelectorActivity extends Activity {

	private final List<String> mPaths = new ArrayList<String>();
	private final ArrayList<PhotoModel> mPicked = new ArrayList<PhotoModel>();
	private int mMax;
	private Button mDone;
	private BaseAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMax = getIntent().getIntExtra("key_max", 1);
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		while (cursor != null && cursor.moveToNext()) {
			mPaths.add(cursor.getString(0));
		}
		if (cursor != null) {
			cursor.close();
		}
		final int size = getResources().getDisplayMetrics().widthPixels / 3;
		mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mPaths.size();
			}

			@Override
			public Object getItem(int position) {
				return mPaths.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ImageView image = new ImageView(PhotoSelectorActivity.this);
				image.setLayoutParams(new GridView.LayoutParams(size, size));
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 8;
				image.setImageBitmap(BitmapFactory.decodeFile(mPaths.get(position), options));
				image.setAlpha(indexOf(mPaths.get(position)) < 0 ? 1f : 0.4f);
				return image;
			}
		};
		GridView grid = new GridView(this);
		grid.setNumColumns(3);
		grid.setAdapter(mAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int picked = indexOf(mPaths.get(position));
				if (picked >= 0) {
					mPicked.remove(picked);
				} else if (mPicked.size() < mMax) {
					mPicked.add(new PhotoModel(mPaths.get(position)));
				}
				mAdapter.notifyDataSetChanged();
				mDone.setText("确定(" + mPicked.size() + "/" + mMax + ")");
			}
		});
		mDone = new Button(this);
		mDone.setText("确定(0/" + mMax + ")");
		mDone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra(Constants.FEED_IMAGES, mPicked);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.addView(mDone);
		root.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		setContentView(root);
	}

	private int indexOf(String path) {
		for (int i = 0; i < mPicked.size(); i++) {
			if (mPicked.get(i).getOriginalPath().equals(path)) {
				return i;
			}
		}
		return -1;
	}
}
