/*
 * Serializable download descriptor with getters only. length is an int, so it can describe files
 * only up to Integer.MAX_VALUE bytes.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

/**
 * A file to download: its id, address, name and length in bytes.
 */
public class FileInfo implements Serializable {

	private static final long serialVersionUID = -6402584337425946106L;

	private int id;
	private String url;
	private String fileName;
	private int length;

	public int getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}

	public String getFileName() {
		return fileName;
	}

	public int getLength() {
		return length;
	}
}
