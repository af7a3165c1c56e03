/* Stand-in for the vendor community UI's view lookup under one root view. */
package com.umeng.comm.ui.utils;

import android.view.View;

public class ViewFinder {

	private final View mRoot;

	public ViewFinder(View root) {
		mRoot = root;
	}

	public View findViewById(int id) {
		return mRoot.findViewById(id);
	}
}
