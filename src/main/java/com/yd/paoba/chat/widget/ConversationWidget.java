/*
 * Hosts a CommonFragment in the R.id.chat_input container and forwards listener setup and keyboard
 * calls to it. init must run first: before that, the listener setters do nothing and hideKeyPad
 * and recordIsOnclick use a null fragment. It also runs an optional callback before each layout
 * pass.
 */
package com.yd.paoba.chat.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yd.paoba.service.OnSendMessageListener;
import com.zennolia.paoba.R;

public class ConversationWidget extends LinearLayout{

	public interface OnLayoutListener{
		public void layout();
	}
	
	public interface OnComMediaClickListener{
		public void onClick(int i);
	}
	
	public CommonFragment commonFragment;
	
	private OnLayoutListener layoutListener;
	
	/**
	 * commit() is asynchronous, so the fragment's views exist only after the transaction runs. The
	 * listeners are stored and used when its view is created.
	 */
	public void init(FragmentManager fm){
		commonFragment=new CommonFragment();
		fm.beginTransaction().add(R.id.chat_input, commonFragment).commit();
	}
	
	public void setOnSendMessageListener(OnSendMessageListener listener){
		if(commonFragment!=null){
			commonFragment.setOnSendMessageListener(listener);
		}
	}
	
	public void setOnComMediaClickListener(OnComMediaClickListener listener){
		if(commonFragment!=null){
			commonFragment.setOnComMediaClickListener(listener);
		}
	}
	
	
	public ConversationWidget(Context context) {
		super(context);
		
	}

	public ConversationWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		

	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Runs the callback before the children are laid out.
		if(layoutListener!=null){
			layoutListener.layout();
		}
		super.onLayout(changed, l, t, r, b);
	}
	
	public void setLayoutListener(OnLayoutListener listener){
		this.layoutListener=listener;
	}

	/**
	 * Closes both input panels, then the soft keyboard.
	 */
	public void hideKeyPad() {
		commonFragment.hideBiaoqing(1);
		commonFragment.hideKeyPad();
	}

	public boolean recordIsOnclick() {
		
		return commonFragment.recordIsOnclick();
	}

}
