/* Stand-in for the vendor community SDK's user bean (Parcelable), with the fields and enums the app uses. */
package com.umeng.comm.core.beans;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class CommUser implements Parcelable {

	public enum Gender { MALE, FEMALE }

	public enum USERNAME_RULE { NO_RESTRICT }

	public enum USERNAME_LEN_RULE { NO_RESTRICT }

	public enum Permisson { SUPPER_ADMIN }

	public String id;
	public String name;
	public String iconUrl;
	public Source source;
	public Gender gender;
	public Permisson permisson;
	public Bundle extraData;

	public CommUser() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(iconUrl);
		dest.writeSerializable(source);
		dest.writeSerializable(gender);
		dest.writeSerializable(permisson);
		dest.writeBundle(extraData);
	}

	public static final Creator<CommUser> CREATOR = new Creator<CommUser>() {
		@Override
		public CommUser createFromParcel(Parcel in) {
			CommUser user = new CommUser();
			user.id = in.readString();
			user.name = in.readString();
			user.iconUrl = in.readString();
			user.source = (Source) in.readSerializable();
			user.gender = (Gender) in.readSerializable();
			user.permisson = (Permisson) in.readSerializable();
			user.extraData = in.readBundle(CommUser.class.getClassLoader());
			return user;
		}

		@Override
		public CommUser[] newArray(int size) {
			return new CommUser[size];
		}
	};
}
