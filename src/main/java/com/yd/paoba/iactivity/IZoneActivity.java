/*
 * View callbacks for loading, error and completion, three showdata overloads taking ZoneImg lists,
 * NewZoneBottom or NewZoneNews, plus setAttent, cancelAttent and putglad.
 */
package com.yd.paoba.iactivity;

import com.yd.paoba.dom.NewZoneBottom;
import com.yd.paoba.dom.NewZoneNews;
import com.yd.paoba.dom.ZoneImg;

import java.util.ArrayList;

public interface IZoneActivity {
	public void showdataError();
	public void showLoading();
	public void completeData();
	public void showdata(ArrayList<ZoneImg> lists);
	public void showdata(NewZoneBottom newbottom);
	public void showdata(NewZoneNews news);
	public void setAttent();
	public void cancelAttent();
	public void putglad();
}
