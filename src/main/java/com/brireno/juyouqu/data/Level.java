/*
 * Serializable level entry; the transient tName, cIconUrl and iconBgColor are not serialized and
 * come back as null or zero.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class Level implements Serializable {
	
	private static final long serialVersionUID = 6028965054259770671L;
	public int cid;
	public int tid;
	public transient String tName;
	public transient String cIconUrl;
	public int level;
	public String levelTitle;
	public transient int iconBgColor;
}
