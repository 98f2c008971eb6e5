/*
 * Named web entry whose icon is either a resource id or an icon string, depending on the
 * constructor used; the other stays at its default.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

public class DirectWebInfo implements Serializable {
	public String name;
	public String url;
	public int iconResouceId;
	public String icon;

	public DirectWebInfo(String name, String url, int iconResouceId) {
		this.name = name;
		this.url = url;
		this.iconResouceId = iconResouceId;
	}
	
	public DirectWebInfo(String name, String url, String icon) {
		this.name = name;
		this.url = url;
		this.icon = icon;
	}
}
