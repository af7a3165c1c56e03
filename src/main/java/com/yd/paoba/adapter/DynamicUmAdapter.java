/*
 * Adapts a list of DynamicUm feeds to rows, storing a ViewHolder in each row's tag so recycled
 * rows skip findViewById. Every getView rebinds head icon, name, time, content and reply, and
 * hides the reply line when its text is empty. The delete text calls the presenter of the hosting
 * UmDynamicMsgActivity, so context must be that activity or the cast throws ClassCastException.
 */
package com.yd.paoba.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yd.paoba.UmDynamicMsgActivity;
import com.yd.paoba.dom.DynamicUm;
import com.yd.paoba.util.ImageLoaderDisplay;
import com.yd.paoba.util.StringUtil;
import com.zennolia.paoba.R;

import java.util.List;

/**
 * Rows of my feed list; the delete text asks the host's presenter to delete the feed.
 */
public class DynamicUmAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stored by reference, and getCount reads its size on every call, so the host's changes show
	 * after notifyDataSetChanged.
	 */
	private List<DynamicUm> list;

	public DynamicUmAdapter(Context context, List<DynamicUm> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View cv, ViewGroup parent) {
		ViewHolder vh;
		if (cv == null) {
			vh = new ViewHolder();
			cv = LayoutInflater.from(context).inflate(R.layout.dynamic_um_item, null);
			vh.headIv = (ImageView) cv.findViewById(R.id.dynamic_item_head);
			vh.nameTv = (TextView) cv.findViewById(R.id.dynamic_item_name);
			vh.timeTv = (TextView) cv.findViewById(R.id.dynamic_item_time);
			vh.contentTv = (TextView) cv.findViewById(R.id.dynamic_item_content);
			vh.replyTv = (TextView) cv.findViewById(R.id.dynamic_item_reply);
			vh.deleteTv = (TextView) cv.findViewById(R.id.dynamic_item_delete);
			cv.setTag(vh);
		} else {
			vh = (ViewHolder) cv.getTag();
		}
		final DynamicUm dynamicUm = list.get(position);
		ImageLoaderDisplay.displayheadIconRoundedCorner(dynamicUm.getHeadImg(), vh.headIv);
		vh.nameTv.setText(dynamicUm.getNickname());
		vh.timeTv.setText(dynamicUm.getCreateTime());
		vh.contentTv.setText(dynamicUm.getContent());
		// Visibility and text are set on every bind so that a recycled row does not keep the
		// previous item's reply.
		vh.replyTv.setVisibility(StringUtil.isEmpty(dynamicUm.getReplyContent()) ? View.GONE : View.VISIBLE);
		vh.replyTv.setText(dynamicUm.getReplyContent());
		// A new listener is set on each bind and replaces the one from the row's earlier item, so
		// delete always acts on the feed now shown.
		vh.deleteTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((UmDynamicMsgActivity) context).dynamicPresenter.deleteDynamic(context, dynamicUm);
			}
		});
		return cv;
	}

	class ViewHolder {
		ImageView headIv;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
		TextView replyTv;
		TextView deleteTv;
	}
}
