/*
 * Holds one image's size, names and display flags, and is stored with Java serialization.
 * getShowPic picks which address to show: the ready small-picture address when present, otherwise
 * one built from name and the requested width through ImageUtils.
 */
package com.brireno.juyouqu.data;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.text.TextUtils;

import com.brireno.juyouqu.utils.ImageUtils;

import java.io.Serializable;

public class Photo implements Serializable {

	private static final long serialVersionUID = -3295246003742910517L;

	public int width;

	public int height;

	public String name;

	public String smallPic;// 显示小图

	public String bigName;

	/**
	 * Transient, so it is not serialized and comes back null after deserialization.
	 */
	public transient Bitmap bitmap;

	public boolean showBig = false;// 显示大图

	public boolean photoLocal = false; // 是否是本地图片


	/**
	 * Reads width, height, name and bigName in that order; smallPic and both flags keep their
	 * field defaults.
	 */
	protected Photo(Parcel in) {
		width = in.readInt();
		height = in.readInt();
		name = in.readString();
		bigName = in.readString();
	}


	public Photo() {}
	/**
	 * 如果有小图直接返回小图地址，如果没有小图直接返回根据原请求大小缩放的地址
	 * @param size 传入显示大小
	 * @return
	 */
	public String getShowPic(int size){
		// Any non-empty smallPic wins and size is ignored; a null or empty smallPic falls back to
		// the width-scaled address of name.
		return TextUtils.isEmpty(smallPic)? ImageUtils.getFullUrl(name, "width" , size): smallPic;
	}
}
