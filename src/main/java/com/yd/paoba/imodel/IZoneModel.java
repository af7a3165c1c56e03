/*
 * Model contract: getInfo and getsynPostJoRequest take string parameters and answer through a
 * Callback.
 */
package com.yd.paoba.imodel;

import com.yd.paoba.base.Callback;

public interface IZoneModel {
	public void getInfo(String params,Callback back);
	public void getsynPostJoRequest(String params1,String params2,Callback back);
}
