/*
 * Carries an app update's package, version, download address and remark between components as a
 * Parcelable. writeToParcel writes the six fields, and the private Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.yd.paoba.dom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A new version of the app to download: handed to VideoPlayService in an intent.
 */
public class UpdateInfo implements Parcelable {
	private String isUpdate;
	private String packageName;
	private int versionCode;
	private String versionName;
	private String downUrl;
	private String remark;

	public UpdateInfo() {
	}

	/**
	 * Reads must follow writeToParcel's order and types exactly; reordering either side shifts
	 * every later field.
	 */
	private UpdateInfo(Parcel in) {
		isUpdate = in.readString();
		packageName = in.readString();
		versionCode = in.readInt();
		versionName = in.readString();
		downUrl = in.readString();
		remark = in.readString();
	}

	public void setIsUpdate(String isUpdate) {
		this.isUpdate = isUpdate;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * versionCode and isUpdate have setters but no getters, yet both still travel in the parcel.
	 */
	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getDownUrl() {
		return downUrl;
	}

	public void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public int describeContents() {
		// Zero, because the parcel holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(isUpdate);
		out.writeString(packageName);
		out.writeInt(versionCode);
		out.writeString(versionName);
		out.writeString(downUrl);
		out.writeString(remark);
	}

	/**
	 * Android looks up this public static field by the name CREATOR to rebuild the object, so it
	 * must keep that name.
	 */
	public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
		public UpdateInfo createFromParcel(Parcel in) {
			return new UpdateInfo(in);
		}

		// Used when an array of updates is unparcelled; its slots start null.
		public UpdateInfo[] newArray(int size) {
			return new UpdateInfo[size];
		}
	};
}
