/*
 * Holds one album photo's id, full and thumbnail addresses and name. It passes the photo through a
 * Parcel field by field and bases equality and hashing on the id alone.
 */
package com.yd.paoba.dom;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A photo of a zone album. Parcelable, so an album can be handed to the photo viewer; two photos
 * are the same when their imageId is.
 */
public class ZoneImg implements Parcelable {
	private int imageId;
	private String imageUrl;
	private String thumbUrl;
	private String imageName;

	public ZoneImg() {
	}

	/**
	 * Must read in the same order and types that writeToParcel writes.
	 */
	private ZoneImg(Parcel in) {
		imageId = in.readInt();
		imageUrl = in.readString();
		thumbUrl = in.readString();
		imageName = in.readString();
	}

	public int getImageId() {
		return imageId;
	}

	public void setImageId(int imageId) {
		this.imageId = imageId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	@Override
	public boolean equals(Object o) {
		// Null or another type gives false. Photos with the same id but different URLs are equal,
		// so a HashSet keeps only the first one added.
		return o instanceof ZoneImg && ((ZoneImg) o).imageId == imageId;
	}

	@Override
	public int hashCode() {
		// Agrees with equals: equal ids give equal hashes.
		return imageId;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(imageId);
		out.writeString(imageUrl);
		out.writeString(thumbUrl);
		out.writeString(imageName);
	}

	/**
	 * Android looks up this field by the name CREATOR to rebuild photos from a Parcel.
	 */
	public static final Parcelable.Creator<ZoneImg> CREATOR = new Parcelable.Creator<ZoneImg>() {
		public ZoneImg createFromParcel(Parcel in) {
			return new ZoneImg(in);
		}

		public ZoneImg[] newArray(int size) {
			return new ZoneImg[size];
		}
	};
}
