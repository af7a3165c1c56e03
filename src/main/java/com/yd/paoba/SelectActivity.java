/*
 * Lets the user pick one image or video from the device media store and hands it back to the
 * caller as an activity result. onCreate reads the requested type, wires up the grid and, 500 ms
 * later, starts the first load. Each requestData call runs queryFile on a worker thread for the
 * next page of 18 rows, which caches a JPEG thumbnail per item in the thumbnail directory. The
 * results are then appended to the shared fileList on the UI thread. curPage, fileList and the
 * grid's pull mode carry state between pages, and a page that comes back empty switches paging
 * off.
 */
package com.yd.paoba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.Thumbnails;
import android.provider.MediaStore.MediaColumns;
import android.provider.MediaStore.Video;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.StringUtil;
import com.yd.paoba.util.ThreadUtil;
import com.yd.paoba.widget.AutoHeightImageView;
import com.yd.paoba.widget.TopRetrun;
import com.zennolia.paoba.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class SelectActivity extends Activity {

	private String TAG = SelectActivity.class.getSimpleName();
	/**
	 * Any value other than TYPE_VIDEO is queried as an image; the value also becomes part of each
	 * cached thumbnail's file name.
	 */
	private String type;
	private String from;

	private TopRetrun topReturn;
	private PullToRefreshGridView fileGridView;
	private List<FileInfo> fileList;
	private FileAdapter fileAdapter;
	/**
	 * Page size and 1-based page number: page n starts at row offset (n-1)*18, so page 2 starts at
	 * 18; curPage only advances after a non-empty page.
	 */
	private int size = 18;
	private int curPage =1;
	
	public static final String FILE_PATH = "path";
	public static final String THUMB_PATH = "thumbPath";
	public static final String TYPE = "type";
	public static final String TYPE_IMAGE = "image";
	public static final String TYPE_VIDEO = "video";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_activity);
		type = getIntent().getStringExtra(TYPE);
		from = getIntent().getStringExtra("from");
		// A missing or empty extra falls back to image mode.
		if (StringUtil.isEmpty(type)) {
			type = TYPE_IMAGE;
		}
		topReturn = (TopRetrun) findViewById(R.id.activity_title);
		topReturn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		if (TYPE_VIDEO.equals(type)) {
			topReturn.setText("选择视频");
		} else {
			topReturn.setText("选择图片");
		}
		
		// The adapter holds this same list instance, so appending to it and calling
		// notifyDataSetChanged is how new pages reach the grid.
		fileList = new LinkedList<FileInfo>();
		fileAdapter = new FileAdapter(this, fileList);
		fileGridView = (PullToRefreshGridView) findViewById(R.id.file_gridview);
		fileGridView.setAdapter(fileAdapter);
		fileGridView.setOnRefreshListener(new OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				requestData();
			}
		});
		fileGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position indexes fileList directly; the result carries the original media path,
				// the cached thumbnail path and the type so the caller can tell images from
				// videos.
				Intent data = new Intent();
				data.putExtra(FILE_PATH, fileList.get(position).getFilePath());
				data.putExtra(THUMB_PATH, fileList.get(position).getThumbPath());
				data.putExtra(TYPE, type);
				setResult(RESULT_OK, data);
				finish();
			}
		});
		// Starting in PULL_FROM_START lets setRefreshing(true) show the header spinner for the
		// first load, which is posted on the grid's queue 500 ms after onCreate.
		fileGridView.setMode(Mode.PULL_FROM_START);
		fileGridView.postDelayed(new Runnable() {
			@Override
			public void run() {
				fileGridView.setRefreshing(true);
				requestData();
			}
		}, 500);
	}

	/**
	 * Computes the offset from curPage on the worker and changes curPage, fileList and the mode
	 * only on the UI thread. An empty page, including one emptied by errors inside queryFile, sets
	 * the grid to DISABLED so no further pull-up requests happen.
	 */
	protected void requestData() {
		ThreadUtil.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<FileInfo> files = queryFile((curPage-1)*size, size);
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						fileGridView.onRefreshComplete();
						if (files.size() > 0) {
							curPage ++;
							fileList.addAll(files);
							fileAdapter.notifyDataSetChanged();
							// Switches to pull-up paging once; later pages see the mode already
							// set and skip the call.
							if (Mode.PULL_FROM_END != fileGridView.getMode()) {
								fileGridView.setMode(Mode.PULL_FROM_END);
							}
						} else {
							fileGridView.setMode(Mode.DISABLED);
						}
					}
				});
			}
		});
	}
	
	/**
	 * Returns up to size entries from offset start, newest first by DATE_MODIFIED. Paging is done
	 * by appending to the sort string: start 18 and size 18 give "date_modified desc limit 18,18".
	 * Rows whose thumbnail cannot be produced are dropped, so a page can hold fewer than size
	 * items even when more rows exist.
	 */
	private ArrayList<FileInfo> queryFile(int start, int size) {
		// If the directory cannot be created, each thumbnail write throws and the inner catch
		// skips that item.
		File dir = new File(VideoPlay.THUMB_DIR);
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		ArrayList<FileInfo> files = new ArrayList<FileInfo>(size);
		Uri uri = null;
		String sort = null;
		String columnID = null;
		String columnPath = null;
		String columnName = null;
		if (TYPE_VIDEO.equals(type)) {
			uri = Video.Media.EXTERNAL_CONTENT_URI;
			sort = Video.VideoColumns.DATE_MODIFIED;
			columnID = Video.VideoColumns._ID;
			columnPath = Video.VideoColumns.DATA;
			columnName = Audio.AudioColumns.DISPLAY_NAME;
		} else {
			sort = Images.ImageColumns.DATE_MODIFIED;
			columnID = Images.ImageColumns._ID;
			columnPath = Images.ImageColumns.DATA;
			columnName = Audio.AudioColumns.DISPLAY_NAME;
		}
		// The image query always runs and matches only JPEG or PNG MIME types in the external
		// images table.
		String where = MediaColumns.MIME_TYPE + "=? or " + MediaColumns.MIME_TYPE + "=?";
		String whereArgs[] =  {"image/jpeg", "image/png"};
		Cursor cursor = getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI, null, where, whereArgs, sort + " desc limit " + start + "," + size);
		// In video mode the image cursor is closed and replaced by an unfiltered query on the
		// external video table, using the same sort and limit.
		if (TYPE_VIDEO.equals(type)) {
			if (cursor != null) {
				cursor.close();
			}
			cursor = getContentResolver().query(uri, null, null, null, sort + " desc limit " + start + "," + size);
		}
		Bitmap thumb = null;
		try {
			FileInfo fileInfo = null;
			if (cursor != null) {
				while (cursor.moveToNext()) {
					try {
					fileInfo = new FileInfo();
					fileInfo.setId(cursor.getInt(cursor.getColumnIndex(columnID)));
					fileInfo.setFilePath(cursor.getString(cursor.getColumnIndex(columnPath)));
					fileInfo.setFileName(cursor.getString(cursor.getColumnIndex(columnName)));
					// The cache name joins type and media id, e.g. image id 42 gives
					// image_42_thumb_2_jpg, so an image and a video with the same id don't share a
					// file and each item is generated once.
					File thumbPath = new File(dir, type + "_" + fileInfo.getId() + "_thumb_2_jpg");
					// Regenerates only when the cached file is missing or zero-length; otherwise
					// the existing file is reused as is.
					if (!thumbPath.isFile() || thumbPath.length() <= 0) {
						thumb = null;
						if (TYPE_VIDEO.equals(type)) {
							thumb = Video.Thumbnails.getThumbnail(getContentResolver(), fileInfo.getId(), Video.Thumbnails.MINI_KIND, null);
						} else {
							thumb = Images.Thumbnails.getThumbnail(getContentResolver(), fileInfo.getId(), Thumbnails.MINI_KIND, null);
							// Images whose file lives under the thumbnail directory are left out
							// of the list.
							if (fileInfo.getFilePath() != null && fileInfo.getFilePath().startsWith(VideoPlay.THUMB_DIR)) {
								continue;
							}
						}
						// Without a MINI_KIND thumbnail this row produces no entry.
						if (thumb == null) {
							continue;
						}
						// Written as a quality-100 JPEG; the stream is closed even if compress
						// throws, and the bitmap is recycled afterwards because only the file path
						// is kept.
						FileOutputStream out = new FileOutputStream(thumbPath);
						try {
							thumb.compress(CompressFormat.JPEG, 100, out);
						} finally {
							out.close();
						}
						if (thumb != null && !thumb.isRecycled()) {
							thumb.recycle();
						}
					}
					// Reached both after a fresh write and for an already cached file, so every
					// returned entry has a thumbnail path.
					fileInfo.setThumbPath(thumbPath.getAbsolutePath());
					files.add(fileInfo);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Closes whichever cursor ended up in use, the image one or its video replacement.
			if (cursor != null) {
				cursor.close();
			}
		}
		
		return files;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
		MobclickAgent.onPause(this);
	}

	/**
	 * Grid adapter over the activity's fileList, reusing cell views through ImageHolder.
	 */
	private class FileAdapter extends BaseAdapter {
		private Context context;
		private List<FileInfo> list;

		public FileAdapter(Context context, List<FileInfo> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageHolder holder = null;
			if (convertView == null) {
				holder = new ImageHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.select_item, null, false);
				holder.imageView = (AutoHeightImageView) convertView.findViewById(R.id.thumb_image);
				holder.imageView.setRatio(1.0f);
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			FileInfo fileInfo = list.get(position);
			// The image view's tag records the thumbnail path it already shows, so a recycled cell
			// bound to the same path is not reloaded; a null path always triggers a load.
			if (fileInfo.getThumbPath() == null || !fileInfo.getThumbPath().equals(holder.imageView.getTag())) {
				ImageLoader.getInstance().displayImage("file://" + fileInfo.getThumbPath(), holder.imageView, ImageLoaderDisplay.selectImageOptions);
				holder.imageView.setTag(fileInfo.getThumbPath());
			}

			return convertView;
		}

		private class ImageHolder {
			AutoHeightImageView imageView;
		}
	}

	/**
	 * Holder for one media row: media-store id, display name, original path and cached thumbnail
	 * path.
	 */
	public static class FileInfo {
		private int id;
		private String fileName;
		private String filePath;
		private String thumbPath;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public void setFilePath(String path) {
			this.filePath = path;
		}

		public String getThumbPath() {
			return thumbPath;
		}

		public void setThumbPath(String thumbPath) {
			this.thumbPath = thumbPath;
		}
	}

}
