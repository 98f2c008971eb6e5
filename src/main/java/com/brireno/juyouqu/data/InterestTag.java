/*
 * Serializable, read-only pair of a topic id and a name. The getter gettName keeps the field's
 * tName spelling.
 */
package com.brireno.juyouqu.data;

import java.io.Serializable;

/**
 * A topic a post is tagged with.
 */
public class InterestTag implements Serializable {

	private static final long serialVersionUID = 1893057312907384265L;

	private int tid;
	private String tName;

	public int getTid() {
		return tid;
	}

	public String gettName() {
		return tName;
	}
}
