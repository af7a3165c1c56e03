/*
 * Shows a grid of zone video thumbnails with names and a play icon on every tile. Every tile
 * except the first also gets a lock overlay unless the free flag is set. free starts false and is
 * changed only through setFree. That setter does not refresh the grid, so the caller must notify
 * the adapter for visible tiles to change.
 */
package com.yd.paoba.room.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.dom.ZoneVideo;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.widget.AutoHeightImageView;
import com.zennolia.paoba.R;

import java.util.List;

public class ZoneVideoGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZoneVideo> videoItemList;
    /**
     * When true, every tile is shown without the lock overlay.
     */
    private boolean free;

    public void setFree(boolean free) {
        this.free = free;
    }

    public ZoneVideoGridAdapter(Context context,List<ZoneVideo> videoItemList) {
        mContext = context;
        this.videoItemList = videoItemList;
    }

    @Override
    public int getCount() {
        return videoItemList.size();
    }

    @Override
    public Object getItem(int position) {
        return videoItemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.zone_video_gridview_item, null, false);
            holder.videoIv = (AutoHeightImageView) convertView.findViewById(R.id.video_img);
            holder.videoName = (TextView) convertView.findViewById(R.id.video_name);
            holder.lockIv = (ImageView)convertView.findViewById(R.id.pay_lock_iv);
            holder.iconPlayIv = (ImageView)convertView.findViewById(R.id.icon_play);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The first video is always playable; the rest are locked unless free
        if(free || position == 0){
            holder.iconPlayIv.setVisibility(View.VISIBLE);
            holder.lockIv.setVisibility(View.GONE);
        }else{
            // Both branches set both views, because a recycled tile may carry the other state. For
            // example, with free false, position 2 gets a visible lock and position 0 gets it
            // hidden.
            holder.iconPlayIv.setVisibility(View.VISIBLE);
            holder.lockIv.setVisibility(View.VISIBLE);
        }
        ZoneVideo video = videoItemList.get(position);
        // Tags the image view with its thumbnail URL on every bind, so a recycled view carries the
        // current video's URL.
        holder.videoIv.setTag(video.getVideoImageUrl());
        holder.videoIv.setRatio(0.8f);
        holder.videoIv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Only the thumbnail URL is passed; the second URL is empty.
        ImageLoaderDisplay.disPlayImage(mContext, holder.videoIv, ImageLoaderDisplay.darenBigOptions,
                video.getVideoImageUrl(), "",1, "V");
        // Reads the item again from the list; it is the same object as video.
        holder.videoName.setText(videoItemList.get(position).getVideoName());
        return convertView;
    }

    private class ViewHolder {
        AutoHeightImageView videoIv;
        TextView videoName;
        ImageView iconPlayIv;
        ImageView lockIv;
    }
}
