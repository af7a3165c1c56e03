/*
 * Presenter contract: setUserid, requestData, putogle, setAttention and cancelAttention, all
 * returning nothing.
 */
package com.yd.paoba.ipresenter;

public interface IZonePresenter {
	 public void setUserid(String uid);
	 public void requestData();
	 public void putogle();
	 public void setAttention();
	 public void cancelAttention();
}
