/*
 * Serializable holder read through getters, where only check can change. setCheck touches a single
 * entry, so keeping one entry checked is up to the caller. String.format(url, "cat") puts cat
 * where %1$s stands.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

/**
 * A search shortcut of the link screen: a site's name, its icons (normal and checked) and its
 * search URL, where %1$s stands for the words searched. check marks the chosen one.
 */
public class GuideUrlInfo implements Serializable {

	private static final long serialVersionUID = -4482791153207410693L;

	private String name;
	private String url;
	private String icon;
	private String iconChecked;
	private boolean check;

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getIcon() {
		return icon;
	}

	public String getIconChecked() {
		return iconChecked;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
