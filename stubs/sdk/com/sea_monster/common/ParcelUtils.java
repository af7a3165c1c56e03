/* Stand-in for the sea_monster common library's ParcelUtils: writes nullable values to a Parcel (a presence flag, then the value) and reads them back. */
package com.sea_monster.common;

import android.os.Parcel;
import android.os.Parcelable;

public class ParcelUtils {

	public static void writeToParcel(Parcel out, String value) {
		out.writeInt(value == null ? 0 : 1);
		if (value != null) {
			out.writeString(value);
		}
	}

	public static void writeToParcel(Parcel out, Integer value) {
		out.writeInt(value == null ? 0 : 1);
		if (value != null) {
			out.writeInt(value);
		}
	}

	public static void writeToParcel(Parcel out, Long value) {
		out.writeInt(value == null ? 0 : 1);
		if (value != null) {
			out.writeLong(value);
		}
	}

	public static void writeToParcel(Parcel out, Parcelable value) {
		out.writeInt(value == null ? 0 : 1);
		if (value != null) {
			out.writeParcelable(value, 0);
		}
	}

	public static String readFromParcel(Parcel in) {
		return in.readInt() == 1 ? in.readString() : null;
	}

	public static int readIntFromParcel(Parcel in) {
		return in.readInt() == 1 ? in.readInt() : 0;
	}

	public static long readLongFromParcel(Parcel in) {
		return in.readInt() == 1 ? in.readLong() : 0;
	}

	public static <T extends Parcelable> T readFromParcel(Parcel in, Class<T> type) {
		return in.readInt() == 1 ? in.<T>readParcelable(type.getClassLoader()) : null;
	}
}
