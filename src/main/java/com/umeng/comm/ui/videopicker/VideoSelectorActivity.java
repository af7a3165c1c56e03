/*
 * Shows the videos in a grid and keeps a list of picked ones that the grid's check marks mirror.
 * onCreate reads the pick limit, attaches the grid adapter to the videos list and wires the back
 * and done buttons. It then loads the videos through AlbumController on a ThreadUtil worker and
 * hands the result to the UI thread. Each tap toggles a video in selected and redraws the grid,
 * and done() puts selected into the result and finishes. The worker only builds its own local
 * list, so both fields are changed only on the UI thread.
 */
package com.umeng.comm.ui.videopicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.comm.core.constants.Constants;
import com.umeng.comm.ui.videopicker.controller.AlbumController;
import com.umeng.comm.ui.videopicker.model.VideoModel;
import com.yd.paoba.util.ThreadUtil;
import com.zennolia.paoba.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device's recent videos. Tapping one picks it (again: unpicks it); once key_max videos
 * are picked, or on the done button, the picked VideoModel list is returned under
 * Constants.FEED_IMAGES.
 */
public class VideoSelectorActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Filled once, on the UI thread, when the background load finishes; until then getCount
     * returns 0 and the grid is empty.
     */
    private List<VideoModel> videos = new ArrayList<VideoModel>();
    /**
     * Kept as an ArrayList of Serializable VideoModel so it can be put into the result Intent as a
     * Serializable extra. VideoModel does not override equals, so contains and remove match by
     * identity, which works because every entry is the same object held in videos.
     */
    private ArrayList<VideoModel> selected = new ArrayList<VideoModel>();
    /**
     * The pick count that ends the screen: once selected.size() reaches it, done() runs; with the
     * default of 1 the first tap returns at once.
     */
    private int max;
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_selector);
        max = getIntent().getIntExtra("key_max", 1);
        GridView gridView = (GridView) findViewById(R.id.video_selector_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return videos.size();
            }

            @Override
            public Object getItem(int position) {
                return videos.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View cv, ViewGroup parent) {
                // A recycled cell still shows its old check mark, so the visibility below is
                // always set, never only when picked.
                if (cv == null) {
                    cv = getLayoutInflater().inflate(R.layout.video_selector_item, parent, false);
                }
                VideoModel video = videos.get(position);
                ImageLoader.getInstance().displayImage("file://" + video.getThumbPath(),
                        (ImageView) cv.findViewById(R.id.video_item_thumb));
                cv.findViewById(R.id.video_item_check).setVisibility(selected.contains(video) ? View.VISIBLE : View.GONE);
                return cv;
            }
        };
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        findViewById(R.id.video_selector_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.video_selector_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        // Thumbnails are made on first listing, so the device is read off the UI thread.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                final List<VideoModel> current = new AlbumController(VideoSelectorActivity.this).getCurrent();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Adding here rather than on the worker keeps getCount and getView from
                        // seeing the list change between calls.
                        videos.addAll(current);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VideoModel video = videos.get(position);
        // remove returns true when the video was picked, so one call both unpicks it and tests;
        // only a video that was not picked is added.
        if (!selected.remove(video)) {
            selected.add(video);
        }
        adapter.notifyDataSetChanged();
        // With max 3, the third distinct pick makes the size 3 and the screen returns; an unpick
        // only lowers the size, so it never triggers this.
        if (selected.size() >= max) {
            done();
        }
    }

    private void done() {
        Intent data = new Intent();
        // Pressing done with nothing picked still returns RESULT_OK, with an empty list.
        data.putExtra(Constants.FEED_IMAGES, selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
