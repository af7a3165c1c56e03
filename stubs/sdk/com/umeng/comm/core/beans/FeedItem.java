/* Stand-in for the vendor community SDK's feed bean: one post in a user's timeline. */
package com.umeng.comm.core.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedItem implements Parcelable {

	/**
	 * The SDK's FeedItem also holds the creator, images and more; this stub keeps only these two.
	 */
	public String id;
	public String text;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(text);
	}

	public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
		@Override
		public FeedItem createFromParcel(Parcel in) {
			FeedItem feed = new FeedItem();
			feed.id = in.readString();
			feed.text = in.readString();
			return feed;
		}

		@Override
		public FeedItem[] newArray(int size) {
			return new FeedItem[size];
		}
	};
}
