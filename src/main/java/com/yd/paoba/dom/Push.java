/*
 * Carries one push message between components by parceling: writeToParcel writes the twelve fields
 * in a fixed order and the private Parcel constructor, reached through CREATOR, reads them back in
 * that same order, so the two lists must change together or every later field is read wrong.
 */
package com.yd.paoba.dom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message as the push receiver reads it; handed in intents to the screens it opens.
 */
public class Push implements Parcelable {
	private String taskid;
	private String messageid;
	private int id;
	private String title;
	private String text;
	private String type;
	private int itemId;
	private String clear;
	private String packageName;
	private String versionName;
	private String downUrl;
	private int price;

	public String getTaskid() {
		return taskid;
	}

	public void setTaskid(String taskid) {
		this.taskid = taskid;
	}

	public String getMessageid() {
		return messageid;
	}

	public void setMessageid(String messageid) {
		this.messageid = messageid;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getItemId() {
		return itemId;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public String getClear() {
		return clear;
	}

	public void setClear(String clear) {
		this.clear = clear;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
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

	public void setPrice(int price) {
		this.price = price;
	}

	/**
	 * Used when filling a Push through setters; parceling goes through the private constructor
	 * instead.
	 */
	public Push() {
	}

	private Push(Parcel in) {
		// Each read mirrors a write in writeToParcel; a readInt where a writeString stood would
		// shift all the fields after it.
		taskid = in.readString();
		messageid = in.readString();
		id = in.readInt();
		title = in.readString();
		text = in.readString();
		type = in.readString();
		itemId = in.readInt();
		clear = in.readString();
		packageName = in.readString();
		versionName = in.readString();
		downUrl = in.readString();
		price = in.readInt();
	}

	@Override
	public int describeContents() {
		// 0 since no field holds a file descriptor.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Null strings are allowed, as writeString and readString carry null through.
		out.writeString(taskid);
		out.writeString(messageid);
		out.writeInt(id);
		out.writeString(title);
		out.writeString(text);
		out.writeString(type);
		out.writeInt(itemId);
		out.writeString(clear);
		out.writeString(packageName);
		out.writeString(versionName);
		out.writeString(downUrl);
		out.writeInt(price);
	}

	/**
	 * Android finds this field by the name CREATOR when unparceling, so it must stay public static
	 * with that name.
	 */
	public static final Parcelable.Creator<Push> CREATOR = new Parcelable.Creator<Push>() {
		public Push createFromParcel(Parcel in) {
			return new Push(in);
		}

		// Only allocates the array; its slots stay null.
		public Push[] newArray(int size) {
			return new Push[size];
		}
	};
}
