/*
 * View callbacks for a list of DynamicUm items: loading, error, completion, delivered items and
 * delete outcome.
 */
package com.yd.paoba.iactivity;

import com.yd.paoba.dom.DynamicUm;

import java.util.List;

public interface IDynamicActivity {
	public void showdataError();
	public void showLoading();
	public void completeData();
	public void getData(List<DynamicUm> dynamics);
	public void deleteFeedSucess(DynamicUm dynamics);
	public void deleteFeedError();
}
