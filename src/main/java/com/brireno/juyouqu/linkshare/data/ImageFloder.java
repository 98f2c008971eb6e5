/*
 * Holds one folder entry of the photo picker. Only setDir derives a value; every other field is
 * stored exactly as given.
 */
package com.brireno.juyouqu.linkshare.data;

/**
 * A folder of pictures on the device (or, with isAll, all pictures): its path, name, first
 * picture and number of pictures.
 */
public class ImageFloder {

	private String dir;
	private String name;
	private String firstImagePath;
	private int count;
	private boolean isAll;

	public String getDir() {
		return dir;
	}

	/** Also sets the name: the last part of the path. */
	public void setDir(String dir) {
		this.dir = dir;
		// For "/sdcard/DCIM/Camera" the name is "Camera". A path without '/' is its own name, a
		// trailing '/' gives an empty name, and a null dir throws.
		this.name = dir.substring(dir.lastIndexOf('/') + 1);
	}

	public String getName() {
		return name;
	}

	public String getFirstImagePath() {
		return firstImagePath;
	}

	public void setFirstImagePath(String firstImagePath) {
		this.firstImagePath = firstImagePath;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public boolean isAll() {
		return isAll;
	}

	public void setIsAll(boolean isAll) {
		this.isAll = isAll;
	}
}
