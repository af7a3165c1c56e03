/*
 * View callbacks for loading, error and completion states, plus receiving a Gardlist.
 */
package com.yd.paoba.iactivity;

import com.yd.paoba.dom.Gardlist;

public interface IGuradActivity {
	public void showdataError();
	public void showLoading();
	public void completeData();
	public void getUserList(Gardlist userList);
}
