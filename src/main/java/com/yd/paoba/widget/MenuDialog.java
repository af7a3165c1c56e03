/*
 * A full-width list menu. The Back key, an outside touch or a tap on the header area closes it.
 * setMenus fills the list and setOnMenuItemClickListener forwards the position of the tapped item,
 * then dismisses the dialog.
 */
package com.yd.paoba.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zennolia.paoba.R;

import java.util.Arrays;
import java.util.List;

public class MenuDialog {
	private ListView listView;
	private TextView gift_cancel;
	private RelativeLayout relativeLayout;
	private Context context_;
	private Dialog mDialog;
	private OnMenuItemClickListener listener;
	public MenuDialog(Context context) {
		this.context_ = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_menu, null, false);
		listView=(ListView) view.findViewById(R.id.gift_dialog_list);
		gift_cancel = (TextView) view.findViewById(R.id.gift_cancel);
		relativeLayout=(RelativeLayout) view.findViewById(R.id.gift_dialog_head);
		mDialog = new Dialog(context, R.style.themeDialog);
		mDialog.setContentView(view);
		// Unlike the other dialogs here, this one can be cancelled with the Back key or an outside
		// touch.
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(true);
		int width = context.getResources().getDisplayMetrics().widthPixels;
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.width = width;
		
		view.setLayoutParams(layoutParams);
		// A tap on the header area closes the menu.
		relativeLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();	
			}
		});
		
	}
	
	/**
	 * Each call replaces the adapter; list positions match the order of items, so "Copy","Delete"
	 * makes Delete position 1.
	 */
	public MenuDialog setMenus(String...items) {
		List<String> titles = Arrays.asList(items);
		ArrayAdapter<String> itemsAdapter = new ArrayAdapter<String>(context_,
				R.layout.dialog_menu_item, R.id.text1, titles);
		listView.setAdapter(itemsAdapter);
		return this;
	}
	
	/**
	 * Item taps do nothing until this is called; each tap calls the listener first and then
	 * dismisses.
	 */
	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		 this.listener = listener;
		 listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent,
						final View view,
						final int position, long id) {
		                    MenuDialog.this.listener.onClick(position);
		                    dismiss();
				}
			});	
	}
	
	public Dialog create() {
		return mDialog;
	}
	
	public interface OnMenuItemClickListener{
		public void onClick(int position);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();

	}
}
