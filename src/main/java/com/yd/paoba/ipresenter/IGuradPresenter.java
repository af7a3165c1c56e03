/*
 * Presenter contract with setUserId, taking a user id string, and requestData.
 */
package com.yd.paoba.ipresenter;

public interface IGuradPresenter {
	public void setUserId(String userid);
	public void requestData();
}
