/*
 * Parcelable counterpart of Photo, used to pass a picture through a Parcel. It is built from a
 * Photo, flattened by writeToParcel and rebuilt by CREATOR through the Parcel constructor, so
 * those two methods must keep the same field order.
 */
package com.brireno.juyouqu.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Photo4Parcelable implements Parcelable {

	private static final long serialVersionUID = -3295246003742910517L;

	public int width;

	public int height;

	public String name;

	public String bigName;

	public transient Bitmap bitmap;

	public boolean showBig = false;// 显示大图

	public boolean photoLocal = false; // 是否是本地图片

	/**
	 * Must read in exactly the order writeToParcel writes: width, height, name, bigName, then
	 * photoLocal as an int where only 1 means true. showBig is not parcelled and arrives as false.
	 */
	protected Photo4Parcelable(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		name = in.readString();
		bigName = in.readString();
		photoLocal = (in.readInt() == 1);
	}

	public static final Creator<Photo4Parcelable> CREATOR = new Creator<Photo4Parcelable>() {
		@Override
		public Photo4Parcelable createFromParcel(Parcel in) {
			return new Photo4Parcelable(in);
		}

		@Override
		public Photo4Parcelable[] newArray(int size) {
			return new Photo4Parcelable[size];
		}
	};

	/**
	 * Copies plain fields from a Photo; bitmap and smallPic are not carried over.
	 */
	public Photo4Parcelable(Photo p) {
		width = p.width;
		height = p.height;
		name = p.name;
		bigName = p.bigName;
		bigName = p.bigName;
		showBig = p.showBig;
		photoLocal = p.photoLocal;

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(width);
		dest.writeInt(height);
		dest.writeString(name);
		dest.writeString(bigName);
		// The boolean is written as 1 or 0 because the constructor reads it back with readInt.
		dest.writeInt(photoLocal ? 1 : 0);

	}
}
