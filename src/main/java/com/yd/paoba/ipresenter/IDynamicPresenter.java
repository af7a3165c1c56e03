/*
 * Presenter contract: requestData, and deleteDynamic, which takes a Context and one DynamicUm
 * item.
 */
package com.yd.paoba.ipresenter;

import android.content.Context;

import com.yd.paoba.dom.DynamicUm;

public interface IDynamicPresenter {
	public void requestData();
	public void deleteDynamic(Context context, DynamicUm dynamics);
}
