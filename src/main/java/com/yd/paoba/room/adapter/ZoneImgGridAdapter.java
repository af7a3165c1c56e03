/*
 * Shows a grid of one user's zone images, each with its name. If the signed-in user owns the zone,
 * every image loads. For anyone else, the tile at position 3 shows a lock drawable until browsing
 * is allowed. The browse flag is read once from DarenCart in the constructor, and setImgCanBrowse
 * can only turn it on. Because that setter does not refresh the grid, the caller must call
 * notifyDataSetChanged to unlock the tile.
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

import com.yd.paoba.data.UserData;
import com.yd.paoba.dom.ZoneImg;
import com.yd.paoba.pay.DarenCart;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.widget.AutoHeightImageView;
import com.zennolia.paoba.R;

import java.util.List;

public class ZoneImgGridAdapter extends BaseAdapter {

    private Context mContext;
    private List<ZoneImg> list;
    /**
     * Id of the zone owner; compared with the signed-in user on every bind, so it must not be
     * null.
     */
    private String userid;
    private boolean isImgCanBrowse = false;

    public ZoneImgGridAdapter(Context context, List<ZoneImg> imgs, String userid) {
        mContext = context;
        list = imgs;
        this.userid = userid;
        // Evaluated only here; later changes in DarenCart are not seen unless setImgCanBrowse is
        // called.
        isImgCanBrowse = DarenCart.getInstance().isImgCanBrowse(context, userid);
    }

    public void setImgCanBrowse() {
        isImgCanBrowse = true;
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
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.zone_img_gridview_item, null, false);
            holder.zone_iv = (AutoHeightImageView) convertView
                    .findViewById(R.id.img_iv);
            holder.zone_tv = (TextView) convertView.findViewById(R.id.img_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ZoneImg img = list.get(position);
        holder.zone_tv.setText(img.getImageName());
        // Ratio and scale type are reapplied on every bind, so a recycled view always has the same
        // layout.
        holder.zone_iv.setRatio(0.8f);
        holder.zone_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Clears the previous image so a recycled tile does not flash its old picture while the
        // new one loads.
        holder.zone_iv.setImageDrawable(null);
        if (userid.equals(UserData.getInstance().getUserId())) {
            // The owner gets both the thumbnail and the full image URLs and sees every tile
            // unlocked.
            ImageLoaderDisplay.disPlayImage(
                    mContext,
                    holder.zone_iv,
                    ImageLoaderDisplay.darenBigOptions,
                    img.getThumbUrl(),
                    img.getImageUrl(),
                    1, "V");
        } else {
            // The fourth image of another user stays locked until browsing is allowed
            if (position == 3 && !isImgCanBrowse){
            	// Only this one position is replaced. Positions 0 to 2 and 4 onward load normally,
            	// even while browsing is locked.
            	holder.zone_iv.setImageResource(R.drawable.zone_lock_img);
            } else {
                ImageLoaderDisplay.disPlayImage(
                        mContext,
                        holder.zone_iv,
                        ImageLoaderDisplay.darenBigOptions,
                        img.getThumbUrl(),
                        img.getImageUrl(),
                        1, "V");
            }
        }
        return convertView;
    }

    @SuppressWarnings("all")
    private class ViewHolder {
        AutoHeightImageView zone_iv;
        TextView zone_tv;

    }
}
